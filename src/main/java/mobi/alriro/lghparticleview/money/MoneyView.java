/*
 * Shows thirty MoneyParticles through the group view. Each created particle replaces the stored
 * one, and getThreshold asks the most recent particle.
 */
package mobi.alriro.lghparticleview.money;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import mobi.alriro.lghparticleview.core.Particle;
import mobi.alriro.lghparticleview.core.ParticleGroupView;

public class MoneyView extends ParticleGroupView {
    @Override
    public Particle createParticle(int width, int height, Resources resources) {
        return newMoneyParticle(width, height, resources);
    }

    public MoneyView(Context context) {
        super(context);
    }

    public MoneyView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MoneyParticle newMoneyParticle(int width, int height, Resources resources) {
        particle = new MoneyParticle(width, height, resources);
        return particle;
    }

    /**
     * Null until initParticles runs. The render thread calls getThreshold only after that, and a
     * count of 30 ensures at least one particle was created.
     */
    private MoneyParticle particle;

    @Override
    public float getThreshold(int offset) {
        return particle.getThreshold(offset);
    }

    @Override
    public void resetParticles() {

    }

    @Override
    public int getCount() {
        return 30;
    }
}
