/*
 * Small connectivity checks. One treats a webview cache database as broken if it cannot be opened
 * or created, and the other asks ConnectivityManager whether the active network is available.
 */
package mobi.alriro.lib.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * Any exception while opening or creating the database, or a null result, counts as broken; a
	 * database that opens is closed at once.
	 */
	public static final boolean isWebViewCacheBroken(Context mContext) {
		try {
			 SQLiteDatabase database = mContext.openOrCreateDatabase("webviewCache.db", 0, null);
			if (database == null)
				return true;
			database.close();
		} catch (Exception e) {
			return true;
		}
		return false;

	}
	/**
	 * A missing ConnectivityManager or no active network both give false; otherwise the network's
	 * own availability flag decides.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null == activeNetwork) {
			return false;
		}
		return activeNetwork.isAvailable();
	}

}
