/*
 * Strokes the path with a round-capped 20-pixel paint filled by the shared shaderBitmap, tiled in
 * both directions.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ShaderRenderer extends BrushStroke {
	public static Bitmap shaderBitmap;
	private Paint paint;

	public ShaderRenderer(BrushItem brush) {
		super(brush);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(20);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The shader is bound only here, so shaderBitmap must be set before a renderer is created;
		// otherwise the paint's default colour is used.
		if (shaderBitmap == null) {
			return;
		}
		BitmapShader shader = new BitmapShader(shaderBitmap,
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(shader);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

}
