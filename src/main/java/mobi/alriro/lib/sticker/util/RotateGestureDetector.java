/*
 * Measures two-finger rotation: a second finger going down starts the gesture, each move reports
 * the angle between the previous and current finger vectors, and lifting a finger or cancel ends
 * it. It reads the span fields from TwoFingerGestureDetector and uses the shared previous and
 * current event copies from the base class. Listener calls for begin and end are skipped while
 * sloppyGesture is set.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 旋转手势的工具
 */
public class RotateGestureDetector extends TwoFingerGestureDetector {

    public interface OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector);

        public void onRotateEnd(RotateGestureDetector detector);

        public boolean onRotateBegin(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements
            OnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }
    }

    private final OnRotateGestureListener listener;
    private boolean sloppyGesture = false;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Clears any old event copies before storing a fresh previous event.
                reset();
                previousEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateStateByEvent(event);

                // Only begin the rotate gesture if it isn't sloppy.
                if (!sloppyGesture) {
                    // inProgress is set only if onRotateBegin returns true; otherwise later events
                    // keep going to this start handler.
                    inProgress = listener.onRotateBegin(this);
                }

                break;
            }
        }
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP: {
                // State is updated before onRotateEnd so the listener sees the last finger
                // positions.
                updateStateByEvent(event);
                if (!sloppyGesture) {
                    listener.onRotateEnd(this);
                }

                reset();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);
                // Only accept the event if our relative pressure is within
                // a certain limit.
                if (currentPressure / previousPressure > 0.67f) {
                    final boolean updatePrevious = listener.onRotate(this);

                    // previousEvent advances only when onRotate returns true, so otherwise the
                    // angle keeps growing from the older event.
                    if (updatePrevious) {
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (!sloppyGesture) {
                    listener.onRotateEnd(this);
                }

                reset();
                break;
            }
        }
    }

    @Override
    protected void reset() {
        super.reset();
        // Also clears sloppyGesture so the next gesture starts unflagged.
        sloppyGesture = false;
    }

    public float getRotationDegrees() {
        // Previous angle minus current angle in degrees; a finger vector turning from pointing
        // right to pointing down gives -90.
        return (float) ((Math.atan2(previousSpanY, previousSpanX) - Math
                .atan2(currentSpanY, currentSpanX)) * 180.0 / Math.PI);
    }
}
