/*
 * Base drawable element: a bitmap placed on a canvas through its matrix and drawn with its paint,
 * along with id, lock, flip, selection, size and border state. setBitmap is the single entry point
 * for content. transform reuses it by passing in a transformed copy, so the scale factors are
 * recomputed after every transform.
 */
package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 素材，更准确说叫元素
 * 
 */
public class Sticker {
	protected Bitmap bitmap; // 图像内容
	protected int alpha = 255;// 叠加的图像透明值

	protected int stickerId; // 元素的ID
	public Matrix matrix = new Matrix(); // 用于定位和变形元素在目标上的投影

	protected Paint paint = new Paint(); // 用于将该对象的图像叠加到目标图像上

	protected int originalId;

	protected boolean useCustomSize = false;

	private int index = 0; // 顺序
	private boolean locked = false; // 是否锁定元素
	private boolean enabled = true; // 是否可编辑元素
	public int customWidth;
	public int customHeight;
	/**
	 * These defaults hold only until setBitmap derives both values from the bitmap's longer side.
	 */
	public float scaleX = 2;
	public float scaleY = 0.1f;
	public boolean flipped = false;
	public boolean selectable = true;
	public String tag="default";

	public Sticker(int stickerId) {
		paint.setDither(true);// 防抖动
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		this.stickerId = stickerId;
		// originalId keeps the id given at construction; it has no setter here.
		originalId = stickerId;
	}

	public void setFlipped(boolean b) {
		flipped = b;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Null or recycled bitmaps are ignored. When the sticker is locked, only the bitmap is
	 * swapped, and the scale and paint settings stay as they were.
	 */
	public void setBitmap(Bitmap b) {
		if (b == null || b.isRecycled())
			return;
		if (locked) {
			bitmap = b;
			return;
		}
		if (bitmap != null) {
			bitmap = null;
		}
		bitmap = b;
		if (bitmap != null) {
			scaleX = StickerRenderable.maxStickerSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
			scaleY = StickerRenderable.minStickerSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		}
		paint.setAntiAlias(false);
		paint.setFilterBitmap(false);
		paint.setColor(Color.WHITE);
	}

	public Bitmap getBitmap2() {
		return bitmap;
	}

	public int getStickerId() {
		return stickerId;
	}

	public int getOriginalId() {
		return originalId;
	}

	/**
	 * Uses the bitmap width, or 0 with no bitmap; customWidth replaces it whenever useCustomSize
	 * is set. Height follows the same rule.
	 */
	public int getStickerWidth() {

		int ww = 0;
		if (bitmap != null) {
			ww = bitmap.getWidth();
		}
		if (useCustomSize) {
			ww = customWidth;
		}
		return ww;
	}

	public int getStickerHeight() {
		int hh = 0;
		if (bitmap != null) {
			hh = bitmap.getHeight();
		}
		if (useCustomSize) {
			hh = customHeight;
		}
		return hh;
	}

	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	public boolean isUseCustomSize() {
		return useCustomSize;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	/**
	 * Creates a filtered copy of the whole bitmap under m and installs it through setBitmap.
	 */
	public void transform(Matrix m) {
		if (bitmap == null)
			return;
		int w=bitmap.getWidth();
		int h=bitmap.getHeight();
		setBitmap(Bitmap.createBitmap(bitmap, 0, 0,w, h, m, true));
	}
	
	/**
	 * A call where both sizes are 0 is ignored entirely, so it can neither set nor clear the
	 * border.
	 */
	public void setBorder(boolean bb,int w,int h){
		if(w==0 && h==0)
			return;
		this.bordered=bb;
		this.borderX=w;
		this.borderY=h;
	}
	
	public int getBorderY() {
		return borderY;
	}

	public int getBorderX() {
		return borderX;
	}

	private int borderX;
	private int borderY;
	private boolean bordered=false;

	public boolean isBordered() {
		return bordered;
	}

	/**
	 * Resets both border sizes to 0 whichever flag is given.
	 */
	public void setBordered(boolean bordered) {
		this.bordered = bordered;
		this.borderX=0;
		this.borderY=0;
	}
}
