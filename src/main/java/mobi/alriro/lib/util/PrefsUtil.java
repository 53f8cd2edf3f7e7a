/*
 * Static wrappers for reading and writing values in a named private SharedPreferences file. Each
 * call opens the file by name, so callers pass the same file string to read back what they wrote.
 * The write helpers call apply and then commit on the same editor. Because commit returns only
 * after the disk write, each write blocks the calling thread.
 */
package mobi.alriro.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PrefsUtil {
	@SuppressLint("CommitPrefEdits")
	public static void putString(Context mContext,String file, String key,
			String value) {
		SharedPreferences sharepreferences = mContext.getSharedPreferences(file,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepreferences.edit();
		editor.putString(key, value);
		editor.apply();
        editor.commit();
	}

	@SuppressLint("CommitPrefEdits")
	public static void putInt(Context mContext,String file, String key,
			int value) {
		SharedPreferences sharepreferences = mContext.getSharedPreferences(file,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepreferences.edit();
		editor.putInt(key, value);
		editor.apply();
        editor.commit();
	}
	/**
	 * Returns null when the key is absent.
	 */
	public static String getString2(Context mContext,String file, String key ) {
		SharedPreferences sharepreferences = mContext.getSharedPreferences(file, Activity.MODE_PRIVATE);
		return 	sharepreferences.getString(key, null);
	}
    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
     */
    public static int getInt2(Context mContext,String file, String key ) {
        SharedPreferences sharepreferences = mContext.getSharedPreferences(file, Activity.MODE_PRIVATE);
        return 	sharepreferences.getInt(key, 0);
    }
	/**
	 * Returns every entry in the file, keyed by name, with values of whatever type was stored.
	 */
	public static Map<String, ?> getAll2(Context mContext,String file) {
		SharedPreferences sharepreferences = mContext.getSharedPreferences(file, Activity.MODE_PRIVATE);
		return sharepreferences.getAll();
	}
	/**
	 * All entries go into one editor, so they are written in a single batch; a key already in the
	 * file is overwritten.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void putStrings(Context mContext,String file,
			HashMap<String, String> paramsMap) {
		SharedPreferences sharepreferences = mContext.getSharedPreferences(file,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepreferences.edit();
		Iterator<Entry<String, String>> it = paramsMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> e = it.next();
			editor.putString(e.getKey(),
					e.getValue());
		}
		editor.apply();
        editor.commit();
	}
}
