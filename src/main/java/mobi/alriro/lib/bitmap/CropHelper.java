package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropHelper {

    /**
     * Simple usage. Each call has a cropper of its own, so a crop started before the last one
     * finished doesn't take over its source or callback.
     */
    public static void crop(Context context, Uri uri, int size, final BitmapCropListener callback) {
        final CropManager cropManager = new CropManager();
        cropManager.start();

        cropManager.setUriSource(context, uri, size);
        cropManager.setCallback(new BitmapCropListener() {

            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                cropManager.stop();
                callback.onBitmapCropFinish(bitmap);
            }
        });

        cropManager.execute();
    }
}
