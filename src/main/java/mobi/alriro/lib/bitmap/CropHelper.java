package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropHelper {

    /**
     * Simple usage
     */
    public static void crop(Context context, Uri uri, int size, final BitmapCropListener callback) {
        // init must run before getInstance, which otherwise returns null.
        CropManager.init(context);
        CropManager cropManager = CropManager.getInstance();

        cropManager.setUriSource(context, uri, size);
        cropManager.setCallback(new BitmapCropListener() {

            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // The shared manager is released before the caller's callback runs, and that
                // callback must be non-null.
                CropManager.release();
                callback.onBitmapCropFinish(bitmap);
            }
        });

        cropManager.execute();
    }
}
