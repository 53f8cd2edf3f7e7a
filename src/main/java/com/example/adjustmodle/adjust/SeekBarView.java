package com.example.adjustmodle.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import beshield.github.com.base_libs.Utils.BaseConfig;

/**
 * The adjust slider. Progress runs from 0 to max, or from -max to max when centered. The track is
 * plain (filled up to the thumb), a colour gradient, or a bitmap when the special background is on.
 */
public class SeekBarView extends View {
    public interface OnSeekListener {
        void onProgress(int progress);

        void onFinished(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int max = 100;
    private boolean centered;
    private int progress;
    private boolean centerrect;
    private int[] gradientColors;
    private float[] gradientPositions;
    private boolean special;
    private Bitmap specialBackground;
    private OnSeekListener listener;

    public SeekBarView(Context context) {
        super(context);
    }

    /** Marks the track's middle. */
    public void setCenterrect(boolean centerrect) {
        this.centerrect = centerrect;
        invalidate();
    }

    public void setGradientColors(int[] colors, float[] positions) {
        gradientColors = colors;
        gradientPositions = positions;
        invalidate();
    }

    /** Draws the track from the bitmap while on; a null bitmap falls back to the gradient or plain track. */
    public void setSpecialBackground(boolean special, Bitmap background) {
        this.special = special;
        specialBackground = background;
        invalidate();
    }

    public void setSpecial(boolean special) {
        this.special = special;
        invalidate();
    }

    void setMax(int max) {
        this.max = max;
        setProgress(progress);
    }

    void setCentered(boolean centered) {
        this.centered = centered;
        setProgress(progress);
    }

    void setProgress(int progress) {
        this.progress = Math.max(min(), Math.min(max, progress));
        invalidate();
    }

    void setOnSeekListener(OnSeekListener listener) {
        this.listener = listener;
    }

    private int min() {
        return centered ? -max : 0;
    }

    private float xOf(int value) {
        return track.left + track.width() * (value - min()) / (max - min());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = BaseConfig.density;
        float radius = 8 * density;
        float h = 4 * density;
        track.set(radius + getPaddingLeft(), getHeight() / 2f - h / 2, getWidth() - radius - getPaddingRight(), getHeight() / 2f + h / 2);
        paint.setStyle(Paint.Style.FILL);
        if (special && specialBackground != null && !specialBackground.isRecycled()) {
            canvas.drawBitmap(specialBackground, null, track, paint);
        } else if (gradientColors != null) {
            paint.setShader(new LinearGradient(track.left, 0, track.right, 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(track, h / 2, h / 2, paint);
            paint.setShader(null);
        } else {
            paint.setColor(0xff5a5a5a);
            canvas.drawRoundRect(track, h / 2, h / 2, paint);
            paint.setColor(0xffffffff);
            float from = xOf(centered ? 0 : min()), to = xOf(progress);
            canvas.drawRect(Math.min(from, to), track.top, Math.max(from, to), track.bottom, paint);
        }
        if (centerrect) {
            paint.setColor(0xffffffff);
            float cx = track.centerX();
            canvas.drawRect(cx - density, track.top - 3 * density, cx + density, track.bottom + 3 * density, paint);
        }
        paint.setColor(0xffffffff);
        canvas.drawCircle(xOf(progress), track.centerY(), radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                float f = track.width() <= 0 ? 0 : (event.getX() - track.left) / track.width();
                int p = Math.round(min() + Math.max(0, Math.min(1, f)) * (max - min()));
                if (p != progress) {
                    progress = p;
                    invalidate();
                    if (listener != null) listener.onProgress(p);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onFinished(progress);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
