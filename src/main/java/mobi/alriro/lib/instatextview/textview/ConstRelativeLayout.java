/*
 * Holds a RelativeLayout at the height it had on its first size change. onSizeChanged records that
 * height once, then posts a layout-params update that pairs the latest width with the recorded
 * height, and getTopView returns the recorded value.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ConstRelativeLayout extends RelativeLayout {
    private Handler handler = new Handler();

    public ConstRelativeLayout(Context context) {
        super(context);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Zero means nothing has been recorded yet, so a first size change with h of 0 leaves it unset
     * and a later non-zero height is taken instead.
     */
    private int topHeight = 0;

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        // keep the first measured height for all later layouts
        if (topHeight == 0) {
            topHeight = h;
        }
        // The update is posted to the handler instead of being applied inside onSizeChanged, so
        // the new params are set after the current layout pass finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These are FrameLayout params, so the parent must accept
                // FrameLayout.LayoutParams; the width follows the newest measure while the height
                // stays fixed.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, topHeight);
                ConstRelativeLayout.this.setLayoutParams(layoutParams);
            }
        });
    }


    public int getTopView() {
        return topHeight;
    }
}
