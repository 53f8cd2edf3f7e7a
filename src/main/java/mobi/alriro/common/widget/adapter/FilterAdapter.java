/*
 * Each bind fetches the FilterResource for its position from the shared FilterList, tags the
 * thumbnail view with it, and registers a callback. That callback sets the bitmap only while the
 * view's tag still points at the same filter, so a recycled holder never shows a thumbnail that
 * arrives late. selectedIndex controls white name text and the adjust icon. A click reports the
 * position to the listener, then moves the selection. Every created holder is kept, so
 * releaseFilters can recycle all thumbnails before telling the provider to release its filters.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.template.FilterList;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.imageres.BitmapCallback;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.instafilter.res.FilterResource;

/**
 * Horizontal filter list backed by the FilterList singleton. Item positions are filter
 * indices, and position 0 gets no adjust icon.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private FilterList filterProvider;
    /**
     * Starts at 0, so the first filter is selected until setSelectedIndex changes it.
     */
    private int selectedIndex;
    /**
     * Gains one entry per created view holder and is never pruned; releaseFilters walks it.
     */
    private List<FilterHolder> holders;

    public FilterAdapter(Context context) {
        this.context = context;
        this.filterProvider =  FilterList.getInstance(context);
        this.holders = new ArrayList<>();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_filter_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams
                .WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);

        // On small screens the item is a fixed 70dp wide with a centred 55x61dp content block, and
        // the name text is hidden from the start.
        if (SysConfig.isMinScreen()) {
            View root = view.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 70), ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootParams);
            root.setMinimumWidth(DensityUtils.dpToPx(context, 70));
            View itemContent = view.findViewById(R.id.filter_item_layout);
            FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 55), DensityUtils.dpToPx(context, 61));
            itemParams.gravity = Gravity.CENTER;
            itemContent.setLayoutParams(itemParams);
            TextView txt = (TextView) view.findViewById(R.id.filter_item_name_text);
            txt.setVisibility(View.GONE);
        } else {
            View root = view.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootParams);
        }

        FilterHolder holder = new FilterHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, final int position) {
        final FilterResource filter = (FilterResource) filterProvider.getRes(position);
        holder.image.setTag(filter);
        filter.setCallback(new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The tag comparison drops bitmaps from an older binding after the holder has been
                // reused for another filter; recycled bitmaps are also ignored.
                if (bitmap != null && !bitmap.isRecycled() && holder.image.getTag() == filter) {
                    holder.image.setImageBitmap(bitmap);
                }
            }
        });

        if (filter.hasName()) {
            holder.nameText.setText(filter.getName());
            // On small screens the name stays GONE from creation, so a filter name is never
            // revealed there.
            if (!SysConfig.isMinScreen()) {
                holder.nameText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nameText.setVisibility(View.INVISIBLE);
        }

        if (position == selectedIndex) {
            holder.nameText.setTextColor(Color.WHITE);
            // The selected item shows the adjust icon unless it is position 0.
            if (position != 0) {
                holder.adjustImage.setImageResource(R.drawable.img_adjust_filter);
                holder.adjustImage.setVisibility(View.VISIBLE);
            } else {
                holder.adjustImage.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.nameText.setTextColor(Color.parseColor("#4dffffff"));
            holder.adjustImage.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing at all: the selection does not move
                // and nothing is logged.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0);
                    setSelectedIndex(position);
                    EventLogger.log("Filter - " + filter.getName());
                }
            }
        });
    }

    /**
     * Rebinds both the new and the old item. For example, going from 0 to 4 refreshes items 4 and
     * 0; selecting the current index returns without any refresh.
     */
    public void setSelectedIndex(int index) {
        if (index == this.selectedIndex) return;
        int old = this.selectedIndex;
        this.selectedIndex = index;
        notifyItemChanged(index);
        notifyItemChanged(old);
    }

    @Override
    public int getItemCount() {
        return filterProvider.getCount();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Recycles the thumbnails of every holder ever created, then releases the provider's filters.
     */
    public void releaseFilters() {
        for (FilterHolder holder : holders) {
            BitmapUtils2.recycleImageView(holder.image);
        }
        if (filterProvider != null) {
            filterProvider.releaseFilters();
        }
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView image;
        private ImageView adjustImage;

        public FilterHolder(View itemView) {
            super(itemView);
            adjustImage = (ImageView) itemView.findViewById(R.id.adjust_item_image);
            image = (ImageView) itemView.findViewById(R.id.list_item_image);
            nameText = (TextView) itemView.findViewById(R.id.filter_item_name_text);
            nameText.setTypeface(FotoCollageApplication.mainTypeface);
        }
    }
}
