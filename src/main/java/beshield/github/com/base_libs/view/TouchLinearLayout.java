package beshield.github.com.base_libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that swallows every touch while its Touchable says it can't be touched.
 */
public class TouchLinearLayout extends LinearLayout {
    public interface Touchable {
        boolean cantouch();
    }

    private Touchable touchable;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(Touchable touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchable != null && !touchable.cantouch()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
