// Stand-in for colorpicker (top.defaults:colorpicker / com.github.duanhong169:colorpicker, here a
// fork of it), which the registry doesn't serve: a hue and saturation wheel, with a brightness
// bar and an alpha bar below it when they are enabled. Touching them sets the colour, which goes
// to the subscribed observers as it changes, or only when the touch is lifted.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private static final int WHEEL = 0;
    private static final int BRIGHTNESS = 1;
    private static final int ALPHA = 2;

    private final List<ColorObserver> observers = new ArrayList<>();
    private final float[] hsv = {0, 0, 1};
    private int alpha = 255;
    private boolean enabledBrightness = true;
    private boolean enabledAlpha;
    private boolean onlyUpdateOnTouchEventUp;
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
        emit(false);
    }

    public void setEnabledBrightness(boolean enabled) {
        enabledBrightness = enabled;
        requestLayout();
    }

    public void setEnabledAlpha(boolean enabled) {
        enabledAlpha = enabled;
        requestLayout();
    }

    public void setOnlyUpdateOnTouchEventUp(boolean only) {
        onlyUpdateOnTouchEventUp = only;
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void emit(boolean fromUser) {
        for (ColorObserver observer : observers) {
            observer.onColor(getColor(), fromUser, true);
        }
    }

    private float barHeight() {
        return getWidth() / 8f;
    }

    /** The top of a bar: bars lie under the wheel in order, brightness first. */
    private float barTop(int bar) {
        return getWidth() + barHeight() * (bar == ALPHA && enabledBrightness ? 3 : 1) - barHeight() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (260 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        int bars = (enabledBrightness ? 1 : 0) + (enabledAlpha ? 1 : 0);
        setMeasuredDimension(width, width + bars * width / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2f;
        float radius = r * 0.9f;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new SweepGradient(r, r, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
                Color.BLUE, Color.MAGENTA, Color.RED}, null));
        canvas.drawCircle(r, r, radius, paint);
        paint.setShader(new RadialGradient(r, r, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawCircle(r, r, radius, paint);
        paint.setShader(null);
        paint.setColor(Color.argb((int) (255 * (1 - hsv[2])), 0, 0, 0));
        canvas.drawCircle(r, r, radius, paint);
        double angle = Math.toRadians(hsv[0]);
        drawMarker(canvas, r + (float) Math.cos(angle) * hsv[1] * radius, r + (float) Math.sin(angle) * hsv[1] * radius);
        float[] full = {hsv[0], hsv[1], 1};
        if (enabledBrightness) {
            drawBar(canvas, barTop(BRIGHTNESS), Color.BLACK, Color.HSVToColor(full), hsv[2]);
        }
        if (enabledAlpha) {
            drawBar(canvas, barTop(ALPHA), Color.TRANSPARENT, Color.HSVToColor(hsv), alpha / 255f);
        }
    }

    private void drawBar(Canvas canvas, float top, int from, int to, float value) {
        float left = getWidth() * 0.05f;
        float right = getWidth() * 0.95f;
        paint.setShader(new LinearGradient(left, 0, right, 0, from, to, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, top + barHeight(), paint);
        paint.setShader(null);
        drawMarker(canvas, left + (right - left) * value, top + barHeight() / 2);
    }

    private void drawMarker(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, barHeight() / 3, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, barHeight() / 3 + 2, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = y < getWidth() ? WHEEL
                    : enabledBrightness && y < barTop(BRIGHTNESS) + barHeight() * 1.5f ? BRIGHTNESS
                    : enabledAlpha ? ALPHA : -1;
        }
        float r = getWidth() / 2f;
        float along = Math.max(0, Math.min(1, (x - getWidth() * 0.05f) / (getWidth() * 0.9f)));
        if (touched == WHEEL) {
            hsv[0] = (float) ((Math.toDegrees(Math.atan2(y - r, x - r)) + 360) % 360);
            hsv[1] = Math.min(1, (float) Math.hypot(x - r, y - r) / (r * 0.9f));
        } else if (touched == BRIGHTNESS) {
            hsv[2] = along;
        } else if (touched == ALPHA) {
            alpha = (int) (along * 255);
        } else {
            return false;
        }
        invalidate();
        boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
        if (up || !onlyUpdateOnTouchEventUp) {
            emit(true);
        }
        return true;
    }
}
