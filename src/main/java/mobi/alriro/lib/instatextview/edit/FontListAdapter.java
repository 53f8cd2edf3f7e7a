/*
 * Supplies the rows of the font ListView. Row 0 is an add-font row that calls
 * FontCallback.addfont, and each later row shows a font name set in its own typeface. Typefaces
 * come from InstaTextView's list, and names come from the FontCatalog entry at the same index.
 * Tapping a font row applies the typeface to the shared TextFixedView, stores the index in the
 * renderer's padding and moves the check mark. The selected index is static, so it is shared by
 * every adapter instance.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.download.EventLogger;

import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.newsticker.util.StickerNavigator;

public class FontListAdapter extends BaseAdapter {

	private boolean initialized = false;
	private Context context;
	private TextFixedView textView;

	private List<Typeface> typefaces;
	private FontCallback fontCallback;
	private FontCatalog fontRepo;

	public Typeface selectedTypeface;

	/**
	 * Starts at 1, the first font row; row 0 is the add row.
	 */
	public static int selectedPosition = 1;
	/**
	 * Copy of the last index passed to setSelectedPosition.
	 */
	public static int lastPosition;

	public FontListAdapter(Context context) {
		this.context = context;
		this.typefaces = InstaTextView.getTfList();
		this.fontRepo = FontCatalog.getInstance();

	}

	@Override
	public int getCount() {
		return typefaces.size();
	}

	/**
	 * Picks up the list after a font is added and shifts any selection above 1 down by one row,
	 * e.g. 3 becomes 4, while 0 and 1 keep their row.
	 */
	public void reloadTypefacesAt(int position) {
		EventLogger.log(selectedPosition);
		typefaces = InstaTextView.getTfList();
		if (selectedPosition > 1) {
			selectedPosition++;
		}
		EventLogger.log(selectedPosition);
		notifyDataSetChanged();
	}

	public void reloadTypefaces() {
		typefaces = InstaTextView.getTfList();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// The item is just the row index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView fontNameTV;
		FrameLayout downloadLL, doneLL;
		View addLL;
		RelativeLayout imgRl;
		TextView addTV;

		// A new row caches its subviews in a ViewHolder tag, and a recycled row reads them back
		// instead of searching again.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (RelativeLayout) mInflater.inflate(R.layout.text_font_item_view, null);
			imgRl = (RelativeLayout) convertView.findViewById(R.id.relative_img);
			fontNameTV = (TextView) convertView.findViewById(R.id.font_name2);
			downloadLL = (FrameLayout) convertView.findViewById(R.id.down_font);
			doneLL = (FrameLayout) convertView.findViewById(R.id.done);
			addLL = convertView.findViewById(R.id.addll);
			addTV = (TextView) convertView.findViewById(R.id.addtv);
			ViewHolder holder = new ViewHolder();
			holder.downloadLayout = downloadLL;
			holder.fontNameView = fontNameTV;
			holder.doneLayout = doneLL;
			holder.imageLayout = imgRl;
			holder.addLayout = addLL;
			holder.addTextView = addTV;
			convertView.setTag(holder);

		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			fontNameTV = holder.fontNameView;
			downloadLL = holder.downloadLayout;
			doneLL = holder.doneLayout;
			imgRl = holder.imageLayout;
			addLL = holder.addLayout;
			addTV = holder.addTextView;

		}

		StickerNavigator.addTouchEffect(fontNameTV);

		// 第一项为添加字体
		if (position == 0) {
			downloadLL.setVisibility(View.GONE);
			fontNameTV.setVisibility(View.GONE);
			addLL.setVisibility(View.VISIBLE);
			addTV.setText(FontCatalog.fontDir);
			addTV.setTypeface(BaseConfig.typeface);
			addLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fontCallback != null) {
						fontCallback.addfont();
					}
				}
			});
		} else {
			downloadLL.setVisibility(View.GONE);
			addLL.setVisibility(View.GONE);
			fontNameTV.setVisibility(View.VISIBLE);
			// The same position indexes both the typeface list and FontCatalog, so the two must
			// stay in the same order.
			fontNameTV.setTypeface(typefaces.get(position));
			fontNameTV.setOnClickListener(new FontClickListener());
			fontNameTV.setText(extractFontName(fontRepo.getFont(position).getPath()));
			// The tag carries the row index to FontClickListener.
			fontNameTV.setTag(position);
		}
		// The check mark is set on every bind so that a recycled row does not keep a stale mark.
		if (selectedPosition == position) {
			doneLL.setVisibility(View.VISIBLE);
		} else {
			doneLL.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns the text between the last '/' and the last '.', e.g. fonts/Roboto.ttf gives Roboto.
	 * A path without '/' starts at index 0.
	 */
	private String extractFontName(final String fileName) {
		int name_end = 0, name_start = 0;
		name_end = fileName.lastIndexOf(".");
		name_start = fileName.lastIndexOf("/") + 1;
		return fileName.substring(name_start, name_end);
	}

	public void setFontCallback(final FontCallback callback) {
		this.fontCallback = callback;
	}

	private class FontClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Applies the typeface at the tapped index and saves that index in the renderer's
			// padding so syncTextDrawer can restore the mark later.
			int pos = (Integer) v.getTag();
			selectedTypeface = InstaTextView.getTfList().get(pos);
			EventLogger.log("Font - click " + FontCatalog.getInstance().getFont(pos).getName());
			textView.setTextTypeface(InstaTextView.getTfList().get(pos));
			textView.getTextDrawer().setPadding(pos);
			setSelectedPosition(pos);
		}
	}

	public void setSelectedPosition(int i) {
		selectedPosition = i;
		// Redraws the rows so the check mark moves to the new index.
		notifyDataSetChanged();
		lastPosition=selectedPosition;
	}

	public void setTextView(TextFixedView textView) {
		this.textView = textView;
	}

	public interface FontCallback {
		void addfont();

		void startShopping();
	}

	private static class ViewHolder {
		public FrameLayout downloadLayout;
		public TextView fontNameView;
		public FrameLayout doneLayout;
		public RelativeLayout imageLayout;
		public View addLayout;
		public TextView addTextView;
	}

}
