/*
 * Shares a bitmap through ShareDispatcher with no target package, the tag "share" and an empty
 * suffix.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class GenericShare {

	public static void shareImage(Activity context, Bitmap bitmap) {
		ShareDispatcher.share(context, null, "share", "", bitmap);
	}
}
