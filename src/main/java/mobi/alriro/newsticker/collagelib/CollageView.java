/*
 * Shows a puzzle's cells through a single ImageLayout child and turns every touch on the whole
 * view into a gesture on the cell under the first finger. Padding and roundness are stored here as
 * well as pushed into the cells, so setPuzzle can give a new puzzle's cells the same settings.
 * ImageLayout holds which cell is selected, while selectionShown only decides whether dispatchDraw
 * outlines it after the children are drawn. Drags, pinches and arrow steps call the move listener,
 * and taps decide the selection and call the select and hide-menu listeners.
 */
package mobi.alriro.newsticker.collagelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;

/**
 * The grid collage: the cells of a puzzle with their pictures. A tap selects a cell (a second tap
 * lets it go), one finger moves the picture in the cell under it and two fingers zoom it. The
 * border padding and corner roundness apply to every cell; drawToCanvas draws the cells at any
 * output size.
 */
public class CollageView extends FrameLayout {

    /**
     * The arrow buttons' step directions for setImageMove.
     */
    public enum Direction {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Called after each change to a picture's moves or zoom, whether from a drag, a pinch or an
     * arrow step.
     */
    public interface OnMoveListener {
        void onMove();
    }

    /**
     * Called after each tap, with true when a cell became selected and false when the selection
     * was let go.
     */
    public interface SelectEditListener {
        void onSelectEdit(boolean isSelect);
    }

    /**
     * The editor's hooks for closing its single-picture menu and for the two kinds of error that
     * reportError passes on.
     */
    public interface HideSingleListener {
        void hidesinglemenu();

        void unknownError();

        void toMailFeedback();
    }

    /**
     * The only child, laid out to fill this view; the touch code and drawToCanvas add or subtract
     * its offset to move between this view's coordinates and the cells'.
     */
    private final ImageLayout imageLayout;
    /**
     * A stroked outline 3 dp wide; multiplying by the density keeps it the same physical width on
     * any screen.
     */
    private final Paint selectPaint;
    /**
     * layoutRound keeps the unscaled roundness, not the pixel radius, so it can be scaled again
     * for a new puzzle's ratio.
     */
    private float paddingLayout;
    private float layoutRound;
    private boolean selectionShown;
    private OnMoveListener moveListener;
    private SelectEditListener selectedEditListener;
    private HideSingleListener hideSingleListener;

    /**
     * Gesture state: the cell under the first finger, the last applied drag point, the last
     * two-finger distance, and whether the gesture can no longer end as a tap.
     */
    private CollageImageLayout touchLayout;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private boolean moved;
    /**
     * How far in pixels one finger must travel before a drag starts; below that the gesture can
     * still end as a tap.
     */
    private final int touchSlop;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLayout = new ImageLayout(context);
        addView(imageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.parseColor("#ff3b9cff"));
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setPuzzle(Puzzle puzzle) {
        imageLayout.setPuzzle(puzzle);
        // The new cells get the stored padding and roundness at once, so switching templates keeps
        // the user's border settings.
        applyPadding(paddingLayout);
        setLayoutRound(layoutRound);
    }

    public Puzzle getPuzzle() {
        return imageLayout.getPuzzle();
    }

    /** The cells and their selection; null before a puzzle is shown. */
    public ImageLayout getSelectedLayout() {
        return imageLayout.getPuzzle() == null ? null : imageLayout;
    }

    /** Insets every cell's picture by padding pixels, so neighbours are twice that apart. */
    public void applyPadding(float padding) {
        paddingLayout = padding;
        // Without a puzzle only the value is kept, and setPuzzle applies it later.
        if (getPuzzle() != null) {
            for (CollageImageLayout layout : getPuzzle().getLayouts()) {
                layout.setPaddingLayout(padding);
            }
        }
        invalidate();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /** Rounds every cell's corners; roundness 0 is square (see CollageConfig.scaleValue). */
    public void setLayoutRound(float roundness) {
        layoutRound = roundness;
        Puzzle puzzle = getPuzzle();
        if (puzzle != null) {
            // One pixel radius is worked out from the ratio times the roundness, and every cell
            // gets that same radius.
            float radius = CollageConfig.getInstance().scaleValue(puzzle.getRatio() * roundness);
            for (CollageImageLayout layout : puzzle.getLayouts()) {
                layout.setLayoutRound(radius);
            }
        }
        invalidate();
    }

    public void scaleWidth(float scale) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A width of 0 or less (0, MATCH_PARENT or WRAP_CONTENT) is not a pixel size, so the
        // current width is scaled instead; e.g. a 600 px wide view at scale 1.5 becomes 900 px.
        params.width = Math.round((params.width > 0 ? params.width : getWidth()) * scale);
        requestLayout();
    }

    public void scaleHeight(float scale) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The same rule as scaleWidth, for the height.
        params.height = Math.round((params.height > 0 ? params.height : getHeight()) * scale);
        requestLayout();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }

    public void setSelectedEditListener(SelectEditListener listener) {
        selectedEditListener = listener;
    }

    public void setHidesingmenu(HideSingleListener listener) {
        hideSingleListener = listener;
    }

    /** Tells the editor a picture could not be shown; a lack of memory is worth a report. */
    public void reportError(boolean outOfMemory) {
        // With no listener set, the error is dropped.
        if (hideSingleListener != null) {
            if (outOfMemory) {
                hideSingleListener.toMailFeedback();
            } else {
                hideSingleListener.unknownError();
            }
        }
    }

