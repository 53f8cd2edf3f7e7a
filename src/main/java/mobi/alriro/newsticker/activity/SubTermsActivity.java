/*
 * Shows the activity_terms screen: it titles it from BaseConfig.appName, gives all six texts the
 * shared StickerNewFragment.appTypeface and touch effects, and closes with a fade from both the
 * on-screen back button and the hardware back key.
 */
package mobi.alriro.newsticker.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.util.StickerNavigator;

public class SubTermsActivity extends BaseActivity{
	private TextView titleText,subtitleText,content1Text,content2Text,content3Text,content4Text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		titleText=(TextView) findViewById(R.id.terms_title);
		subtitleText=(TextView) findViewById(R.id.terms_sub);
		content1Text=(TextView) findViewById(R.id.content_1);
		content2Text=(TextView) findViewById(R.id.content_2);
		content3Text=(TextView) findViewById(R.id.content_3);
		content4Text=(TextView) findViewById(R.id.content_4);

		// One app name gets a fixed title; any other gets " Pro" appended to the name.
		if (BaseConfig.appName.equals("CollageMaker")){
			titleText.setText("YouCollage Pro");
		}else {
			titleText.setText(BaseConfig.appName+" Pro");
		}


		// appTypeface is set only by StickerNewFragment.initTypefaces; if that has not run it is
		// null and the texts keep their default font.
		titleText.setTypeface(StickerNewFragment.appTypeface);
		subtitleText.setTypeface(StickerNewFragment.appTypeface);
		content1Text.setTypeface(StickerNewFragment.appTypeface);
		content2Text.setTypeface(StickerNewFragment.appTypeface);
		content3Text.setTypeface(StickerNewFragment.appTypeface);
		content4Text.setTypeface(StickerNewFragment.appTypeface);

		StickerNavigator.addTouchEffect(titleText);
		StickerNavigator.addTouchEffect(subtitleText);
		StickerNavigator.addTouchEffect(content1Text);
		StickerNavigator.addTouchEffect(content2Text);
		StickerNavigator.addTouchEffect(content3Text);
		StickerNavigator.addTouchEffect(content4Text);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through close to get the same fade as the on-screen button, and
		// returning true consumes the event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void close() {
		// overridePendingTransition must follow finish to replace the default exit animation with
		// a fade.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
