/*
 * Holds the particles of a ParticleView in a list. initParticles fills it with getCount()
 * particles from createParticle. Each update pass calls resetParticles and then moves every
 * particle, and drawParticles paints them in list order. The render thread builds and moves the
 * list, while onDraw reads it on the UI thread.
 */
package mobi.alriro.lghparticleview.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ParticleGroupView<T extends Particle> extends ParticleView {
    public ParticleGroupView(Context context) {
        super(context);
    }

    public ParticleGroupView(Context context, AttributeSet set) {
        super(context, set);
    }


    public abstract int getCount();

    public abstract T createParticle(int width, int height, Resources resources);

    public abstract void resetParticles();

    protected List<T> particles = new ArrayList<T>();
    /**
     * Holds the value from the last initParticles; it stays 1 until then.
     */
    protected int count = 1;

    @Override
    public void drawParticles(Canvas canvas) {
        // A failure while painting is printed, and the rest of that frame's particles are skipped.
        try {
            for (T particle : particles) {
                particle.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        // The subclass hook runs before any particle moves in a pass.
        resetParticles();
        for (T particle : particles) {
            particle.update();
        }
    }

    @Override
    public void initParticles(int width, int height) {
        // Starts a new list, as this runs again when a restarted render thread begins.
        particles.clear();
        count = getCount();
        Resources resources = getResources();
        for (int i = 0; i < count; i++) {
            particles.add(createParticle(width, height, resources));
        }
    }
}
