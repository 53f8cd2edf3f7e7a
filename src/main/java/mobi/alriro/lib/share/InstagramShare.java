/*
 * Shares a bitmap to the package in ShareTargets.instagramPackage through ShareDispatcher, with
 * the tag "shareig" and the ShareSuffix text. share rejects a null or recycled bitmap with a toast
 * before dispatching.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import mobi.alriro.lib.appinfo.ShareTargets;
import mobi.alriro.lib.util.res.R;

public class InstagramShare {
	/**
	 * Unlike share, this goes straight to the dispatcher without the null or recycled check.
	 */
	private static void shareToInstagram(Activity activity, Bitmap bitmap) {
		ShareDispatcher.share(activity, ShareTargets.instagramPackage, "shareig", ShareSuffix.getSuffix(activity), bitmap);
	}

	public static void share(Activity activity, Bitmap img, boolean done) {
		if (img == null || img.isRecycled()) {
			Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
			return;
		}

		if (!done) {
			shareToInstagram(activity, img);
			return;
		}
		ShareDispatcher.share(activity, ShareTargets.instagramPackage, "shareig", ShareSuffix.getSuffix(activity), img);
	}
}
