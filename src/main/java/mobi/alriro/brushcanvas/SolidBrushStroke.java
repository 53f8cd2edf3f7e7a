/*
 * Draws the path as a plain round-capped line in the brush's color.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidBrushStroke extends BrushStroke {
    private Paint paint;

    public SolidBrushStroke(BrushItem brushRes) {
        super(brushRes);
        SolidBrushRes res = (SolidBrushRes) brushRes;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // Replaces the constructor's 18 px on every draw; a 720-wide canvas at 0.02 gives 14.4 px.
        paint.setStrokeWidth(canvas.getWidth() * scale);
        canvas.drawPath(path, paint);
    }
}
