package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download progress drawn inside a pack screen's button: a rounded bar filled from the left,
 * the share of the range from MIX (the start) to MAX that the progress has reached.
 */
public class ButtonProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The range defaults to 0 to 1.
     */
    private float max = 1;
    private float min;
    private float progress;

    public ButtonProgressBar(Context context) {
        super(context);
    }

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMAX(float max) {
        this.max = max;
        invalidate();
    }

    /**
     * Sets the start of the range.
     */
    public void setMIX(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // The track is the fill colour at low alpha.
        paint.setColor(Color.parseColor("#334285f4"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The share is clamped to 0..1. With min 0, max 200 and progress 50 the fill is a quarter
        // of the width; an empty or reversed range draws no fill.
        float share = max > min ? Math.max(0, Math.min(1, (progress - min) / (max - min))) : 0;
        rect.right = getWidth() * share;
        paint.setColor(Color.parseColor("#4285f4"));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
