/*
 * Shows a fixed list of drawable ids as thumbnails and marks the one at selectedIndex.
 * setSelectedIndex refreshes only the old and new rows, while a tap refreshes every row. Taps are
 * forwarded to an ItemClickListener, and the first item animates instead of becoming selected.
 */
package mobi.alriro.common.widget.newbgview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.newsticker.util.StickerNavigator;

/**
 * 背景thumb adapter
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ItemViewHolder> {
    private ArrayList<Integer> ids = null;

    /**
     * Starts at 1 and is compared with each bound position, so only one row shows the mark.
     */
    private Integer selectedIndex = 1;
    private Context context;

    private ItemClickListener clickListener;


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        ImageView selectedMark;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.top_bg_img);
            selectedMark = (ImageView) itemView.findViewById(R.id.bottomshow);
        }
    }

    public ThumbnailAdapter(Context c, ArrayList<Integer> ids) {
        context = c;
        this.ids = ids;

    }

    @Override
    public ThumbnailAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout's own layout params are not applied. The
        // explicit size44 width and full height replace them.
        View itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_top_bg_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.size44), ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(lp);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final ItemViewHolder holder, final int position) {
        holder.thumbImage.setImageResource(ids.get(position));
        if (position == selectedIndex) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored entirely until a listener is set, including the selection
                // change.
                if (clickListener != null) {
                    // Index 0 plays an animation and keeps the current selection. Any other index
                    // becomes selected before the listener runs, so the listener sees the new
                    // selection.
                    if (position == 0) {
                        StickerNavigator.playAttentionAnimation(holder.itemView);
                    } else {
                        setSelectedIndex(position);
                    }
                    clickListener.onItemClick(v, position);
                    // Rebinds every row after the listener has run.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setSelectedIndex(Integer selectedIndex) {
        // Refreshes just the two affected rows: moving from 2 to 5 rebinds rows 2 and 5, and
        // setting the same index rebinds that row twice.
        int lastIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedIndex);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
