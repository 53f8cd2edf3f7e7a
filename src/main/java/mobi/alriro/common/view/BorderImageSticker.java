/*
 * Shows a bitmap sticker that can be drawn inside a colored frame and outlined along its
 * transformed edges. setBitmap keeps the source bitmap and derives displayBitmap through
 * applyColorMode: in mode none it is the source itself, and in the white, black and gradient modes
 * it is a same-size copy filled with that color and the source inset on top. draw strokes the
 * outline first, but only when the sticker isn't flipped and the outline is on, then paints
 * displayBitmap with the inherited matrix and paint. The gradient shader is built once and shared
 * by the frame and the outline.
 */
package mobi.alriro.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class BorderImageSticker extends Sticker {
	private boolean mirrored;
	private Paint strokePaint;
	private int paintColor = Color.WHITE;
	/**
	 * Read only when drawBorder first creates strokePaint, so a later change has no effect on a
	 * paint that already exists.
	 */
	private float strokeWidth = 2;
	private Uri imageUri;
	public boolean clipped = false;
	private boolean drawOutline = true;
	/**
	 * Built lazily from displayBitmap's size at first use and then reused, so it keeps that size
	 * after the bitmap changes.
	 */
	private Shader gradientShader;
	private boolean hollow;
	private boolean useGradient = false;
	public int shapeType;
	public final int colorModeGradient = 1;
	public final int colorModeWhite = 2;
	public final int colorModeBlack = 3;
	public final int colorModeNone = 0;
	/**
	 * Any mode other than none makes displayBitmap a framed copy, and the switch to it needs
	 * bitmap already set.
	 */
	private int colorMode = colorModeNone;
	/**
	 * What draw paints: either the same object as bitmap or the framed copy from applyColorMode.
	 */
	private Bitmap displayBitmap;
	private BitWithUri filter;;

	public BorderImageSticker(int id) {
		super(id);
	}

	public void setDrawOutline(boolean drawOutline) {
		this.drawOutline = drawOutline;
	}

	public void setUseGradient(boolean useGradient) {
		this.useGradient = useGradient;
	}

	public void setHollow(boolean hollow) {
		this.hollow = hollow;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public int getPaintColor() {
		return paintColor;
	}

	public void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setShapeStyle(boolean clipped, int shapeType) {
		this.clipped = clipped;
		this.shapeType = shapeType;
	}

	@Override
	public void setFlipped(boolean flipped) {
		super.setFlipped(flipped);
		// Flipping turns the outline off until setDrawOutline(true) is called again, and draw also
		// skips it while flipped.
		this.drawOutline = false;
	}

	@Override
	public void draw(Canvas canvas) {
		// The filter stays on the canvas passed in, so later draws on that canvas are filtered
		// too.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Nothing is drawn until setBitmap has produced a display bitmap.
		if (displayBitmap != null) {
			if (!flipped) {
				if (drawOutline)
					drawBorder(canvas);
			}
			// Drawn after the outline, so where the image is opaque it covers the inner half of
			// the centered stroke.
			canvas.drawBitmap(displayBitmap, matrix, paint);
		}
	}

	public void setColorMode(int colorMode) {
		// Skipping an unchanged mode avoids rebuilding the framed copy on every call.
		if (this.colorMode == colorMode)
			return;
		this.colorMode = colorMode;
		applyColorMode();
	}

	public void drawBorder(Canvas canvas) {
		if (strokePaint == null) {
			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setStyle(Paint.Style.STROKE);
		}

		// With a shader set, the shader supplies the stroke colors and paintColor only adds its
		// alpha.
		if (useGradient) {
			if (gradientShader == null) {
				int[] colors = new int[4];
				colors[0] = Color.parseColor("#f93522");
				colors[1] = Color.parseColor("#f7f03e");
				colors[2] = Color.parseColor("#43ef78");
				colors[3] = Color.parseColor("#3288f9");

				gradientShader = new LinearGradient(0, 0, (float) displayBitmap.getWidth(),
						(float) displayBitmap.getHeight(), colors, null,
						Shader.TileMode.MIRROR);
			}
			strokePaint.setShader(gradientShader);
		} else {
			strokePaint.setShader(null);
		}
		strokePaint.setColor(paintColor);

		// The corners come from the source bitmap, which has the same size as a framed copy; for a
		// 100x50 bitmap they are (0,0), (100,0), (100,50), (0,50), and minus adds no inset.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float minus = 0;
		float[] pointS = { 0 + minus, 0 + minus, width + minus, 0 + minus,
				width + minus, height + minus, 0 + minus, height + minus };
		// mapPoints rewrites the array in place with the sticker's matrix, so the outline follows
		// its scale, rotation and move.
		matrix.mapPoints(pointS);

		Path path = new Path();
		path.moveTo(pointS[0], pointS[1]);
		path.lineTo(pointS[2], pointS[3]);
		path.lineTo(pointS[4], pointS[5]);
		path.lineTo(pointS[6], pointS[7]);
		path.close();

		canvas.drawPath(path, strokePaint);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		// Both references are cleared before the replacement; the old bitmaps are not recycled
		// here.
		if (this.bitmap != null) {
			this.bitmap =null;
			this.displayBitmap = null;
		}
		this.bitmap = bitmap;
		// In a framed mode the copy is rebuilt from the new bitmap, which therefore must not be
		// null.
		if (colorMode == colorModeNone) {
			displayBitmap = bitmap;
		} else {
			applyColorMode();
		}
		if(this.bitmap!=null) {
			// Scale fits the longer side to the base size, e.g. a 400x200 bitmap with maxStickerSize
			// 200 gives scaleX 0.5.
			scaleX = StickerRenderable.maxStickerSize
					/ Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
			scaleY = StickerRenderable.minStickerSize
					/ Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
		}
	}

	public void applyColorMode() {
		if (colorMode == colorModeNone) {
			displayBitmap = null;
			displayBitmap = bitmap;
			return;
		}
		// For an int that matches none of the modes, the frame is filled with Paint's default
		// color, which is black.
		Paint colorPaint = new Paint();
		if (colorMode == colorModeWhite) {
			colorPaint.setColor(Color.WHITE);
		} else if (colorMode == colorModeBlack) {
			colorPaint.setColor(Color.BLACK);
		} else if (colorMode == colorModeGradient) {

			if (gradientShader == null) {
				int[] colors = new int[4];
				colors[0] = Color.parseColor("#f93522");
				colors[1] = Color.parseColor("#f7f03e");
				colors[2] = Color.parseColor("#43ef78");
				colors[3] = Color.parseColor("#3288f9");

				gradientShader = new LinearGradient(0, 0, (float) displayBitmap.getWidth(),
						(float) displayBitmap.getHeight(), colors, null,
						Shader.TileMode.MIRROR);
			}
			colorPaint.setShader(gradientShader);

		}
		// The inset on each side; at a value of 6, a 200x100 bitmap yields a 200x100 copy with the
		// source scaled into (6,6)-(194,94), leaving a 6-pixel colored band.
		int size = DensityUtils.dip2px(FotoCollageApplication.appContext, 3f);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap b;
		try {
			// Falls back to the lower-memory 4444 format once; if that also runs out of memory,
			// the error propagates.
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		Canvas canvas = new Canvas(b);
		canvas.drawRect(new Rect(0, 0, width, height), colorPaint);
		Rect destRect = new Rect(size, size, width - size, height - size);
		Paint bp = new Paint();
		bp.setAntiAlias(true);
		// A null source rect scales the whole bitmap down into the inset rect rather than cropping
		// it.
		canvas.drawBitmap(bitmap, null, destRect, bp);

		displayBitmap = null;
		// The source bitmap is left unchanged, so switching back to mode none can show it again.
		displayBitmap = b;
	}

	public void setFilter(BitWithUri z) {
		// Only stored and returned to callers; nothing in this class applies it.
		this.filter = z;
	}

	public BitWithUri getFilter() {
		return filter;
	}
}
