/*
 * Lets the user pick the app language from a list of radio buttons. Initialization inflates
 * choose_language, styles all fourteen radio buttons with a sized selector drawable and the app
 * typeface, and checks the button whose code equals BaseActivity.info. When the checked button
 * changes, its id is mapped to a BaseActivity language code. If that code differs from the stored
 * one, it is saved through setsplocalinfo, and the RestartListener is called when the save reports
 * a change. setOnClickListener also passes the given listener to every radio button.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.EventLogger;

public class LanguageSelectView extends FrameLayout {

	/**
	 * Side length in pixels of each radio button's selector drawable.
	 */
	int itemSize;
	private Context context;

	/**
	 * The context field is set only after the chained constructor has already run initViews, so
	 * initViews uses getContext() instead. The field stays null when the view is built through the
	 * two- or three-argument constructors.
	 */
	public LanguageSelectView(Context context) {
		this(context, null);
		this.context = context;
	}

	public LanguageSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public LanguageSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.choose_language, this, true);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);

		// This must be read before the styleRadioButton calls below, because each call sizes its
		// drawable from it.
		itemSize = (int) getResources().getDimension(
				R.dimen.size18);

		// Styling also checks the button for the current language. This happens before the change
		// listener is attached below, so the initial check does not trigger a save or a restart.
		styleRadioButton(R.id.radio_en);
		styleRadioButton(R.id.radio_cn);
		styleRadioButton(R.id.radio_cn2);
		styleRadioButton(R.id.radio_es);
		styleRadioButton(R.id.radio_br);
		styleRadioButton(R.id.radio_fr);
		styleRadioButton(R.id.radio_de);
		styleRadioButton(R.id.radio_ja);
		styleRadioButton(R.id.radio_it);
		styleRadioButton(R.id.radio_ar);
		styleRadioButton(R.id.radio_ko);
		styleRadioButton(R.id.radio_in);
		styleRadioButton(R.id.radio_tu);
		styleRadioButton(R.id.radio_ru);

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(FotoCollageApplication.mainTypeface);
		title.getPaint().setFakeBoldText(true);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Falls back to the current locale's language plus country when the id
						// matches none of the buttons.
						String lang = BaseActivity.localeinfo.getLanguage()
								+ BaseActivity.localeinfo.getCountry();
						if (checkedId == R.id.radio_en) {
							lang = BaseActivity.envalue;
						} else if (checkedId == R.id.radio_cn) {
							lang = BaseActivity.cnvalue;
						} else if (checkedId == R.id.radio_cn2) {
							lang = BaseActivity.cn2value;
						} else if (checkedId == R.id.radio_es) {
							lang = BaseActivity.esvalue;
						} else if (checkedId == R.id.radio_br) {
							lang = BaseActivity.brvalue;
						} else if (checkedId == R.id.radio_fr) {
							lang = BaseActivity.frvalue;
						} else if (checkedId == R.id.radio_de) {
							lang = BaseActivity.devalue;
						} else if (checkedId == R.id.radio_ja) {
							lang = BaseActivity.javalue;
						} else if (checkedId == R.id.radio_it) {
							lang = BaseActivity.itvalue;
						} else if (checkedId == R.id.radio_ar) {
							lang = BaseActivity.arvalue;
						} else if (checkedId == R.id.radio_ko) {
							lang = BaseActivity.kovalue;
						} else if (checkedId == R.id.radio_in) {
							lang = BaseActivity.invalue;
						} else if (checkedId == R.id.radio_tu) {
							lang = BaseActivity.tuvalue;
						} else if (checkedId == R.id.radio_ru) {
							lang = BaseActivity.ruvalue;
						}
						// Choosing the language already stored does nothing, so a button
						// re-checked to the current value triggers no save or restart.
						if (!lang.equals(BaseActivity.info)) {
							EventLogger.log("FragmentActivityTemplate.info  "
									+ lang);
							// The change is saved against the application context. A restart is
							// requested only when this reports a change and a RestartListener is
							// set.
							boolean changed = BaseActivity.setsplocalinfo(
									FotoCollageApplication.appContext, lang);
							if (changed) {
								if (restartListener != null) {
									EventLogger.log("Setting - click " + lang);
									restartListener.restart();
								}
							}
						}
					}
				});
	}

	/**
	 * Gets a fresh drawable for each button so that each has its own bounds and checked state.
	 * setBounds is required because setCompoundDrawables draws at the bounds it is given, not at
	 * the drawable's intrinsic size.
	 */
	private void styleRadioButton(int rid) {
		RadioButton radioButton = (RadioButton) findViewById(rid);
		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_radio);
		drawable.setBounds(0, 0, itemSize, itemSize);
		radioButton.setCompoundDrawables(drawable, null, null, null);

		radioButton.setTypeface(FotoCollageApplication.mainTypeface);
		// A button is checked only when its code equals BaseActivity.info, so if no code matches,
		// no button starts checked. Inside the RadioGroup, checking one button unchecks the
		// others.
		if (rid == R.id.radio_en) {
			if (BaseActivity.info.equals(BaseActivity.envalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_cn) {
			if (BaseActivity.info.equals(BaseActivity.cnvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_cn2) {
			if (BaseActivity.info.equals(BaseActivity.cn2value))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_es) {
			if (BaseActivity.info.equals(BaseActivity.esvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_br) {
			if (BaseActivity.info.equals(BaseActivity.brvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_fr) {
			if (BaseActivity.info.equals(BaseActivity.frvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_de) {
			if (BaseActivity.info.equals(BaseActivity.devalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_ja) {
			if (BaseActivity.info.equals(BaseActivity.javalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_it) {
			if (BaseActivity.info.equals(BaseActivity.itvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_ar) {
			if (BaseActivity.info.equals(BaseActivity.arvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_ko) {
			if (BaseActivity.info.equals(BaseActivity.kovalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_in) {
			if (BaseActivity.info.equals(BaseActivity.invalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_tu) {
			if (BaseActivity.info.equals(BaseActivity.tuvalue))
				radioButton.setChecked(true);
		} else if (rid == R.id.radio_ru) {
			if (BaseActivity.info.equals(BaseActivity.ruvalue))
				radioButton.setChecked(true);
		}
	}

	/**
	 * Called after a language change has been saved, so the host can reload its UI in the new
	 * language.
	 */
	public interface RestartListener {
		void restart();
	}

	/**
	 * Clicks on a radio button reach l, and the group's checked-change handling still runs as
	 * well.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		findViewById(R.id.radio_en).setOnClickListener(l);
		findViewById(R.id.radio_cn).setOnClickListener(l);
		findViewById(R.id.radio_cn2).setOnClickListener(l);
		findViewById(R.id.radio_es).setOnClickListener(l);
		findViewById(R.id.radio_br).setOnClickListener(l);
		findViewById(R.id.radio_fr).setOnClickListener(l);
		findViewById(R.id.radio_de).setOnClickListener(l);
		findViewById(R.id.radio_ja).setOnClickListener(l);
		findViewById(R.id.radio_it).setOnClickListener(l);
		findViewById(R.id.radio_ar).setOnClickListener(l);
		findViewById(R.id.radio_ko).setOnClickListener(l);
		findViewById(R.id.radio_in).setOnClickListener(l);
		findViewById(R.id.radio_tu).setOnClickListener(l);
		findViewById(R.id.radio_ru).setOnClickListener(l);
	}

	private RestartListener restartListener;

	/**
	 * Without this listener, a language change is saved but no restart is requested.
	 */
	public void setRestar(RestartListener listener) {
		this.restartListener = listener;
	}

}
