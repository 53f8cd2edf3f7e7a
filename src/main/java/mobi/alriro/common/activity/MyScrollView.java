/*
 * A ScrollView whose interception of child touch events is decided by one flag shared by every
 * instance.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
    /**
     * Static, so calling setIntercept on any instance changes the behaviour of every MyScrollView;
     * it starts as true.
     */
    public static boolean isIntercept=true;
    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setIntercept(boolean isIntercept){
        this.isIntercept=isIntercept;
    }
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        super.setOnScrollChangeListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the flag instead of ScrollView's own gesture check: true takes every touch
        // sequence away from the children, false passes them to the children first.
        return isIntercept;
    }


}
