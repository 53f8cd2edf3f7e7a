/*
 * Decodes an image from a Uri on a single background thread and posts the result to the thread
 * that built the manager. start creates the executor, and setUriSource and setCallback fill shared
 * fields. execute then queues a decode that reads those fields only when it runs, so changing them
 * before that changes what is decoded and who receives it. init and release manage one static
 * instance, while CropHelper makes a fresh manager per call.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bitmap cropper.
 */
public class CropManager {

    private static CropManager instance;
    public static CropManager getInstance() {
        return instance;
    }
    public static void init(Context context) {
        if (instance == null) {
            instance = new CropManager();
        }

        instance.start();
    }
    public static void release() {
        if(instance!=null)
            instance.stop();
        instance=null;
    }

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    private int mode = MODE_URI;

    private ExecutorService executor;
    private Uri uri;
    private Context context;
    private int size;
    private int resourceId;

    private final Handler handler = new Handler();
    BitmapCropListener callback;

    public CropManager() {

    }

    // ExecutorService
    public void start() {
        if (executor != null) {
            stop();
        }
        // One thread runs queued decodes in order; any previous executor is shut down first.
        executor = Executors.newFixedThreadPool(1);
    }

    public void stop() {
        if (executor != null) {
            // shutdown lets already queued decodes finish, but later execute calls throw
            // RejectedExecutionException until start is called again.
            executor.shutdown();
        }
        context = null;
    }

    public void setUriSource(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        this.size = size;
        this.mode = MODE_URI;
    }

    public void setCallback(BitmapCropListener callback) {
        this.callback = callback;
    }


    // Execute the cropping from uri
    public void execute() {
        // Requires start to have been called, since executor is null before that. The callback
        // stays set, so every execute reports to it.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                if (mode == MODE_RESOURCE) {
                    bitmap = BitmapUtils.decodeResource(context, resourceId, size);
                } else {
                    bitmap = BitmapUtils.decodeUri(context, uri, size);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        });
    }

}
