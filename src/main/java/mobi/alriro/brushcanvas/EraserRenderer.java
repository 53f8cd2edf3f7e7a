/*
 * Clears pixels along the stroke path instead of painting them, using a round-capped CLEAR
 * transfer mode.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserRenderer extends BrushStroke {
	private Paint paint;

	public EraserRenderer() {
		super(null);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(18);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Width is recomputed on every draw as canvas width times the inherited scale, so the
	 * constructor's 18 never reaches the canvas.
	 */
	@Override
	public void draw(Canvas canvas) {
		paint.setStrokeWidth(canvas.getWidth() * scale);
		canvas.drawPath(path, paint);
	}
}
