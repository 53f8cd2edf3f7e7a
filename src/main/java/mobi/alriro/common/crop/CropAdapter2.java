/*
 * Feeds the default crop ratios from CropManager into a RecyclerView, one text label per ratio.
 * Binding sets each label's text, typeface, color and tag from the item at that position. A click
 * moves the single selected position and then tells the registered listener. Only the selected row
 * is drawn white and the rest are grey, so each change of selection must redraw both the old row
 * and the new one.
 */
package mobi.alriro.common.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class CropAdapter2 extends RecyclerView.Adapter<CropAdapter2.ItemHolder> {

    private Context context;
    private OnCropClickListener onCropClickListener;
    /**
     * This is CropManager's own default list, not a copy, so its size and order are exactly what
     * the bar shows.
     */
    private ArrayList<CropItem> cropItems;
    /**
     * Starts at 0, so the first entry, the free crop, is highlighted before any click.
     */
    private int selectedPosition;
    Paint paint;
    int itemHeight;

    public CropAdapter2(Context context) {
        this.context = context;
        cropItems = CropManager.getInstance(context)
                .getItems(false);
        paint = new Paint();
        paint.setTextSize(BaseConfig.density * 15);
        itemHeight = (int) ((BaseConfig.density * 26));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_crop_item,
                null, true);
        // On tablets each item gets a fixed width of 70 times the density, e.g. 140 px at density
        // 2, and its height follows its content.
        if (BaseConfig.isPad) {
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams((int) (BaseConfig.density * 70),
                    RecyclerView.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(p);

            EventLogger.log();
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        CropItem item = cropItems.get(position);
        // Row 0 always shows the localized free-crop string rather than the item's own show text.
        if (position == 0) {
            holder.label.setText(R.string.crop_free);
        } else {
            holder.label.setText(item.getShowText());
        }
        holder.label.setTypeface(FotoCollageApplication.mainTypeface);
        if (selectedPosition == position) {
            holder.label.setTextColor(0xffffffff);
        } else {
            holder.label.setTextColor(Color.parseColor("#979797"));
        }

        // The tag carries the CropItem, so the listener can read it from the view it receives.
        holder.label.setTag(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the callback, so the highlight is already queued
                // for redraw when the listener runs.
                setSelectedPosition(position);
                if (onCropClickListener != null) {
                    onCropClickListener.onItemClick(holder.label, position);
                }
            }
        });

    }

    public int getItemCount() {
        return cropItems.size();
    }

    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed: the old one to turn grey and the new one to turn white. When
        // the two positions are equal, the same row is simply redrawn twice.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);

    }

    public void setOnCropClickListener(OnCropClickListener listener) {
        this.onCropClickListener = listener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public ItemHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.crop_item);
            label.setTypeface(FotoCollageApplication.mainTypeface);
        }
    }

    public interface OnCropClickListener {
        void onItemClick(View view, int position);
    }
}
