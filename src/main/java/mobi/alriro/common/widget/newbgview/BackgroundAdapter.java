/*
 * Shows the backgrounds of one BackgroundType as a horizontal strip of tiles and tracks which tile
 * is selected. Items and their count come from the shared BackgroundManager, looked up by the
 * adapter's type and the adapter position. COLOR tiles show a flat colour or a drawable, offline
 * tiles of other types load an asset image through Glide, and online tiles load a file from the
 * downloader's background path. A tap reports the position to the listener and then moves the
 * highlight with setSelectedPosition.
 */
package mobi.alriro.common.widget.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.util.StickerNavigator;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private Context context;
    private BackgroundManager bgManager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Every holder created by onCreateViewHolder is added here; nothing in this class removes
     * them.
     */
    private List<BackgroundViewHolder> holders;
    /**
     * -1 means no tile is highlighted; bind compares each position against this value.
     */
    private int selectedPosition = -1;
    private BackgroundType type = BackgroundType.COLOR;
    /**
     * Stays -1 until the first bind, which sets it to 70dp in pixels, since the constructor does
     * no density conversion.
     */
    int imageSize;
    /**
     * Prefix that turns an asset-relative file name into a URI Glide can load from the APK assets.
     */
    String assetPathPrefix = "file:///android_asset/";

    public BackgroundAdapter(Context context, BackgroundType type) {
        imageSize = -1;
        this.context = context;
        this.type = type;
        bgManager = BackgroundManager.getInstance(this.context);
        holders = new ArrayList();
        selectedPosition = -1;
    }


    public BackgroundType getType() {
        return type;
    }

    /**
     * Inflates a tile and sizes it by type: COLOR tiles use the size44 dimension as width, others
     * size68, with -1 (match parent) height. The params are set here because the view is inflated
     * with a null root and so has no parent layout params.
     */
    @Override
    public BackgroundAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");


        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        if (type == BackgroundType.COLOR) {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size44), -1));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), -1));
        }
        BackgroundViewHolder holder = new BackgroundViewHolder(view);
        holders.add(holder);

        return holder;
    }

    /**
     * Styles the tile for the item at the same position in the manager's list for this adapter's
     * type.
     */
    @Override
    public void onBindViewHolder(BackgroundAdapter.BackgroundViewHolder holder, int position) {
        // Converts 70dp once and reuses it as the Glide target size and as the mask height base.
        if (imageSize == -1) {
            imageSize = DensityUtils.dp2px(context, 70.0F);
        }
        final BackgroundInfo bg = (BackgroundInfo)bgManager.getItemOf(position, type);
        if (!bg.isOnline()) {
            if (BackgroundType.COLOR == type) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                // For COLOR the width set at creation is replaced with 44 units of the app's
                // size1Px scale.
                lp.width = (int) (FotoCollageApplication.size1Px * 44.0F);
                holder.itemView.setLayoutParams(lp);


                // The same LayoutParams object is given to both the image and the mask, so both
                // end up 65 units tall.
                int layoutLpHeight=(int) (FotoCollageApplication.size1Px* 65);
                FrameLayout.LayoutParams fl= (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
                fl.height=layoutLpHeight;
                holder.imageView.setLayoutParams(fl);

                holder.maskView.setLayoutParams(fl);
                holder.nameView.setVisibility(View.GONE);

                // The first COLOR entry is the "#" item, which is not a colour string, so it shows
                // the colourful drawable and clears any leftover background.
                if (position == 0) {
                    holder.imageView.setBackgroundColor(0);
                    holder.imageView.setImageResource(R.drawable.bgcolorful);


                } else {
                    // Clears the image left by a previous bind so only the parsed background
                    // colour shows.
                    holder.imageView.setImageResource(0);
                    holder.imageView.setBackgroundColor(Color.parseColor(bg.getImageFileName()));
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                // Offline images are bundled assets, and the name label is shown for them.
                Glide.with(context).load(assetPathPrefix + bg.getImageFileName()).override(imageSize, imageSize).into(holder.imageView);

                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)holder.imageView.getLayoutParams();
                // The mask is 2dp shorter than the image size; at density 3, 70dp is 210px and the
                // mask is 210 - 6 = 204px tall.
                fl.height = imageSize - DensityUtils.dp2px(context, 2.0F);
                holder.maskView.setLayoutParams(fl);

            }
        } else {
            // Online items are read from the downloaded file that ResourceDownloader names for the
            // image file name.
            File file = new File(ResourceDownloader.getBackgroundPath(bg.getImageFileName()));

            Glide.with(context).load(file).override(imageSize, imageSize).into(holder.imageView);
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)holder.imageView.getLayoutParams();
            fl.height = this.imageSize - DensityUtils.dp2px(context, 2.0F);
            holder.maskView.setLayoutParams(fl);


        }
        StickerNavigator.addTouchEffect(holder.itemView);


        // Labels are 1-based: position 0 shows "1".
        holder.nameView.setText(String.valueOf(position + 1));

        // Selected tile gets white text (-1 is opaque white) and a visible mask; others hide the
        // mask and use translucent white text.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(-1);
            holder.maskView.setVisibility(View.VISIBLE);

        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#4dffffff"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener, not even the highlight. The position bound
                // here is passed with null view arguments and id 0, and the highlight moves after
                // the listener runs.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((AdapterView)null, (View)null, position, 0L);
                    setSelectedPosition(position);
                }

            }
        });
    }

    /**
     * Refreshes the new and the previous position so the old highlight is cleared. Passing -1
     * stores it but refreshes nothing, so the old highlight stays drawn until it is rebound.
     */
    public void setSelectedPosition(int position) {
        int tmp = selectedPosition;
        selectedPosition = position;
        if (selectedPosition != -1) {
            notifyItemChanged(position);
            notifyItemChanged(tmp);
        }

    }

    /**
     * Frees the image of a holder leaving the screen before it is reused.
     */
    @Override
    public void onViewRecycled(BackgroundViewHolder viewHolder) {
        releaseHolder(viewHolder);
    }

    public void releaseHolder(BackgroundViewHolder viewHolder) {
        BitmapUtils2.recycleImageView(viewHolder.imageView);
    }

    /**
     * Ids are the positions themselves, so they carry no identity beyond the index.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Count comes from the manager's list for this type, so it matches the indices that getItemOf
     * accepts.
     */
    @Override
    public int getItemCount() {
        return bgManager.getCountOf(this.type);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Looks up the tile's child views once at creation and applies the app's main typeface to the
     * label.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private RelativeLayout topLayout;
        private ImageView imageView;
        private View maskView;
        private TextView nameView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.rl);
            topLayout = (RelativeLayout)itemView.findViewById(R.id.bg_item_top_rl);
            imageView = (ImageView)itemView.findViewById(R.id.bg_icon_image);
            maskView = itemView.findViewById(R.id.bg_icon_image_mask);
            nameView = (TextView)itemView.findViewById(R.id.bg_itme_name);
            nameView.setTypeface(FotoCollageApplication.mainTypeface);
        }
    }
}
