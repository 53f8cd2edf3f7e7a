package mobi.alriro.common.view.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.common.AppResources;
import mobi.alriro.common.application.FotoCollageApplication;

/**
 * Toolbar for one selected photo. It inflates its layout and exposes the buttons, and callers
 * attach the listeners through the getters.
 */
public class ThemeSingleView extends RelativeLayout {

	private View hideBtn;
	private View replaceBtn;
	private View adjustBtn;
	private View cropBtn;
	private View mirrorBtn;
	private View flipBtn;
	private TextView replaceText;
	private TextView adjustText;
	private TextView cropText;
	private TextView mirrorText;
	private TextView flipText;

	public ThemeSingleView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater lif = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		lif.inflate(AppResources.layout.themesinglelayout, this, true);
		hideBtn = findViewById(AppResources.id.btn_hide);
		replaceBtn = findViewById(AppResources.id.btn_replace);
		adjustBtn= findViewById(AppResources.id.btn_adjust);
		cropBtn = findViewById(AppResources.id.btn_crop);
		mirrorBtn = findViewById(AppResources.id.btn_mirror);
		flipBtn = findViewById(AppResources.id.btn_flip);
		replaceText = (TextView) findViewById(AppResources.id.btn_replaceText);
		adjustText = (TextView) findViewById(AppResources.id.btn_adjustText);
		cropText = (TextView) findViewById(AppResources.id.btn_cropText);
		mirrorText = (TextView) findViewById(AppResources.id.btn_mirrorText);
		flipText = (TextView) findViewById(AppResources.id.btn_flipText);

		// Uses the shared application typeface. The hide button has no text label to style.
		replaceText.setTypeface(FotoCollageApplication.mainTypeface);
		adjustText.setTypeface(FotoCollageApplication.mainTypeface);
		cropText.setTypeface(FotoCollageApplication.mainTypeface);
		mirrorText.setTypeface(FotoCollageApplication.mainTypeface);
		flipText.setTypeface(FotoCollageApplication.mainTypeface);
	}

	/**
	 * Each getter returns a view found in the inflated layout. They stay fixed for the life of
	 * this view.
	 */
	public View getBtn_hide() {
		return hideBtn;
	}

	public View getBtn_replace() {
		return replaceBtn;
	}

	public View getBtn_adjust() {
		return adjustBtn;
	}

	public View getBtn_crop() {
		return cropBtn;
	}

	public View getBtn_mirror() {
		return mirrorBtn;
	}

	public View getBtn_flip() {
		return flipBtn;
	}

}
