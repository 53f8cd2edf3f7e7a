/*
 * Draws showSize rounded dots spaced evenly across the width, with the dot of pageSelected (taken
 * modulo showSize) twice as long; nothing is drawn until showSize is positive.
 */
package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Pro screen's page indicator: one dot per slide in a row, the selected one drawn wider and
 * brighter.
 */
public class ButtonSubView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int showSize;
    private int pageSelected;

    public ButtonSubView(Context context) {
        super(context);
    }

    public ButtonSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowSize(int showSize) {
        this.showSize = showSize;
        invalidate();
    }

    public void setPageSelected(int pageSelected) {
        // Unlike setShowSize this does not invalidate, so the new dot shows at the view's next
        // draw.
        this.pageSelected = pageSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showSize <= 0) {
            return;
        }
        // The extra half step leaves a quarter step of margin at each end. For example, width 275
        // with 5 dots gives step 50 and dots from 12.5 to 37.5, 62.5 to 87.5 and so on; the
        // selected one reaches the next dot's start.
        float step = getWidth() / (showSize + 0.5f);
        float radius = Math.min(step / 4, getHeight() / 4f);
        float cy = getHeight() / 2f;
        for (int i = 0; i < showSize; i++) {
            float left = step * i + step / 4;
            boolean selected = i == pageSelected % showSize;
            paint.setColor(selected ? Color.WHITE : Color.parseColor("#66ffffff"));
            float right = left + (selected ? step : step / 2);
            canvas.drawRoundRect(left, cy - radius, right, cy + radius, radius, radius, paint);
        }
    }
}
