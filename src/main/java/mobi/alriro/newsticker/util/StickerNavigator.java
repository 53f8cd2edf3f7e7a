package mobi.alriro.newsticker.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Touch feedback for the app's buttons and items. addTouchEffect makes a clickable view (or the
 * view given with it, such as its icon) shrink a little while it is pressed;
 * playAttentionAnimation pulses a view once to draw the eye to it, as the Pro or unlock button
 * when a locked item is tapped.
 */
public class StickerNavigator {
    /**
     * Pressed views shrink to 90% of their size.
     */
    private static final float PRESSED_SCALE = 0.9f;

    public static void addTouchEffect(View view) {
        addTouchEffect(view, view);
    }

    public static void addTouchEffect(View touched, final View shown) {
        // Without both views no listener is set.
        if (touched == null || shown == null) {
            return;
        }
        // This replaces any touch listener the view had before.
        touched.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A view that takes no clicks gets no later events, so it is never pressed.
                if (!v.isClickable()) {
                    return false;
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Each animation takes 100 ms and starts from the current scale, so a quick
                    // release reverses a shrink still under way.
                    shown.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    shown.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                }
                // The click itself still goes to the view's own listener.
                return false;
            }
        });
    }

    public static void playAttentionAnimation(View view) {
        if (view == null) {
            return;
        }
        // Grows to 115% about the view's centre.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(150);
        // Three reversed repeats play four runs of 150 ms: out, back, out, back. That is 600 ms in
        // all, ending at normal size.
        pulse.setRepeatCount(3);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }
}
