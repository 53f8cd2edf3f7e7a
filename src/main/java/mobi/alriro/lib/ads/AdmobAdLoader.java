/*
 * Builds one banner AdView, shares it through static fields with every instance, attaches it to a
 * given parent and requests an ad into it. The first loadAd call creates the view, its request and
 * a listener that only logs each ad event. Later calls reuse them and just attach and reload.
 * destroy releases the view and clears the static field, so the next loadAd builds everything
 * again.
 */
package mobi.alriro.lib.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import mobi.alriro.lib.download.EventLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Admob Ad Loader.
 */

public class AdmobAdLoader extends AdLoader2 {

    public AdmobAdLoader() {
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * These fields are static, so all loaders share one request and one view. The view keeps the
     * first context and ad unit id it was built with.
     */
    public static AdRequest adRequest;
    public static AdView adView;

    public void loadAd(Context context, ViewGroup parent, String adIds) {
        try {
            if (adView == null) {
                adView = new AdView(context);
                adView.setAdUnitId(adIds);
                adView.setAdSize(AdSize.BANNER);

                adRequest = new AdRequest.Builder()
                        .setGender(2)
                        .build();
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.v("AdmobAdLoder", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("AdmobAdLoder", "onAdFailedToLoad");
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
                String s = "初始化横幅广告完毕";
                EventLogger.log(s);
            }

            // The shared view must not still be attached to another parent. If it is, addView
            // throws, the catch below swallows it and loadAd is skipped.
            if(parent!=null)
                parent.addView(adView);

            adView.loadAd(adRequest);


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
