/*
 * Builds a horizontal strip of two tappable items, the border item and the editor item, each
 * pairing a drawable with a label. The items are shown by a FramerAdapter2 in a RecyclerView, and
 * taps go to the ItemClickListener given to the constructor. The labels are read from static
 * fields that loadLabels fills from string resources, so loadLabels must run before any bar is
 * built.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.common.R;
import mobi.alriro.common.widget.adapter.FramerAdapter2;
import mobi.alriro.common.widget.newbgview.ItemClickListener;

public class BottomBorderEditBar extends FrameLayout {
	public BottomBorderEditBar(Context context,ItemClickListener listener) {
		super(context);
		// Both fields are assigned before initViews, which hands them to the adapter.
		this.context=context;
		this.listener=listener;
		initViews();
		
	}
	
	private Context context;

	private RecyclerView recyclerView;
	private FramerAdapter2 adapter;
	private ItemClickListener listener;
	
	public static String borderLabel;
	public static String editLabel;
	/**
	 * Fills the shared static labels for every bar built afterwards; bars that already exist keep
	 * the labels they were given.
	 */
	public static void loadLabels(Context context){
		borderLabel=context.getString(R.string.bottom_2border);
		editLabel=context.getString(R.string.home_editor);
	}


	/**
	 * pics and labels are parallel arrays: index i of each describes the same item, so their order
	 * and length must stay in step.
	 */
	private void initViews() {
		int [] pics={
				R.drawable.longpic_framer,
				R.drawable.longpic_edit,
		};

		String[] labels={
				borderLabel,
				editLabel
		};
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_bottom_long_edit, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.myrec);
		LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
		recyclerView.setLayoutManager(layoutManager);
		adapter=new FramerAdapter2(context, listener, pics,labels);
		recyclerView.setAdapter(adapter);
	}
	
	

}
