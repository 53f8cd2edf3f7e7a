/*
 * A frame layout that marks one of a row of image views as selected, one per shadow preset by
 * shared index, and applies that preset to a TextFixedView. setpos finds a preset by its enum name
 * and passes its index to setimgshow. After a 100 ms delay on the handler, setimgshow updates the
 * selection markers and, for a new index, the text shadow. onSizeChanged shrinks several rows on
 * short screens and shows the static title and subtitle strings.
 */
package mobi.alriro.lib.instatextview.textview;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.util.DensityUtils;

public class ShadowPickerView extends FrameLayout
{
	/**
	 * Index into both imageViews and shadowPresets. It changes only inside the delayed runnable.
	 */
	private int selectedIndex;
	private Handler handler;
	private SelectorImageView[] imageViews;
	private TextFixedView textFixedView;

	/**
	 * Static, so every instance shows the same text. It is read on each size change.
	 */
	public static String titleText;
	public static String subtitleText;

	private TextRenderer.ShadowType[] shadowPresets;

	private void setimgshow(final int index)
	{
		if (index == selectedIndex)
		{
			// When the index is already selected, the view is only re-marked as selected and the
			// text shadow is left alone.
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					imageViews[index].setSelected(true);
				}
			}, 100);
		}
		else
		{
			// selectedIndex is read when the runnable runs, not when it is posted, so the marker
			// cleared is the one selected 100 ms later.
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					imageViews[selectedIndex].setSelected(false);
					imageViews[index].setSelected(true);
					textFixedView.setPaintShadowLayer(shadowPresets[index]);
					selectedIndex = index;
				}
			}, 100);
		}
	}

	public void setTextFixedView(TextFixedView view)
	{
		this.textFixedView = view;
	}

	public void setpos(String shadowskin)
	{
		// The loop does not stop at the first match, so a preset listed twice posts two updates. A
		// name with no match changes nothing.
		for (int j = 0; j < shadowPresets.length; j++)
		{
			if (shadowPresets[j].name().equals(shadowskin))
				setimgshow(j);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		TextView _t1 = (TextView)findViewById(R.id.text_1);
		TextView _t2 = (TextView)findViewById(R.id.text_2);
		
		// Screens 480 px tall or less get fixed row heights: 70 dp for the first row, 30 dp for
		// each text line and 40 dp for the third row. Taller screens keep the layout's own sizes.
		int mmHeight = DensityUtils.getScreenHeight(getContext());
		if (mmHeight <= 480)
		{
			android.widget.LinearLayout.LayoutParams params1_img=null;
			// The casts require these views' parents to be LinearLayouts. Otherwise a
			// ClassCastException is thrown.
			params1_img = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.ll_1).getLayoutParams();
			params1_img.height = DensityUtils.dpToPx(getContext(), 70);
			findViewById(R.id.ll_1).setLayoutParams(params1_img);

			params1_img = (android.widget.LinearLayout.LayoutParams) _t1.getLayoutParams();
			params1_img.height = DensityUtils.dpToPx(getContext(), 30);
			_t1.setLayoutParams(params1_img);
			// Takes entry 20 of InstaTextView's typeface list, so the list must hold at least 21
			// entries.
			_t1.setTypeface(InstaTextView.getTfList().get(20));

			params1_img = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.ll_3).getLayoutParams();
			params1_img.height = DensityUtils.dpToPx(getContext(), 40);
			findViewById(R.id.ll_3).setLayoutParams(params1_img);

			params1_img = (android.widget.LinearLayout.LayoutParams) _t2.getLayoutParams();
			params1_img.height = DensityUtils.dpToPx(getContext(), 30);
			_t2.setLayoutParams(params1_img);

			_t2.setTypeface(InstaTextView.getTfList().get(20));

		}
		// Runs on every size change, so values assigned to the static fields later appear only
		// after the next resize.
		_t1.setText(titleText);
		_t2.setText(subtitleText);
	}

	protected ShadowPickerView()
	{
		super(null);
	}

}
