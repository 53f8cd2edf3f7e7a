/*
 * Gives polygon and curve cells their own outlines, and every other cell the plain padded rounded
 * rectangle.
 */
package mobi.alriro.newsticker.collagelib;

import android.graphics.Path;

import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.model.CurveLayout;
import mobi.alriro.newsticker.collagelib.model.PolygonLayout;

/**
 * A cell shaped by its own path: a polygon's corners or a curve's outline.
 */
public class PathLayoutDraw extends LayoutDraw {

    @Override
    public Path getPath(CollageImageLayout layout, float width, float height) {
        Path path;
        if (layout instanceof PolygonLayout) {
            path = ((PolygonLayout) layout).getPath();
        } else if (layout instanceof CurveLayout) {
            path = ((CurveLayout) layout).getDrawPath();
        } else {
            return super.getPath(layout, width, height);
        }
        // The shape is moved right and down by the padding rather than shrunk; e.g. a padding of 6
        // shifts every point by 6, 6.
        path.offset(layout.getPaddingLayout(), layout.getPaddingLayout());
        return path;
    }
}
