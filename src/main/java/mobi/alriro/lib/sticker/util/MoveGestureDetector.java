/*
 * Tracks a drag with one or more fingers: the focus is the mean position of all pointers, and each
 * accepted move reports how far the focus went since the stored previous event. A down stores a
 * copy as the previous event, the first move asks onMoveBegin whether to start, later moves update
 * the delta and call onMove, and up or cancel calls onMoveEnd and resets. totalDelta sums every
 * delta and is not cleared by reset.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 移动的手势工具
 */
public class MoveGestureDetector extends BaseGestureDetector {

    private final OnMoveGestureListener listener;

    private PointF currentFocus;//这次的焦点位置
    private PointF previousFocus;//上一次的焦点位置

    private PointF moveDelta = new PointF();//这一次的 x,y移动坐标
    private PointF totalDelta = new PointF();

    /**
     * Shared by every instance and returned as moveDelta whenever the finger count changes, so
     * callers must not modify the point they get.
     */
    private static final PointF zeroPoint = new PointF();

    /**
     * Returns the current delta object, which each update replaces rather than changes, except for
     * the shared zero point.
     */
    public PointF getMoveDelta() {
        return moveDelta;
    }

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN://down的时候重置各个状态
                reset();
                // The event is compared with its own copy in the next call, so the delta starts at
                // zero.
                previousEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                updateStateByEvent(event);
                //先更新状态
                break;

            case MotionEvent.ACTION_MOVE://move的时候开始处理活动执行函数
                // Only a move can start the gesture, and only if the listener returns true; this
                // first move is not measured.
                inProgress = listener.onMoveBegin(this);
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                //首先判断是否符合条件
                if (currentPressure / previousPressure > 0.67f) {
                    // previousEvent advances only when onMove returns true, so a listener
                    // returning false gets the next delta measured from the same older event,
                    // growing with the movement.
                    if (listener.onMove(this, event) && previousEvent != null) {
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(event);

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL://活动被终止的话就直接各种的去掉
            case MotionEvent.ACTION_UP://up的时候去掉各种执行的功能
                listener.onMoveEnd(this);
                reset();
                break;
        }
    }


    @Override
    protected void updateStateByEvent(MotionEvent event) {
        if (event == null)
            return;
        final MotionEvent prev = previousEvent;
        if (prev == null) {
            return;
        }

        super.updateStateByEvent(event);
        currentFocus = calculateFocus(event);
        previousFocus = calculateFocus(prev);

        // When a finger is added or lifted, the mean covers a different set of pointers and would
        // jump, so that event reports zero movement.
        boolean mSkipNextMoveEvent = prev.getPointerCount() != event
                .getPointerCount();
        this.moveDelta = mSkipNextMoveEvent ? zeroPoint : new PointF(
                currentFocus.x - previousFocus.x, currentFocus.y
                - previousFocus.y);//计算移动位置
        this.totalDelta.x += this.moveDelta.x;
        this.totalDelta.y += this.moveDelta.y;
    }

    private PointF calculateFocus(MotionEvent event) {
        if (event != null) {
            int pc = event.getPointerCount();
            float x = 0;
            float y = 0;

            for (int i = 0; i < pc; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }

            // For example, fingers at 100,200 and 300,400 give a focus of 200,300.
            return new PointF(x / pc, y / pc);
        } else {
            return new PointF();
        }
    }

    public interface OnMoveGestureListener {
        public boolean onMoveBegin(MoveGestureDetector detector);//开始move

        public boolean onMove(MoveGestureDetector detector,
                              MotionEvent event);//正在move

        public void onMoveEnd(MoveGestureDetector detector);//结束move
    }

    /**
     * Default listener: it accepts every start and returns false from onMove, so deltas keep
     * building from the first stored event.
     */
    public static class SimpleOnMoveGestureListener implements
            OnMoveGestureListener {

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector, MotionEvent event) {
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }

    }
}
