/*
 * A ScrollView that never intercepts touches, so its child gets every gesture first, including the
 * drags of the long-picture strip; the view still scrolls from events the child does not consume.
 */
package mobi.alriro.common.view.LongpicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LongpicScrollingView extends ScrollView {
    public LongpicScrollingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public LongpicScrollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.view.View#View(Context)
     */
    public LongpicScrollingView(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //返回true ：自己消耗了事件 自己处理 则childView不能处理了。
        //返回false：交给childView 处理事件 自己也可处理 。
        return false;
    }
}
