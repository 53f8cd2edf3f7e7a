/*
 * Inflates a bar of six buttons and applies the application's main typeface to five of their
 * labels. It attaches no listeners and exposes each button through a getter, so callers wire the
 * actions.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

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

	/**
	 * Only a Context constructor exists, so this view is created in code rather than inflated from
	 * XML.
	 */
	public ThemeSingleView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater lif = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view as root lets the findViewById calls below find the inflated
		// children.
		lif.inflate(R.layout.themesinglelayout, this, true);
		hideBtn = findViewById(R.id.btn_hide);
		replaceBtn = findViewById(R.id.btn_replace);
		adjustBtn= findViewById(R.id.btn_adjust);
		cropBtn = findViewById(R.id.btn_crop);
		mirrorBtn = findViewById(R.id.btn_mirror);
		flipBtn = findViewById(R.id.btn_flip);
		replaceText = (TextView) findViewById(R.id.btn_replaceText);
		adjustText = (TextView) findViewById(R.id.btn_adjustText);
		cropText = (TextView) findViewById(R.id.btn_cropText);
		mirrorText = (TextView) findViewById(R.id.btn_mirrorText);
		flipText = (TextView) findViewById(R.id.btn_flipText);

		// The labels share the static typeface held by the application class, which must be set
		// before this view is built.
		replaceText.setTypeface(FotoCollageApplication.mainTypeface);
		adjustText.setTypeface(FotoCollageApplication.mainTypeface);
		cropText.setTypeface(FotoCollageApplication.mainTypeface);
		mirrorText.setTypeface(FotoCollageApplication.mainTypeface);
		flipText.setTypeface(FotoCollageApplication.mainTypeface);
	}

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
