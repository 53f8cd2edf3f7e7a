package mobi.alriro.newsticker.collagelib.model;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.LayoutDraw;

/**
 * A cell shaped as a polygon. Its corners are kept as fractions of the cell; the padding pulls
 * them towards the cell's centre, and a corner radius rounds each corner with a quadratic curve.
 */
public class PolygonLayout extends CollageImageLayout {

    /**
     * Corners as fractions 0..1 of the cell, from PuzzleBuilder.addPolygon. They are read but
     * never changed.
     */
    private final List<PointF> vertices;

    public PolygonLayout(Context context, RectF frame, LayoutDraw layoutDraw, ImageExtras imageExtras, int order, List<PointF> vertices) {
        super(context, frame, layoutDraw, imageExtras, order);
        this.vertices = vertices;
    }

    /** The corners in the cell's own pixels, less the padding. */
    private List<PointF> localVertices() {
        float w = getWidth();
        float h = getHeight();
        float p = getPaddingLayout();
        // Shrinks the corners about the centre so each side moves in by the padding. With w 200
        // and p 10, sx is 0.9, so a corner at x 0 lands at -0.5*200*0.9+100 = 10. A zero size, or
        // padding over half the size, gives 0.
        float sx = w > 0 ? Math.max(0, w - 2 * p) / w : 0;
        float sy = h > 0 ? Math.max(0, h - 2 * p) / h : 0;
        List<PointF> points = new ArrayList<>();
        for (PointF v : vertices) {
            points.add(new PointF((v.x - 0.5f) * w * sx + w / 2, (v.y - 0.5f) * h * sy + h / 2));
        }
        return points;
    }

    /** The outline, from the top left corner of the picture area (see fillBounds). */
    public Path getPath() {
        Path path = new Path();
        // A corner radius of 0 gives sharp corners. Otherwise each corner turns into three points.
        if (getLayoutRound() != 0) {
            List<PointF> points = roundedCorners(localVertices());
            // Steps three points per corner. lineTo draws the straight edge from the last curve's
            // end to this curve's start, and close adds the last edge.
            for (int i = 0; i < points.size(); i += 3) {
                PointF start = points.get(i);
                if (i == 0) {
                    path.moveTo(start.x, start.y);
                } else {
                    path.lineTo(start.x, start.y);
                }
                PointF control = points.get(i + 1);
                PointF end = points.get(i + 2);
                path.quadTo(control.x, control.y, end.x, end.y);
            }
        } else {
            List<PointF> points = localVertices();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(points.get(i).x, points.get(i).y);
                } else {
                    path.lineTo(points.get(i).x, points.get(i).y);
                }
            }
        }
        path.close();
        // localVertices is in cell pixels, while the path is measured from the picture area, which
        // starts the padding further in.
        path.offset(-getPaddingLayout(), -getPaddingLayout());
        return path;
    }

    /** The corners in the parent's coordinates. */
    public List<PointF> getVertexPointList() {
        // Shifting in place is harmless: localVertices makes fresh points on every call.
        return offset(localVertices());
    }

    /**
     * The rounded corners in the parent's coordinates, three points each: where the corner's
     * curve starts, the corner itself as the control point, and where the curve ends.
     */
    public List<PointF> getBezierPointList() {
        return offset(roundedCorners(localVertices()));
    }

    private List<PointF> roundedCorners(List<PointF> points) {
        List<PointF> result = new ArrayList<>();
        int n = points.size();
        for (int i = 0; i < n; i++) {
            PointF corner = points.get(i);
            // Wraps round, so corner 0 takes the last corner as its neighbour.
            result.add(towards(corner, points.get((i + n - 1) % n)));
            result.add(new PointF(corner.x, corner.y));
            result.add(towards(corner, points.get((i + 1) % n)));
        }
        return result;
    }

    /** The point the corner radius away from corner on the edge to other, at most half the edge. */
    private PointF towards(PointF corner, PointF other) {
        float dx = other.x - corner.x;
        float dy = other.y - corner.y;
        float length = (float) Math.hypot(dx, dy);
        // Two corners at the same place have no direction between them. The curve starts at the
        // corner itself rather than dividing by zero.
        if (length == 0) {
            return new PointF(corner.x, corner.y);
        }
        // Limited to half the edge so the curves from the two ends of an edge never overlap. A 30
        // px edge with radius 20 gives 15 from each end, and they meet in the middle.
        float d = Math.min(getLayoutRound(), length / 2) / length;
        return new PointF(corner.x + dx * d, corner.y + dy * d);
    }

    /**
     * Changes the given points themselves and returns the same list.
     */
    private List<PointF> offset(List<PointF> points) {
        for (PointF point : points) {
            point.offset(getLeft(), getTop());
        }
        return points;
    }
}
