/*
 * Decides whether ads are switched off. It maps the app name to a no-ads product id and matches
 * billing purchases whose SKU contains that id. It also keeps a local flag and a timestamp in the
 * "local_showad" preferences. setAdShown(true) writes the flag together with the current time, and
 * isNoAdsActive honours the flag only for 30 days after that time, clearing it once the period has
 * passed.
 */
package mobi.alriro.common.utils;

import mobi.alriro.lib.download.EventLogger;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.List;

import mobi.alriro.common.application.FotoCollageApplication;

public class NoAdsUtils {


    public static String fotocollageKey = "fotocollage_noads";

    public static String collagemakerKey = "collagemaker_noads";

    public static String photoeditorKey = "photoeditor_noads";

    public static String insquareKey = "insquare_noads";

    public static String youcollageKey = "youcollage_noads";


    /**
     * Any app name other than the four checked falls through to insquareKey.
     */
    public static String getNoAdsProductId() {
        if (FotoCollageApplication.getAppName().equals("FotoCollage")) {
            return fotocollageKey;
        } else if (FotoCollageApplication.getAppName().equals("PhotoEditor")) {
            return photoeditorKey;
        } else if (FotoCollageApplication.getAppName().equals("CollageMaker")) {
            return collagemakerKey;
        }else if(FotoCollageApplication.getAppName().equals("YouCollage")){
            return youcollageKey;
        }

        return insquareKey;
    }

    public static boolean isNoAdsActive() {
        // A missing preference counts as false, so a fresh install reports ads as not disabled.
        boolean noAds = FotoCollageApplication.appContext.getSharedPreferences("local_showad", Context.MODE_PRIVATE).getBoolean("local_showad", false);
        if (noAds) {
            long lastDate = getLastAdTime();
            // -1 is the default returned when setAdShown(true) has never stored a time.
            if(lastDate == -1){
                return false;
            }else {
                // expires after 30 days
                if (System.currentTimeMillis() - lastDate > 30L * 24 * 60 * 60 * 1000) {
                    // Clearing the flag means later calls take the else branch without checking
                    // the time again.
                    setAdShown(false);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            EventLogger.log("nosp");
            return false;
        }
    }

    public static boolean hasNoAdsPurchase(List<Purchase> list) {
        if (list == null || list.size() == 0) {
            return false;
        }

        for (Purchase p : list) {
            // Uses contains rather than equals, so any SKU that includes the product id as a
            // substring counts as a match.
            if (p.getSku().contains(getNoAdsProductId())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isNoAdsPurchase(Purchase p) {
        if (p == null) {
            return false;
        }
        if (p.getSku().contains(getNoAdsProductId())) {
            return true;
        }
        return false;
    }

    public static boolean setAdShown(boolean isShow) {
        SharedPreferences.Editor editor = FotoCollageApplication.appContext.getSharedPreferences("local_showad", Context.MODE_PRIVATE).edit();
        editor.putBoolean("local_showad", isShow);
        if (isShow) {
            // Only true records a time; false clears the flag and leaves the old lastdate in
            // place.
            editor.putLong("lastdate", System.currentTimeMillis());
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static long getLastAdTime() {
        return FotoCollageApplication.appContext.getSharedPreferences("local_showad", Context.MODE_PRIVATE).getLong("lastdate", -1L);
    }
}
