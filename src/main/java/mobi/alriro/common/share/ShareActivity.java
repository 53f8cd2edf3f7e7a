/*
 * Shows the finished image held in BitmapHolder.bitmap, lets the user save it or send it to a
 * share target, and fills the lower part of the screen with an ad or a house promo card. onCreate
 * builds the views, loads a small thumbnail, and picks an ad path: the promo card first, then a
 * Facebook native ad or an AdMob native ad, with an AdMob banner or the promo as fallback when a
 * network ad fails. Every share button and the save row go through shareTo with an integer type.
 * Saving writes the bitmap through ImageSaver and keeps the resulting path and Uri, which later
 * let the thumbnail open the saved file. The ads-removed preference and the SubHelp subscription
 * state decide, in onCreate, onResume, onActivityResult and after a save, whether ads, the pro
 * button and interstitials appear. The bitmap is static state filled by earlier screens and is
 * dropped in onDestroy.
 */
package mobi.alriro.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.isseiaoki.simplecropview.CropImageView;
import mobi.alriro.lib.download.EventLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.activity.LongpicActivity;
import mobi.alriro.common.activity.SetingActivity;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.ads.SaveInterstitialAdManager;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.adapter.ShareAdapter;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.output.save.ImageSaver;
import mobi.alriro.lib.bitmap.output.save.SaveCallback;
import mobi.alriro.lib.bitmap.output.save.SaveLocation;
import mobi.alriro.lib.share.FotoPlayShare;
import mobi.alriro.lib.share.GenericShare;
import mobi.alriro.lib.share.InstagramShare;
import mobi.alriro.lib.share.ImageEmailShare;
import mobi.alriro.lib.share.ShareDispatcher;
import mobi.alriro.lib.share.ShareSuffix;
import mobi.alriro.lib.share.SocialSharer;
import mobi.alriro.lib.bitmaps.BitmapHolder;
import mobi.alriro.lib.rate.RateManager;
import mobi.alriro.lib.rate.FeedbackListener;
import mobi.alriro.lib.market.MarketIntents;
import mobi.alriro.lib.appinfo.ShareTargets;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.util.NetUtil;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;

public class ShareActivity extends BaseActivity {
	// 分享界面，在其中操作保存和分享
	private CopyTagsDialog shareDialog;
	/**
	 * Ad area found as R.id.ad_view inside rootLayout; it holds the promo card or an AdMob native
	 * ad, and showFacebookNativeAd hides it in favour of fbAdLayout.
	 */
	private FrameLayout adContainer;
	/**
	 * Close button over the ad area; it is kept invisible while the promo card is up and made
	 * visible only when an impression, logged impression or finished media download is reported.
	 */
	private FrameLayout closeAdView;
	private ImageView facebookButton;
	/**
	 * Badge laid over the Facebook slot only for the app name whose Facebook button shares to the
	 * video app instead.
	 */
	private ImageView facebookNewIcon;
	private ImageView whatsAppButton;
	private ImageView otherButton;
	private ImageView insButton;
	private ImageView messageButton;
	private View rootLayout;
	private ImageView saveImageView;
	private ImageView proImageView;
	/**
	 * Paused, resumed and destroyed with the activity whenever it is non-null.
	 */
	private AdView adController;

	private ShareAdapter shareAdapter;
	private View proButton;
	/**
	 * Uri of the last successful save, paired with savedPath; both stay null until ImageSaver
	 * reports success.
	 */
	private Uri savedUri;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; the save
	 * callbacks go through it before touching views.
	 */
	private Handler mainHandler = new Handler();
	private String savedPath;
	/**
	 * Goes false after the first tap on the save row and is not set back anywhere in this class,
	 * so one activity instance starts at most one save from that row.
	 */
	private boolean canSave = true;


	private NativeAdLayout fbAdLayout;
	private ImageView fbAdIcon;
	/**
	 * Vibrant colour taken from the last Facebook ad icon, with 0 meaning none yet; because it is
	 * static, a later showFacebookNativeAd, even in a new activity, paints the background with it
	 * before the new impression computes a fresh one.
	 */
	public static int adBackgroundColor = 0;
	private ImageView fbAdBackground;
	/**
	 * Facebook native ad shared across activity instances; preloadFacebookAd may create and start
	 * it early, and loadFacebookAd reuses it when it already exists.
	 */
	public static NativeAd sharedNativeAd;
	/**
	 * Banner created by showBannerAd; each call replaces the reference with a new AdView.
	 */
	private AdView bannerAdView;

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pro button launches SubActivity with SubActivity.RESULT_CANCEL as its request code,
		// so this matches that launch; a RESULT_CLOSE result marks the user as subscribed and
		// switches the screen to the ad-free look at once.
		if (requestCode == SubActivity.RESULT_CANCEL &&
				resultCode == SubActivity.RESULT_CLOSE) {
			SubHelp.isSUb = true;
			refreshVipBackground();
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_view_new);

