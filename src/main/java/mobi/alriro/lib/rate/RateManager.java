/*
 * Decides when to show the rating prompt and records its outcome in the "rate_pics" preferences,
 * storing counts and flags as strings. Each call to shouldShowRate bumps a stored use counter.
 * Once the counter reaches useThreshold and neither the liked nor the notLiked flag is set, it
 * builds a FeedbackDialog in Like mode, keeps it in pendingDialog and shows it. The dialog's
 * buttons call back into setLiked, setNotLiked, markRated, onFeedbacked and markLater, and the
 * ones that end the flow call dismissDialog to cancel and forget the dialog.
 */
package mobi.alriro.lib.rate;

import android.app.Activity;
import android.content.Context;

import mobi.alriro.lib.market.MarketIntents;
import mobi.alriro.lib.rate.dialog.FeedbackDialog;
import mobi.alriro.lib.util.PrefsUtil;

/**
 * 好评管理者。用来决定什么时候要用什么样的好评对话框弹出来、
 * 还有其他一些状态操作。
 */
public class RateManager {

    /**
     * 使用次数达到该值后，才创建对话框
     */
    private static int useThreshold=5;

    /**
     * The dialog built by the latest shouldShowRate call that built one, shared by all the static
     * methods until dismissDialog clears it.
     */
    private static FeedbackDialog pendingDialog;

    public static void setUseThreshold(int threshold){
        useThreshold=threshold;
    }

    /**
     * 检测是否需要显示好评对话框。
     *
     * @param context 表示用于识别用户习惯的上下文对象
     * @param feedbackListener 表示确定反馈的接口
     * @return 是否需要显示，true表示要显示，false表示不要显示。
     */
    public static boolean shouldShowRate(Context context,FeedbackListener feedbackListener) {

        // A missing or non-numeric stored count is treated as 0.
        String useCount = PrefsUtil.getString2(context, "rate_pics", "keyusecount");
        if (useCount == null) {
            useCount = "0";
        }
        int c = 0;

        try {
            c = Integer.valueOf(useCount);
        } catch (Exception e) {

        }

        // The count is saved before the threshold test, so it grows on every call. With the
        // default threshold of 5, calls one to four return false and the fifth may show the
        // dialog.
        c++;
        PrefsUtil.putString(context, "rate_pics", "keyusecount", String.valueOf(c));

        if (c >= useThreshold) {
            if(isNotLiked(context)){
                pendingDialog=null;
                return false;
            }

            // Once liked is set, no dialog is built whether or not the user rated, so the method
            // returns false.
            if (!isLiked(context)) {
                pendingDialog = new FeedbackDialog(context, FeedbackDialog.RateType.Like,feedbackListener);
            } else {
                if (!isRated(context)) {
                  pendingDialog=null;
                }else {
                   pendingDialog=null;
                }

            }

            if(pendingDialog!=null) {
                // The context must be an Activity, otherwise this cast throws ClassCastException.
                Activity ac=(Activity)context;
                if(ac!=null&&!ac.isFinishing()) {
                    FeedbackDialog dialog = pendingDialog;
                    dialog.show();
                }
                // true means pendingDialog holds a new dialog, shown unless the activity is finishing.
                return true;
            }
        }

        return false;

    }

    public static void dismissDialog(){
        if(pendingDialog!=null){
            pendingDialog.cancel();
        }
        pendingDialog=null;
    }

    /**
     * A missing flag is written back as "false", so the key exists after the first read;
     * isNotLiked and isRated do the same.
     */
    public static boolean isLiked(Context context) {
        String v = PrefsUtil.getString2(context, "rate_pics", "liked");
        if (v == null) {
            v = "false";
            PrefsUtil.putString(context, "rate_pics", "liked", "false");
        }
        return Boolean.valueOf(v);
    }

    public static void setLiked(Context context) {
        PrefsUtil.putString(context, "rate_pics", "liked", "true");
    }

    public static boolean isNotLiked(Context context) {
        String v = PrefsUtil.getString2(context, "rate_pics", "notLiked");
        if (v == null) {
            v = "false";
            PrefsUtil.putString(context, "rate_pics", "notLiked", "false");
        }
        return Boolean.valueOf(v);
    }

    public static void setNotLiked(Context context) {
        PrefsUtil.putString(context, "rate_pics", "notLiked", "true");
    }

    public static boolean isRated(Context context) {
        String v = PrefsUtil.getString2(context, "rate_pics", "rated");
        if (v == null) {
            v = "false";
            PrefsUtil.putString(context, "rate_pics", "rated", "false");
        }
        return Boolean.valueOf(v);
    }

    /**
     * Opens the store page for this app's own package before cancelling the pending dialog.
     */
    public static void markRated(Context context) {
        PrefsUtil.putString(context, "rate_pics", "rated", "true");
        MarketIntents.openAppPage(context, context.getPackageName());
        RateManager.dismissDialog();
    }

    public static void onFeedbacked(Context context,FeedbackListener feedbackListener) {
        PrefsUtil.putString(context, "rate_pics", "feedbacked", "true");
        feedbackListener.startFeedback();
        RateManager.dismissDialog();

    }

    public static void markLater(Context context) {
        PrefsUtil.putString(context, "rate_pics", "latered", "true");
        RateManager.dismissDialog();
    }
}
