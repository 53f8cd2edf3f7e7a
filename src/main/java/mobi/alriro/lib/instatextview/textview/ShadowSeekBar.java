/*
 * Draws a tick-marked seek bar with ten snap positions, a pill-shaped thumb and, when bitmaps are
 * present, an image above the thumb for the current position. Dragging finds the snap zone under
 * the finger. On entering a new zone, it updates position, posts a listener callback and eases the
 * thumb to the snap point over 80 ms. setNowPosition jumps straight to a position with no
 * animation and no callback. Drawing is shifted right by half the slot width so end images stay
 * inside the view.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.easing.CubicEase;
import mobi.alriro.newsticker.easing.Easing;

public class ShadowSeekBar extends View {
    private Handler handler = new Handler();
    private Easing interpolator = new CubicEase();
    /**
     * 37 ticks give 36 gaps. Every fourth tick (0, 4, …, 36) is long, so the ten long ticks land
     * exactly on the ten snap points spaced barWidth / 9 apart.
     */
    private int barCount = 37;
    /**
     * These start as dp values and are overwritten with pixels in initSizes.
     */
    private int thumbWidth = 3;
    private int thumbHeight = 30;
    private int longTickHeight = 15;
    private int shortTickHeight = 8;
    private int tickWidth = 1;
    private int barStrokeWidth = 2;
    private int trackHeight = 30;
    private int thumbSlotWidth = 30;
    private int thumbSlotHeight = 23;
    private int topMargin = 30;

    private PositionListener listener;
    private Paint barPaint = new Paint();
    private Paint thumbPaint = new Paint();
    private PointF startPoint;
    private PointF endPoint;
    private RectF thumbRect;
    private RectF thumbBounds;
    /**
     * Thumb centre in pixels from the left end of the track, in the translated drawing
     * coordinates.
     */
    private int thumbX;
    /**
     * Snap index from 0 to 9, which also selects the bitmap drawn above the thumb.
     */
    private int position = 0;
    private Bitmap[] bitmaps;

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    /**
     * Converts each dp field in place, so running this a second time would scale the
     * already-converted values again.
     */
    private void initSizes() {
        thumbWidth = DensityUtils.dpToPx(getContext(), thumbWidth);
        thumbHeight = DensityUtils.dpToPx(getContext(), thumbHeight);
        longTickHeight = DensityUtils.dpToPx(getContext(), longTickHeight);
        shortTickHeight = DensityUtils.dpToPx(getContext(), shortTickHeight);
        tickWidth = DensityUtils.dpToPx(getContext(), tickWidth);
        barStrokeWidth = DensityUtils.dpToPx(getContext(), barStrokeWidth);
        trackHeight = DensityUtils.dpToPx(getContext(), trackHeight);

        thumbSlotWidth = DensityUtils.dpToPx(getContext(), thumbSlotWidth);
        thumbSlotHeight = DensityUtils.dpToPx(getContext(), thumbSlotHeight);
        topMargin = DensityUtils.dpToPx(getContext(), topMargin);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_color));

        startPoint = new PointF();
        endPoint = new PointF();
        thumbRect = new RectF();
        thumbBounds = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width 330 with a 30 px slot draws the 300 px track from 15 to 315, leaving half a slot
        // at each end for the thumb image.
        canvas.translate(thumbSlotWidth / 2.0f, 0);
        startPoint.x = 0;
        // The track line runs through the middle of the trackHeight band below topMargin.
        startPoint.y = topMargin + trackHeight / 2.0f;
        endPoint.x = getBarWidth();
        endPoint.y = topMargin + trackHeight / 2.0f;
        barPaint.setStrokeWidth(barStrokeWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, barPaint);

        barPaint.setStrokeWidth(tickWidth);
        for (int i = 0; i < barCount; i++) {
            // With a barWidth of 360, ticks fall every 10 px from 0 to 360.
            float posX = ((float) getBarWidth() / (barCount - 1)) * i;
            if (i % 4 == 0) {
                // Ticks are centred on the track line, e.g. a 15 px tick in a 30 px band starts
                // 7.5 px into the band.
                startPoint.y = topMargin + (trackHeight - longTickHeight) / 2.0f;
                endPoint.y = startPoint.y + longTickHeight;
            } else {
                startPoint.y = topMargin + (trackHeight - shortTickHeight) / 2.0f;
                endPoint.y = startPoint.y + shortTickHeight;
            }
            startPoint.x = posX;
            endPoint.x = posX;
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, barPaint);
        }

        thumbRect.set(thumbX - thumbWidth / 2.0f, topMargin, thumbX + thumbWidth / 2.0f, topMargin + thumbHeight);
        // A corner radius of half the width rounds the thumb's ends fully.
        canvas.drawRoundRect(thumbRect, thumbWidth / 2.0f, thumbWidth / 2.0f, thumbPaint);

        // The image slot sits in the top thumbSlotHeight of the view, centred on the thumb. With
        // the defaults (23 dp slot, 30 dp margin) it ends above the thumb.
        thumbBounds.set(thumbX - thumbSlotWidth / 2.0f, 0, thumbX + thumbSlotWidth / 2.0f, thumbSlotHeight);
        if (bitmaps == null || bitmaps.length == 0) return;
        Bitmap bitmap = bitmaps[position];

        // A recycled bitmap is skipped because drawing one throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    thumbBounds, null);
        }
    }

    private boolean pressed;
    private int probeIndex = 0;
    private boolean animating = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true from ACTION_DOWN keeps the rest of the gesture coming to this view;
        // ACTION_UP returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = Math.round(event.getX());
            touchX = x;
            probeIndex = 0;
            float endX = -1;
            // find the snap point closest to the touch; probeIndex ends at 10 when none is near
            for (; probeIndex < 10; probeIndex++) {
                // With a barWidth of 360, snap points are at 0, 40, …, 360, and a touch must fall
                // strictly within 20 px of one. Outside that, endX stays -1 and nothing moves.
                float tx = (getBarWidth() / 9.0f) * probeIndex;
                float delta = (getBarWidth() / 9.0f) / 2.0f;
                if (Math.abs(x - tx) < delta) {
                    endX = tx;
                    break;
                }
            }
            // Moves that arrive during the 80 ms animation are ignored, so a fast drag can skip
            // positions.
            if (!animating) {
                if (endX != -1 && probeIndex != position) {
                    position = probeIndex;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPositionChanged(probeIndex);
                            }
                        }
                    });
                    // The thumb eases by the remaining distance and then lands exactly on the
                    // rounded snap point.
                    animateTo(endX - thumbX, 0, 80, Math.round(endX));
                }
            }
        }
        return pressed;
    }

    private int touchX;

    public void setNowPosition(int p) {
        // Uses getWidth, so it must be called after layout. For example, barWidth 360 and p of 3
        // put the thumb at 120.
        position = p;
        thumbX = Math.round((getBarWidth() / 9.0f) * p);
        invalidate();
    }

    /**
     * Each step moves the thumb by the change in the eased offset since the last step, then
     * re-posts itself until the duration has passed.
     */
    protected void animateTo(float dx, float dy, double duration, final int pos) {
        final long startTime = System.currentTimeMillis();
        animating = true;

        handler.post(new Runnable() {
            double lastX = 0;
            double lastY = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Clamping to duration makes the final step reach exactly dx.
                double currentTime = Math.min(duration, now - startTime);
                double currentX = interpolator.easeOut(currentTime, 0, dx, duration);
                double currentY = interpolator.easeOut(currentTime, 0, dy, duration);
                moveThumbBy(currentX - lastX, currentY - lastY);
                lastX = currentX;
                lastY = currentY;

                if (currentTime < duration) {
                    handler.post(this);
                } else {
                    animating = false;
                    // Assigning pos at the end removes drift left by moveThumbBy truncating each
                    // step.
                    thumbX = pos;
                    invalidate();
                }
            }
        });
    }

    private void moveThumbBy(double moveX, double moveY) {
        // Compound assignment to an int drops the fraction, so a step of 7.6 adds 7.
        thumbX += moveX;
        invalidate();
    }

    private int getBarWidth() {
        // Matches the half-slot shift applied in onDraw on both ends.
        return getWidth() - thumbSlotWidth;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public interface PositionListener {
        /**
         * Receives the snap index from 0 to 9.
         */
        void onPositionChanged(int position);
    }
}
