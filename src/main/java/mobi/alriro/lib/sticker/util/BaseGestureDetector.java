/*
 * Base for touch gesture detectors: onTouchEvent masks the action code and sends each event to
 * handleStartEvent until a subclass sets inProgress, then to handleInProgressEvent. Subclasses
 * store a copy of the previous event; updateStateByEvent copies the current event and works out
 * the time and pressure between the two, and reset recycles both copies and clears inProgress.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 基础手势工具
 */
public abstract class BaseGestureDetector {

    protected final Context context;
    protected boolean inProgress;

    protected MotionEvent previousEvent;//上一次的事件
    protected MotionEvent currentEvent;//这一次的事件
    protected float currentPressure;
    protected float previousPressure;
    protected long timeDelta;

    //这一次的事件与上一次事件之间的时间差

    public BaseGestureDetector(Context context) {
        super();
        this.context = context;
    }

    protected abstract void handleStartEvent(int actionCode, MotionEvent event);

    protected abstract void handleInProgressEvent(int actionCode,
                                                  MotionEvent event);

    /**
     * Always returns true, so the caller treats every event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {//如果手势还没开始的话就处理开始事件
            handleStartEvent(actionCode, event);
        } else {//如果手势正在进行 就处理进行中的事件
            handleInProgressEvent(actionCode, event);
        }
        return true;
    }

    protected void updateStateByEvent(MotionEvent event) {
        // Nothing is updated until a subclass has stored previousEvent, so a start handler must
        // set it before calling this.
        final MotionEvent prev = previousEvent;
        //先消掉当前的
        if (event == null || prev == null) {
            return;
        }
        // The copy made by obtain is owned by this object and must be recycled, so the old one is
        // released before it is replaced.
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        currentEvent = MotionEvent.obtain(event);

        timeDelta = event.getEventTime() - prev.getEventTime();
        // Both pressures are read at each event's own action index.
        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = prev.getPressure(prev.getActionIndex());

    }

    /**
     * 回到了初始状态
     */
    protected void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
    }
}
