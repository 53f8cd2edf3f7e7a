/*
 * Holds a collage frame's placement settings and loads its image. Callers fill in position,
 * margins, centring flags, size and path through the setters. getBitmap decodes the image either
 * from a downloaded file or from bundled assets, chosen by isOnline.
 */
package mobi.alriro.common.widget.frame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.download.ResourceDownloader;

public class Frambean {
	/**
	 * Position codes for postion; this class only stores them.
	 */
	public static final int all = 0;
	public static final int top_left = 1;
	public static final int top_right = 2;
	public static final int bottom_right = 3;
	public static final int bottom_left = 4;
	public static final int random = 5;
	private int postion;
	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * Selects in getBitmap between the file at ResourceDownloader.getPhotocollagePath(path) and
	 * the asset at path.
	 */
	private boolean isOnline;
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	private String path;
	private int width;
	private int height;
	public int getW() {
		return this.width;
	}

	public void setW(int w) {
		this.width = w;
	}

	public int getH() {
		return this.height;
	}

	public void setH(int h) {
		this.height = h;
	}

	
	
	
	/**
	 * Margins default to 0 and the centring flags default to false.
	 */
	private int marginleft=0;
	private int margintop=0;
	private boolean bottomcenter=false;
	private boolean topcenter=false;
	private boolean hcenter=false;
	public boolean isHcenter() {
		return hcenter;
	}

	public void setHcenter(boolean hcenter) {
		this.hcenter = hcenter;
	}

	public boolean isTopcenter() {
		return topcenter;
	}

	public void setTopcenter(boolean topcenter) {
		this.topcenter = topcenter;
	}

	public int getMarginleft() {
		return marginleft;
	}

	public void setMarginleft(int marginleft) {
		this.marginleft = marginleft;
	}

	public int getMargintop() {
		return margintop;
	}

	public void setMargintop(int margintop) {
		this.margintop = margintop;
	}

	public boolean isIsbottomcenter() {
		return bottomcenter;
	}

	public void setisbottomcenter(boolean iscenter) {
		this.bottomcenter = iscenter;
	}

	/**
	 * Decodes at RGB_565 and returns null when the asset cannot be opened.
	 */
	public Bitmap getBitmap(Resources res, int screenWidth) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// Halves each dimension when memoryClass is below 192 or the screen is narrower than
			// 720. Example: memoryClass 256 on a 1080-wide screen decodes at full size.
			if (FotoCollageApplication.memoryClass < 192) {
				opts.inSampleSize = 2;
			} else if (screenWidth < 720) {
				opts.inSampleSize = 2;
			}
			Bitmap bit = null;
			try {
				bit = isOnline ? BitmapFactory.decodeFile(ResourceDownloader.getPhotocollagePath(path), opts) : BitmapFactory
						.decodeStream(res.getAssets().open(path), null, opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				System.runFinalization();
				opts.inSampleSize = 2;
				bit = isOnline ? BitmapFactory.decodeFile(ResourceDownloader.getPhotocollagePath(path), opts) : BitmapFactory
						.decodeStream(res.getAssets().open(path), null, opts);
			}
			
			return bit;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
