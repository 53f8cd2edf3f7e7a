/*
 * Adds two-finger span tracking to the base gesture detector. After the base class updates its
 * state, updateStateByEvent measures the vector from pointer 0 to pointer 1 in both the previous
 * and the current event. Subclasses then compare these spans in the start and in-progress
 * handlers, which they must implement.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    /**
     * Edge slop read from ViewConfiguration, in pixels scaled to the screen density.
     */
    private final float edgeSlop;
    protected float currentSpanY;
    protected float currentSpanX;
    protected float previousSpanX;
    protected float previousSpanY;
    private float pointerOneId;
    private float pointerTwoId;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Both the stored previous event and the new event must carry at least two pointers. Example:
     * pointers at (100, 200) and (160, 280) give a span of (60, 80).
     */
    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        MotionEvent motionEvent = previousEvent;
        pointerOneId = -1.0F;
        pointerTwoId = -1.0F;
        float x1 = motionEvent.getX(0);
        float y1 = motionEvent.getY(0);
        float x2 = motionEvent.getX(1);
        float y2 = motionEvent.getY(1);
        previousSpanX = x2 - x1;
        previousSpanY = y2 - y1;
        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1) ;
        y2 = event.getY(1) ;
        currentSpanX = x2 - x1;
        currentSpanY = y2 - y1;
    }

    @Override
    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    @Override
    protected abstract void handleStartEvent(int actionCode, MotionEvent event);
}
