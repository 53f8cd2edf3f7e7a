/*
 * Lists crop choices from CropManager in one of two styles. Shape lists dim unselected previews
 * and start with nothing selected. Ratio lists swap in a selected icon and start with the first
 * item selected. Each row's width comes from the item's own size, and a click reports the CropItem
 * before the selection moves.
 */
package mobi.alriro.common.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.listener.OnCropItemListener;

/**
 * Description: 裁剪 比例适配器
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {

    private Context context;
    private int selectedIndex = 0;
    private OnCropItemListener itemListener;
    /**
     * Pixel size of one unit, read from the application when the adapter is created; row sizes are
     * multiplied by it.
     */
    float density = FotoCollageApplication.size1Px;
    private ArrayList<CropItem> cropItems;
    private boolean isShape;

    public void onBindViewHolder(CropViewHolder holder, int position) {
        bindCrop(holder, position);
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCropView(parent, viewType);
    }

    public CropAdapter(Context context, boolean isShape) {
        this.context = context;
        this.isShape = isShape;
        if (isShape) {
            // -1 matches no position, so no shape starts highlighted.
            selectedIndex = -1;
        }
        cropItems = CropManager.getInstance(context).getItems(isShape);
    }


    public CropViewHolder createCropView(ViewGroup parent, int viewType) {
        View cropView = LayoutInflater.from(context).inflate(R.layout
                .view_crop, null, true);
        return new CropViewHolder(cropView);
    }


    public void bindCrop(CropViewHolder holder, final int position) {
        final CropItem item = cropItems.get(position);
        // Width scales with the item's size and height is fixed at 60 units; size 50 at density 3
        // gives a 150 by 180 px row, and Glide decodes to that same size.
        RecyclerView.LayoutParams cropParams = new RecyclerView.LayoutParams(0, 0);
        cropParams.width = (int) (item.getSize() * density);
        cropParams.height = (int) (60 * density);
        holder.itemView.setLayoutParams(cropParams);

        if (isShape) {
            if (position == selectedIndex) {
                holder.previewImage.setAlpha(1f);
            } else {
                holder.previewImage.setAlpha(0.2f);
            }
            Glide.with(context).load(item.getIconRes())
                    .override(cropParams.width, cropParams.height)
                    .into(holder.previewImage);
        } else {
            if (position == selectedIndex) {
                Glide.with(context).load(item.getSelectedIconRes())
                        .override(cropParams.width, cropParams.height).into(holder.previewImage);
            } else {
                Glide.with(context).load(item.getIconRes())
                        .override(cropParams.width, cropParams.height).into(holder.previewImage);
            }
        }
        // Handlers are attached only if a listener was set before binding, and the listener hears
        // the item before the marker moves.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onCropItemSelected(item);
                    setSelectedPosition(position);
                }
            });
        }
    }

    public void setOnItemListener(OnCropItemListener lis) {
        itemListener = lis;
    }

    @Override
    public int getItemCount() {
        return cropItems.size();
    }

    /**
     * Does nothing for the current position; otherwise it rebinds the old row and then the new
     * one.
     */
    private void setSelectedPosition(int position) {
        if (selectedIndex == position) {
            return;
        }
        int oldPos = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedIndex);
    }

    class CropViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;

        public CropViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id
                    .cropiv);
        }
    }
}
