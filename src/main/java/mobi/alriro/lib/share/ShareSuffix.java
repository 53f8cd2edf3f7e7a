/*
 * Builds the caption suffix added to shared images, chosen by the calling app's package name.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.content.Context;

import mobi.alriro.lib.util.res.R;

public class ShareSuffix {
	public static String tag, watermark;

	/**
	 * Fills both static fields; the watermark puts a localized string resource and a fixed hashtag
	 * inside parentheses.
	 */
	public static void initTags(Context context) {
		tag = "@sample_studio";

		watermark = "("+context.getResources().getString(R.string.tag_made_with) + "#pictureapp " + ")";
	}

	public static String getSuffix(Activity context) {
		String pkg = context.getPackageName();

		if (tag == null) {//只初始化一次就可以了
			initTags(context);
		}

		// Only these two package names get a suffix; every other package gets an empty string.
		if (pkg.equals("mobi.alriro.collagequick")) {
			return watermark + "@demo_layout";
		} else if (pkg.equals("mobi.alriro.fotocollage")) {
			return watermark;
		}

		return "";
	}
}
