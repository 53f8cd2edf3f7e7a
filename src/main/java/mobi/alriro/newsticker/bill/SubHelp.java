/*
 * Tracks whether the user has a subscription or one of the two one-time unlocks, based on billing
 * Purchase results. setSub sends the four subscription SKUs to one shared flag in the
 * "subscription" preferences. It sends the two one-time SKUs to StickerBuyHelp's per-key store.
 * isSub combines all three stored flags. Each flag uses the same 30-day expiry, measured from the
 * last time it was set to true.
 */
package mobi.alriro.newsticker.bill;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.List;

import mobi.alriro.lib.download.EventLogger;

public class SubHelp {
    /**
     * 月份订阅key
     */
    public static final String SubMonth = "fotocollage_subscribe_month";
    /**
     * 年订阅key
     */
    public static final String SubYear = "fotocollage_subscribe_year";

    /**
     * SubMonth collage
     */

    public static final String CollageMakerSubMonth = "collagemaker_subscribe_month";

    /**
     * SubYear value collage
     */

    public static final String CollageMakerSubYear = "collagemaker_subscribe_year";

    /**
     * 月订阅价格
     */
    public static String MonthPrice = "1.99";

    /**
     * 年订阅价格
     */
    public static String YearPrice = "7.99";


    /**
     * 判断是否订阅
     */
    public static boolean isSUb;

    /**
     * Scans purchases in list order and acts on the first recognised SKU only. A null or empty
     * list clears the subscription flag but leaves one-time flags alone. A list with no recognised
     * SKU returns false and changes nothing.
     */
    public static boolean setSub(List<Purchase> list, Context context) {
        if (list == null || list.size() == 0) {
            setlocalvalue(false, context);
            return false;
        }

        for (final Purchase purchase : list) {
            if (SubYear.equals(purchase.getSku()) || SubMonth.equals(purchase.getSku())) {
                EventLogger.log("订阅的ID：" + purchase.getSku());
                setlocalvalue(true, context);
                return true;
            } else if (StickerBuyHelp.OneTime.equals(purchase.getSku())) {
                EventLogger.log("购买的ID：" + purchase.getSku());
                StickerBuyHelp.setlocalvalue(true, context, purchase.getSku());
                return true;
            } else if (CollageMakerSubYear.equals(purchase.getSku()) || CollageMakerSubMonth.equals(purchase.getSku())) {
                EventLogger.log("订阅的ID：" + purchase.getSku());
                setlocalvalue(true, context);
                return true;
            } else if (StickerBuyHelp.CollageMakerOneTime.equals(purchase.getSku())) {
                EventLogger.log("购买的ID：" + purchase.getSku());
                StickerBuyHelp.setlocalvalue(true, context, purchase.getSku());
                return true;
            }
        }
        return false;
    }

    /**
     * Same mapping for a single purchase; null clears the subscription flag.
     */
    public static boolean setSub(Purchase purchase, Context context) {


        if (purchase == null) {
            setlocalvalue(false, context);
            return false;
        }

        if (SubYear.equals(purchase.getSku()) || SubMonth.equals(purchase.getSku())) {
            EventLogger.log("订阅的ID：" + purchase.getSku());
            setlocalvalue(true, context);
            return true;
        } else if (StickerBuyHelp.OneTime.equals(purchase.getSku())) {
            EventLogger.log("购买的ID：" + purchase.getSku());
            StickerBuyHelp.setlocalvalue(true, context, purchase.getSku());
            return true;
        } else if (CollageMakerSubYear.equals(purchase.getSku()) || CollageMakerSubMonth.equals(purchase.getSku())) {
            EventLogger.log("订阅的ID：" + purchase.getSku());
            setlocalvalue(true, context);
            return true;
        } else if (StickerBuyHelp.CollageMakerOneTime.equals(purchase.getSku())) {
            EventLogger.log("购买的ID：" + purchase.getSku());
            StickerBuyHelp.setlocalvalue(true, context, purchase.getSku());
            return true;
        }
        return false;
    }

    /**
     * Serves both as the preferences file name and as the boolean key inside it; the timestamp
     * lives under "subscription_time".
     */
    public static final String local = "subscription";


    public static boolean isSub(Context context) {
        boolean flag = false;
        // |= evaluates every operand, so all three checks run. Each one resets its own flag if it
        // has expired, even after an earlier check already gave true.
        flag |= getlocalvalue(context);

        flag |= StickerBuyHelp.getlocalvalue(context, StickerBuyHelp.OneTime);

        flag |= StickerBuyHelp.getlocalvalue(context, StickerBuyHelp.CollageMakerOneTime);
        return flag;
    }

    public static boolean getlocalvalue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(local, Context.MODE_PRIVATE);
        // Same 30-day rule as StickerBuyHelp.getlocalvalue: a set flag with no timestamp, or one
        // older than 2592000000 ms, reads as false, and the expired case is cleared at once.
        if (preferences.getBoolean(local, false)) {
            long lasttime = getlasttime(context, local + "_time");
            if (lasttime == -1) {
                return false;
            }
            // 超过30天失效
            if (System.currentTimeMillis() - lasttime > 2592000000L) {
                setlocalvalue(false, context);
                return false;
            }
            return true;
        }

        return false;
    }

    public static long getlasttime(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(local, Context.MODE_PRIVATE);
        return preferences.getLong(key, -1);

    }

    /**
     * Storing true refreshes the timestamp, so every setSub that finds a subscription restarts the
     * 30-day window; storing false keeps the old time.
     */
    public static boolean setlocalvalue(boolean ishide, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(local, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(local, ishide);
        if (ishide) {
            edit.putLong(local + "_time", System.currentTimeMillis());
        }
        return edit.commit();
    }
}
