/*
 * Inflates a fixed layout into itself and reveals its emoji child after a delay. Each constructor
 * funnels into the three-argument one, which calls initView, so every instance finds the emoji
 * view and schedules its reveal as soon as it is built.
 */
package mobi.alriro.lghparticleview.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import mobi.alriro.lghparticleview.R;
import mobi.alriro.lghparticleview.emoji.EmojiView;

public class ParticleLayout  extends FrameLayout{
    private EmojiView emojiView;
    public ParticleLayout(Context context) {
        this(context, null);
    }

    public ParticleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * attachToRoot is true, so the layout's views become direct children of this FrameLayout, and
     * findViewById can then reach the emoji view; the cast fails if that id is not an EmojiView.
     */
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_particle, this, true);
        emojiView = (EmojiView) this.findViewById(R.id.emoji);
        showEmojiDelayed();
    }

    /**
     * new Handler() binds to the calling thread's Looper, here the thread that built the view, so
     * the reveal runs on that thread 3500 ms later; each call posts one more reveal.
     */
    public void showEmojiDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                emojiView.setVisibility(VISIBLE);
            }
        }, 3500L);
    }
}
