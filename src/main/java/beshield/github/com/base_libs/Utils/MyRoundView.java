package beshield.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a filled circle (or a square when fang is set), with a ring around it while
 * it is the selected one.
 */
public class MyRoundView extends View {
    private static final int RING_COLOR = 0xff4285f4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private boolean ishasside;
    private boolean fang;

    public MyRoundView(Context context) {
        super(context);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setIshasside(boolean ishasside) {
        this.ishasside = ishasside;
        invalidate();
    }

    public void setFang(boolean fang) {
        this.fang = fang;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float ring = 2 * BaseConfig.density;
        float half = Math.min(w, h) / 2 - ring;
        float inner = ishasside ? half - 2 * ring : half;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        if (fang) {
            canvas.drawRect(w / 2 - inner, h / 2 - inner, w / 2 + inner, h / 2 + inner, paint);
        } else {
            canvas.drawCircle(w / 2, h / 2, inner, paint);
        }
        if (ishasside) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(RING_COLOR);
            if (fang) {
                canvas.drawRect(w / 2 - half, h / 2 - half, w / 2 + half, h / 2 + half, paint);
            } else {
                canvas.drawCircle(w / 2, h / 2, half, paint);
            }
        }
    }
}
