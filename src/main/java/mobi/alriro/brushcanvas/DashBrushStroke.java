/*
 * Draws the path as a round-capped dashed line in the brush's color, with rounded corners.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

public class DashBrushStroke extends BrushStroke {
    private Paint paint;
    private int size;

    /**
     * size is the view width that DissolveBrushView passes in; it sets the dash length once
     * setScale runs.
     */
    public DashBrushStroke(BrushItem brushRes, int size) {
        super(brushRes);
        this.size=size;
        DashBrushRes res = (DashBrushRes) brushRes;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The 108-on, 108-off pattern applies only until setScale replaces it.
        DashPathEffect dashPathEffect  = new DashPathEffect(new float[] {108, 108},  0);
        PathEffect pathEffect = new ComposePathEffect(dashPathEffect, new CornerPathEffect(50));
        paint.setPathEffect(pathEffect);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(canvas.getWidth() * scale);
        canvas.drawPath(path, paint);

    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);

        // Dash and gap are each three stroke widths when the canvas is as wide as size. For
        // example, width 1000 and scale 0.02 give 60 px dashes beside a 20 px line.
        DashPathEffect dashPathEffect  = new DashPathEffect(new float[] {size *scale*3, size*scale*3},  0);
        PathEffect pathEffect = new ComposePathEffect(dashPathEffect, new CornerPathEffect(50));
        paint.setPathEffect(pathEffect);
    }
}
