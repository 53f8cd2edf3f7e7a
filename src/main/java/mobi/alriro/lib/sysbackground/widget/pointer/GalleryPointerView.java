package mobi.alriro.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.util.DensityUtils;

/**
 * Marks the centre item of a gallery laid under it: a frame the size of one item and a small
 * triangle pointing into it. The frame sits at the bottom when the gallery is pinned there
 * (setPointToBottom(true)), else in the middle.
 */
public class GalleryPointerView extends View {

	private int frameWidth;
	private int frameHeight;
	private boolean pointToBottom = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path triangle = new Path();

	public GalleryPointerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
	}

	/**
	 * Width and height of one gallery item, in dp.
	 */
	public void setPointerSize(int width, int height) {
		frameWidth = DensityUtils.dpToPx(getContext(), width);
		frameHeight = DensityUtils.dpToPx(getContext(), height);
		invalidate();
	}

	public void setTriangleColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setPointToBottom(boolean pointToBottom) {
		this.pointToBottom = pointToBottom;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setPointerSize has given a positive width and height.
		if (frameWidth <= 0 || frameHeight <= 0) {
			return;
		}
		// The stroke is centred on the rectangle's edges, so each edge is moved in by half the
		// stroke to keep the whole line inside the item's frame. At density 3 the 2 dp stroke is 6
		// px, so the rectangle is moved in 3 px on each side.
		float half = paint.getStrokeWidth() / 2;
		float left = (getWidth() - frameWidth) / 2f;
		// Pinned to the bottom, the frame's lower edge lies on the view's lower edge; otherwise
		// the frame is centred vertically.
		float top = pointToBottom ? getHeight() - frameHeight : (getHeight() - frameHeight) / 2f;
		// One paint draws both the frame and the triangle, so the colour from setTriangleColor
		// applies to the frame as well.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(left + half, top + half, left + frameWidth - half, top + frameHeight - half, paint);
		// The triangle is a quarter of the frame's width wide and half that deep, with its base on
		// the frame's top edge and its tip pointing down into the frame. For an 80 px frame it is
		// 20 px wide and 10 px deep.
		float size = frameWidth / 4f;
		float centre = getWidth() / 2f;
		triangle.reset();
		triangle.moveTo(centre - size / 2, top);
		triangle.lineTo(centre + size / 2, top);
		triangle.lineTo(centre, top + size / 2);
		triangle.close();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(triangle, paint);
	}
}
