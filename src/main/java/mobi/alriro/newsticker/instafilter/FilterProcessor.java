package mobi.alriro.newsticker.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * Filters bitmaps with GPUImage off the main thread, one at a time, and hands each result to its
 * listener on the main thread. The source bitmap is left as it is.
 */
public class FilterProcessor {

    /**
     * One thread, so filter jobs run one at a time in call order and their results are posted in
     * that order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void applyFilter(Context context, Bitmap bitmap, GPUFilterType type, OnPostFilteredListener listener) {
        filter(context, bitmap, GPUFilterFactory.createFilter(context, type), listener);
    }

    /**
     * Renders with the application context that the application hands to the collage library at
     * start (BitWithUri.appContext).
     */
    public static void applyFilterGroup(Bitmap bitmap, GPUImageFilterGroup group, OnPostFilteredListener listener) {
        // BitWithUri.appContext must already be set when this is called.
        filter(BitWithUri.appContext, bitmap, group, listener);
    }

    private static void filter(final Context context, final Bitmap bitmap, final GPUImageFilter filter,
                               final OnPostFilteredListener listener) {
        // Bound to the main looper, so this may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A new GPUImage for each job. It renders off screen for
                // getBitmapWithFilterApplied.
                GPUImage gpuImage = new GPUImage(context);
                gpuImage.setFilter(filter);
                final Bitmap result = gpuImage.getBitmapWithFilterApplied(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. The listener must not be null.
                        listener.postFiltered(result);
                    }
                });
            }
        });
    }
}
