/*
 * Brush that keeps a single bitmap, filled from the inherited loadImage by loadBitmap and read
 * back through getBitmap.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;

public class BitmapBrush extends BrushItem {
	private Bitmap bitmap;

	public BitmapBrush() {

	}

	public void loadBitmap() {
		bitmap = loadImage();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	
}
