/*
 * Shows a horizontal filter picker whose previews all start from one thumbnail. The constructor
 * copies the given bitmap and center-crops it to a 150-pixel square. That thumbnail is handed to
 * every resource in the FilterList singleton, and a FilterAdapter is bound to the RecyclerView. A
 * tap sends the chosen resource to the FilterChangedListener and then logs the filter name to
 * Firebase Analytics. selectFilter moves the adapter's highlight to a filter type, and recycle
 * releases the thumbnail and the adapter's filters.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.alriro.common.R;
import mobi.alriro.common.brush.ItemOffsetDecoration;
import mobi.alriro.common.template.FilterList;
import mobi.alriro.common.widget.adapter.FilterAdapter;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.newsticker.instafilter.res.FilterResource;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;

public class FilterBarView extends FrameLayout {

	private FilterAdapter adapter;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private FilterChangedListener listener;
	private Bitmap sourceBitmap;

	/**
	 * Setup errors are only printed, so a failure before the adapter is created leaves adapter
	 * null; selectFilter then returns 0.
	 */
	public FilterBarView(Context context, Bitmap bit) {
		super(context);
		sourceBitmap = bit;
		try{
			setupViews();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void setupViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_filter_bar, this, true);

		FilterList tm = FilterList.getInstance(getContext());

		// The copy keeps the caller's bitmap apart from this view. scaleCenterCrop may return its
		// argument unchanged, and recycle() later recycles whatever sourceBitmap holds.
		Bitmap tmpBit = scaleCenterCrop(sourceBitmap.copy(sourceBitmap.getConfig(), true), 150);
		sourceBitmap = null;
		sourceBitmap = tmpBit;

		// every filter shares the thumbnail, except this type which gets its own copy
		for (int i = 0; i < tm.getCount(); i++) {
			FilterResource st = (FilterResource) tm.getRes(i);
			if (st.getFilterType() == GPUFilterType.OWN_BITMAP) {
				// The copy keeps the thumbnail's mutability, so this filter type can change its
				// pixels without touching the shared instance.
				st.setSrcBitmap(sourceBitmap.copy(sourceBitmap.getConfig(), sourceBitmap.isMutable()));
			} else
				st.setSrcBitmap(sourceBitmap);
		}

		adapter = new FilterAdapter(getContext());
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while no listener is set. The listener receives the list count
				// as respos and the tapped position as typePos, and pack is always null.
				if (listener != null) {
					FilterList tm = FilterList.getInstance(getContext());
					listener.resourceFilterChanged(tm.getRes(position), null, tm.getCount(), position);
					// Analytics errors are caught here, so a logging failure cannot undo a filter
					// change that was already delivered.
					try{
						FirebaseAnalytics mFirebaseAnalytics=AnalyticsHelper.getAnalytics();
						Bundle params=new Bundle();
						params.putString("filter",tm.getRes(position).getName());
						if(mFirebaseAnalytics!=null){
							mFirebaseAnalytics.logEvent(AnalyticsHelper.filter,params);
						}
					}catch (Exception e){
						try{
							e.printStackTrace();
						}catch (Exception e2){
							e2.printStackTrace();
						}

					}
				}

			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// Adds the spacing between filter items.
		ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration();
		recyclerView.addItemDecoration(itemOffsetDecoration);

	}

	/**
	 * Scales the image so its shorter side equals newSize, then crops a centered square. For
	 * example, 600x400 with newSize 150 gives xScale = 600*150/400 = 225, scales to 225x150 and
	 * crops 150x150 from x = 37, y = 0. It returns null for null input, for a non-positive size,
	 * or when scaling or cropping throws. It returns the source itself when either side is already
	 * at most newSize.
	 */
	private Bitmap scaleCenterCrop(Bitmap source, int newSize) {
		if (source == null || newSize <= 0) {
			return null;
		}

		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		if (sourceWidth <= newSize || sourceHeight <= newSize) {
			return source;
		}

		// Integer arithmetic truncates, so the long side can come out one pixel short of the exact
		// ratio.
		int xScale = Math.max(sourceWidth, sourceHeight) * newSize / Math.min(sourceWidth, sourceHeight);

		int width = sourceWidth > sourceHeight ? xScale : newSize;
		int height = sourceWidth > sourceHeight? newSize: xScale;
		Bitmap scaledBitmap = null;
		try {
			scaledBitmap = Bitmap.createScaledBitmap(source, width, height, true);
		}catch (Exception e){
			return null;
		}

		int x = (width - newSize) / 2;
		int y = (height - newSize) / 2;
		Bitmap cropedBitmap = null;
		try {
			cropedBitmap = Bitmap.createBitmap(scaledBitmap, x, y, newSize, newSize);
		}catch (Exception e){
			return null;
		}
		return cropedBitmap;
	}

	/**
	 * Looks up the index in the FilterList singleton, highlights it in the adapter and returns it;
	 * the return value is 0 when no adapter was built.
	 */
	public int selectFilter(GPUFilterType type) {
		FilterList tm = FilterList.getInstance(getContext());
		if (adapter != null) {
			int i = tm.indexOf(type);
			adapter.setSelectedIndex(i);
			return i;
		}
		return 0;
	}

	/**
	 * Every filter that received the shared thumbnail, rather than its own copy, holds this same
	 * bitmap. Recycling it therefore belongs at teardown, after those filters are no longer drawn.
	 */
	public void recycle() {
		sourceBitmap.recycle();
		sourceBitmap = null;
		if (adapter != null) {
			adapter.releaseFilters();
		}
	}

	public FilterAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Receives the bar's callbacks. Within this class only resourceFilterChanged is called, from a
	 * tap.
	 */
	public interface FilterChangedListener {
		void resourceFilterChanged(BaseRes resource, String pack, int respos, int typePos);

		void onFilterBarDisappear();
	}

	public FilterChangedListener getmListener() {
		return listener;
	}

	public void setmListener(FilterChangedListener l) {
		listener = l;
	}

}
