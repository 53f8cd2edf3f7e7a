/*
 * Callback that receives a Bitmap once it has been loaded.
 */
package mobi.alriro.lib.imageres;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}
