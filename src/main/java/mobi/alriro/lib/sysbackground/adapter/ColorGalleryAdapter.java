/*
 * Supplies one BorderImageView swatch for each palette color to a Gallery, filling each swatch
 * with ColorPalette's color at its position; the position also serves as the item and its id.
 */
package mobi.alriro.lib.sysbackground.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.view.image.BorderImageView;

public class ColorGalleryAdapter extends BaseAdapter {

	private int itemWidth = 0;
	private int itemHeight = 0;

	private Context context;
	public ColorGalleryAdapter(Context c) {
		context = c;
	}
	
	/**
	 * Scales both sizes by BaseConfig.density and rounds up, so a width of 40 at density 1.5 gives
	 * 60.
	 */
	public void setSize(int width,int height){
		itemWidth = (int) Math.ceil(width*BaseConfig.density);
		itemHeight = (int) Math.ceil(height*BaseConfig.density);
	}

	@Override
	public int getCount() {
		return ColorPalette.colorCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BorderImageView image = null;
		// Only newly made views take the current itemWidth, and their height follows the gallery;
		// a recycled view keeps the width it was created with.
		if (convertView == null) {
			image = new BorderImageView(context);
			Gallery.LayoutParams params = new Gallery.LayoutParams(itemWidth, Gallery.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
		} else {
			image = (BorderImageView) convertView;
		}
		image.setBackgroundColor(ColorPalette.getColor(position));
		return image;
	}
}
