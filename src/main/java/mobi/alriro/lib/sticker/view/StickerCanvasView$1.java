package mobi.alriro.lib.sticker.view;

import android.graphics.RectF;

import java.util.Iterator;

import mobi.alriro.lib.sticker.core.StickerRenderable;

/**
 * Rescales sticker positions when the surface size changes, then records the new size.
 */
class StickerCanvasView$1 implements Runnable {
    RectF val$rect;
    StickerCanvasView val$view;

    public void run() {
        if (this.val$view.canvasThread.getStickers2() == null) {
            return;
        }
        // On the first run the stored size is 0, so positions stay put and only the size is
        // recorded, which also guards the divisions.
        if (this.val$view.surfaceWidth != 0 && this.val$view.surfaceHeight != 0) {
            Iterator it = this.val$view.canvasThread.getStickers2().iterator();
            while (it.hasNext()) {
                StickerRenderable renderable = (StickerRenderable) it.next();
                // break, not continue: one locked sticker on a small surface stops scaling for all
                // stickers after it.
                if (renderable.getSticker().isLocked() && this.val$view.surfaceWidth < 400 && this.val$view.surfaceHeight < 400) break;
                float[] values = new float[9];
                renderable.getTranslation().getValues(values);
                // Scales each translation by the size ratio, e.g. x 200 going from width 400 to
                // 800 gives 400.
                float tx = ((values[2] * this.val$rect.width()) / this.val$view.surfaceWidth);
                float ty = ((values[5] * this.val$rect.height()) / this.val$view.surfaceHeight);
                if (tx < 0) tx = 0;
                if (0.0f > ty) ty = 0.0f;
                // Over the edge, the value is pulled back to 6/7 of the size, e.g. 700 for width
                // 800, not clamped to the edge.
                if (tx > this.val$rect.width()) tx = this.val$rect.width() - this.val$rect.width() / 7;
                if (ty > this.val$rect.height()) ty = this.val$rect.height() - this.val$rect.height() / 7;
                renderable.getTranslation().setTranslate(tx, ty);
            }
        }
        this.val$view.surfaceWidth = this.val$rect.width();
        this.val$view.surfaceHeight = this.val$rect.height();
    }
}
