/*
 * A composite view that inflates a layout holding a Gallery and a pointer marker. It binds a
 * BaseTextureAdapter to the gallery and reports selection changes as FontPreview entries from the
 * adapter's dataSource. setAdapter must come before setGalleryLayout, which sizes the adapter
 * items and the pointer from the same dp values. BaseTextureAdapter gives subclasses the context,
 * the pixel sizes and the dataSource they must fill in.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.imageres.provider.ItemSource;
import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.b.FontPreview;
import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;
import mobi.alriro.lib.util.DensityUtils;

public class TextureGalleryView extends FrameLayout
{
	private Gallery gallery;
	private BaseTextureAdapter adapter;
	private Context context;
	private OnItemChangedListener changeListener;
	private GalleryPointerView pointerView;

	public TextureGalleryView(Context context)
	{
		super(context);
		initView(context);
	}

	public TextureGalleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach true makes the gallery and pointer children of this view, so the
		// lookups below find them.
		inflater.inflate(R.layout.view_texture_gallery, this, true);

		gallery = (Gallery) this.findViewById(R.id.gallery);
		pointerView = (GalleryPointerView) this.findViewById(R.id.pointer);
	}

	public void setAdapter(BaseTextureAdapter galleryAdapter)
	{
		this.adapter = galleryAdapter;
		gallery.setAdapter(this.adapter);
		gallery.setUnselectedAlpha(1.1f);
		// Starts at half the color palette's count, a number that does not depend on how many
		// items this adapter holds.
		gallery.setSelection(ColorPalette.colorCount / 2);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Fires only when a listener is set and the position lies inside dataSource.
				// Positions past its end are ignored.
				if (changeListener != null && position < adapter.dataSource.getCount())
				{
					// Entries are cast to FontPreview, so any other type throws
					// ClassCastException.
					changeListener.onItemChanged((FontPreview) adapter.dataSource.getRes(position), position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	public void setPointTo(int index)
	{
		gallery.setSelection(index);
	}

	public void setPointerVisibility(int visibility)
	{
		pointerView.setVisibility(visibility);
	}
	
	/**
	 * Sizes are in dp. With isHigh, the gallery sits at the bottom at item height. Otherwise the
	 * pointer is centered at 1.1 times item height, so 36 dp gives 39.6 dp before conversion to
	 * pixels.
	 */
	public void setGalleryLayout(int itemWidth, int itemHeight, int itemSpace, boolean isHigh){
		if(isHigh){
			gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, itemHeight), Gravity.BOTTOM));
		}else{
			pointerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, itemHeight * 1.1f), Gravity.CENTER));
		}
		gallery.setSpacing(DensityUtils.dpToPx(context, itemSpace));
		// adapter is null until setAdapter has been called.
		adapter.setItemSize(itemWidth, itemHeight);
		pointerView.setPointerSize(itemWidth, itemHeight);
		pointerView.setPointToBottom(isHigh);
	}

	public static interface OnItemChangedListener
	{
		void onItemChanged(FontPreview fontPreview, int index);
	}

	public void setOnChangedListener(OnItemChangedListener listener)
	{
		this.changeListener = listener;
	}

	public void setPointerColor(int color)
	{
		pointerView.setTriangleColor(color);
	}

	/**
	 * Subclasses supply getCount, getItem, getItemId and getView, and must assign dataSource,
	 * which the gallery's selection listener reads by position.
	 */
	public abstract static class BaseTextureAdapter extends BaseAdapter
	{
		protected Context context;
		protected int width, height;
		public ItemSource dataSource;
	
		public BaseTextureAdapter(Context context)
		{
			this.width = 0;
			this.height = 0;
			// Sizes stay 0 until setItemSize converts dp values to pixels.
			this.context = context;
		}
	
		public void setItemSize(int width, int height)
		{
			this.width = DensityUtils.dpToPx(context, width);
			this.height = DensityUtils.dpToPx(context, height);
		}
	}
}
