/*
 * A horizontal strip that inflates view_scale_bar and fills its RecyclerView with a RatioAdapter.
 * Spacing comes from two item decorations: a SpacingItemDecoration, and an offset that gives the
 * first and last items 16 dp on their outer side and 8 dp elsewhere. setClick forwards the
 * caller's listener to the adapter, whose return value decides whether a tap changes the
 * selection.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.common.R;
import mobi.alriro.common.brush.ItemOffsetDecoration;
import mobi.alriro.common.widget.SpacingItemDecoration;
import mobi.alriro.lib.util.DensityUtils;

public class RatioScaleBar extends RelativeLayout {
    RatioAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;

    private boolean showNoRatio;
    private boolean lockNoRatio;

    public RatioScaleBar(Context context, int selectedPosition, boolean showNoRatio, boolean lockNoRatio) {
        super(context);
        this.context = context;
        this.showNoRatio = showNoRatio;
        this.lockNoRatio = lockNoRatio;
        init(selectedPosition);
    }

    private void init(int selectedPosition) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scale_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // lockNoRatio is passed as the adapter's isSquare argument, so when it is true the
        // no-ratio entry is left out even if showNoRatio is true.
        adapter = new RatioAdapter(getContext(), selectedPosition, showNoRatio, lockNoRatio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.size10), 0));
        // The field now holds the view's own context, which the offset decoration reads.
        context = getContext();
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Among 12 items, position 0 gets 16 dp left and 8 dp right, position 11 gets 8 dp
                // left and 16 dp right; a single item falls into the first case.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.left = DensityUtils.dpToPx(context, 16);
                    outRect.right = DensityUtils.dpToPx(context, 8);
                } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = DensityUtils.dpToPx(context, 8);
                    outRect.right = DensityUtils.dpToPx(context, 16);
                } else {
                    outRect.left = DensityUtils.dpToPx(context, 8);
                    outRect.right = DensityUtils.dpToPx(context, 8);
                }
            }
        };
        recyclerView.addItemDecoration(itemOffsetDecoration);
        recyclerView.setAdapter(adapter);

    }


    public void setClick(RatioAdapter.OnRatioClickListener listener) {
        // adapter is created in init from the constructor, so this can be called at any time after
        // construction.
        adapter.setOnRatioClickListener(listener);
    }


}
