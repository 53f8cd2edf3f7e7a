/*
 * Single-method callback interface that hands a finished Bitmap to its implementer.
 */
package mobi.alriro.lib.bitmap;

import android.graphics.Bitmap;

public interface BitmapCropListener {
    public void onBitmapCropFinish(Bitmap b);
}
