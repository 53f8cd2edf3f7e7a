package mobi.alriro.common.view.LongpicView.paint;

import android.graphics.Bitmap;

/**
 * Stroke that paints the original picture back over the mosaic.
 */
public class EraserPaint extends ParentPaint {

    /**
     * Passing the unmosaicked picture makes strokes reveal the original pixels.
     */
    public EraserPaint(Bitmap originalBitmap) {
        super(originalBitmap);
    }
}