		// Setting the navigation bar colour needs API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//设置全面屏颜色
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		hideSystemUi();
		// finish() only schedules the close and onCreate carries on, so the following steps still
		// run; that is why the bitmap is checked again before the thumbnail is built.
		if (BitmapHolder.bitmap == null || BitmapHolder.bitmap.isRecycled()) {
			Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("shareBitmap", "error"));
			Toast.makeText(this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
			finish();
		}

		// Must run before the thumbnail and ad code, which use saveImageView, adContainer and
		// closeAdView assigned there.
		initViews();

		if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {

			try {

				//开始将bitmap转成byte[]
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The thumbnail comes from an in-memory JPEG at quality 50, which Glide decodes
				// down to a 90 dp square, for example 270 x 270 px at density 3;
				// BitmapHolder.bitmap itself is left as it is.
				BitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				byte[] bitmapdata = bos.toByteArray();

				int size = DensityUtils.dpToPx(ShareActivity.this, 90);
				Glide.with(getApplicationContext()).load(bitmapdata).
						override(size, size).into(saveImageView);
			} catch (Exception e) {
				e.printStackTrace();
				Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("shareBitmap", "error"));
				// If compressing or loading throws, the full bitmap is set on the view directly;
				// if that also throws, only an event and a short toast remain.
				try {
					saveImageView.setImageBitmap(BitmapHolder.bitmap);
				} catch (Exception ep) {
					Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("saveImage", "error"));
					Toast.makeText(this, "there are some error occured ",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		//广告部分
		try {
			// Only the stored ads-removed flag is read here; the subscription state from SubHelp
			// is checked later, in refreshVipBackground.
			boolean isvip = PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.AD_REMOVED, false);
			if (!isvip) {
				// The promo card goes up first on every branch so the ad area has content while a
				// network ad loads; a loaded AdMob native ad clears adContainer and a Facebook ad
				// hides it.
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// On API 24 and above, the native-ad path used depends on
						// BaseConfig.appName. Below API 24, it always goes through
						// loadAdsByVersion.
						showSquareQuickAd(false);
						if(BaseConfig.appName.equals("FotoCollage"))
							loadFacebookAd();
						else loadAdsByVersion();
					} else {
						showSquareQuickAd(false);
						loadAdsByVersion();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If an ad path throws partway, the promo is requested again;
					// showSquareQuickAd adds its card to adContainer without clearing it.
					showSquareQuickAd(false);
				}
			} else {
				// Ad-free users skip all ad loading, and the ad area, pro entry and close button
				// are hidden.
				refreshVipBackground();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The VIP background is shown when either the stored ads-removed flag or SubHelp reports a
	 * subscription. It hides the ad area, the pro entry and the close button. Otherwise only the
	 * background colour is reset, and ad views keep their current visibility.
	 */
	private void refreshVipBackground() {
		// Both checks use the application context, so the answer does not depend on this
		// activity's state; onResume calls this again so returning from the subscription screen
		// updates the layout.
		if (PreferenceUtil.getBoolean(FotoCollageApplication.appContext, PreferenceUtil.Keys.AD_REMOVED, false) ||
				SubHelp.isSub(FotoCollageApplication.appContext)) {
			Glide.with(getApplicationContext()).load(R.drawable.vipbackground).into((ImageView) findViewById(R.id.vip_bg));
			findViewById(R.id.scroll).setBackgroundColor(Color.WHITE);
			findViewById(R.id.vip_bg).setVisibility(View.VISIBLE);
			findViewById(R.id.ads).setVisibility(View.GONE);
			findViewById(R.id.fl_pro).setVisibility(View.GONE);
			findViewById(R.id.close_ad).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.vip_bg).setVisibility(View.GONE);
			// 0xfff0f0f0 is opaque light grey: alpha ff and each colour channel f0, which is 240.
			findViewById(R.id.scroll).setBackgroundColor(0xfff0f0f0);
		}

	}


	private void initViews() {
		rootLayout = findViewById(R.id.root_layout);

		View saveRl = findViewById(R.id.save_rl);
		// Only the first tap is acted on, since canSave flips to false right after onSaveClicked
		// returns; shareTo catches save exceptions, so the flag changes even when the save throws.
		saveRl.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (canSave) {
					EventLogger.log("Click Save Button");
					onSaveClicked();
					canSave = false;
				}
			}
		});

		StickerNavigator.addTouchEffect(saveRl);

		((TextView) findViewById(R.id.save_tv)).setTypeface(FotoCollageApplication.mainTypeface);
		((TextView) findViewById(R.id.save_tv_2)).setTypeface(FotoCollageApplication.mainTypeface);
		((TextView) findViewById(R.id.share_to_tv)).setTypeface(FotoCollageApplication.mainTypeface);

		closeAdView = (FrameLayout) findViewById(R.id.close_ad);
		messageButton = (ImageView) findViewById(R.id.share_to_message);
		whatsAppButton = (ImageView) findViewById(R.id.share_to_whats);
		insButton = (ImageView) findViewById(R.id.share_to_ins);
		otherButton = (ImageView) findViewById(R.id.share_to_other);
		facebookButton = (ImageView) findViewById(R.id.share_to_facebook);
		facebookNewIcon = (ImageView) findViewById(R.id.share_to_facebook_newicon);

		StickerNavigator.addTouchEffect(messageButton);
		StickerNavigator.addTouchEffect(whatsAppButton);
		StickerNavigator.addTouchEffect(insButton);
		StickerNavigator.addTouchEffect(otherButton);
		StickerNavigator.addTouchEffect(facebookButton);


		// Type codes passed to shareTo: 1 Messenger, 2 WhatsApp, 4 the tags dialog, 0 the generic
		// share, 3 Facebook, 7 the video app.
		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				shareTo(1);
			}
		});

		whatsAppButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				shareTo(2);
			}
		});

		insButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				shareTo(4);
			}
		});

		otherButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				shareTo(0);
			}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// For this app name the Facebook slot shares to the video app instead; onStart
				// swaps the icon and shows the badge to match.
				if(BaseConfig.appName.equals("CollageMaker")){
					shareTo(7);
				} else
					shareTo(3);
			}
		});


		proButton = findViewById(R.id.btn_pro);
		StickerNavigator.addTouchEffect(proButton);
		proButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(ShareActivity.this, SubActivity.class);
				// The request code here is the same constant that onActivityResult checks for.
				ShareActivity.this.startActivityForResult(intent, SubActivity.RESULT_CANCEL);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		LayoutInflater layoutinflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutinflate.inflate(R.layout.share_ad_close, null);


		FrameLayout.LayoutParams params =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.setMargins(DensityUtils.dpToPx(this, 10),
				DensityUtils.dpToPx(this, 0), DensityUtils.dpToPx(this, 10),
				DensityUtils.dpToPx(this, 0));

		saveImageView = (ImageView) findViewById(R.id.save_image);
		saveImageView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Does nothing until a save has succeeded and set savedPath.
				if (savedPath != null) {
					// Long-picture output opens in whatever app handles ACTION_VIEW for images,
					// with read permission granted on the Uri; other output opens
					// SharePhotoActivity with the path as the shareUri extra and the Uri as data.
					if (LongpicActivity.islongpic) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,savedUri);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,savedUri);
						intent.setDataAndType(savedUri, "image/*");
						EventLogger.log(savedPath);
						EventLogger.log(savedUri);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ShareActivity.this, SharePhotoActivity.class);
						intent.putExtra("shareUri", savedPath);
						intent.setData(savedUri);
						startActivity(intent);
					}
				}
			}
		});

		adContainer = (FrameLayout) rootLayout.findViewById(R.id.ad_view);

		// Built once and reused, so its state carries over between Instagram taps on this screen.
		shareDialog = new CopyTagsDialog(this, R.style.MyShareDialog);


		findViewById(R.id.save_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.save_back_home).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// Going home clears static state held by the editor, the crop view and the gallery
				// so the next session starts empty; this runs before the app-name check, so it
				// happens even if no home screen is launched.
				TemplateCollageActivity.mBrushHistroyList = null;
				TemplateCollageActivity.mBrushStickerRenderable = null;
				CropImageView.c  = null;
				GalleryActivity.uriList.clear();


				// Each recognised app name maps to its own home action, and NEW_TASK with
				// CLEAR_TASK discards the current task so back does not return to the editor; if
				// the name matches none of them, no activity is started and this one stays open.
				if (FotoCollageApplication.getAppName().equals("CollageMaker")) {
					Intent intent2 = new Intent();
					intent2.setAction("collagemaker_index")
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent2);
					finish();

				} else
				if (FotoCollageApplication.getAppName().equals("PhotoEditor")) {
					Intent intent2 = new Intent();
					intent2.setAction("photoeditor_index")
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent2);
					finish();
				} else
				if (FotoCollageApplication.getAppName().equals("FotoCollage")) {
					Intent intent2 = new Intent();
					intent2.setAction("fotocollage_index")
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent2);
					finish();
				} else
				if (FotoCollageApplication.getAppName().equals("InSquare")) {
					Intent intent2 = new Intent();
					intent2.setAction("insquare_index")
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent2);
					finish();
				}
				else
				if (FotoCollageApplication.getAppName().equals("YouCollage")) {
					Intent intent2 = new Intent();
					intent2.setAction("youcollage_index")
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent2);
					finish();
				}


				EventLogger.log("Share - back home");
			}
		});

		StickerNavigator.addTouchEffect(findViewById(R.id.save_back_home));
		StickerNavigator.addTouchEffect(findViewById(R.id.close_ad));


		proImageView = (ImageView) findViewById(R.id.pro_image);
		// The pro artwork depends on the app name, matching the branding used for the Facebook
		// slot.
		if (BaseConfig.appName.equals("CollageMaker")) {
			proImageView.setImageResource(R.drawable.img_sticker_collage_pro_black);
		} else {
			proImageView.setImageResource(R.drawable.img_sticker_pro_black);
		}

		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View awardNative = inflater1.inflate(R.layout.share_award_ad, null);
		TextView awardTv = awardNative.findViewById(R.id.award_name);
		awardTv.setTypeface(FotoCollageApplication.mainTypeface);
		FrameLayout.LayoutParams awardParams =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);


		awardParams.leftMargin = DensityUtils.dpToPx(FotoCollageApplication.appContext, 10);
		awardParams.rightMargin = DensityUtils.dpToPx(FotoCollageApplication.appContext, 10);
	}


	/**
	 * The use threshold is set to 1 before shouldShowRate(). The return value tells the caller whether the
	 * feedback prompt was shown, and saveImage uses it to decide on the interstitial.
	 */
	private boolean showFeedback() {
		// The threshold of 1 makes the rate check eligible from the first use; whether the prompt
		// appears is left to RateManager.
		RateManager.setUseThreshold(1);
		return RateManager.shouldShowRate(this, new FeedbackListener() {
			@Override public void startFeedback() {
				SetingActivity.toMailFeedback(ShareActivity.this);
			}
		});
	}

	/**
	 * Share icons are loaded on every start through Glide tied to this activity.
	 */
	@Override protected void onStart() {
		super.onStart();
		if(BaseConfig.appName.equals("CollageMaker")){
			Glide.with(ShareActivity.this).
					load(R.drawable.fotoplay_img).into(facebookButton);
			facebookNewIcon.setVisibility(View.VISIBLE);
		} else {
			Glide.with(ShareActivity.this).
					load(R.drawable.facebook_img).into(facebookButton);
		}
		Glide.with(ShareActivity.this).
				load(R.drawable.what_img).into(whatsAppButton);
		Glide.with(ShareActivity.this).
				load(R.drawable.other_img).into(otherButton);
		Glide.with(ShareActivity.this).
				load(R.drawable.ins_img).into(insButton);
		Glide.with(ShareActivity.this).
				load(R.drawable.message_img).into(messageButton);
	}

	@Override protected void onResume() {
		super.onResume();
		if (adController != null) {
			adController.resume();
		}
		// Re-checked on every resume so a subscription bought elsewhere hides the ads as soon as
		// this screen returns.
		refreshVipBackground();
	}

	@Override protected void onPause() {
		super.onPause();
		if (adController != null) {
			adController.pause();
		}
	}


	@Override public void onDestroy() {
		// Only the static reference is dropped and the bitmap is not recycled here; a later
		// ShareActivity opened without a new bitmap shows the failure toast and finishes.
		if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
			BitmapHolder.bitmap = null;
		}
		if (adController != null) {
			adController.destroy();
		}
		shareAdapter = null;
		super.onDestroy();
	}

	/**
	 * Initialises the Mobile Ads SDK with an app id chosen by app name, then requests one unified
	 * native ad; a loaded ad goes into adContainer and a failed load calls showFallbackAd.
	 */
	private void loadAdmobNative() {
		if (FotoCollageApplication.getAppName().equals("CollageMaker")) {
			MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		} else {
			MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));
		}

		String saveNativekey;
		if (FotoCollageApplication.getAppName().equals("CollageMaker")) {
			saveNativekey = "ca-app-pub-0000000000000000/0000000000";
		} else {
			saveNativekey = AdUnitKeys.getInstance().getKey("saveNativekey");

		}
		// When AdUnitKeys.enabled is true a fixed unit id is used in place of saveNativekey.
		AdLoader.Builder adLoader = new AdLoader.Builder(FotoCollageApplication.appContext, AdUnitKeys.enabled?"ca-app-pub-3940256099942544/2247696110":saveNativekey);

		adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

				FrameLayout.LayoutParams params =
						new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);


				// Left and right margins of 10 dp keep the ad card off the screen edges, the same
				// inset the promo card uses.
				params.leftMargin = DensityUtils.dpToPx(FotoCollageApplication.appContext, 10);
				params.rightMargin = DensityUtils.dpToPx(FotoCollageApplication.appContext, 10);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().
						inflate(R.layout.share_view_nativead, null);

				// bindNativeAd returns true on every path it has, so a loaded ad always replaces
				// whatever adContainer held, including the promo card.
				if (bindNativeAd(unifiedNativeAd, adView)) {
					adContainer.removeAllViews();
					adContainer.addView(adView, params);
				} else {
					showFallbackAd();
				}
			}
		});

		// Placement 0 is the top-left corner among the NativeAdOptions AdChoices constants.
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setAdChoicesPlacement(0)
				.build();

		adLoader.withAdListener(new AdListener() {
			// The close button shows and the no-ad view is hidden only when the ad is actually
			// displayed, not merely loaded.
			@Override public void onAdImpression() {
				closeAdView.setVisibility(View.VISIBLE);
				findViewById(R.id.yc_no_ad_view).setVisibility(View.GONE);
			}

			// The error code is only logged; any failure leads to the same fallback.
			@Override public void onAdFailedToLoad(int errorCode) {
				EventLogger.log(errorCode);
				showFallbackAd();
			}

			@Override public void onAdClicked() {
				super.onAdClicked();
			}

			@Override public void onAdClosed() {
				super.onAdClosed();
			}

			@Override public void onAdOpened() {
				super.onAdOpened();
			}

			@Override public void onAdLoaded() {

			}
		}).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
	}

	private boolean bindNativeAd(UnifiedNativeAd nativeAd,
			UnifiedNativeAdView adView) {
		// Some assets are guaranteed to be in every UnifiedNativeAd.
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		// The share_ad animation is started on the media view before it is handed to the ad view.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.share_ad);
		mediaView.startAnimation(animation);
		adView.setMediaView(mediaView);

		// On low-memory devices or API 19 and below the first shimmer container is hidden and the
		// second one shown, as showSquareQuickAd does for its card.
		if (FotoCollageApplication.lowMemory || Build.VERSION.SDK_INT <= 19) {
			adView.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
			adView.findViewById(R.id.shimmer_view_container_2).setVisibility(View.VISIBLE);
		}

		// Registering each child view tells the SDK which view holds which asset, for its click
		// and impression handling.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));

		// The headline is guaranteed to be in every UnifiedNativeAd.
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
		// check before trying to display them.
		if (nativeAd.getBody() == null) {
			// INVISIBLE keeps the body's space so the card does not shift; the icon below uses
			// GONE and gives its space up.
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// Assign native ad object to the native view.
		adView.setNativeAd(nativeAd);
		return true;
	}


	// 某些情况下载不到广告，加载自己的广告
	protected void showFallbackAd() {
		// With a network and a usable WebView cache an AdMob banner goes into fl_adplaceholder;
		// with no network the promo card is requested instead; when the cache check fails nothing
		// changes and the current ad area stays as it is.
		if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
			if (NetUtil.isWebViewCacheBroken(this)) {
				return;
			}
			try {
				adContainer.setVisibility(View.VISIBLE);
				// Any exception from the banner setup is dropped, leaving adContainer visible with
				// whatever it held.
				showBannerAd((FrameLayout) findViewById(R.id.fl_adplaceholder));
			} catch (Exception e) {

			}
		} else {
			EventLogger.log();
			showSquareQuickAd(false);
		}
	}

	/**
	 * Each call creates a new AdView, adds it to adViewLayout and hands sizing and loading to
	 * loadAdmobBanner; banners already in the layout are not removed here.
	 */
	protected void showBannerAd(final FrameLayout adViewLayout) {
		MobileAds.initialize(ShareActivity.this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						// Initialization finished
					}
				});
		MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));
		bannerAdView = new AdView(this);
		bannerAdView.setAdUnitId(AdUnitKeys.getInstance().getKey("saveBanner"));
		adViewLayout.setVisibility(View.VISIBLE);
		adViewLayout.addView(bannerAdView);
		loadAdmobBanner();
	}

	private void loadAdmobBanner() {
		buildAdSize();

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float width = outMetrics.widthPixels;
		// size1 times 20 is the horizontal space kept for margins, in pixels; subtracting it from
		// the screen width and dividing by density gives the ad width in dp. Example: 1080 px at
		// density 3 with size1 resolving to 3 px gives aa = 60 and (1080 - 60) / 3 = 340 dp.
		float aa = getResources().getDimension(R.dimen.size1) * 20;
		int adWidthDp = (int) ((width - aa) / density);
		// The banner is requested at that computed width and a fixed height of 360 dp.
		bannerAdView.setAdSize(new AdSize(adWidthDp, 360));
		bannerAdView.loadAd(adRequest);
		// Every callback only logs; a failed banner gets no further fallback.
		bannerAdView.setAdListener(new AdListener() {
			@Override public void onAdFailedToLoad(int errorCode) {
				Log.v("AdmobAdLoder", "onAdFailedToLoad" + errorCode);
			}

			@Override public void onAdOpened() {
				Log.v("AdmobAdLoder", "onAdOpened");
			}

			@Override public void onAdClosed() {
				Log.v("AdmobAdLoder", "onAdClosed");
			}

			@Override public void onAdLeftApplication() {
				Log.v("AdmobAdLoder", "onAdLeftApplication");
			}

			@Override public void onAdLoaded() {
			}
		});
	}

	/**
	 * Computes the full screen width in dp, for example 1080 px / 3 = 360, and asks the SDK for an
	 * anchored adaptive banner size for the current orientation at that width.
	 */
	private AdSize buildAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float width = outMetrics.widthPixels;
		float aa = getResources().getDimension(R.dimen.size1) * 20;

		EventLogger.log("width:" + width);

		EventLogger.log("width:" + density);
		int adWidth = (int) (width / density);
		EventLogger.log("width:" + aa);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}


	/**
	 * The fresh argument is not read. The ad is shown only when the app name is not YouCollage and
	 * at least one of the two apps is not installed.
	 */
	private void showSquareQuickAd(boolean fresh) {

		try {


			findViewById(R.id.ad_view).setVisibility(View.VISIBLE);
			closeAdView.setVisibility(View.INVISIBLE);

			// Both install checks run once per call; the click listeners below capture these
			// values, so a tap opens the store page matching what was shown.
			Boolean installed1 = MarketIntents.isPackageInstalled(this, "image.download.repost.imagedownloaderforinstagram");
			Boolean installed = MarketIntents.isPackageInstalled(this, "nocrop.photoeditor.squarequick");

			// 检查squarequick是否安装过
			if (!FotoCollageApplication.getAppName().equals("YouCollage")) {


				// If squarequick is missing, its promo is shown. Otherwise the downloader
				// promo is shown. When both apps are installed, nothing is added.
				if (!installed1 || !installed) {

					LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = inflater1.inflate(R.layout.share_my_squarequick_ad, null);

					FrameLayout facebook_button_downloader = v.findViewById(R.id.facebook_button_downloader);
					FrameLayout facebook_button_square = v.findViewById(R.id.facebook_button_square);


					ImageView imageView = v.findViewById(R.id.square_img);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The layout's default content is the first promo; for the second app the
					// image, icon, title and body are replaced in code and the matching button
					// container is shown.
					if (!installed) {
						Glide.with(getApplicationContext()).load(R.drawable.img_share_squarequick_ad).into(imageView);
						facebook_button_square.setVisibility(View.VISIBLE);
					} else {
						Glide.with(getApplicationContext()).load(R.drawable.img_share_download_ad).into(imageView);
						Glide.with(getApplicationContext()).load(R.drawable.image_donwload).into((ImageView) v.findViewById(R.id.square_icon));

						((TextView) v.findViewById(R.id.square_title)).setText("Image Downloader For Instagram");

						((TextView) v.findViewById(R.id.square_body)).setText("Best Video downloader and Repost videos & photos for Instagram without login.");

						facebook_button_downloader.setVisibility(View.VISIBLE);
					}


					TextView squarequick_install = (TextView) v.findViewById(R.id.squarequick_install);
					squarequick_install.setTypeface(FotoCollageApplication.mainTypeface);

					TextView title = (TextView) v.findViewById(R.id.square_title);
					title.setTypeface(FotoCollageApplication.mainTypeface);

					TextView body = (TextView) v.findViewById(R.id.square_body);
					body.setTypeface(FotoCollageApplication.mainTypeface);

					// Same low-memory rule as bindNativeAd; the second or third shimmer container
					// is chosen to match the promo being shown.
					if (FotoCollageApplication.lowMemory || Build.VERSION.SDK_INT <= 19) {
						v.findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
						if (!installed) {
							v.findViewById(R.id.shimmer_view_container_2).setVisibility(View.VISIBLE);
						} else {
							v.findViewById(R.id.shimmer_view_container_3).setVisibility(View.VISIBLE);
						}
					}

					((ImageView) v.findViewById(R.id.square_img)).setOnClickListener(
							new View.OnClickListener() {
								@Override public void onClick(View v) {

									// Each tap opens the store page of the app currently shown.
									// Installs are checked again only the next time this method
									// runs.
									if (!installed) {
										MarketIntents.openAppPage(FotoCollageApplication.appContext, "nocrop.photoeditor.squarequick");

									} else {
										MarketIntents.openAppPage(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
									}
								}
							});

					((ImageView) v.findViewById(R.id.square_icon)).setOnClickListener(
							new View.OnClickListener() {
								@Override public void onClick(View v) {

									if (!installed) {
										MarketIntents.openAppPage(FotoCollageApplication.appContext, "nocrop.photoeditor.squarequick");
									} else {
										MarketIntents.openAppPage(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
									}
								}
							});

					StickerNavigator.addTouchEffect(v.findViewById(R.id.fragment_install));

					((FrameLayout) v.findViewById(R.id.fragment_install)).setOnClickListener(
							new View.OnClickListener() {
								@Override public void onClick(View v) {

									if (!installed) {
										MarketIntents.openAppPage(FotoCollageApplication.appContext, "nocrop.photoeditor.squarequick");

									} else {
										MarketIntents.openAppPage(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
									}
								}
							});
					// Added with FILL_PARENT in both directions and 10 dp side margins;
					// adContainer is not cleared first, so each call adds another card.
					FrameLayout.LayoutParams params =
							new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT);


					params.leftMargin = DensityUtils.dpToPx(FotoCollageApplication.appContext, 10);
					params.rightMargin = DensityUtils.dpToPx(FotoCollageApplication.appContext, 10);


					adContainer.addView(v, params);
				}
			}
		} catch (OutOfMemoryError outOfMemoryError) {
			// On OutOfMemoryError a garbage collection is requested and the whole method runs
			// again.
			System.gc();
			showSquareQuickAd(false);
		}
	}

	/**
	 * When the SDK level equals FotoCollageApplication.fontSizeLarge the native request is skipped
	 * and showFallbackAd runs; every other level requests an AdMob native ad.
	 */
	private void loadAdsByVersion() {
		if (Build.VERSION.SDK_INT == FotoCollageApplication.fontSizeLarge) {
			showFallbackAd();
		} else {
			loadAdmobNative();
		}
	}

	/**
	 * Saving goes through shareTo with type 100, so it is logged like the share targets.
	 */
	public void onSaveClicked() {
		shareTo(100);
	}

	/**
	 * A type that matches no case does nothing, not even logging; each case logs a Share event
	 * after its action, and for save the event is logged even when saveImage throws, because the
	 * exception is caught inside the case.
	 */
	public void shareTo(int type) {
		switch (type) {
			case 1:
				shareToMessenger();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Messenger"));
				break;
			case 3:
				shareToFacebook();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Facebook"));
				break;
			case 4:
				shareDialog.show();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Ins"));
				break;
			case 0:
				shareToMore();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "More"));
				break;
			case 2:
				shareToWhatsApp();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "WhatsApp"));
				break;
			case 5:
				shareToTwitter();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Twitter"));
				break;
			case 6:
				shareToMail();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Mail"));
				break;
			case 100:
				try {
					saveImage();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
				}
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Save"));
				break;
			case 7:
				shareToFotoPlay();
				Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "FotoPlay"));
				break;

		}
	}

	public void saveImage() {
		EventLogger.log("Save process - saving");
		// The home button becomes visible as soon as saving starts, before the result is known.
		findViewById(R.id.save_back_home).setVisibility(View.VISIBLE);

		Bitmap.CompressFormat f;
		// The format follows the editor's ispng flag; PNG keeps transparency, JPEG does not.
		if (TemplateCollageActivity.ispng) {
			f = Bitmap.CompressFormat.PNG;
		} else {
			f = Bitmap.CompressFormat.JPEG;
		}

		// savedPath and savedUri are set in onSaved before the UI update is posted, so the
		// thumbnail tap can use them as soon as the saved state appears.
		ImageSaver.save(this, BitmapHolder.bitmap, SaveLocation.APPDIR, f, new SaveCallback() {

			@Override public void onSaved(String finalPath, Uri savedUri) {
				savedPath = finalPath;
				ShareActivity.this.savedUri = savedUri;
				EventLogger.log("Save process - Save Path : " + savedPath);
				mainHandler.post(new Runnable() {
					@Override public void run() {
						// Only a non-null path switches the screen to the saved state; otherwise
						// the save row stays as it was and no prompt follows.
						if (savedPath != null) {
							findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
							findViewById(R.id.save_rl).setVisibility(View.INVISIBLE);
							findViewById(R.id.save_rl_2).setVisibility(View.VISIBLE);

							TextView tv = (TextView) findViewById(R.id.save_tv);
							tv.setTypeface(FotoCollageApplication.mainTypeface);

							tv.setText(getString(R.string.saved));

							EventLogger.log("Save process - Save Done");

							Toast.makeText(ShareActivity.this, getString(R.string.save) + ":" + savedPath,
									Toast.LENGTH_SHORT).show();

							// One second after the saved state appears, the rate prompt gets the
							// first chance; the interstitial shows only when no prompt was shown
							// and the user has neither removed ads nor subscribed.
							new Handler().postDelayed(new Runnable() {
								@Override public void run() {
									// False only on low-memory devices below KitKat, which skip
									// both the prompt and the interstitial.
									if(!FotoCollageApplication.lowMemory ||
											Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
										if (!showFeedback()) {

											 if (!PreferenceUtil.getBoolean(FotoCollageApplication.appContext, PreferenceUtil.Keys.AD_REMOVED, false)
											&& !SubHelp.isSub(FotoCollageApplication.appContext)) {
												SaveInterstitialAdManager.getInstance().showAd();
											}
										}
									}
								}
							}, 1000);
						}
					}
				});
			}

			@Override public void onError(Exception e) {
				e.printStackTrace();
				// Failure is reported on the main thread through mainHandler; savedPath stays
				// unchanged, so the thumbnail tap keeps its earlier behaviour.
				mainHandler.post(new Runnable() {
					@Override public void run() {
						Toast.makeText(ShareActivity.this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
						EventLogger.log("Save process - Save Failed");
					}
				});
			}
		});
	}

	public void shareToIns() {
		InstagramShare.share(this, BitmapHolder.bitmap, true);
	}

	public void shareToMore() {
		GenericShare.shareImage(this, BitmapHolder.bitmap);
	}

	public void shareToFacebook() {
		SocialSharer.shareToFacebook(this, BitmapHolder.bitmap);
	}

	private void shareToFotoPlay() {
		// Without FotoPlay installed a tap opens its store page and does not share. Sharing happens
		// only once it is installed.
		if (!MarketIntents.isPackageInstalled(this, "videoeditor.videomaker.slideshow.fotoplay")) {
			MarketIntents.openAppPage(FotoCollageApplication.appContext, "videoeditor.videomaker.slideshow.fotoplay");
		} else {
			FotoPlayShare.shareToFotoPlay(this, BitmapHolder.bitmap);
		}
	}

	public void shareToMessenger() {
		SocialSharer.shareToMessenger(this, BitmapHolder.bitmap);
	}

	/**
	 * Twitter and WhatsApp both go through ShareDispatcher with the same tag string and
	 * ShareSuffix text; only the target package differs.
	 */
	public void shareToTwitter() {
		ShareDispatcher.share(this, ShareTargets.twitterPackage, "sharetw", ShareSuffix.getSuffix(this),
				BitmapHolder.bitmap);
	}

	public void shareToMail() {
		ImageEmailShare.sendBitmap(this, BitmapHolder.bitmap);
	}

	public void shareToWhatsApp() {
		ShareDispatcher.share(this, ShareTargets.whatsappPackage, "sharetw", ShareSuffix.getSuffix(this),
				BitmapHolder.bitmap);
	}

	/**
	 * Between API 12 and 18 View.GONE is passed as the flags value on the decor view; from API 19
	 * hide-navigation, fullscreen and immersive-sticky are combined so the bars stay hidden and
	 * reappear only briefly after an edge swipe; API 11 and below are left alone.
	 */
	protected void hideSystemUi() {
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions =
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
							View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}

	}


	//=======================facebook广告逻辑=========================

	public static void preloadFacebookAd() {
		if (sharedNativeAd == null) {
			sharedNativeAd = new NativeAd(FotoCollageApplication.appContext,
					"000000000000000_0000000000000000");
			sharedNativeAd.loadAd();

			sharedNativeAd.downloadMedia();
		}
	}

	private void loadFacebookAd() {

		fbAdLayout = findViewById(R.id.native_ad_container);
		// A preloaded ad is reused; otherwise one is created here against this activity and its
		// load started.
		if (sharedNativeAd == null) {
			sharedNativeAd = new NativeAd(ShareActivity.this, "000000000000000_0000000000000000");
			sharedNativeAd.loadAd();
		}
		// Setting the listener replaces any earlier one, so only the latest activity reacts to the
		// download.
		sharedNativeAd.setAdListener(new NativeAdListener() {
			@Override public void onAdLoaded(Ad ad) {

			}

			@Override public void onError(Ad ad, AdError error) {
				// Any Facebook error falls back to the same path other app names use.
				loadAdsByVersion();
			}

			@Override public void onAdClicked(Ad ad) {

			}

			@Override public void onLoggingImpression(Ad ad) {

			}

			@Override public void onMediaDownloaded(Ad ad) {
				// The identity check ignores callbacks for an ad object other than the current
				// shared one.
				if (sharedNativeAd != null && sharedNativeAd == ad) {
					closeAdView.setVisibility(View.VISIBLE);
					showFacebookNativeAd(sharedNativeAd);
					EventLogger.log("AD - facebook done");
				}
			}
		});
		// Called even when the ad was preloaded; the media download finishing is what triggers
		// showFacebookNativeAd.
		sharedNativeAd.downloadMedia();
	}

	public synchronized void showFacebookNativeAd(NativeAd ad) {
		// unregisterView detaches the shared ad from any view it was bound to before, so it can be
		// bound again in this new layout; the method is synchronized on the activity.
		ad.unregisterView();
		fbAdLayout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
		View adView = inflater.inflate(R.layout.native_ad_facebook_share, null);
		// The promo card in adContainer is hidden and fbAdLayout takes its place.
		adContainer.setVisibility(View.GONE);
		fbAdLayout.addView(adView);

		LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(ShareActivity.this, ad, fbAdLayout);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);
		fbAdIcon = adView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
		TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
		TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
		// The clickable view comes from the activity layout by R.id.fl, not from adView, so taps
		// on that view count as ad clicks.
		View click = findViewById(R.id.fl);
		fbAdBackground = adView.findViewById(R.id.iv);

		// A colour kept from an earlier impression is applied at once, so the background is not
		// blank until the new one is computed.
		if (adBackgroundColor != 0) {
			fbAdBackground.setBackgroundColor(adBackgroundColor);
		}
		nativeAdTitle.setText(ad.getAdvertiserName());
		nativeAdBody.setText(ad.getAdBodyText());
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		nativeAdCallToAction.setTextColor(Color.WHITE);
		// Visibility ends up decided by hasCallToAction; the VISIBLE set just above is
		// overwritten.
		nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdCallToAction.setText(ad.getAdCallToAction());

		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(click);

		ad.registerViewForInteraction(adView, nativeAdMedia, fbAdIcon, clickableViews);

		// This listener replaces the one set in loadFacebookAd, so later media callbacks no longer
		// call showFacebookNativeAd.
		ad.setAdListener(new NativeAdListener() {
			@Override public void onLoggingImpression(Ad ad) {
				//最后获取到颜色，设置背景
				try {
					// Palette reads the icon bitmap after the impression, takes its vibrant swatch
					// or the given default, and stores it in the static field for the next ad; an
					// icon drawable that is not a BitmapDrawable throws ClassCastException, which
					// is caught and leaves the colour and close button unchanged.
					adBackgroundColor = Palette
							.from(((BitmapDrawable) fbAdIcon.getDrawable()).getBitmap())
							.generate()
							.getVibrantColor(R.color.blue_classic);
					fbAdBackground.setBackgroundColor(adBackgroundColor);
					//设置x显示
					closeAdView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override public void onError(Ad ad, AdError adError) {

			}

			@Override public void onAdLoaded(Ad ad) {

			}

			@Override public void onAdClicked(Ad ad) {

			}

			@Override public void onMediaDownloaded(Ad ad) {

			}
		});
	}
}
