/*
 * Draws a background into a canvas: a solid color when no bitmap is set, otherwise the bitmap,
 * either tiled or drawn once at the set size. It also tracks a view size: setWidth and setHeight
 * only ever raise viewWidth and viewHeight above their 640 defaults, and each draw with a positive
 * size recomputes viewHeight from viewWidth and the height to width ratio.
 */
package mobi.alriro.lib.sticker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * 可设置的背景图片
 */
public class ImageBackground {
    public Bitmap bitmap;
    private Paint paint;
    /**
     * width and height are the drawing size; viewWidth and viewHeight start at 640 and never
     * shrink through the setters.
     */
    private int width, height, viewWidth = 640, viewHeight = 640;
    private boolean tiled = false;
    private boolean enabled = true;
    public int backgroundColor;

    public ImageBackground(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until both width and height are positive, nor while disabled. viewHeight
        // follows the aspect ratio. For example, width 1000 and height 500 give viewWidth 1000 and
        // viewHeight 500.
        if (width > 0 && height > 0) {
            float scale = height / (width * 1.0f);
            // This runs before the enabled check, so getViewHeight reflects the last draw call
            // even while drawing is disabled.
            viewHeight = (int) (viewWidth * scale);
            if (!enabled) {
                return;
            }

            if (bitmap == null) {
                Rect r = new Rect(0, 0, width, height);
                // drawColor fills the whole canvas clip, not only the width by height area.
                canvas.drawColor(backgroundColor);
            } else {
                if (tiled) {
                    // REPEAT on both axes repeats the bitmap to cover the rectangle from 0,0 to
                    // width,height.
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawable.setDither(true);
                    drawable.setBounds(new Rect(0, 0, width, height));
                    drawable.draw(canvas);
                } else {
                    // src and dest are the same rectangle, so the top-left width by height part of
                    // the bitmap is drawn at its own scale.
                    Rect src = new Rect(0, 0, width, height);
                    Rect dest = new Rect(0, 0, width, height);

                    canvas.drawBitmap(bitmap, src, dest, paint);
                }
            }
        }

    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        // For example, a width of 500 leaves viewWidth at 640, while a width of 800 raises it to
        // 800.
        if (this.width > this.viewWidth) {
            this.viewWidth = this.width;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        if (this.height > this.viewHeight) {
            this.viewHeight = this.height;
        }
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }
}
