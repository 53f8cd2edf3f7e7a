/*
 * Adapter for a TextureGalleryView that shows one icon per entry of the TextureCatalog. It reads
 * each entry as a FontPreview and puts its icon bitmap on a bordered image view.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import mobi.alriro.lib.instatextview.b.FontPreview;
import mobi.alriro.lib.instatextview.b.a.TextureCatalog;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.view.image.BorderImageView;

public class ImageGalleryAdapter extends TextureGalleryView.BaseTextureAdapter
{
	public ImageGalleryAdapter(Context context)
	{
		super(context);
		// The base class never sets dataSource, and TextureGalleryView's selection listener reads
		// this same field, so it is filled here before the adapter can be attached.
		dataSource = TextureCatalog.getInstance(context);
	}

	@Override
	public int getCount()
	{
		return dataSource.getCount();
	}

	@Override
	public Object getItem(int index)
	{
		// Returns the position itself; the real item is read from dataSource.getRes.
		return index;
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup)
	{
		BorderImageView img = null;
		if (view == null)
		{
			img = new BorderImageView(context);
			img.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else
		{
			img = (BorderImageView) view;
		}
		// Guards against positions beyond the catalog count. In that case a recycled view keeps
		// whatever bitmap it showed before.
		if (index < dataSource.getCount())
		{
			// The cast assumes every catalog entry is a FontPreview. Any other type throws
			// ClassCastException.
			FontPreview it = (FontPreview) dataSource.getRes(index);
			img.setImageBitmap(it.getIconBitmap());
		}

		return img;
	}

	@Override
	public void setItemSize(int width, int height)
	{
		// Same dp-to-pixel conversion as the base version. Only width is used here, for the layout
		// of new views.
		this.width = DensityUtils.dpToPx(context, width);
		this.height = DensityUtils.dpToPx(context, height);
	}
}
