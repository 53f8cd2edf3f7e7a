/*
 * ScrollView that tells registered listeners the scroll state (0 idle, 1 dragging, 2 flinging),
 * the offset during finger moves, and arrival at the top or bottom. onTouchEvent spots the start
 * of a drag by reading ScrollView's private mIsBeingDragged field before and after the superclass
 * handles the event. fling sets state 2, and onDraw ends a fling when two draws in a row see the
 * same offset, and reports top and bottom arrival by comparing with the previous draw.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 增加 onScrollBottom,onScrollTop,onScrollStateChanged 等监听
 * scrollState: 1:scrolling, 0: end scrolling, 2: auto scroll
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollTop();
        void onScrollStateChanged(MyScrollView scrollView, int scrollState);
        void onScrollBottom();
        void onScrolled(MyScrollView scrollView, int y);
    }

    /**
     * It holds the bottom check from the last draw, so onScrollBottom fires once per arrival, not
     * on every frame.
     */
    private boolean wasAtBottom;
    private int scrollState;
    /**
     * It holds the offset from the last draw, used to see that a fling has stopped.
     */
    private int lastScrollY;
    private ArrayList<OnScrollListener> listeners;
    public MyScrollView(Context context) {
        super(context);
        listeners = new ArrayList<OnScrollListener>();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new ArrayList<OnScrollListener>();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listeners = new ArrayList<OnScrollListener>();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        // The drag flag is read before the superclass handles the event, so a drag that starts in
        // this event shows as a change from false to true.
        boolean draggedPrev = getDragState();
        result = super.onTouchEvent(ev);
        // 当用户手指滑动事件
        if(ev.getActionMasked() == MotionEvent.ACTION_MOVE){
            // 回调
            for (OnScrollListener l : listeners) {
                l.onScrolled(this,getScrollY());
            }
        }
        // 当用户手指释放或者滑动事件即将被取消的时候
        if(ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL){
            // 当前有较小幅度的滚动,即从1的状态进入0的状态（scroll state:1->0）
            if(scrollState == 1){
                // Only a drag in progress resets on release; a fling (state 2) keeps going and is
                // ended in onDraw.
                scrollState = 0;
                for (OnScrollListener listener : listeners) {
                    listener.onScrollStateChanged(this, scrollState);
                }
            }
        }
        boolean draggedAfter = getDragState();
        // 拖动状态改变，则进入scrolling的滚动状态（scroll state: 0->1）
        if(!draggedPrev && draggedAfter){
            scrollState = 1;
            for(OnScrollListener l : listeners){
                l.onScrollStateChanged(this,scrollState);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 当前位置不变，并且大于0，且处于惯性滑动的状态
        if(lastScrollY == getScrollY() && getScrollY() > 0 && scrollState == 2){
            // 进行静止状态0的callback
            scrollState = 0;
            // A nonzero offset that did not change between two draws during a fling counts as the
            // fling's end; offset 0 is handled by the top check below.
            for(OnScrollListener l : listeners){
                l.onScrollStateChanged(this,scrollState);
            }
        }
        // 如果已经滚动到了顶部,并且上一个位置也在顶部，并且当前还在滚动中（scrolling or fling），则进入静止0的滚动状态（scroll state:1or2->0）
        if(getScrollY() == 0 && lastScrollY == 0 && scrollState != 0){
            // At the top each listener gets the idle state change and then onScrollTop, in turn.
            scrollState = 0;
            for(OnScrollListener l : listeners){
                l.onScrollStateChanged(this,scrollState);
                l.onScrollTop();
            }
        }

        lastScrollY = getScrollY();

        // For example a measured height of 1000 with no padding or margins, scrollY 500 and a
        // child 1500 tall gives 1000 + 500 == 1500, so the view is at the bottom.
        if(isAtBottom() && !wasAtBottom){
            for(OnScrollListener l : listeners){
                l.onScrollBottom();
            }
        }

        wasAtBottom = isAtBottom();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // 如果当前有子类
        if(getChildCount() > 0){
            // State 2 is set only when there is a child to fling.
            scrollState = 2;
            for(OnScrollListener l : listeners){
                l.onScrollStateChanged(this,scrollState);
            }
        }
    }

    /**
     * 是否已滚动到底部
     */
    private boolean isAtBottom() {
        int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
        View view = getChildAt(0);
        // ScrollView gives its children FrameLayout.LayoutParams, which is what makes this cast
        // hold.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        // sdk target版本大于等于23，则使用margin、padding
        if (targetSdkVersion >= 23) {
            int height = getMeasuredHeight()
                           - getPaddingTop()
                           - getPaddingBottom()
                           - lp.topMargin
                           - lp.bottomMargin
                           + getScrollY();
            // The match must be exact: an offset one pixel short of the end does not count as the
            // bottom.
            return height == view.getMeasuredHeight();
        } else {
            return getMeasuredHeight() - getPaddingTop() - getPaddingBottom() + getScrollY() == view.getMeasuredHeight();
        }
    }

    /**
     * 获取ScrollView的mIsBeingDragged属性（非官方属性），判断ScrollView是否正在拖动（Drag）
     */
    private boolean getDragState(){
        boolean isDragging = false;
        try{
            // The field is private to ScrollView; if reading it fails, the error is logged and
            // false returned, so state 1 is never entered on that path.
            Field field = ScrollView.class.getDeclaredField("mIsBeingDragged");
            field.setAccessible(true);
            isDragging = field.getBoolean(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isDragging;
    }



}
