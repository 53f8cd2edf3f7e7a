/*
 * Sticker canvas whose transform panel takes the rotation and translation changes it reports and
 * applies them to its current sticker, then locks the panel and redraws. The panel is built when
 * the base view constructs its CanvasThread, so getImageTransformPanel returns null until a
 * renderer has been set. The ShowMask listener is notified only when a translation happens.
 */
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import mobi.alriro.lib.sticker.util.ImageTransformPanel;

public class MyStickerCanvasView extends StickerCanvasView {

    private ImageTransformPanel imageTransformPanel;

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ShowMask {
        void onShowMask();
    }

    private ShowMask showMask;

    public void setShowMask(ShowMask showMask) {
        this.showMask = showMask;
    }

    @Override
    public ImageTransformPanel createImageTransformPanel() {

        imageTransformPanel = new ImageTransformPanel(getContext());
        imageTransformPanel.initDrawables(getContext());
        imageTransformPanel.setRefresh(new ImageTransformPanel.Refresh() {
            @Override
            public void onTransformed(float angle, float x, float y) {
                //取得角度和位置的变化信息
                if (angle == 0 && x == 0 && y == 0){
                    // A change with neither rotation nor translation is ignored, so the panel is
                    // neither locked nor redrawn.
                    return;
                }
                // Rotation goes to setBaseRotateMatrix, while translation below goes through
                // concatTranslateMatrix.
                if (angle != 0) {
                    final Matrix matrixR = new Matrix();
                    matrixR.postRotate(angle);
                    imageTransformPanel.getSticker().setBaseRotateMatrix(matrixR);
                }
                if (x != 0 || y != 0) {
                    Matrix matrixT = new Matrix();
                    matrixT.postTranslate(x, y);
                    imageTransformPanel.getSticker().concatTranslateMatrix(matrixT);
                    // The mask listener is read when the callback runs, so it can be set after the
                    // panel is created.
                    if (showMask != null) {
                        showMask.onShowMask();
                    }
                }
                imageTransformPanel.setLocked(true);
                invalidate();
            }
        });
        return imageTransformPanel;
    }

    public ImageTransformPanel getImageTransformPanel() {
        return imageTransformPanel;
    }
}
