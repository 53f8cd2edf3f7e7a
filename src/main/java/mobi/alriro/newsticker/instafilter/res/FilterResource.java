package mobi.alriro.newsticker.instafilter.res;

import android.graphics.Bitmap;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.BitmapCallback;
import mobi.alriro.newsticker.instafilter.FilterProcessor;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * One preset of the filter bar: its type, and its icon, which is the bar's source picture run
 * through the preset once and then kept until release.
 */
public class FilterResource extends BaseRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap srcBitmap;
    private Bitmap filteredIcon;
    private BitmapCallback callback;
    /**
     * True while a filter run is pending, so repeated setCallback calls start only one run.
     */
    private boolean filtering;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public void setAsyncIcon(boolean asyncIcon) {
        this.asyncIcon = asyncIcon;
    }

    /** The colour of the preset's text. */
    public void setColor(int color) {
        setTextColor(color);
    }

    public boolean hasName() {
        return getName() != null && getName().length() > 0;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
        // A new source makes the old icon stale, so the next setCallback filters again.
        filteredIcon = null;
    }

    /**
     * Hands the filtered icon to the callback: at once when it is made, otherwise once the filter
     * has run. Only the callback set last receives it.
     */
    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
        if (filteredIcon != null) {
            callback.onBitmapLoaded(filteredIcon);
            return;
        }
        // A pending run will deliver to the newest callback, so no second run starts. Without a
        // source there is nothing to filter.
        if (filtering || srcBitmap == null) {
            return;
        }
        filtering = true;
        FilterProcessor.applyFilter(context, srcBitmap, filterType, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                filtering = false;
                filteredIcon = bitmap;
                // The field is read when the result arrives, so it may have been replaced, or
                // cleared by release, since the run began.
                if (FilterResource.this.callback != null) {
                    FilterResource.this.callback.onBitmapLoaded(bitmap);
                }
            }
        });
    }

    /** Drops the icon and the source picture; a later setSrcBitmap makes the icon again. */
    public void release() {
        filteredIcon = null;
        srcBitmap = null;
        callback = null;
    }
}
