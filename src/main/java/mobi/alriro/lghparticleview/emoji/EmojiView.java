/*
 * Shows ten EmojiParticles through the group view. A threshold of 0 keeps the offset from ever
 * wrapping, and resetParticles does nothing, so particles only respawn through their own reset.
 */
package mobi.alriro.lghparticleview.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import mobi.alriro.lghparticleview.core.Particle;
import mobi.alriro.lghparticleview.core.ParticleGroupView;

public class EmojiView extends ParticleGroupView {
    @Override
    public Particle createParticle(int width, int height, Resources resources) {
        return newEmojiParticle(width, height, resources);
    }

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet set) {
        super(context, set);
    }

    public EmojiParticle newEmojiParticle(int width, int height, Resources resources) {
        // Passes the view's context, which the particle needs for screen width and dp conversion.
        return new EmojiParticle(getContext(), width, height, resources);
    }

    @Override
    public float getThreshold(int offset) {
        return 0;
    }

    @Override
    public void resetParticles() {

    }

    @Override
    public int getCount() {
        return 10;
    }
}
