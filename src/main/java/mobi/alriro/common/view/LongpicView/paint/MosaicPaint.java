package mobi.alriro.common.view.LongpicView.paint;

import android.graphics.Bitmap;

/**
 * Stroke that paints the mosaic version of the picture.
 */
public class MosaicPaint extends ParentPaint {

    /**
     * The shader samples this bitmap, so strokes lay mosaic down.
     */
    public MosaicPaint(Bitmap mosaicBitmap) {
        super(mosaicBitmap);
    }
}
