/*
 * Backs a thumbnail grid with a CursorAdapter. newView inflates a square item sized to a quarter
 * of the screen width and stores a holder as the view's tag. bindView reads a photo or video Uri
 * from the current row, depending on pickType, and loads it through Glide, adding failed Uris to
 * the static failedUris list shared by all instances. The selection overlay and number come from
 * GalleryActivity's static state, not from selectedMedia. Holders are collected as they are
 * created so releaseViews can recycle their images.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.utils.ImageCache;
import mobi.alriro.common.widget.MyPickerImageView;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.util.DensityUtils;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.utils.MediaUtils;
import vn.tungdx.mediapicker.widget.PickerImageView;

/**
 * Cursor adapter showing gallery thumbnails in a grid.
 */

public class GalleryCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * Static, so failures recorded by one adapter remain visible to later ones; only the
     * main-thread load path avoids adding duplicates.
     */
    public static ArrayList<Uri> failedUris=new ArrayList<>();

    /**
     * Starts as an empty list and is replaced by the constructor argument when that is non-null;
     * addSelected changes it in place.
     */
    private List<MediaItem> selectedMedia = new ArrayList<>();

    /**
     * A value of 1 reads photo Uris from the cursor; any other value reads video Uris.
     */
    private int pickType;

    /**
     * Last size given to setImageSize; it starts at 0, so an initial call with 0 changes nothing.
     */
    private int lastSize = 0;

    private int selectLimit = 0;

    private RelativeLayout.LayoutParams thumbParams;

    /**
     * A single instance, fixed at construction, that every item view shares.
     */
    private AbsListView.LayoutParams itemParams;

    private MediaOptions picker;

    private List<PickerImageView> pickerViews = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * -1 makes bindView skip thumbnail loading; the constructor sets it to a quarter of the screen
     * width.
     */
    public int imageSize = -1;

    private ImageCache imageCache;

    private List<MediaViewHolder> holders;

    public GalleryCursorAdapter(Context context, Cursor c, int flags,
                                List<MediaItem> selectedMedia,
                                int pickType,
                                MediaOptions mediaPickerSetting) {
        super(context, c, flags);
        if (selectedMedia != null) {
            this.selectedMedia = selectedMedia;
        }
        this.pickType = pickType;
        this.picker = mediaPickerSetting;
        // For example, a 1080-pixel-wide screen gives 270-pixel square cells.
        int size = DensityUtils.getScreenWidth(context) / 4;
        this.thumbParams = new RelativeLayout.LayoutParams(size, size);
        imageSize = size;
        this.itemParams = new AbsListView.LayoutParams(size, size);
        imageCache = ImageCache.getInstance();
        holders = new ArrayList<>();
    }

    public GalleryCursorAdapter(Context context, Cursor c, int flags,
                                int pickType,
                                MediaOptions mediaPickerSetting) {
        this(context, c, flags, null, pickType, mediaPickerSetting);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        MediaViewHolder holder = (MediaViewHolder) view.getTag();
        Uri uri = null;
        if (pickType == 1) {
            uri = MediaUtils.getPhotoUri(cursor);
        } else {
            uri = MediaUtils.getVideoUri(cursor);
        }

        if (imageSize != -1) {
            // On the main thread the thumbnail is decoded at imageSize; the other path loads at
            // Glide's default size and records failures without a duplicate check.
            if (com.bumptech.glide.util.Util.isOnMainThread()) {
                final Uri failedUri = uri;
                Glide.with(context).load(uri).placeholder(R.drawable.shape_gallery_default).error(R.drawable.img_pic_fail).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(!failedUris.contains(failedUri)) {
                            failedUris.add(failedUri);
                        }
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).dontAnimate().override(imageSize, imageSize).into(holder.thumbnail);
            } else {
                final Uri failedUri = uri;
                Glide.with(context).load(uri).placeholder(R.drawable.shape_gallery_default).error(R.drawable.img_pic_fail).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        failedUris.add(failedUri);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).dontAnimate().into(holder.thumbnail);
            }
        }

        if (!GalleryActivity.getIsSingle()) {
            // An index of 0 means the Uri is not selected and the overlay is hidden; any other
            // value is shown as the number.
            int index = GalleryActivity.urinum(uri);
            if (index == 0) {
                holder.selectedLayer.setVisibility(View.GONE);
                holder.numberText.setText("");
            } else {
                holder.selectedLayer.setVisibility(View.VISIBLE);
                holder.numberText.setText(String.valueOf(index));
            }
        } else {
            holder.selectedLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        MediaViewHolder holder = new MediaViewHolder();
        View itemView = View.inflate(context, R.layout.item_gallery_media, null);
        // Padding is in raw pixels, not dp.
        int pad = 4;
        itemView.setPadding(pad, pad, pad, pad);

        holder.thumbnail = (MyPickerImageView) itemView.findViewById(R.id.thumbnail);
        holder.selectedLayer = (FrameLayout) itemView.findViewById(R.id.layout_selected);
        holder.numberText = (TextView) itemView.findViewById(R.id.num_selected);
        holder.container = (RelativeLayout) itemView.findViewById(R.id.container);

        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.thumbnail.setLayoutParams(thumbParams);
        holder.selectedLayer.setLayoutParams(thumbParams);
        itemView.setLayoutParams(itemParams);

        itemView.setTag(holder);
        holders.add(holder);
        return itemView;
    }

    /**
     * When multi-select is off for the current type, the list is cleared first, so it ends up
     * holding only this item; an item already in the list is not added again.
     */
    public void addSelected(MediaItem media) {
        clearSelectedIfDisabled();
        if (!selectedMedia.contains(media)) {
            selectedMedia.add(media);
        }
    }

    /**
     * Keeps the given list reference, so later calls to addSelected change the caller's list.
     */
    public void setSelectedMedia(List<MediaItem> selectedMedia) {
        this.selectedMedia = selectedMedia;
    }

    /**
     * Returns true only when it cleared the list; pick types other than 1 and 2 leave it
     * untouched.
     */
    private boolean clearSelectedIfDisabled() {
        switch (pickType) {
            case 1:
                if (!picker.canSelectMultiPhoto()) {
                    selectedMedia.clear();
                    return true;
                }
                break;
            case 2:
                if (!picker.canSelectMultiVideo()) {
                    selectedMedia.clear();
                    return true;
                }
                break;
        }
        return false;
    }

    public void setPickType(int type) {
        this.pickType = type;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * Resizes thumbParams in place and refreshes the grid, unless the size matches the last value
     * given.
     */
    public void setImageSize(int size) {
        if (size == lastSize) {
            return;
        }
        lastSize = size;
        thumbParams.height = size;
        thumbParams.width = size;
        notifyDataSetChanged();
    }

    /**
     * Called when the list moves an item to its recycle heap; the thumbnail is dropped from
     * pickerViews.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        PickerImageView imageView = (PickerImageView) view.findViewById(R.id.thumbnail);
        pickerViews.remove(imageView);
    }

    public void releaseViews() {
        pickerViews.clear();
        for (MediaViewHolder viewHolder : holders) {
            BitmapUtils2.recycleImageView(viewHolder.thumbnail);
        }
        holders.clear();
    }

    private class MediaViewHolder {
        MyPickerImageView thumbnail;
        FrameLayout selectedLayer;
        TextView numberText;
        RelativeLayout container;
    }
}
