/*
 * Drives a bottom toolbar RecyclerView of icon-and-title items in one of two modes fixed at
 * construction: main mode reads images/titles, list mode reads listImages/listTitles. The setters
 * replace arrays or flip display flags, then ask for a rebind. onBindViewHolder reads those flags
 * per position to choose the icon, text colour and alpha, and to show a red dot from
 * SharedPreferences flags keyed by TemplateCollageActivity.version. A click handler is attached
 * only if a listener is set when the item binds, so call setItemClickListener before items are
 * bound.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.newbgview.ItemClickListener;

public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.BottomBarHolder> {

    private Context context;
    private int[] images;
    /**
     * Drawable used instead of the last main-mode icon, but only when useAltLastImage is on and
     * there are exactly 13 main images.
     */
    private int lastItemImage;
    private int[] listImages;
    private String[] listTitles;
    /**
     * Drawable shown at list-mode position 0 while firstItemAlt is true.
     */
    private int firstItemImage;
    /**
     * Fixed for the adapter's lifetime; it picks which pair of arrays drives both getItemCount and
     * binding.
     */
    private boolean listMode;

    private boolean useAltLastImage = false;
    private boolean firstItemAlt = false;
    /**
     * When true, the list-mode item whose title equals BottomBarView.labelCrop is drawn in blue
     * instead of grey.
     */
    private boolean highlightCrop;

    /**
     * Icons for list-mode position 3 in quick-square mode, indexed by frameIndex, so frameIndex
     * must stay within 0..3.
     */
    private int[] frameImages = new int[]{R.drawable.img_yangshi,
            R.drawable.img_yangshi01,
            R.drawable.img_yangshi02, R.drawable.img_yangshi03};

    private int frameIndex = 0;
    /**
     * Pixel size of the size24 dimension, passed to Glide's override so every icon decodes at the
     * same square size.
     */
    int iconSize = 0;

    /**
     * Flipped by toggleDimmed; in list mode it draws the background and pattern icons at 20%
     * alpha.
     */
    private boolean dimmed = false;

    public BottomBarAdapter(Context context, int[] images, String[] titles,
                            int lastItemImage,
                            int[] listImages, String[] listTitles,
                            boolean listMode) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.lastItemImage = lastItemImage;
        this.listImages = listImages;
        this.listTitles = listTitles;
        this.listMode = listMode;
        // The cast drops any fractional pixel from the dimension value.
        iconSize = (int) context.getResources().getDimension(R.dimen.size24);
    }

    /**
     * Replaces both the main and list arrays, but listMode stays as set in the constructor.
     */
    public void setData(int[] images, String[] titles,
                        int lastItemImage,
                        int[] listImages, String[] listTitles
    ) {
        this.images = images;
        this.titles = titles;
        this.lastItemImage = lastItemImage;
        this.listImages = listImages;
        this.listTitles = listTitles;
        iconSize = (int) context.getResources().getDimension(R.dimen.size24);
        notifyDataSetChanged();
    }

    public void setListImages(int[] listImages, boolean highlightCrop) {
        this.listImages = listImages;
        this.highlightCrop = highlightCrop;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the new image only appears the next time position 0 is rebound, for
     * example after setFirstItemAlt changes.
     */
    public void setFirstItemImage(int firstItemImage) {
        this.firstItemImage = firstItemImage;
    }

    /**
     * Only position 3 is refreshed because it is the only item whose icon depends on frameIndex.
     */
    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        notifyItemChanged(3);
    }

    /**
     * Main-mode labels, read in parallel with images; the array must be at least as long as
     * images, since the item count comes from images.length.
     */
    private String[] titles;
    private ItemClickListener listener;

    @Override
    public BottomBarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_item, null);
        return new BottomBarHolder(view);
    }

    @Override
    public void onBindViewHolder(final BottomBarHolder holder, final int position) {
        if(!listMode) {
            // For example, with 13 images the item at position 12 gets lastItemImage and white
            // text; with 12 images the flag has no effect.
            if (position == images.length - 1 && useAltLastImage && images.length == 13) {
                Glide.with(context).load(lastItemImage).override(iconSize, iconSize).into(holder.image);
                holder.text.setTextColor(0xFFFFFFFF);
            } else {
                Glide.with(context).load(images[position]).override(iconSize, iconSize).into(holder.image);
                holder.text.setTextColor(0xFF808080);
            }
            holder.text.setText(titles[position]);

            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(holder.itemView, position);
                    }
                });
            }
            // Hide the dot first because recycled holders may still show it from an earlier
            // binding.
            holder.redDot.setVisibility(View.INVISIBLE);
            // Both the prefs file name and the key carry the version suffix, so "new" flags
            // written for one version are not read under another.
            SharedPreferences pref = context.getSharedPreferences("bottom_"+ TemplateCollageActivity.version,Context.MODE_PRIVATE);
            boolean patternnew= pref.getBoolean("pattern_"+ TemplateCollageActivity.version,false);
            // The pattern and font checks are independent; either one can turn the dot on, and
            // neither turns it off.
            if( patternnew && titles[position].equals(BottomBarView.labelPattern)){
                holder.redDot.setVisibility(View.VISIBLE);
            }
            boolean fontnew= pref.getBoolean("text_"+ TemplateCollageActivity.version,false);
            if( fontnew && titles[position].equals(BottomBarView.labelFont)){
                holder.redDot.setVisibility(View.VISIBLE);
            }
        }else {
            // The quick-square frame icon at position 3 takes priority over the alternate first
            // image and over listImages.
            if (FotoCollageApplication.isQuickSquare() && position == 3) {
                Glide.with(context).load(frameImages[frameIndex]).override(iconSize, iconSize).into(holder.image);
            } else if (position == 0 && firstItemAlt) {
                Glide.with(context).load(firstItemImage).override(iconSize, iconSize).into(holder.image);
            } else {
                Glide.with(context).load(listImages[position]).override(iconSize, iconSize).into(holder.image);
            }

            if (highlightCrop && listTitles[position].equals(BottomBarView.labelCrop)) {
                holder.text.setTextColor(0xFF4285F4);
            } else {
                holder.text.setTextColor(0xFF808080);
            }
            holder.text.setText(listTitles[position]);

            // Dimming applies only to the background and pattern items; every other item's alpha
            // is reset to 1 so recycled views do not stay faded.
            if ((listTitles[position].equals(BottomBarView.labelBackground) ||
                    listTitles[position].equals(BottomBarView.labelPattern)) && dimmed) {
                holder.image.setAlpha(0.2f);
            } else {
                holder.image.setAlpha(1.0f);
            }

            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(holder.itemView, position);
                    }
                });
            }
            holder.redDot.setVisibility(View.INVISIBLE);
            SharedPreferences pref = context.getSharedPreferences("bottom_"+TemplateCollageActivity.version,Context.MODE_PRIVATE);
            boolean patternnew= pref.getBoolean("pattern_"+TemplateCollageActivity.version,false);
            if( patternnew && listTitles[position].equals(BottomBarView.labelPattern)){
                holder.redDot.setVisibility(View.VISIBLE);
            }
            boolean fontnew= pref.getBoolean("text_"+TemplateCollageActivity.version,false);
            if( fontnew && listTitles[position].equals(BottomBarView.labelFont)){
                holder.redDot.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public void setUseAltLastImage(boolean useAltLastImage) {
        this.useAltLastImage = useAltLastImage;
        notifyDataSetChanged();
    }

    public boolean isUseAltLastImage() {
        return useAltLastImage;
    }

    /**
     * Returning early on an unchanged value avoids a needless rebind of position 0.
     */
    public void setFirstItemAlt(boolean firstItemAlt) {
        if (this.firstItemAlt == firstItemAlt) return;
        this.firstItemAlt = firstItemAlt;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // In list mode, listTitles must be at least as long as listImages, because binding indexes
        // both by the same position.
        if(listMode){
            return listImages.length;
        }
        return images.length;
    }

    public void toggleDimmed() {
        dimmed = !dimmed;
        notifyDataSetChanged();
    }

    class BottomBarHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView text;
        private ImageView redDot;

        public BottomBarHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.bottomimg);//显示图像
            text = (TextView) itemView.findViewById(R.id.bottomtv);//显示文字
            redDot= (ImageView) itemView.findViewById(R.id.showRed);
            text.setTypeface(FotoCollageApplication.mainTypeface);
            // The ripple background is applied only on Lollipop and later; any failure is printed
            // and the item keeps its default background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
