/*
 * Turns a touch stream into a scale factor for a pinch, a double-tap-and-drag, or a drag with the
 * stylus button held. Each event recomputes a focus point and a span; a gesture begins once the
 * span moves more than touchSlop away from the span at the last pointer change, each move then
 * calls onScale, and getScaleFactor compares the current and previous spans. In touch modes 1 and
 * 2 the focus is a fixed anchor and only the vertical spread counts. Up and cancel end a running
 * gesture, and in a pinch a pointer change also ends it and starts a new one.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyScaleGestureDetector {
    private final Context context;
    private final Handler handler;
    private final SimpleOnScaleGestureListener listener;

    private float initialSpan;
    private boolean inProgress;

    private int touchMode = 0;//0为普通模式，1为双击模式，2为特殊触屏模式

    private float focusX;
    private float focusY;

    private float currSpanX;
    private float currSpanY;
    private float prevSpanX;
    private float prevSpanY;
    private float currSpan;
    private float prevSpan;
    private boolean focusAbove;
    private long eventTime;
    private long prevEventTime;

    private int touchSlop;
    private int minSpan;

    private boolean quickScaleEnabled;
    private boolean stylusScaleEnabled;

    private float anchorX;
    private float anchorY;

    private GestureDetector doubleTapDetector;

    public MyScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
        this(context, listener, null);
    }

    public MyScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        // The slop used here is twice the system touch slop.
        this.touchSlop = 2 * ViewConfiguration.get(context).getScaledTouchSlop();

        context.getResources();
        // With minSpan at 0, any span is large enough for a pinch to begin or continue.
        this.minSpan = 0;

        this.handler = handler;
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Quick scale is turned on only for a target SDK above 18, stylus scale only above 22.
        if (targetSdkVersion > 18) {
            this.setQuickScaleEnabled(true);
        }

        if (targetSdkVersion > 22) {
            this.setStylusScaleEnabled(true);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        this.eventTime = event.getEventTime();
        int action = event.getActionMasked();//获得触摸的状态
        if (this.quickScaleEnabled) {//如果 快速缩放功能 开启
            // Every event goes to the double-tap detector so that onDoubleTap can switch into mode
            // 1; this relies on setQuickScaleEnabled having created it.
            this.doubleTapDetector.onTouchEvent(event);//快速缩放的操作
        }

        int count = event.getPointerCount();//获取手指的个数
        boolean isStylusButtonDown = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
        //是否为特殊触屏
        boolean anchoredScaleCancelled = this.touchMode == 2 && !isStylusButtonDown;
        //触摸模式为特殊触屏模式，并且特殊按键没有按下
        boolean streamComplete = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || anchoredScaleCancelled;
        //触摸停止，或者取消了
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {//如果手指按下或者触摸停止了
            if (this.inProgress) {//结束放大工作
                this.listener.onScaleEnd(this);
                this.inProgress = false;
                this.initialSpan = 0.0F;
                this.touchMode = 0;
            } else if (this.isQuickScaling() && streamComplete) {
                this.inProgress = false;
                this.initialSpan = 0.0F;
                this.touchMode = 0;
            }

            // Up and cancel are consumed here without computing a focus or span.
            if (streamComplete) {//如果是触屏停止，就return，不执行后面的功能
                return true;
            }
        }

        // Pressing the stylus button while idle anchors the scale at the touch point and enters
        // mode 2.
        if (!this.inProgress && this.stylusScaleEnabled && !this.isQuickScaling() && !streamComplete && isStylusButtonDown) {
            //如果没有在缩放，并且触摸模式是普通模式，并且没有触摸停止或者取消，并且是特殊触屏
            this.anchorX = event.getX();
            this.anchorY = event.getY();
            this.touchMode = 2;//设置触摸模式 为特殊触屏
            this.initialSpan = 0.0F;
        }

        boolean configChange = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN || anchoredScaleCancelled;
        //配置改变，确定是否执行下面的功能
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;//某个手指从触摸屏抬起

        // The lifting pointer is left out of both sums; with three fingers and one lifting, div is
        // 2.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        float sumX = 0.0F;
        float sumY = 0.0F;
        int div = pointerUp ? count - 1 : count;
        float focusX;
        float focusY;
        if (this.isQuickScaling()) {
            focusX = this.anchorX;
            focusY = this.anchorY;
            // Records whether the finger is above the anchor, which getScaleFactor uses to choose
            // the scale direction.
            if (event.getY() < focusY) {
                this.focusAbove = true;
            } else {
                this.focusAbove = false;
            }
        } else {
            for (int x = 0; x < count; ++x) {
                if (skipIndex != x) {
                    sumX += event.getX(x);
                    sumY += event.getY(x);
                }
            }
            focusX = sumX / (float) div;
            focusY = sumY / (float) div;
        }

        sumX = 0.0F;
        sumY = 0.0F;

        for (int x = 0; x < count; ++x) {
            if (skipIndex != x) {
                sumX += Math.abs(event.getX(x) - focusX);
                sumY += Math.abs(event.getY(x) - focusY);
            }
        }

        // The mean distance from the focus, doubled: fingers at x 100 and 300 have focus 200 and
        // devX 200, their full distance apart.
        float devX = sumX / (float) div * 2.0F;
        float devY = sumY / (float) div * 2.0F;
        float spanX = devX;
        float spanY = devY;

        float spanX1;
        if (this.isQuickScaling()) {
            // In quick scale the single finger's span is twice its vertical distance from the
            // anchor.
            spanX1 = devY;
        } else {
            // A pinch span joins both axes; devX 300 and devY 400 give 500.
            spanX1 = (float) Math.hypot(devX, devY);
        }

        boolean wasInProgress = this.inProgress;
        this.focusX = focusX;
        this.focusY = focusY;
        // A pinch ends on any pointer change, and wasInProgress then lets it begin again below
        // with spans measured from the new pointer set.
        if (!this.isQuickScaling() && this.inProgress && (spanX1 < (float) this.minSpan || configChange)) {//如果不是双击的话
            this.listener.onScaleEnd(this);
            this.inProgress = false;
            this.initialSpan = spanX1;
        }

        // After a pointer change the previous, current and initial spans all take the new value,
        // so the next factor is 1 instead of a jump.
        if (configChange) {
            this.prevSpanX = this.currSpanX = spanX;
            this.prevSpanY = this.currSpanY = spanY;
            this.prevSpan = this.currSpan = spanX1;
            this.initialSpan = spanX1;
        }

        // Quick scale needs a span of at least touchSlop; a pinch starts once its span differs
        // from initialSpan by more than touchSlop, or at once if it was running before this event.
        // With a slop of 40 and an initial span of 200, it starts above 240 or below 160.
        float spanSinceStart = this.isQuickScaling() ? (float) this.touchSlop : (float) this.minSpan;
        if (!this.inProgress && spanX1 >= spanSinceStart && (wasInProgress || Math.abs(spanX1 - this.initialSpan) > (float) this.touchSlop)) {
            this.prevSpanX = this.currSpanX = spanX;
            this.prevSpanY = this.currSpanY = spanY;
            this.prevSpan = this.currSpan = spanX1;
            this.prevEventTime = this.eventTime;
            // The gesture runs only if onScaleBegin returns true.
            this.inProgress = this.listener.onScaleBegin(this);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            this.currSpanX = spanX;
            this.currSpanY = spanY;
            this.currSpan = spanX1;
            boolean updatePrev = true;
            if (this.inProgress) {
                updatePrev = this.listener.onScale(this);
            }

            // If onScale returns false the previous span stays, so the next factor is measured
            // from that older span.
            if (updatePrev) {
                this.prevSpanX = this.currSpanX;
                this.prevSpanY = this.currSpanY;
                this.prevSpan = this.currSpan;
                this.prevEventTime = this.eventTime;
            }
        }

        return true;
    }

    /**
     * Modes 1 and 2 both count as quick scaling.
     */
    private boolean isQuickScaling() {
        return this.touchMode != 0;
    }

    /**
     * 调整双击缩放功能是否开启
     *
     * @param scales 是否开启
     */
    public void setQuickScaleEnabled(boolean scales) {
        this.quickScaleEnabled = scales;
        if (this.quickScaleEnabled && this.doubleTapDetector == null) {
            android.view.GestureDetector.SimpleOnGestureListener gestureListener = new android.view.GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    // The tap point becomes the anchor and mode 1 lets the drag that follows
                    // scale.
                    MyScaleGestureDetector.this.anchorX = event.getX();
                    MyScaleGestureDetector.this.anchorY = event.getY();
                    MyScaleGestureDetector.this.touchMode = 1;//设置触摸模式为双击模式
                    return true;
                }
            };
            this.doubleTapDetector = new GestureDetector(this.context, gestureListener, this.handler);
        }
    }

    public void setStylusScaleEnabled(boolean scales) {
        this.stylusScaleEnabled = scales;
    }

    public float getScaleFactor() {
        float ret;
        if (this.isQuickScaling()) {
            // Half the relative change, with its direction from the finger's side of the anchor
            // and the span trend: below the anchor with the span growing from 100 to 120 gives 1 +
            // 0.1 = 1.1. Returns 1 when prevSpan is not positive.
            boolean scaleUp = this.focusAbove && this.currSpan < this.prevSpan || !this.focusAbove && this.currSpan > this.prevSpan;
            ret = Math.abs(1.0F - this.currSpan / this.prevSpan) * 0.5F;
            if (prevSpan <= 0F) {
                return 1;
            }
            return scaleUp ? 1.0F + ret : 1.0F - ret;
        } else {
            // A pinch factor is the plain ratio; a span going from 200 to 250 gives 1.25, and a
            // zero previous span gives 1.
            return prevSpan > 0F ? currSpan / prevSpan : 1;
        }
    }

    /**
     * Declares no methods; the listener class below implements it.
     */
    public interface OnScaleGestureListener {
    }

    /**
     * Default listener: it accepts every start and returns false from onScale, so the previous
     * span is kept between moves.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        public boolean onScale(MyScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(MyScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(MyScaleGestureDetector detector) {
        }
    }
}
