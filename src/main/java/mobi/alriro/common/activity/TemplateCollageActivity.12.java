package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import beshield.github.com.base_libs.Utils.PreferenceUtil;
import beshield.github.com.base_libs.Utils.ScreenUtil;
import com.analytics.logging.Analytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.brushcanvas.BrushStroke;
import mobi.alriro.common.R;
import mobi.alriro.common.ads.InterstitialAdManager;
import mobi.alriro.common.ads.NativeAdLoader;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.promo.PromoHelper;
import mobi.alriro.lib.widget.dialog.ConfirmDialog;
import mobi.alriro.lib.ads.AdLoaderFactory;
import mobi.alriro.lib.ads.AdmobAdLoader;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.util.NetUtil;
import mobi.alriro.lib.util.PrefsUtil;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.bill.SubHelp;

/**
 * 模板 编辑主界面
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {
    private FrameLayout nativeView;
    private RelativeLayout collage_ad;
    private NativeAdLayout nativeAdLayout;
    private View cqImageView;//现在是方图
    private AdView adView;
    AdmobAdLoader adLoader;
    private boolean isdiy = false;
    private boolean isonepic = false;

    private boolean isShowedAd;//showid in  loadnative ，用于判断loadnative是否showad

    private String localvalue;//用于记录模板选择的数目，下次根据此数目显示之前选择的(bg)fx参数

    public Bitmap mBitmap;

    private boolean isEdited = false;
    public static List<BrushStroke> mBrushHistroyList = new ArrayList<>();
    public static StickerRenderable mBrushStickerRenderable;


    public static NativeAd nativeAdFacebook;
    public static boolean showFacebook = true;

    protected void loadNativeAdsAdvanced() {
        // Returns early once an ad has been shown, so a later fallback path does not load a second
        // one.
        if (isShowedAd) return;

        if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
            // Skips ads entirely when the WebView cache check fails; unlike the offline branch, no
            // promo is shown in this case.
            if (NetUtil.isWebViewCacheBroken(this)) {
                return;
            }
            try {

                MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));

                // The builder is static and created once, so every call after the first reuses the
                // first key passed to getKey(0).
                if (NativeAdLoader.adLoaderBuilder == null) {
                    NativeAdLoader.adLoaderBuilder = new AdLoader.Builder(FotoCollageApplication.appContext, getKey(0));
                }
                NativeAdLoader.adLoader =
                        NativeAdLoader.adLoaderBuilder.forUnifiedNativeAd(
                                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                                .inflate(R.layout.activity_template_banneradmode, null);
                                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                        // Clears any placeholder or earlier ad so only one native
                                        // view is shown.
                                        nativeView.removeAllViews();
                                        nativeView.addView(adView);

                                        collage_ad.setVisibility(View.VISIBLE);
                                        // Slides the ad bar down 50px into place over 700ms and
                                        // keeps the final position afterwards.
                                        TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                                        anim.setDuration(700 );
                                        anim.setFillAfter(true);
                                        collage_ad.startAnimation(anim);

                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        // When the native request fails, a banner is loaded in the
                                        // same container.
                                        loadAdmobNormalAd2();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();

                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();

                                    }
                                })
                        .withNativeAdOptions(
                                new NativeAdOptions.Builder()
                                        .b(2)
                                        .build())
                        .build();
                NativeAdLoader.adLoader.loadAd(new AdRequest.Builder().build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no network, the in-house promo placeholder is shown instead.
            ADShow();
        }
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.zhanwei));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        // Each optional ad asset is hidden when it is missing, so empty widgets are not left in
        // the layout.
        if (nativeAd.e() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.e());
        }
        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Star rating is considered only when there is no advertiser, and body text only when
        // there is one, so these two never appear together.
        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
            Analytics.logEvent("advertiser(url) is null");
            if (nativeAd.g() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
                Analytics.logEvent("star is null");
            } else {
                Analytics.logEvent("star already show");
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.g().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        } else {
            if (nativeAd.c() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.c());
            }
        }
        // Must run after every asset view is set, so the SDK can track clicks and impressions on
        // those views.
        adView.setNativeAd(nativeAd);
    }


    protected void loadAdmobNormalAd2() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        // The DIY screen of the collage maker package initializes with a separate app id.
        if (getBaseContext().getPackageName().equals(FotoCollageApplication.collageMakerPackage) && isdiy) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } else {
            MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));
        }

        adView = new AdView(this);
        // Test mode uses the public AdMob sample banner unit instead of the production key.
        adView.setAdUnitId(AdUnitKeys.enabled ? "ca-app-pub-3940256099942544/6300978111" :  getKey(1));
        nativeView.setVisibility(View.VISIBLE);
        nativeView.addView(adView);
        loadBanner();

    }

    private void loadBanner() {
        // 创建一条广告请求，用于获取和加载广告。
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Step 4 - 将适当的广告大小告知广告显示区域。
        adView.setAdSize(adSize);

        // Step 5 - 启动一条普通广告请求。
        adView.loadAd(adRequest);

        // The listener is set after loadAd is called; this works because the load result is
        // delivered asynchronously.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                collage_ad.setVisibility(View.VISIBLE);
                TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                anim.setDuration(700);
                anim.setFillAfter(true);
                collage_ad.startAnimation(anim);

                Log.v("AdmobAdLoder", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("AdmobAdLoder", "onAdFailedToLoad" + i);
            }

            @Override
            public void onAdOpened() {
                Log.v("AdmobAdLoder", "onAdOpened");
            }

            @Override
            public void onAdClosed() {

                Log.v("AdmobAdLoder", "onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.v("AdmobAdLoder", "onAdLeftApplication");
            }
        });
    }

    private AdSize getAdSize() {
        // Step 2 - 通过配置确定广告宽度。
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Leaves a 20dp margin: on a 1080px screen at density 3, (1080 - 60) / 3 = 340dp. This
        // assumes ScreenUtil.density matches the display density used for the division.
        float adWidth = widthPixels - (ScreenUtil.density * 20);

        // Step 3 - 为方向改变和多窗口环境获取自适应广告大小的宽度。
        int adWidthInt = (int) (adWidth / density);
        // Step 5 - 返回自适应广告大小。
        return AdSize.a(this,adWidthInt);
    }

    protected void loadAdmobNormalAd() {

        if (isShowedAd) return;
        if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
            if (NetUtil.isWebViewCacheBroken(this)) {
                return;
            }
            try {
                if (getBaseContext().getPackageName().equals(FotoCollageApplication.collageMakerPackage) && isdiy) {
                    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                } else {
                    MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));
                }
                nativeView.setVisibility(View.VISIBLE);
                // Destroys the previous loader before creating a new one, so repeated calls do not
                // leave an old ad view alive.
                if (adLoader != null) {
                    adLoader.destroy();
                    adLoader = null;
                }
                adLoader = (AdmobAdLoader) AdLoaderFactory.create();

                adLoader.loadAd(this, nativeView, getKey(1));

                adLoader.getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        collage_ad.setVisibility(View.VISIBLE);
                        TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                        anim.setDuration(700);
                        anim.setFillAfter(true);
                        collage_ad.startAnimation(anim);

                        // Marks the ad as shown so both loadNativeAdsAdvanced and
                        // loadAdmobNormalAd return early on later calls.
                        isShowedAd = true;
                        // A successful network ad replaces the offline promo placeholder, and
                        // clearing the field lets the promo be built again later.
                        if (cqImageView != null) {
                            nativeView.removeView(cqImageView);
                            cqImageView = null;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ADShow();
        }
    }


    private void loadFacebookNativeAd() {

        if (showFacebook) {
            nativeAdLayout = findViewById(R.id.native_ad_container);

            // The ad is static and loaded only once per process; later activities reuse it and
            // only attach a new listener.
            if (nativeAdFacebook == null) {
                nativeAdFacebook = new NativeAd(TemplateCollageActivity.this,getFacebookID());
                nativeAdFacebook.loadAd();
            }

            nativeAdFacebook.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Ignores callbacks for an ad object that is no longer the current static
                    // instance, so a stale ad is never added to the layout.
                    if(nativeAdFacebook==null || nativeAdFacebook!=ad){
                        return;
                    }
                    addNativeAd(nativeAdFacebook);

                    EventLogger.logEvent("AD - facebook done");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Cleared for the whole process because the field is static, so later
                    // activities skip Facebook and go straight to AdMob.
                    showFacebook = false;
                    // On a Facebook failure, API 22 goes straight to the banner path and every
                    // other version tries the unified native ad first.
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
                        loadNativeAdsAdvanced();
                    }else {
                        loadAdmobNormalAd2();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // The listener is attached before media download starts, so onMediaDownloaded is not
            // missed.
            nativeAdFacebook.downloadMedia();
        }else {
            loadNativeAdsAdvanced();
        }
    }

    public String getFacebookID() {
        String id;
        if (isonepic) {
            String format = "YOUR_FB_PLACEMENT_ID_ONEPIC";
            id = format;
        } else {
            if (isdiy) {
                String format = "YOUR_FB_PLACEMENT_ID_DIY";
                id = format;
            } else {
                String format = "YOUR_FB_PLACEMENT_ID_TEMPLATE";
                id = format;
            }
        }
        return id;
    }
    public  synchronized  void addNativeAd(NativeAd nativeAdNew){
        // Detaches any views registered by an earlier activity before the shared static ad is
        // bound to this layout.
        nativeAdNew.unregisterView();
        nativeAdLayout.setVisibility(View.VISIBLE);
        collage_ad.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
        anim.setDuration(700);
        anim.setFillAfter(true);
        collage_ad.startAnimation(anim);

        LayoutInflater inflater = LayoutInflater.from(TemplateCollageActivity.this);
        View adView = inflater.inflate(R.layout.native_template_facebook, null);
        // Views are appended without clearing, so each call adds another copy of the ad layout.
        nativeAdLayout.addView(adView);

        FrameLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(TemplateCollageActivity.this, nativeAdNew, nativeAdLayout);
        adOptionsView.setIconColor(Color.WHITE);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAdNew.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeAdNew.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAdNew.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAdNew.getAdSocialContext());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAdNew.registerViewForInteraction(
                adView, nativeAdIcon, clickableViews);
    }

    private void ADShow() {
        loadSquareQuickAd();
    }

    private void loadImageDownloaderAD() {
        try {
            if (cqImageView == null) {
                nativeView.setVisibility(View.VISIBLE);
                cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.imagedownload, null);
                cqImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromoHelper.showPromo(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
                    }
                });
                nativeView.addView(cqImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadSquareQuickAd() {
        try {
            if (cqImageView == null) {
                final Boolean isImageDowmloader = PromoHelper.isPromoShown(this, "image.download.repost.imagedownloaderforinstagram");
                final Boolean isSquare = PromoHelper.isPromoShown(this, "nocrop.photoeditor.squarequick");
                // When both promos are already marked as shown, nothing is added and cqImageView
                // stays null, so the next call checks again.
                if (isImageDowmloader && isSquare) return;

                collage_ad.setVisibility(View.VISIBLE);
                TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                anim.setDuration(700 );
                anim.setFillAfter(true);
                collage_ad.startAnimation(anim);

                nativeView.setVisibility(View.VISIBLE);
                // The squarequick promo takes priority; the image downloader promo is used only
                // after squarequick has been shown.
                if (!isSquare) {
                    cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.squarequickad, null);
                } else {
                    cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.imagedownload, null);
                }
                TextView install = cqImageView.findViewById(R.id.ad_squarequick_install);
                install.setTypeface(FotoCollageApplication.mainTypeface);
                ((TextView) cqImageView.findViewById(R.id.ad_squarequick_name)).setTypeface(FotoCollageApplication.mainTypeface);
                cqImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSquare) {
                            PromoHelper.showPromo(FotoCollageApplication.appContext, "nocrop.photoeditor.squarequick");
                        } else {
                            PromoHelper.showPromo(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
                        }
                    }
                });
            }
            // Runs even when cqImageView already existed, so calling this twice adds the same view
            // to nativeView a second time, which Android rejects while it still has a parent; the
            // catch below swallows that.
            nativeView.addView(cqImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFirst(String first) {
        PrefsUtil.putString(this, "menu", first, "1");
    }

    /**
     * Returns true only the first time it is called for a given key, and records that call at the
     * same time, so the check is consumed as soon as it is made.
     */
    private boolean isFirst(String first) {
        if ("1".equals(PrefsUtil.getString2(this, "menu", first)))
            return false;
        addFirst(first);
        return true;
    }

    /**
     * Same one-shot check as above, for the number guide, using its own preference file.
     */
    private boolean isFirst() {
        if ("1".equals(PrefsUtil.getString2(getApplicationContext(), "numguidefirst", "numguidefirst")))
            return false;
        else
            first();
        return true;
    }

    private void first() {
        PrefsUtil.putString(getApplicationContext(), "numguidefirst", "numguidefirst", "1");
    }


    private Boolean addStascker = false;

    private void openSticker() {


        // Stickers show ads unless the user has the remove-ad flag.
        StickerNewFragment.showAds = !PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.REMOVE_AD, false);

        startActivity(new Intent(this, StickerActivity.class));
        // Records that the sticker screen was opened, so the state can be checked on return.
        addStascker=true;
    }


    protected void dialogCancel() {
        // With no edits, leaves at once with no confirmation dialog.
        if (!isEdited) {
            startchoosepic(true);
            return;
        }
        final ConfirmDialog exitDialog = new ConfirmDialog(this);
        exitDialog.show();
        exitDialog.setMessage(R.string.dialog_message, FotoCollageApplication.mainTypeface);
        exitDialog.setPositiveButton(R.string.dialog_ok, FotoCollageApplication.mainTypeface, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the static brush state so the next editor session does not inherit
                // strokes; mBrushHistroyList becomes null, not empty, so any later reader of it
                // must check for null.
                mBitmap = null;
                mBrushHistroyList = null;
                mBrushStickerRenderable =null;

                setResult(RESULT_CANCELED);
                startchoosepic(true);
                exitDialog.dismiss();

                // The interstitial is shown only to users who have not removed ads and have no
                // subscription.
                if(!PreferenceUtil.getBoolean(FotoCollageApplication.appContext, PreferenceUtil.Keys.REMOVE_AD, false)) {
                    if (!SubHelp.isSub(FotoCollageApplication.appContext)) {
                        InterstitialAdManager.getInstance(isonepic, isdiy, false).showAd();
                    }
                }
            }
        });
        exitDialog.setNegativeButton(R.string.dialog_cancel, FotoCollageApplication.mainTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }


    /* 当这个点击是点击的第几个模板 */
    private int templateNumber;

    private ArrayList<Uri> uriList;

    private void setlocalvalue(){
        if(!isdiy && !isonepic) {
            SharedPreferences preferences = getSharedPreferences(localvalue, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stores the last chosen template index under the photo count, so each count remembers
            // its own choice; e.g. picking template 7 with 3 photos writes key "3" = 7. Skipped in
            // diy and one-picture modes, so those never overwrite the template history.
            editor.putInt(String.valueOf(uriList.size()), templateNumber);
            editor.commit();
        }
    }

    private int getlocalvalue(){
        SharedPreferences preferences = getSharedPreferences(localvalue, MODE_PRIVATE);
        String uris=uriList==null?"0":String.valueOf(uriList.size());
        // Returns -1 when nothing was stored for this photo count; a null uriList reads key "0"
        // instead of throwing.
        return preferences.getInt(uris, -1);
    }

}
