/*
 * Hands a bitmap to a listener on the thread that created the cropper. setBitmapSource stores it,
 * start3 starts a worker thread, and that thread runs deliver, which posts the callback through
 * the Handler. The bitmap is passed on as given, and the callback is cleared after one delivery.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public class BitmapCropper {
    public BitmapCropper() {

    }
    private static int MODE_BITMAP = 1;
    private static int MODE_RESOURCE = 2;
    private int mode = MODE_BITMAP;
    private Context context;
    private int size;

    /**
     * A no-argument Handler binds to the current thread's Looper, so the cropper must be built on
     * a thread that has one, usually the main thread.
     */
    private final Handler handler = new Handler();
    BitmapCropListener callback;

    public void setBitmapSource(Context context, Bitmap bitmap, int size) {
        this.context = context;
        this.bitmap = bitmap;
        this.size = size;
        this.mode = MODE_BITMAP;
    }

    public void setCallback(BitmapCropListener callback) {
        this.callback = callback;
    }

    public void start3() {
        new BitmapCropThread(this).start();
    }
    Bitmap bitmap = null;

    public void deliver() {


        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBitmapCropFinish(bitmap);
                }
                callback = null;
            }

        });

    }

    static class BitmapCropThread extends Thread{

        BitmapCropper owner;
        public BitmapCropThread( BitmapCropper o)
        {
            owner=o;

        }

        @Override
        public void run() {
            owner.deliver();
        }
    }

}
