/*
 * Crop callback that does not use the cropped bitmap as it is: it runs the captured filter group
 * over it through FilterUtils, and the $63$1 listener it creates applies the filtered result as
 * the blur background.
 */
package mobi.alriro.common.activity;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.newsticker.instafilter.FilterUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

class TemplateCollageActivity$63 implements BitmapCropListener {
    final TemplateCollageActivity activity;
    /**
     * Filter group captured when this listener is built; it is applied to each bitmap this
     * listener receives.
     */
    final GPUImageFilterGroup group;

    TemplateCollageActivity$63(TemplateCollageActivity this$0, GPUImageFilterGroup val$group) {
        this.activity= this$0;
        this.group= val$group;
    }

    @Override
    public void onBitmapCropFinish(Bitmap bitmap) {
        FilterUtils.applyFilter(bitmap, this.group, new TemplateCollageActivity$63$1(this));
    }
}
