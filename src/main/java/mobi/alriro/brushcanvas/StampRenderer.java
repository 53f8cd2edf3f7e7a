/*
 * Draws a stroke by stamping the brush's bitmap at even intervals along the path, turning each
 * stamp further than the last.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;

public class StampRenderer extends BrushStroke {
	private BitmapBrush brush;
	private Bitmap bitmap;
	/**
	 * step of the stride, step * canvas.width
	 */
	private float step = 0.15f;
	private float[] pos = new float[2];
	private float[] tan = new float[2];
	private Paint paint;
	private PathMeasure pathMeasure;

	public StampRenderer(BrushItem brush) {
		super(brush);
		// The brush must be a BitmapBrush whose loadBitmap has already run, since its bitmap is
		// captured once here.
		this.brush = (BitmapBrush) brush;
		this.bitmap = this.brush.getBitmap();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		float rotateStep = 40;
		// With a 1000-pixel canvas, _step is 150: each stamp is scaled to 150 pixels wide and
		// placed every 30 pixels along the path, each turned 40 degrees more than the previous one
		// around its own point.
		int _step = Math.round(canvas.getWidth() * step);
		float rotateDegree = 0;
		int bitmapWidth = bitmap.getWidth();
		pathMeasure = new PathMeasure(path, false);
		float size = _step;
		float scale = size / bitmapWidth;
		int directStep = _step / 5;
		for (int i = 0; i < pathMeasure.getLength(); i += directStep) {
			pathMeasure.getPosTan(i, pos, tan);

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postTranslate(pos[0] - size / 2, pos[1] - size / 2);
			matrix.postRotate(rotateDegree, pos[0], pos[1]);
			canvas.drawBitmap(bitmap, matrix, paint);

			rotateDegree += rotateStep;

		}

	}

}
