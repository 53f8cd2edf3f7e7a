package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Gallery swatch: an ImageView that fills its bounds and draws a thin light border, so that
 * neighbouring swatches of close colours stay apart.
 */
public class BorderImageView extends ImageView {

	private Paint borderPaint = new Paint();

	public BorderImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#66FFFFFF"));
		// A stroke of one density unit is 1 dp wide on every screen.
		borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The border is drawn after the image so it lies on top of it.
		super.onDraw(canvas);
		// Moving in by half the stroke keeps the whole line inside the view.
		float half = borderPaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
	}
}
