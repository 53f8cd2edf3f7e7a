package mobi.alriro.newsticker.collagelib.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.LayoutDraw;

/**
 * A cell with a curved outline. The outline is kept in the unit square of the cell and scaled to
 * the cell's size, less its padding.
 */
public class CurveLayout extends CollageImageLayout {

    /**
     * Outline in the unit square, from PuzzleBuilder.addCurve. It is copied before each transform
     * and never changed.
     */
    private final Path unitPath;

    public CurveLayout(Context context, RectF frame, LayoutDraw layoutDraw, ImageExtras imageExtras, int order, Path unitPath) {
        super(context, frame, layoutDraw, imageExtras, order);
        this.unitPath = unitPath;
    }

    /** The inset by which the outline is drawn smaller than the cell. */
    protected float getPathInset() {
        return getPaddingLayout();
    }

    /** The outline, from the top left corner of the picture area (see fillBounds). */
    public Path getDrawPath() {
        float inset = getPathInset();
        Matrix matrix = new Matrix();
        // Padding of more than half the cell gives a scale of 0 instead of a mirrored outline. A
        // 100 px wide cell with inset 60 draws a zero-width path.
        matrix.setScale(Math.max(0, getWidth() - 2 * inset), Math.max(0, getHeight() - 2 * inset));
        // Here inset equals the padding, so the shift is 0. An inset of 0 (DrawPathLayout) shifts
        // the outline back by the padding, so it starts at the cell's corner.
        matrix.postTranslate(inset - getPaddingLayout(), inset - getPaddingLayout());
        // Works on a copy so unitPath keeps its unit size for the next call.
        Path path = new Path(unitPath);
        path.transform(matrix);
        return path;
    }
}
