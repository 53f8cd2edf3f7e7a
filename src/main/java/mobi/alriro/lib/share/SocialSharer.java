/*
 * Shares a bitmap to the Facebook and Messenger packages from ShareTargets through
 * ShareDispatcher, each call with its own tag and the ShareSuffix text.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;

import mobi.alriro.lib.appinfo.ShareTargets;

public class SocialSharer {
	public static void shareToFacebook(Activity activity, Bitmap bitmap) {
		ShareDispatcher.share(activity, ShareTargets.facebookPackage, "sharefb", ShareSuffix.getSuffix(activity), bitmap);
	}

	public static void shareToMessenger(Activity activity, Bitmap bitmap) {
		ShareDispatcher.share(activity, ShareTargets.messengerPackage, "sahrema", ShareSuffix.getSuffix(activity), bitmap);
	}
	
}
