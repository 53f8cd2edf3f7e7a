/*
 * Renders a TextRenderer's text into an off-screen bitmap with padding on every side, then draws
 * that bitmap through the sticker's matrix. measureLines and rescale refit the text to baseWidth
 * times a scale factor, and re-render when the renderer accepts the new width. resetScale then
 * makes the last fitted width the new base. The static padding is shared by all instances and is
 * overwritten from a dimension resource by each constructor. release clears the renderer's
 * decoration and recycles the bitmap.
 */
package mobi.alriro.lib.instatextview.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.sticker.core.TextStiker;

// 展示状态下的贴纸
public class BitmapTextSticker extends TextStiker {

    public static int padding = 50;                                                               //扩展的空区域
    private TextRenderer drawer;
    private Bitmap bitmap;                                                                            //使用的bitmap
    public float baseWidth;                                                                           //真实的宽度
    float scaledWidth;                                                                                //当前体现的宽度

    public BitmapTextSticker(final TextRenderer drawer, int id) {
        super(id);
        this.drawer = drawer;
        // Each new sticker resets the static padding shared by every instance.
        padding = (int) this.drawer.getContext().getResources().getDimension(R.dimen.show_text_padding);
        // Width of the text on one line plus padding on both sides, capped below at
        // BaseConfig.baseWidth.
        baseWidth = drawer.getTextPaint().measureText(drawer.getText()) + 2 * padding;

        baseWidth = Math.min(baseWidth, BaseConfig.baseWidth);

        scaledWidth = baseWidth;
    }

    //绘制贴纸的实际载体，这里绘制的区域比显示区域大 2 * padding
    public void renderBitmap() {

        // The bitmap covers the full bounds plus padding. moveX and moveY centre the visible area
        // in it; for example, bounds 200, padding 50 and visible width 180 give width 300 and
        // moveX 60.
        int vWidth = drawer.getVisibleBounds().width();
        int vHeight = drawer.getVisibleBounds().height();
        int width = drawer.getBounds().width();
        int height = drawer.getBounds().height();
        width += 2 * padding;
        height += 2 * padding;

        int moveX = (width - vWidth) / 2;
        int moveY = (height - vHeight) / 2;

        // Skips rendering for empty bounds, which keeps the previous bitmap.
        if (width <= 0 || height <= 0) {
            return;
        }

        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (this.bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        // The renderer draws into the centred visible rectangle of the new bitmap.
        drawer.draw(canvas, moveX, moveY, moveX + vWidth, moveY + vHeight);
    }

    //这里的测量是在一边缩放，一边测量
    @Override
    public int[] measureLines(float scaled) {
        // A scale of zero or less skips refitting and only measures.
        if (scaled > 0) {
            rescale(scaled, false);
        }
        int width = drawer.getBounds().width();
        int height = drawer.getBounds().height();

        // Same padded size that renderBitmap gives the bitmap.
        return new int[]{width + 2 * padding, height + 2 * padding};
    }

    public void rescale(float scaled, boolean force) {
        // 位图过大时不再放大
        if ((bitmap.getHeight() > 12000 || bitmap.getWidth() > 12000) && baseWidth * scaled > scaledWidth) {
            return;
        }
        // force re-renders at the new width even when fitText returns false.
        if (drawer.fitText(baseWidth * scaled) || force) {
            scaledWidth = baseWidth * scaled;
            renderBitmap();
        }
    }

    @Override
    public void resetScale() {
        // Makes the last fitted width the base, so the next scale factor applies to it.
        baseWidth = scaledWidth;
    }

    @Override
    public boolean isEditable() {
        return (drawer != null ? drawer.needsWrap() : false);
    }

    @Override
    public int getStickerWidth() {
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }

    @Override
    public int getStickerHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Matrix use = matrix;
        if (bitmap != null) {
            // Uses the sticker's alpha, so the whole text fades as one.
            Paint drawPaint = new Paint();
            drawPaint.setAlpha(alpha);
            drawPaint.setAntiAlias(true);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, use, drawPaint);
            }
        }
    }

    /**
     * Does nothing without a renderer; otherwise it recycles the bitmap once and drops it, so the
     * size getters then return 0.
     */
    public void release() {
        if (drawer != null) {
            drawer.resetDecoration();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    public TextRenderer getDrawer() {
        return drawer;
    }
}
