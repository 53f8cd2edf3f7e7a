/*
 * Image view that, when marked in use, strokes a rectangle along its canvas edges in a gradient,
 * in white or in black, on top of the drawn image. setBordertype and setIsuse change the state and
 * ask for a redraw, and onDraw calls drawBorder only when in use with a type other than none.
 * drawBorder builds its paint and gradient shader once and reuses them on later draws.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import mobi.alriro.common.application.FotoCollageApplication;

/**
 * 对图片进行绘制边框显示
 * 
 * 
 */
public class Drawborderimg extends AppCompatImageView {

	public final int TYPE_GRADIENT = 1;
	public final int TYPE_WHITE = 2;
	public final int TYPE_BLACK = 3;
	public final int TYPE_NONE = 0;
	/**
	 * The default type is none, so no border is drawn until a type is set and the view is in use.
	 */
	private int borderType = TYPE_NONE;
	private boolean inUse = false;
	private Shader gradientShader;
	private Paint borderPaint;

	public Drawborderimg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Drawborderimg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Drawborderimg(Context context) {
		super(context);
	}

	public void setBordertype(int bordertype) {
		this.borderType = bordertype;
		// A new type only needs a redraw when in use, because otherwise no border is drawn.
		if (inUse) {
			invalidate();
		}
	}

	public void setIsuse(boolean isuse) {
		// An unchanged flag returns early to avoid a needless redraw.
		if (this.inUse == isuse) {
			return;
		}
		this.inUse = isuse;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (inUse && borderType != TYPE_NONE) {
			drawBorder(canvas);
		}
	}

	private void drawBorder(Canvas canvas) {

		if (borderPaint == null) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The path runs along the canvas edges, so the outer half of the stroke falls outside
			// the canvas and only the inner half shows.
			borderPaint.setStrokeWidth(3 * FotoCollageApplication.size1Px);
			borderPaint.setStyle(Paint.Style.STROKE);
		}

		if (gradientShader == null) {
			int[] colors = new int[] { Color.parseColor("#f93522"),
					Color.parseColor("#f7f03e"), Color.parseColor("#43ef78"),
					Color.parseColor("#3288f9") };

			// The gradient spans the canvas size of the first draw and is kept, so a later size
			// change does not change its extent.
			gradientShader = new LinearGradient(0, 0, canvas.getWidth(),
					canvas.getHeight(), colors, null, Shader.TileMode.MIRROR);
		}

		if (borderType == TYPE_GRADIENT) {
			borderPaint.setShader(gradientShader);
		} else {
			// The shader is cleared so that the solid color set next takes effect.
			borderPaint.setShader(null);

			if (borderType == TYPE_WHITE) {
				borderPaint.setColor(Color.WHITE);
			} else if (borderType == TYPE_BLACK) {
				borderPaint.setColor(Color.BLACK);
			}
		}

		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(canvas.getWidth(), 0);
		path.lineTo(canvas.getWidth(), canvas.getHeight());
		path.lineTo(0, canvas.getHeight());
		path.close();
		canvas.drawPath(path, borderPaint);
	}

}
