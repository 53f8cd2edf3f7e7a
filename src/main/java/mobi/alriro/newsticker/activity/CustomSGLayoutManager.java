package mobi.alriro.newsticker.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid layout manager that scales scroll distance by scaleFactor.
 */
public class CustomSGLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Defaults to 1.0, so scroll distances pass through unscaled.
     */
    private double scaleFactor = 1.0;

    public CustomSGLayoutManager(Context context, AttributeSet attributeSet, int i, int i1) {
        super(context, attributeSet, i, i1);
    }

    // Scales the scroll distance; reports the full distance when the scaled one was consumed
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int i = (int)((double)dx * scaleFactor);
        int i1 = super.scrollHorizontallyBy(i, recycler, state);
        // For example dx 40 with factor 0.5 scrolls 20 and still reports 40, so the caller sees
        // the whole scroll as used.
        return i1 == i? dx : i1;
    }
}
