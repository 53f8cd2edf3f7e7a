/*
 * Second stage of the filtered blur-background path: when the filter run hands back its bitmap,
 * sets it as the collage's blur background and closes the progress dialog.
 */
package mobi.alriro.common.activity;

import android.graphics.Bitmap;

import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

class TemplateCollageActivity$63$1 implements OnPostFilteredListener {
    /**
     * Reaches the activity through the enclosing crop listener instead of holding it directly.
     */
    final TemplateCollageActivity$63 outer;

    TemplateCollageActivity$63$1(TemplateCollageActivity$63 this$1) {
        this.outer= this$1;

    }

    @Override
    public void postFiltered(Bitmap bitmap) {
        this.outer.activity.collageOperationView.setBlurBackground(bitmap);
        this.outer.activity.dismissProcessDialog();
    }
}
