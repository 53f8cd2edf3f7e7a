/*
 * A View animated from a background thread. The first onDraw starts a RenderThread instead of
 * painting. The thread builds the particles at the view's current width and height, then loops:
 * update, postInvalidate and a 5 ms sleep, so later onDraw calls paint through drawParticles. The
 * shared offset advances each pass and wraps by getThreshold. Detaching ends the loop.
 */
package mobi.alriro.lghparticleview.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class ParticleView extends View {
    protected int offset;

    public ParticleView(Context context) {
        super(context);
    }

    public ParticleView(Context context, AttributeSet set) {
        super(context, set);
    }

    protected String tag = "zzzzz";

    public abstract void initParticles(int width, int height);

    public abstract void update();

    public abstract void drawParticles(Canvas canvas);

    public abstract float getThreshold(int offset);

    /**
     * volatile, so the loop sees a cleared or replaced reference from the UI thread.
     */
    private volatile RenderThread renderThread = null;
    private volatile boolean running = true;

    private class RenderThread extends Thread {

        @Override
        public void run() {
            initParticles(ParticleView.this.getWidth(), ParticleView.this.getHeight());
            // The identity check stops an old thread after a re-attach, even though the new thread
            // sets running to true again.
            while (running && ParticleView.this.renderThread == this) {
                try {
                    ParticleView.this.update();
                    ParticleView.this.postInvalidate();
                    // Advance the offset, wrapping to 0 once it passes a positive threshold
                    if (getThreshold(offset) > 0 && offset > getThreshold(offset)) {
                        offset = 0;
                    } else {
                        offset += 5;
                    }
                    getThreshold(offset);
                    Thread.sleep(5);
                } catch (Exception e) {
                    Log.d(tag, e.toString());
                }
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The frame that starts the thread paints nothing.
        if (renderThread == null) {
            running = true;
            renderThread = new RenderThread();
            renderThread.start();
        } else {
            drawParticles(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing running stops the loop after its current pass; a new thread is started on the
        // first draw after the view is attached again.
        running = false;
        renderThread = null;
        super.onDetachedFromWindow();
    }


}
