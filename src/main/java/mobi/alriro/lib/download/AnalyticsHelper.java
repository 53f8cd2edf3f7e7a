/*
 * Static holder for one FirebaseAnalytics instance and the event-name strings passed to it.
 * Nothing is sent until setAnalytics supplies an instance; logEvent then wraps a single counter in
 * a Bundle and hands it to that instance.
 */
package mobi.alriro.lib.download;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    /**
     * Event and value names that callers pass to logEvent as eventName or eventValue.
     */
    public static String clickOptions ="click_options";
    public static String stickerEmoji = "m_sticker_emoji";
    public static String bug = "bug";
    public static String pattern = "m_pattern";
    public static String filter = "m_filter";
    public static String background = "m_bg";
    public static String sticker = "m_sticker";
    public static String stickerBrush = "m_sticker_brush";
    public static String onlineSticker= "online_sticker";
    public static String  success = "success";
    public static String  click = "click";

    public static boolean enabled = true;

    /**
     * Stays null until setAnalytics is called; while it is null, logEvent records nothing.
     */
    public static FirebaseAnalytics analytics = null;
    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static void setAnalytics(FirebaseAnalytics analytics) {
        AnalyticsHelper.analytics = analytics;
    }

    /**
     * eventValue becomes the Bundle key with value 1, so logEvent(click, success) sends event
     * "click" with {success: 1}; any exception is printed, not rethrown.
     */
    public static void logEvent(String eventName, String eventValue) {
        try {

            FirebaseAnalytics analytics = getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putInt(eventValue, 1);
            if (analytics != null) {
               analytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
