/*
 * Decodes an image from a Uri on a new thread for each start2 call and posts the bitmap to a
 * one-shot callback on the thread that built the cropper. decode retries at smaller sizes when
 * memory runs out, then hands the result over through the Handler.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class UriCropper {
    public UriCropper() {

    }
    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    private int mode = MODE_URI;

    private Uri uri;
    private Context context;
    private int size;
    private int resourceId;

    private final Handler handler = new Handler();
    BitmapCropListener callback;

    public void setUriSource(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
        this.mode = MODE_URI;
    }
    public void setCallback(BitmapCropListener callback) {
        this.callback = callback;
    }

    public void start2() {
        new UriCropThread(this).start();
    }
    Bitmap bitmap = null;

    public void decode() {
        // Cleared first so a decode that returns null delivers null, not an earlier result.
        bitmap = null;
        if (mode == MODE_RESOURCE) {
            try {
                bitmap = BitmapUtils.decodeResource(context, resourceId, size);
            } catch (OutOfMemoryError e1) {
                try {
                    bitmap = BitmapUtils.decodeResource(context, resourceId, size * 8 / 10);
                } catch (OutOfMemoryError e2) {
                    bitmap = BitmapUtils.decodeResource(context, resourceId, size * 6 / 10);
                }
            }
        } else {
            // decodeUri catches ordinary exceptions itself but lets OutOfMemoryError through. That
            // error triggers retries at 80% and then 60% of size, for example 1500, then 1200,
            // then 900.
            try {
                bitmap = BitmapUtils.decodeUri(context, uri, size);
            } catch (OutOfMemoryError e1) {
                try {
                    bitmap = BitmapUtils.decodeUri(context, uri, size * 8 / 10);
                } catch (OutOfMemoryError e2) {
                    bitmap = BitmapUtils.decodeUri(context, uri, size * 6 / 10);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBitmapCropFinish(bitmap);
                    // Both fields are cleared after delivery, so the cropper keeps no reference to
                    // the bitmap and needs a new callback before another start2.
                    bitmap = null;
                }
                callback = null;
            }

        });

    }

    static class UriCropThread extends Thread{

        UriCropper owner;
        public UriCropThread( UriCropper o)
        {
            owner=o;

        }

        @Override
        public void run() {
            owner.decode();
        }
    }

}
