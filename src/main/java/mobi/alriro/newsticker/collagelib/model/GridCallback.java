package mobi.alriro.newsticker.collagelib.model;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The adjustments kept with a picture, as the one filter that renders them.
 */
public interface GridCallback {
    /**
     * May build a new filter on each call; CollageInfo's does.
     */
    GPUImageFilter getFilter();
}
