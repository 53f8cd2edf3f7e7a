package mobi.alriro.common.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the shadow of a shape within bounds: a faint ambient shadow all around and a darker key
 * shadow cast downwards, each the shape blurred. The shape itself is drawn by what lies on top.
 */
public abstract class ShapeDrawer {

    protected final RectF bounds = new RectF();
    private ShadowConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * draw reads config, so setBounds has to be called at least once before the first draw.
     */
    public void setBounds(ShadowConfig config, int left, int top, int right, int bottom) {
        this.config = config;
        bounds.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        // The ambient layer goes first, so the darker key layer lies on top. 0x1f is about 12%
        // black and 0x3d about 24%.
        drawLayer(canvas, config.ambientShadowSize, config.ambientShadowOffset, 0x1f);
        drawLayer(canvas, config.keyShadowSize, config.keyShadowOffset, 0x3d);
    }

    private void drawLayer(Canvas canvas, float size, float offset, int alpha) {
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        // BlurMaskFilter takes only a radius above zero, so a zero size draws the shape sharp
        // instead. A new filter is made on every draw.
        paint.setMaskFilter(size > 0 ? new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.save();
        // A positive offset moves the layer down, because y grows downwards.
        canvas.translate(0, offset);
        drawShape(canvas, paint);
        canvas.restore();
    }

    /** Draws the shape in bounds with paint. */
    protected abstract void drawShape(Canvas canvas, Paint paint);
}
