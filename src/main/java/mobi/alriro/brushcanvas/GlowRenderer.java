/*
 * Draws a stroke as a blurred band in the brush's colour with a narrower white line on top, giving
 * a glow.
 */
package mobi.alriro.brushcanvas;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class GlowRenderer extends BrushStroke {
	private BlurMaskFilter blurMask;
	private float blurRatio = 0.4f;

	private Paint paint;
	private Paint glowPaint;

	/**
	 * The brush must be a ColorBrushItem or the cast throws ClassCastException; blurMask is still
	 * null here, so no mask is applied yet.
	 */
	public GlowRenderer(BrushItem brush) {
		super(brush);
		ColorBrushItem colorBrush = (ColorBrushItem) brush;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(colorBrush.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(18);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setMaskFilter(blurMask);
		glowPaint = new Paint();
		glowPaint.setColor(Color.WHITE);
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setStrokeWidth(18);
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas) {
		int _scale = Math.round(canvas.getWidth() * scale);
		// The blur is built once, from the first draw's width: a 1000-pixel canvas at scale 0.02
		// gives width 20 and radius 8, kept even if later widths differ.
		if (blurMask == null) {
			blurMask = new BlurMaskFilter(_scale * blurRatio,
					BlurMaskFilter.Blur.SOLID);
			paint.setMaskFilter(blurMask);
		}
		paint.setStrokeWidth(_scale);
		canvas.drawPath(path, paint);
		// The white line is 90% as wide, so a coloured rim shows around it.
		glowPaint.setStrokeWidth(_scale * 0.9f);
		canvas.drawPath(path, glowPaint);
	}
}
