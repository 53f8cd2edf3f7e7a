/*
 * Shows a choice of three export sizes (large, middle and auto) and keeps that choice in
 * preferences. On creation it inflates the layout, reads the saved EXPORT_QUALITY string to check
 * one option and set SysConfig.EXPORT_SIZE, and then attaches a group listener. Whenever the check
 * changes, that listener writes both the quality string and a matching pixel size back to
 * preferences. A click listener given to the picker is also passed on to each option view.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.PreferenceUtil;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.application.FotoCollageApplication;

/***
 * 导出图片尺寸选择.
 *
 */
public class QualityPicker extends FrameLayout {

	private RadioButton radioMiddle;
	private RadioButton radioLarge;
	private RadioButton radioAuto;
	private RadioButton radioHighTv;//最高分辨率
	private RadioButton radioRegularTv;//中级分辨率
	private RadioButton radioAutoTv;//自动分辨率
	/**
	 * Assigned only in the one-argument constructor, after the chained constructor has already run
	 * init.
	 */
	private Context context;
	public QualityPicker(Context context) {
		this(context,null);
		this.context=context;
	}

	public QualityPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QualityPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_quality, this,true);
		RadioGroup group= (RadioGroup) findViewById(R.id.group);
		radioMiddle= (RadioButton) findViewById(R.id.radio_middle);
		radioLarge= (RadioButton) findViewById(R.id.radio_large);
		radioAuto= (RadioButton) findViewById(R.id.radio_auto);
		radioHighTv= (RadioButton) findViewById(R.id.hightv);//最高分辨率
		radioRegularTv= (RadioButton) findViewById(R.id.regulartv);//中级分辨率
		radioAutoTv= (RadioButton) findViewById(R.id.autotv);//自动分辨率
		// Three separate drawables are loaded so that each radio holds its own instance. Bounds
		// are set to size18 in both directions because setCompoundDrawables draws a drawable at
		// its bounds.
		Drawable drawableLarge=getResources().getDrawable(R.drawable.selector_radio);
		drawableLarge.setBounds(0,0,(int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
		Drawable drawableMiddle=getResources().getDrawable(R.drawable.selector_radio);
		drawableMiddle.setBounds(0,0,(int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
		Drawable drawableAuto=getResources().getDrawable(R.drawable.selector_radio);
		drawableAuto.setBounds(0,0,(int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
		radioLarge.setCompoundDrawables(drawableLarge,null,null,null);//最高分辨率
		radioMiddle.setCompoundDrawables(drawableMiddle,null,null,null);
		radioAuto.setCompoundDrawables(drawableAuto,null,null,null);

		// Options are checked here before the group listener is attached, so restoring the saved
		// state writes nothing back to preferences; only SysConfig.EXPORT_SIZE is set. A missing
		// preference reads as the empty string and falls to the auto branch. The saved MIX value
		// selects the middle radio and sets MINI, while the auto branch sets MIDDLE.
		if(PreferenceUtil.getString(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY, "").equals(SysConfig.MIX)){
			radioMiddle.setChecked(true);
			SysConfig.EXPORT_SIZE=SysConfig.MINI;
		}else if(PreferenceUtil.getString(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY, "").equals(SysConfig.MAX)){
			radioLarge.setChecked(true);
			SysConfig.EXPORT_SIZE=SysConfig.LARGE;
		}else {
			radioAuto.setChecked(true);
			SysConfig.EXPORT_SIZE=SysConfig.MIDDLE;
		}
		final TextView title= (TextView) findViewById(R.id.title);
		title.setTypeface(FotoCollageApplication.mainTypeface);
		title.getPaint().setFakeBoldText(true);
		radioMiddle.setTypeface(FotoCollageApplication.mainTypeface);
		radioLarge.setTypeface(FotoCollageApplication.mainTypeface);
		radioHighTv.setTypeface(FotoCollageApplication.mainTypeface);//最高分辨率
		radioRegularTv.setTypeface(FotoCollageApplication.mainTypeface);//中级分辨率
		radioAuto.setTypeface(FotoCollageApplication.mainTypeface);
		radioAutoTv.setTypeface(FotoCollageApplication.mainTypeface);//自动分辨率
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each option can be chosen through its radio or its matching text button, and
				// both ids lead to the same branch. That branch checks the radio and stores the
				// quality string plus the size from SysConfig. Ids outside the three pairs change
				// nothing.
				if(checkedId==radioLarge.getId()||checkedId==radioHighTv.getId()){
					radioLarge.setChecked(true);
					PreferenceUtil.putString(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY, SysConfig.MAX);
					PreferenceUtil.putInt(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, SysConfig.MAX_SIZE);//最大尺寸
				}else  if(checkedId==radioMiddle.getId()||checkedId==radioRegularTv.getId()){//中等分辨率
					radioMiddle.setChecked(true);
					PreferenceUtil.putString(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY, SysConfig.MIX);
					PreferenceUtil.putInt(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, SysConfig.MIX_SIZE);
				}else if(checkedId==radioAuto.getId()||checkedId==radioAutoTv.getId()){
					radioAuto.setChecked(true);
					PreferenceUtil.putString(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY, SysConfig.AUTO);
					PreferenceUtil.putInt(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, SysConfig.AUTO_SIZE);
				}
			}
		});
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) ((LinearLayout)findViewById(R.id.content)).getLayoutParams();

	}
	private int getSize(){
		return 0;
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(l);
		findViewById(R.id.radio_middle).setOnClickListener(l);
		findViewById(R.id.radio_large).setOnClickListener(l);
		findViewById(R.id.hightv).setOnClickListener(l);
		findViewById(R.id.regulartv).setOnClickListener(l);
		findViewById(R.id.radio_auto).setOnClickListener(l);
		findViewById(R.id.autotv).setOnClickListener(l);

	}
}
