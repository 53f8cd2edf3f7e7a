/*
 * Takes a cropped bitmap, logs the event, sets the bitmap as the collage's blur background and
 * then closes the activity's progress dialog.
 */
package mobi.alriro.common.activity;

import android.graphics.Bitmap;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.lib.bitmap.BitmapCropListener;

class TemplateCollageActivity$62 implements BitmapCropListener {
    final TemplateCollageActivity activity;

    TemplateCollageActivity$62(TemplateCollageActivity this$0) {
        this.activity= this$0;
    }

    @Override
    public void onBitmapCropFinish(Bitmap bitmap) {
        EventLogger.log();
        // The background is set before the dialog is dismissed, so the dialog stays up until the
        // new background is in place.
        this.activity.collageOperationView.setBlurBackground(bitmap);
        this.activity.dismissProcessDialog();
    }
}
