package beshield.github.com.base_libs.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The program's one preference helper: typed getters and putters with a default on the app's
 * default preferences, and get/put/contains on a named preferences file.
 */
public class PreferenceUtil {

    /** The one set of keys in the default preferences. */
    public static class Keys {
        /** Ads removed: what the purchase code writes and every ad, unlock and VIP check reads. */
        public static final String AD_REMOVED = "ad_removed";
        /** Export quality mode (SysConfig.AUTO, MIX or MAX). */
        public static final String EXPORT_QUALITY = "export_quality";
        /** Export width in pixels that goes with the quality mode. */
        public static final String EXPORT_QUALITY_SIZE = "export_quality_size";
        public static final String DIY_STICKER_UPDATED = "diy_sticker_updated";
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Reads key from the named file, as the type of def (String when def is another type). */
    public static Object get(Context context, String file, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        return sp.getString(key, def == null ? null : def.toString());
    }

    /** Writes value to the named file by its type; any other type is stored as its text. */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static boolean contains(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).contains(key);
    }
}
