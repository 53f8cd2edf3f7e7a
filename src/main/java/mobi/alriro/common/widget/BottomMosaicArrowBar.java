/*
 * Builds a horizontal strip of two tappable items, mosaic and arrows, each pairing a drawable with
 * a label. It inflates the same view_bottom_long_edit layout as the border/edit bar and shows the
 * items through a BottomLongAdapter. Taps go to the constructor's ItemClickListener. The labels
 * come from static fields that loadLabels fills, so loadLabels must run first; until then those
 * fields are null.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.common.R;
import mobi.alriro.common.widget.adapter.BottomLongAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;

public class BottomMosaicArrowBar extends FrameLayout {
	public BottomMosaicArrowBar(Context context, ItemClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		initViews();

	}

	private Context context;

	private RecyclerView recyclerView;
	private BottomLongAdapter adapter;
	private ItemClickListener listener;
	public static String mosaicLabel;
	public static String arrowsLabel;

	/**
	 * Loads the labels once into static fields that every later bar shares.
	 */
	public static void loadLabels(Context context) {
		mosaicLabel = context.getString(R.string.mosaic);
		arrowsLabel = context.getString(R.string.sticker_arrow);
	}

	private void initViews() {
		int[] pics = { R.drawable.longpic_mosaic,
				R.drawable.longpic_arrows, };

		// Must stay index-aligned with pics: the adapter pairs the entries by position.
		String[] labels = { mosaicLabel, arrowsLabel };

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_bottom_long_edit, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.myrec);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BottomLongAdapter(context,listener, pics, labels);
		recyclerView.setAdapter(adapter);
	}

}
