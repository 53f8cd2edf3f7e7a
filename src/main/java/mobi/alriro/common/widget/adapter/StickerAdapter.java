/*
 * Shows the sticker entries from StickerButtonManager as a row of icon cells, where the count and
 * each icon are looked up from the manager by position. The selected cell is drawn fully opaque
 * with an indicator below it, and every other cell is faded to 0.1 alpha. A tap first calls the
 * ItemClickListener and then moves the selection, which rebinds only the old and new cells.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.diy_sticker.R;
import mobi.alriro.common.widget.sticker.StickerButtonManager;
import mobi.alriro.lib.imageres.BaseRes;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    /**
     * These options decode at a quarter of each side in RGB_565, so a 400x400 image becomes
     * 100x100 at 2 bytes per pixel.
     */
    BitmapFactory.Options decodeOptions;
    private Context context;

    private StickerButtonManager stickerProvider;
    /**
     * Starts at 0, so the first sticker shows as selected before any tap.
     */
    private int selectedPosition=0;

    private ItemClickListener itemClickListener;
    public StickerAdapter(Context context) {

        this.context = context;
        stickerProvider = StickerButtonManager.getInstance(context);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.ds_item_shape, null, true);
        // BaseConfig.density converts dp to pixels, so at density 3 a cell is 210 x 150 px,
        // truncated by the int cast.
        contentView.setLayoutParams(new RecyclerView.LayoutParams((int) (BaseConfig.density * 70.0F), (int) (BaseConfig.density * 50.0F)));
        return new StickerHolder(contentView);
    }

    @Override
    public void onBindViewHolder( final StickerHolder holder,  final int position) {
        BaseRes item = stickerProvider.getRes(position);

        if (position == selectedPosition) {
            holder.image.setAlpha(1.0f);
            holder.bottomShow.setVisibility(View.VISIBLE);

            holder.image.setImageResource(item.getIconDraw());
        } else {
            holder.image.setAlpha(0.1f);
            holder.bottomShow.setVisibility(View.GONE);
            holder.image.setImageResource(item.getIconDraw());
        }
        // The tag carries the BaseRes, so a listener can read the tapped resource straight from
        // the view.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener is called with no null check, so it must be set before the
                // first tap or the tap throws NullPointerException.
                itemClickListener.itemClick(holder.itemView, position);
                // This runs after the listener, so during itemClick the old selection is still in
                // effect.
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerProvider.getCount();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both the old and new positions are refreshed, and when they are equal that one item is
        // simply rebound twice.
        int before = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(before);
        notifyItemChanged(this.selectedPosition);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class StickerHolder  extends RecyclerView.ViewHolder  {
        private ImageView image;
        private ImageView bottomShow;
        public StickerHolder(View view){
            super(view);
            image = (ImageView) view.findViewById(R.id.img_res);
            bottomShow = (ImageView) view.findViewById(R.id.bottomshow);
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    view.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public interface ItemClickListener{
        void itemClick(View view , int position);
    }

}
