package mobi.alriro.newsticker.instafilter.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives a filtered bitmap on the main thread.
 */
public interface OnPostFilteredListener {
    /**
     * The bitmap is the filter's output; FilterResource keeps it as its icon.
     */
    void postFiltered(Bitmap bitmap);
}
