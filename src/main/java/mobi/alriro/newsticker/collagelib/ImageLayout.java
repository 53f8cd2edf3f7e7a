package mobi.alriro.newsticker.collagelib;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;

/**
 * Holds the cells of one puzzle, each laid out at its fractions of this view's size, and which of
 * them is selected.
 */
public class ImageLayout extends ViewGroup {

    private Puzzle puzzle;
    private CollageImageLayout selectedImageLayout;

    public ImageLayout(Context context) {
        super(context);
    }

    /** Shows the puzzle's cells, taking them from the view that showed them before. */
    public void setPuzzle(Puzzle puzzle) {
        // The old selection belonged to cells that are no longer shown.
        removeAllViews();
        selectedImageLayout = null;
        this.puzzle = puzzle;
        for (CollageImageLayout layout : puzzle.getLayouts()) {
            // A view can have only one parent. Calling addView on a cell still in another
            // ImageLayout throws IllegalStateException.
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            addView(layout);
        }
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    public CollageImageLayout getSelectedImageLayout() {
        return selectedImageLayout;
    }

    public void setSelectedImageLayout(CollageImageLayout layout) {
        selectedImageLayout = layout;
    }

    /** The top cell whose picture area holds the point, or null. */
    public CollageImageLayout findLayoutAt(float x, float y) {
        RectF bounds = new RectF();
        // Searches from the last child, which draws on top, so overlapping cells resolve to the
        // one the user sees. x and y must be in this view's coordinates.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            CollageImageLayout layout = (CollageImageLayout) getChildAt(i);
            layout.fillBounds(bounds);
            if (bounds.contains(x, y)) {
                return layout;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers, whatever the mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RectF frame = ((CollageImageLayout) child).getFrame();
            // Each size is the difference of two rounded edges, not a rounded size, so it matches
            // onLayout exactly. Example: a frame from 1/3 to 2/3 of 1000 runs from 333 to 667,
            // which is 334 wide.
            child.measure(MeasureSpec.makeMeasureSpec(edge(frame.right, width) - edge(frame.left, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(edge(frame.bottom, height) - edge(frame.top, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RectF frame = ((CollageImageLayout) child).getFrame();
            child.layout(edge(frame.left, width), edge(frame.top, height), edge(frame.right, width), edge(frame.bottom, height));
        }
    }

    /** Cells that share an edge round it the same way, so no gap opens between them. */
    private static int edge(float fraction, int size) {
        // Example: at width 1000, the right edge of one cell and the left edge of its neighbour,
        // both at 1/3, land on 333.
        return Math.round(fraction * size);
    }
}
