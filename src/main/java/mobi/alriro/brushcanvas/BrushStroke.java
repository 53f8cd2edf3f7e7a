/*
 * Base for one drawn stroke: it collects touch points and builds a smoothed Path from them, and
 * subclasses render that path with their own Paint in draw. startStroke must be called before
 * addPoint, since addPoint reads lastPoint.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BrushStroke {
    private boolean finished;

    protected float scale = 0.02f; // stroke width = canvas width * scale

    public List<PointF> points = new ArrayList<PointF>();
    protected Path path = new Path();

    protected BrushItem brushRes;

    public BrushStroke(BrushItem brush) {
        brushRes = brush;
    }

    public void startStroke(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        path.moveTo(point.x, point.y);
        lastPoint = point;
    }

    protected PointF lastPoint;

    public void addPoint(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
        // Each new point adds a quadratic curve that uses the previous point as control and the
        // midpoint as end. For example, last (0,0) then (10,20) curves to (5,10), so the path
        // trails the finger by half a segment.
        float midX = (point.x + lastPoint.x) / 2.0f;
        float midY = (point.y + lastPoint.y) / 2.0f;
        path.quadTo(lastPoint.x, lastPoint.y, midX, midY);
        lastPoint = point;
    }

    public abstract void draw(Canvas c);

    /**
     * Returns true by default; DissolveBrushView calls this only for TrailRenderer strokes.
     */
    public boolean updateStroke(float x, float y, float brushSize) {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * DissolveBrushView stores its pro status here on release and reads it back to decide whether
     * to send onProRequired(true).
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
