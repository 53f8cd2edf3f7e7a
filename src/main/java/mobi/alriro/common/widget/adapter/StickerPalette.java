/*
 * Backs a colour picker where position 0 is a "no colour" image item and each later position p
 * shows brushColors[p - 1], so there is one item more than there are colours. Selection starts at
 * position 1, the first colour. A click reports the holder's current adapter position to the
 * listener, then moves the selection, rebinding the old and new items. setColorChangeListener must
 * be called before any item can be clicked, since the click handler calls the listener directly.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.MyRoundView;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.R;
import mobi.alriro.newsticker.view.XCRoundRectImageView;

public class StickerPalette  extends RecyclerView.Adapter<StickerPalette.ColorHolder> {
    private Context context;
    /**
     * Holds the position deselected by the most recent setSelectedPosition call.
     */
    int previousPosition;
    private int selectedPosition=1;

    /**
     * Public and static, so every palette shares it; entries are Android colour ints, offset by
     * one from adapter positions.
     */
    public static int[] brushColors = new int[]{
            -1, -16777216,
            -138382, -73243, -480611, -2971945, -8278550, -8657922, -5058364, -5583224,
            -2767983, -3460540, -294851, -38749, -6014065, -15782263, -16413760, -14644869, -9534933, -9222356
    };

    private ColorChangeListener listener;

    public interface ColorChangeListener {
        void change(int position);
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public StickerPalette(Context context) {
        this.context = context;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_brushcolor, null);
        // Each cell is 42dp wide and 60dp tall, scaled by the density stored in BaseConfig.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (beshield.github.com.base_libs.Utils.BaseConfig.density * 42), (int) (beshield.github.com.base_libs.Utils.BaseConfig.density * 60)));
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, final int position) {
        // The "no colour" item shows the decoded noframercolor bitmap in the round image view and
        // marks it chosen when position 0 is selected.
        if (position == 0) {
            holder.roundImage.setVisibility(View.VISIBLE);
            holder.roundImage.setImageResource(R.drawable.noframercolor);
            Bitmap mbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.noframercolor);
            holder.roundImage.setImageBitmap(mbitmap);
            EventLogger.log(selectedPosition==0);
            holder.roundImage.setChoose(selectedPosition==0);
            holder.colorView.setVisibility(View.GONE);
            // The colour view is hidden here, but its side flag is still set so a recycled view
            // does not keep an old highlight.
            holder.colorView.setIshasside(position == selectedPosition);
        } else {
            holder.colorView.setVisibility(View.VISIBLE);
            holder.roundImage.setVisibility(View.GONE);
            holder.colorView.setColor(brushColors[position - 1]);
            holder.colorView.setIshasside(position == selectedPosition);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time rather than taken from the bound
                // position, so it stays correct if items shift after binding.
                listener.change(holder.getAdapterPosition());
                setSelectedPosition(holder.getAdapterPosition());
            }
        });
    }
    /**
     * Selecting the current position does nothing; otherwise both the previous and the new
     * positions are rebound, for example 1 and 5 when moving from 1 to 5.
     */
    public void setSelectedPosition(int index) {
        if (selectedPosition ==index) return;
        previousPosition = selectedPosition;
        selectedPosition = index;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return brushColors.length + 1;
    }
    class ColorHolder extends RecyclerView.ViewHolder {
        private MyRoundView colorView;
        private XCRoundRectImageView roundImage;

        public ColorHolder(View view) {
            super(view);
            colorView = (MyRoundView) view.findViewById(R.id.myroundview);
            roundImage = view.findViewById(R.id.myroundimg);
            // Makes the "no colour" image draw as a circle.
            roundImage.setCircle(true);
        }
    }
}
