package mobi.alriro.newsticker.collagelib.model;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.LayoutDraw;

/**
 * A curved cell whose outline keeps the cell's full size: its padding is a stroke cut along the
 * outline (SpecialPathLayoutDraw) instead of a smaller outline.
 */
public class DrawPathLayout extends CurveLayout {

    public DrawPathLayout(Context context, RectF frame, LayoutDraw layoutDraw, ImageExtras imageExtras, int order, Path unitPath) {
        super(context, frame, layoutDraw, imageExtras, order, unitPath);
    }

    @Override
    protected float getPathInset() {
        // With no inset the outline is scaled to the full cell. getDrawPath then shifts it by
        // minus the padding to line it up with the cell's corner.
        return 0;
    }
}
