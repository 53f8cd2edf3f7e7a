/*
 * Keeps a single interstitial ad whose unit depends only on the app name, loaded when the instance
 * is first requested and reloaded from its listener. The constructor initializes MobileAds with an
 * app id chosen by the same names, sets the unit, attaches the listener and starts the first load.
 * A close or a failed load calls reloadAd, which stops once more than ten loads have failed, and
 * showAd shows the ad only once it has loaded.
 */
package mobi.alriro.common.ads;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.newsticker.ads.AdUnitKeys;

/**
 * Interstitial ad manager.
 */

public class SaveInterstitialAdManager {

	private Context context;
	private InterstitialAd interstitialAd;
	private SaveInterstitialAdManager() {
		context = FotoCollageApplication.appContext;
		initAd();
	}
	private static SaveInterstitialAdManager instance;
    /**
     * Incremented before each reloadAd call from a failure and never reset; the 11th failure ends
     * all reloads, including those after a close.
     */
    private int failedLoadCount = 0;
	private void initAd() {
        if(FotoCollageApplication.getAppName().equals("CollageMaker")){
            MobileAds.initialize(context, "ADMOB_APP_ID_COLLAGE_MAKER");
        }else if(FotoCollageApplication.getAppName().equals("FotoCollage")){
            MobileAds.initialize(context, "ADMOB_APP_ID_FOTO_COLLAGE");
        }else {
            MobileAds.initialize(context, AdUnitKeys.getInstance().getKey("Appkey"));
        }
		interstitialAd = new InterstitialAd(context);
        // AdUnitKeys.enabled true overrides getAdUnitId with one fixed unit id.
        interstitialAd.setAdUnitId(AdUnitKeys.enabled?"ca-app-pub-3940256099942544/1033173712":getAdUnitId());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				reloadAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
                failedLoadCount++;
				reloadAd();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * CollageMaker and FotoCollage get their own unit ids; any other name reads the saveFullkey
	 * value from AdUnitKeys.
	 */
	private String getAdUnitId(){
			if(FotoCollageApplication.getAppName().equals("CollageMaker")){
				return "SAVE_INTERSTITIAL_AD_UNIT_ID_COLLAGE_MAKER";
			}else if(FotoCollageApplication.getAppName().equals("FotoCollage")){
				return "SAVE_INTERSTITIAL_AD_UNIT_ID_FOTO_COLLAGE";
			}
			return AdUnitKeys.getInstance().getKey("saveFullkey");
	}
	/**
	 * Only logs when no ad is ready; an exception from show is printed and its message reported to
	 * Answers.
	 */
	public void showAd() {
        try{
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    EventLogger.log("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("minterstitialAd_error",e.getMessage()));
        }
	}

	/**
	 * synchronized so that concurrent first calls build only one instance and start only one
	 * initial load.
	 */
	public synchronized static SaveInterstitialAdManager getInstance() {
		if (instance == null) {
			instance = new SaveInterstitialAdManager();
		}
		return instance;
	}

	private void reloadAd() {
        if(failedLoadCount > 10){
            return;
        }

		// Sends a request only if none is loading and no ad is already waiting to be shown.
		if (interstitialAd != null) {
			if (!interstitialAd.isLoading()) {
				if(!interstitialAd.isLoaded()){
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest);
				}
			}
		}
	}

}
