/*
 * Starts a single native ad load through AdMob and falls back to a loader from AdLoaderFactory
 * when that load fails or the SDK level matches FotoCollageApplication.fontSizeLarge. getInstance
 * stores the ad unit id and extra key in static fields on every call. The constructor, and with it
 * init, runs only for the first call, so later ids take effect only if a load runs again. Nothing
 * loads when the AD_REMOVED preference is true.
 */
package mobi.alriro.common.ads;

import android.content.Context;
import android.os.Build;

import beshield.github.com.base_libs.Utils.PreferenceUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.ads.AdLoaderFactory;
import mobi.alriro.lib.ads.AdmobAdLoader;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.util.NetUtil;
import mobi.alriro.newsticker.ads.AdUnitKeys;

public class NativeAdLoader {

    /**
     * Overwritten by each getInstance call and read when a load starts: the native request reads
     * adUnitId, the fallback reads extraKey.
     */
    public static String adUnitId;
    public static String extraKey;
    /**
     * Static and checked for null before building, so the native request is built and sent at most
     * once per process, even if loadNativeAd runs again.
     */
    public static AdLoader.Builder adLoaderBuilder;
    public static NativeAdLoader instance;
    public static AdLoader adLoader;
    private Context context;
    /**
     * The fields are set before the instance is built, so the first load sees this call's ids.
     */
    public static synchronized NativeAdLoader getInstance(String adId,String extraPosKey){
        adUnitId = adId;
            extraKey = extraPosKey;
        if(instance == null){
            instance = new NativeAdLoader();
        }
        return instance;
    }

    private NativeAdLoader(){
        context = FotoCollageApplication.appContext;
        init();
    }

    private void init(){
        // ads are skipped entirely when the preference flag is set
        if(!PreferenceUtil.getBoolean(context,PreferenceUtil.Keys.AD_REMOVED,false)){
            try{
                // Devices whose SDK_INT equals this value skip the native request and go straight
                // to the fallback loader.
                if( Build.VERSION.SDK_INT== FotoCollageApplication.fontSizeLarge){
                    loadFallbackAd();
                }else {
                    loadNativeAd();
                }
            }catch (Exception e){
                // A failure in either load is printed and swallowed, so construction still
                // completes.
                e.printStackTrace();
            }
        }
    }

    protected void loadNativeAd() {
        // Without a network, or when NetUtil.isWebViewCacheBroken reports true, it returns without
        // requesting anything and without trying the fallback.
        if(NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)){
            if(NetUtil.isWebViewCacheBroken(context)){
                return;
            }
            try {
                    MobileAds.initialize(context, AdUnitKeys.getInstance().getKey("Appkey"));
                    if (adLoaderBuilder == null) {
                        adLoaderBuilder = new AdLoader.Builder(FotoCollageApplication.appContext, adUnitId);
                        adLoaderBuilder
                                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                    }
                                })
                                .withAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        // A failed native load hands off to the fallback loader
                                        // with the current extraKey, then logs the error code.
                                        loadFallbackAd();
                                        EventLogger.log("AD - google done" + i);
                                    }

                                    @Override
                                    public void onAdLoaded() {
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
                                    public void onAdImpression() {
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                    }
                                })
                                .withNativeAdOptions(
                                        new NativeAdOptions.Builder().setAdChoicesPlacement(1).
                                                build())
                                .build()
                                .loadAd(new AdRequest.Builder().build());
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void loadFallbackAd() {
        try {
            // Only the CollageMaker name uses its own app id here; every other name uses the
            // Appkey value from AdUnitKeys.
            if(FotoCollageApplication.getAppName().equals("CollageMaker")){
                MobileAds.initialize(context, "ADMOB_APP_ID_COLLAGE_MAKER");
            }else {
                MobileAds.initialize(context, AdUnitKeys.getInstance().getKey("Appkey"));
            }
            // The factory result is cast to AdmobAdLoader; if it is another type the cast throws,
            // the catch below prints it and no ad loads.
            AdmobAdLoader admobAdLoader = (AdmobAdLoader) AdLoaderFactory.create();
            admobAdLoader.loadAd(context, null, extraKey);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