    /** Lets the selected cell go, without telling the editor, which closes its own bar. */
    public void clearSelection() {
        imageLayout.setSelectedImageLayout(null);
        selectionShown = false;
        invalidate();
    }

    /** Marks the selected cell, while the editor's tools for it are open. */
    public void showSelection(boolean shown) {
        selectionShown = shown;
        invalidate();
    }

    /** Moves the selected cell's picture a step in the direction. */
    public void setImageMove(Direction direction) {
        CollageImageLayout layout = imageLayout.getSelectedImageLayout();
        if (layout == null) {
            return;
        }
        // 10 dp per step, so a step moves the same physical distance on any screen density.
        float step = 10 * getResources().getDisplayMetrics().density;
        switch (direction) {
            case TOP:
                layout.translate(0, -step);
                break;
            case BOTTOM:
                layout.translate(0, step);
                break;
            case LEFT:
                layout.translate(-step, 0);
                break;
            case RIGHT:
                layout.translate(step, 0);
                break;
        }
        moved();
    }

    private void moved() {
        if (moveListener != null) {
            moveListener.onMove();
        }
    }

    /** Draws the cells stretched to width x height, as they stand in this view. */
    public void drawToCanvas(Canvas canvas, int width, int height) {
        Puzzle puzzle = getPuzzle();
        // The scale factors below divide by this view's size, so nothing is drawn before the view
        // has been laid out.
        if (puzzle == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (CollageImageLayout layout : puzzle.getLayouts()) {
            canvas.save();
            // Scaling comes before the translate, so the cell offset is scaled too; e.g. a 500 px
            // view drawn at 2000 px scales by 4, and a cell whose left is 250 lands at 1000.
            canvas.scale((float) width / getWidth(), (float) height / getHeight());
            canvas.translate(imageLayout.getLeft() + layout.getLeft(), imageLayout.getTop() + layout.getTop());
            // Only the cells' pictures are drawn through their LayoutDraw, so the selection
            // outline never reaches the output.
            layout.getLayoutDraw().draw(canvas, layout);
            canvas.restore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        CollageImageLayout selected = imageLayout.getSelectedImageLayout();
        // The outline follows the picture area (the cell less its padding), moved from
        // ImageLayout's coordinates into this view's.
        if (selectionShown && selected != null) {
            RectF bounds = new RectF();
            selected.fillBounds(bounds);
            bounds.offset(imageLayout.getLeft(), imageLayout.getTop());
            canvas.drawRect(bounds, selectPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking every touch while a puzzle is shown keeps the cells from handling gestures
        // themselves, and all of them go to onTouchEvent.
        return getPuzzle() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getPuzzle() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test runs in ImageLayout's coordinates. A touch on the padding or
                // outside every cell gives null, so the gesture moves nothing, but lifting the
                // finger there still counts as a tap that lets the selection go.
                touchLayout = imageLayout.findLayoutAt(event.getX() - imageLayout.getLeft(), event.getY() - imageLayout.getTop());
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                // A second finger means the gesture can no longer be a tap.
                moved = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchLayout == null) {
                    return true;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // lastSpan is 0 right after a finger lifts, and a ratio against 0 would be
                    // infinite, so that frame only records the new distance.
                    if (lastSpan > 0 && span > 0) {
                        // The pinch centre is moved into the cell's own pixels, the space of its
                        // display matrix, so the zoom stays anchored between the fingers.
                        float px = (event.getX(0) + event.getX(1)) / 2 - imageLayout.getLeft() - touchLayout.getLeft();
                        float py = (event.getY(0) + event.getY(1)) / 2 - imageLayout.getTop() - touchLayout.getTop();
                        touchLayout.zoom(span / lastSpan, px, py);
                        moved();
                    }
                    lastSpan = span;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Once moving, every move counts; before that the finger must leave the slop
                    // circle. For example, with a 24 px slop a 10 px wobble is still a tap. lastX
                    // and lastY advance only when a move is applied, so the first drag step
                    // includes the distance covered inside the slop.
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                        touchLayout.translate(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                        moved();
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // If two fingers remain, the next move restarts the distance instead of zooming
                // against the old pair.
                lastSpan = 0;
                // the finger that stays goes on moving from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop and never had a second finger counts
                // as a tap.
                if (!moved) {
                    tap(touchLayout);
                }
                touchLayout = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never counts as a tap.
                touchLayout = null;
                return true;
        }
        return true;
    }

    private void tap(CollageImageLayout layout) {
        // Tapping the selected cell again, or tapping off the cells, selects nothing; e.g. tapping
        // cell A while A is selected gives select false and clears the selection.
        boolean select = layout != null && layout != imageLayout.getSelectedImageLayout();
        imageLayout.setSelectedImageLayout(select ? layout : null);
        invalidate();
        // The single-picture menu is hidden only when the selection is let go, while the select
        // listener hears every tap.
        if (!select && hideSingleListener != null) {
            hideSingleListener.hidesinglemenu();
        }
        if (selectedEditListener != null) {
            selectedEditListener.onSelectEdit(select);
        }
    }

    private static float span(MotionEvent event) {
        // Returns 0 with fewer than two fingers, which the zoom code treats as having no previous
        // distance.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
