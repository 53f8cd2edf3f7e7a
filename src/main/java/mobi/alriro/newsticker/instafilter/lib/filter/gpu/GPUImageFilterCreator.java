/*
 * Builds a GPUImage filter from an asset: either a tone curve filter loaded from a curves file, or
 * any two-input filter class given the decoded picture as its second image.
 */
package mobi.alriro.newsticker.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Makes filters from asset files: a curves file (.acv) or a picture that a two-input filter reads
 * as its second image.
 */
public class GPUImageFilterCreator {

    public static GPUImageFilter create(Context context, String acvAssetPath) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try {
            InputStream in = context.getAssets().open(acvAssetPath);
            filter.setFromCurveFileInputStream(in);
            in.close();
        } catch (IOException e) {
            // An unreadable asset becomes an IllegalArgumentException whose message is the path,
            // with the IOException as its cause.
            throw new IllegalArgumentException(acvAssetPath, e);
        }
        return filter;
    }

    public static GPUImageFilter create(Context context, String imageAssetPath, Class<? extends GPUImageTwoInputFilter> filterClass) {
        try {
            // Reflection needs a public no-argument constructor, as GPUImageToneCurveMapFilter
            // has. A failure here, in opening or in decoding, is rethrown the same way as in the
            // curves case.
            GPUImageTwoInputFilter filter = filterClass.newInstance();
            InputStream in = context.getAssets().open(imageAssetPath);
            filter.setBitmap(BitmapFactory.decodeStream(in));
            in.close();
            return filter;
        } catch (Exception e) {
            throw new IllegalArgumentException(imageAssetPath, e);
        }
    }
}
