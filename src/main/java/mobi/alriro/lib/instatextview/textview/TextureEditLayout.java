/*
 * A frame layout that holds two color galleries and two texture galleries and sizes them when its
 * own size changes. It also stores a TextFixedView passed through setColorListener. The sizing
 * runs whenever the initialized flag is false.
 */
package mobi.alriro.lib.instatextview.textview;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.util.DensityUtils;

public class TextureEditLayout extends FrameLayout
{
	private TextureGalleryView textureGalleryTop;
	private TextureGalleryView textureGalleryBottom;
	private ColorGalleryView colorGalleryTop;
	private ColorGalleryView colorGalleryBottom;
	private TextFixedView textFixedView;
	private boolean initialized;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The texture galleries must already have adapters, because setGalleryLayout hands the
		// item sizes to them.
		if (!initialized)
		{
			colorGalleryTop.updateLayout(22, 34, 0, false);
			colorGalleryBottom.updateLayout(22, 34, 0, false);

			int px = DensityUtils.dpToPx(getContext(), 40);
			// Both texture galleries share this one params object: full width w, 40 dp tall,
			// weight 48.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, px, 48.0f);
			textureGalleryTop.setLayoutParams(params);
			// Items are 30 by 36 dp with no spacing. true puts the gallery at the bottom and
			// points the pointer down.
			textureGalleryTop.setGalleryLayout(30, 36, 0, true);

			textureGalleryBottom.setLayoutParams(params);
			textureGalleryBottom.setGalleryLayout(30, 36, 0, true);
			
		}
		else
		{
			initialized = true;
		}
	}

	public static String titleText;
	public static String subtitleText;

	protected TextureEditLayout()
	{
		super(null);
	}

	public void setColorListener(TextFixedView view)
	{
		textFixedView = view;
	}
}
