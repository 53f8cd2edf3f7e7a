/*
 * Shares a bitmap to one fixed target package through ShareDispatcher, with the tag "sharefp" and
 * the per-app ShareSuffix text.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class FotoPlayShare {
	public static void shareToFotoPlay(Activity activity, Bitmap bitmap) {
		ShareDispatcher.share(activity, "videoeditor.videomaker.slideshow.fotoplay", "sharefp", ShareSuffix.getSuffix(activity), bitmap);
	}
}
