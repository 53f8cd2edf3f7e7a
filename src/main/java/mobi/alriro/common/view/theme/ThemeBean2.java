/*
 * Models one photo slot in a themed collage. Bounds are given in size1Px units, converted to
 * pixels by setBounds, then scaled into view space by applyScale, which also derives a centred
 * icon square. Once a bitmap is set, a crop rectangle picks the part drawn into the bounds;
 * dragging pans it and toggleZoom shrinks or widens it. Without a bitmap, the slot is drawn with a
 * shared tiled fill paint and a shared placeholder icon, both static and set up by setTileBitmap
 * and the caller.
 */
package mobi.alriro.common.view.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class ThemeBean2 {

	private Bitmap bitmap;

	private Matrix matrix;
	private Rect cropRect;
	private RectF bounds;
	private RectF iconRect;
	private int left, top, right, bottom;
	private int centerX, centerY;

	private BitWithUri slotImage;


	private static Paint fillPaint;
	public static Bitmap currentBitmap;

	public static int defaultScale=40;
	public static Bitmap placeholderBitmap;
	public static int iconSize;



	/**
	 * Only the first call builds the paint. Later calls replace currentBitmap, but the shader
	 * stays on the first bitmap. The scale makes one tile span 40 size1Px units: a 200 px wide
	 * tile with size1Px 3 gives scale 0.6, so each tile is 120 px wide.
	 */
	public static void setTileBitmap(Bitmap bitmap){
		currentBitmap = bitmap;

		if(fillPaint==null){
			fillPaint = new Paint();
			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setAntiAlias(true);
			BitmapShader bitmapShader = new BitmapShader(currentBitmap, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
			float scale = FotoCollageApplication.size1Px * 40.0F / currentBitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			bitmapShader.setLocalMatrix(matrix);

			fillPaint.setShader(bitmapShader);
		}

	}

	 /**
	  * Replaces the bitmap with a new one rendered through the matrix, with filtering. The crop
	  * rectangle from setBitmap is left unchanged.
	  */
	 public void transform(Matrix matrix){
		 this.matrix=matrix;
		  if(bitmap!=null){
			  int w=bitmap.getWidth();
			  int h=bitmap.getHeight();
			  Bitmap w1 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			     bitmap=null;
			     bitmap=w1;
			  }
	 }

	public Bitmap getBitmap() {
		return bitmap;
	}


	private int zoomLevel = 1;

	/**
	 * Requires slotImage to be set and applyScale to have run. With isZoom, the crop is
	 * centred to match the bounds' aspect. For example, a 1200x800 bitmap in square bounds gives l
	 * = 200 and a crop of 200..1000 by 0..800.
	 */
	public void setBitmap(Bitmap bitmap,boolean isZoom) {
		this.bitmap = bitmap;
		slotImage.setBitmap(bitmap);
		if (isZoom) {
			float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
			float size = bounds.width() / bounds.height();
			if (ratio == size) {
				this.cropRect = new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
			}
			// With equal ratios the first branch is overwritten here by the else branch, which
			// computes l = 0 and gives the same full rectangle. For an 800x1200 bitmap in square
			// bounds, the else branch gives l = 200 and a crop of 0..800 by 200..1000.
			if (ratio > size) {
				int l = (int) (bitmap.getWidth() - bitmap.getHeight() * size) / 2;
				cropRect = new Rect(l, 0, bitmap.getWidth() - l,
						bitmap.getHeight());
			} else {
				int l = (int) (bitmap.getHeight() - bitmap.getWidth() / size) / 2;
				cropRect = new Rect(0, l, bitmap.getWidth(), bitmap.getHeight()
						- l);
			}

			EventLogger.log(cropRect);
		}
	}

	/**
	 * The drag delta is negated and divided by the zoom level, so at zoom 2 a 30 px drag right
	 * moves the crop 15 px left. Integer division truncates small moves to zero. Each axis moves
	 * only if the whole crop stays inside the bitmap.
	 */
	public void moveCrop(int l, int t) {
		l = -l / zoomLevel;
		t = -t / zoomLevel;

		if (cropRect.left + l >= 0 && cropRect.right + l <= bitmap.getWidth()) {
			cropRect.left += l;
			cropRect.right += l;
		}

		if (cropRect.top + t >= 0
				&& cropRect.bottom + t <= bitmap.getHeight()) {
			cropRect.top += t;
			cropRect.bottom += t;
		}

	}

	/**
	 * Inputs are in size1Px units. With size1Px 2.5, a left of 10 becomes 25 px, truncated to int.
	 */
	public void setBounds(int l, int t, int r, int b) {
		this.left = (int) (FotoCollageApplication.size1Px * l);
		this.top = (int)(FotoCollageApplication.size1Px * t);
		this.right = (int)(FotoCollageApplication.size1Px * r);
		this.bottom = (int)(FotoCollageApplication.size1Px * b);
	}

	/**
	 * Must run after setBounds. The centre comes from the unscaled pixel bounds, and both the
	 * bounds and the icon square are multiplied by s.
	 */
	public void applyScale(float s) {
		centerX = (this.right - this.left)/2 + this.left;
		centerY = (this.bottom - this.top)/2 + this.top;
		EventLogger.log("sacle:"+s);
		this.bounds = new RectF(this.left * s, this.top * s, this.right * s,
				this.bottom * s);
		
		
		if(iconSize==0){
			// The cast applies before the multiply, so size1Px 2.75 gives 2 * 30 = 60 px. The
			// value is static and computed once for all slots.
			iconSize=(int)(FotoCollageApplication.size1Px)*30;
		}
		
		// The icon square is 2 * iconSize on each side, centred on the slot.
		this.iconRect = new RectF((centerX - iconSize)*s , (centerY - iconSize)*s, (centerX
				+ iconSize)*s, (centerY + iconSize)*s);

	}

	/**
	 * The empty-slot branch needs setTileBitmap to have created fillPaint and needs
	 * placeholderBitmap to be set.
	 */
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, cropRect, bounds, null);
		} else {
			canvas.drawRect(bounds, fillPaint);
			canvas.drawBitmap(placeholderBitmap, null, iconRect, null);
		}
	}

	/**
	 * Scales the bounds about the origin, for drawing onto a larger canvas. A bitmap and a crop
	 * must already be set.
	 */
	public void drawScaled(Canvas canvas, float scale) {
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		RectF deatRectF = new RectF(bounds);
		m.mapRect(deatRectF);
		canvas.drawBitmap(bitmap, cropRect, deatRectF, null);
	}

	public RectF getBounds() {
		return bounds;
	}

	// cycles the zoom level 1 -> 2 -> 4 -> 1, shrinking or widening the crop around its center
	public void toggleZoom() {
		int lastZoom = zoomLevel;
		zoomLevel *= 2;

		if (zoomLevel == 8) {
			zoomLevel = 1;
		}

		int w = cropRect.width();
		int h = cropRect.height();

		int centerX = cropRect.centerX();
		int centerY = cropRect.centerY();

		// Going 4 -> 1 gives 1 / 4 = 0 in integer division, so the else branch handles zooming
		// out. Zooming in halves each side about the centre: an 800-wide crop becomes 400.
		if (zoomLevel / lastZoom == 2) {
			cropRect.left = centerX - w / 4;
			cropRect.right = centerX + w / 4;
			cropRect.top = centerY - h / 4;
			cropRect.bottom = centerY + h / 4;
		} else {
			// Zooming out multiplies each side by 4, so a 200-wide crop at zoom 4 becomes 800. The
			// checks below then shift it back inside the bitmap without changing its size.
			cropRect.left = centerX - w * 2;
			cropRect.right = centerX + w * 2;
			cropRect.top = centerY - h * 2;
			cropRect.bottom = centerY + h * 2;

			if (cropRect.left < 0) {
				int s = -cropRect.left;
				cropRect.left += s;
				cropRect.right += s;
			}

			if (cropRect.right > bitmap.getWidth()) {
				int s = cropRect.right - bitmap.getWidth();
				cropRect.left -= s;
				cropRect.right -= s;
			}

			if (cropRect.top < 0) {
				int s = -cropRect.top;
				cropRect.top += s;
				cropRect.bottom += s;
			}

			if (cropRect.bottom > bitmap.getHeight()) {
				int s = cropRect.bottom - bitmap.getHeight();
				cropRect.top -= s;
				cropRect.bottom -= s;
			}

		}

	}


	public RectF getIconRect() {
		return iconRect;
	}


	public void setSlotImage(BitWithUri slotImage) {
		this.slotImage=slotImage;
	}
	
	public BitWithUri getSlotImage(){
		return slotImage;
	}




}
