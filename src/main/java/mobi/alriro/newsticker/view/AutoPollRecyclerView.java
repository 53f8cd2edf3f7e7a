/*
 * Scrolls the list by 2 px on each axis every 16 ms once start is called. The runnable reposts
 * itself while running is set, and detaching from the window clears the flag and drops the queued
 * run, so the loop ends with the view.
 */
package mobi.alriro.newsticker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself slowly once started, for the Pro screen's endless strip.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME = 16;
    private boolean running;
    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(2, 2);
                postDelayed(this, FRAME);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (!running) {
            // The guard keeps a second start from queuing a second loop, which would double the
            // speed.
            running = true;
            postDelayed(scroller, FRAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
