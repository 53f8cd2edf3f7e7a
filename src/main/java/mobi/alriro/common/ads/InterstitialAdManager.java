/*
 * Keeps one interstitial ad for the whole process and reloads it from its own listener. The single
 * instance initializes MobileAds, picks an ad unit from the app name and the three flags, attaches
 * the listener and starts the first load. A close or a failed load calls reloadAd, and showAd
 * displays the ad only once it has loaded.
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

public class InterstitialAdManager {
	private Context context;
	private InterstitialAd interstitialAd ;
	private static InterstitialAdManager instance;
    /**
     * Shared by the listener and reloadAd; it is never reset, so once the limit is passed even a
     * close no longer triggers a reload.
     */
    private int failedLoadCount = 0;

	private InterstitialAdManager(boolean isopen,boolean isDiy,boolean islong) {
		context = FotoCollageApplication.appContext;
		initAd(isopen,isDiy,islong);
	}

	private void initAd(boolean isOpen,boolean isDiy,boolean islong) {
	    // The CollageMaker name wins over every flag, then isOpen, isDiy and islong in that order;
	    // with none set the collage unit is used, so isDiy and islong both true picks the diy
	    // unit.
	    if(FotoCollageApplication.getAppName().equals("CollageMaker")){
            MobileAds.initialize(context, "ADMOB_APP_ID_COLLAGE_MAKER");
        }else {
            MobileAds.initialize(context, AdUnitKeys.getInstance().getKey("Appkey"));
        }

		interstitialAd = new InterstitialAd(context);
        if(FotoCollageApplication.getAppName().equals("CollageMaker")){
            // With AdUnitKeys.enabled true, every branch uses the same fixed unit id instead of
            // its named one.
            interstitialAd.setAdUnitId(AdUnitKeys.enabled?"ca-app-pub-3940256099942544/1033173712":"INTERSTITIAL_AD_UNIT_ID_COLLAGE_MAKER");
            EventLogger.log("INTERSTITIAL_AD_UNIT_NUMBER_COLLAGE_MAKER");
        }else if (isOpen) {
            EventLogger.log("广告-open");
            interstitialAd.setAdUnitId(AdUnitKeys.enabled?"ca-app-pub-3940256099942544/1033173712":"INTERSTITIAL_AD_UNIT_ID_OPEN");
        } else if (isDiy){
            EventLogger.log("广告-diy");
            interstitialAd.setAdUnitId(AdUnitKeys.enabled?"ca-app-pub-3940256099942544/1033173712":"INTERSTITIAL_AD_UNIT_ID_DIY");
        } else if (islong){
            EventLogger.log("广告-longpic");
            interstitialAd.setAdUnitId(AdUnitKeys.enabled?"ca-app-pub-3940256099942544/1033173712":"INTERSTITIAL_AD_UNIT_ID_LONGPIC");
        }else {
            EventLogger.log("广告-collage");
            interstitialAd.setAdUnitId(AdUnitKeys.enabled?"ca-app-pub-3940256099942544/1033173712":"INTERSTITIAL_AD_UNIT_ID_COLLAGE");
        }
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
                // Counted before reloadAd checks it: failures 1 to 10 each start a new request,
                // and the 11th makes the count 11 and stops, so there is one first load plus ten
                // retries.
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
	 * When the ad is not loaded yet it only logs; an exception from show is printed and its
	 * message reported to Answers.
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
	 * The flags count only on the first call; later calls get the existing instance whatever flags
	 * they pass.
	 */
	public synchronized static InterstitialAdManager getInstance(boolean isOpenAd,boolean isDiy, boolean isLong) {
		if (instance == null) {
			instance = new InterstitialAdManager(isOpenAd,isDiy,isLong);
		}
		return instance;
	}
	
	/**
	 * Requests only when nothing is loading and no ad is waiting, so a close or failure never
	 * stacks a second load.
	 */
	private void reloadAd() {
        if(failedLoadCount > 10){
            return;
        }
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
