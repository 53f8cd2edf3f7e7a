/*
 * Shows a grid of online stickers for one AssetGroup and downloads each sticker's files when
 * needed. When a cell is bound and its icon file exists, it shows the bitmap and accepts taps.
 * When the file is missing, the cell shows a progress area and starts a download through
 * ResourceDownloader; on completion it rebinds the same position so the file is displayed. The
 * sticker list comes from a StickerAssetsManager that notifyStickerType builds or takes from the
 * group. Selection lives in the static array OnlineStickerFragment.selected, which is shared with
 * that fragment and indexed by position, and setSelected flips an entry along with the mark view
 * passed to it.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.download.EventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.callback.OnlineStickerFragment;
import mobi.alriro.newsticker.res.manager.StickerAssetsManager;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;

public class StickerOnlineAdapter extends RecyclerView.Adapter<StickerOnlineAdapter.ViewHolder> {
    private Context mContext;
    private onItemClickListener onItemClickListener;
    private StickerAssetsManager stickerAssetsManager;
    private int showNumber;
    /**
     * Index supplied by the caller. notifyData passes it back into notifyStickerType, where a
     * negative value skips the rebuild, and setSelected overwrites it.
     */
    private int stickerIndex;
    private AssetGroup typeEnum;
    private List<ViewHolder> holders;
    public StickerOnlineAdapter(Context context, AssetGroup typeEnum, int index, int showNumber) {
        mContext = context;
        this.typeEnum = typeEnum;
        this.showNumber = showNumber;
        holders = new ArrayList<>();
        stickerIndex = index;
        notifyStickerType(stickerIndex, this.typeEnum);
    }

    @Override
    public StickerOnlineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_three_online, parent, false);
        return new StickerOnlineAdapter.ViewHolder(view);
    }

    /**
     * Static helper that uses no adapter state. It returns {width, height} in pixels for the image
     * at path by reading only its bounds.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

           /*
            * 最关键在此，把options.inJustDecodeBounds = true;
            * 这里再decodeFile()，返回的bitmap为空但此时调用options.outHeight时，已经包含了图片的高了
            */
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Override
    public void onBindViewHolder(final StickerOnlineAdapter.ViewHolder holder, final int position) {
        // The position indexes the manager's list directly, so its size has to match getItemCount
        // and the selected array.
        StickerBitmapLoader sticker = stickerAssetsManager.get(position);
        String filePath = sticker.getIconFileName();
        // Holders are recycled, so both areas are reset first, and the file check below picks
        // which one shows.
        holder.progressRl.setVisibility(View.VISIBLE);
        holder.showRl.setVisibility(View.GONE);
        // Whether the icon file exists decides the state: if present, the sticker is shown; if
        // absent, a download starts.
        if (new File(filePath).exists()) {
            holder.progressRl.setVisibility(View.GONE);
            holder.showRl.setVisibility(View.VISIBLE);

            Bitmap bitmap = sticker.loadBitmapByMemory();
            holder.item.setImageBitmap(bitmap);

            // Only cells whose file is present get a click listener in this bind.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the mark view and its visibility: VISIBLE or INVISIBLE from the
                    // bind, or GONE once setSelected has hidden it.
                    onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
                }
            });
        } else {
            holder.progressRl.setVisibility(View.VISIBLE);
            holder.showRl.setVisibility(View.GONE);
            EventLogger.log("name:"+sticker.getName());
            // Each bind of a cell whose file is missing creates a downloader with a new listener
            // and starts a download by sticker name. The progress, error and failure callbacks are
            // empty, so if the download fails the progress area stays shown.
            ResourceDownloader.createInstance(mContext).setListener(new DownloadListener() {
                @Override
                public void onDownloadProgress(int progress, int contentLength) {

                }

                @Override
                public void onDownloadError() {

                }

                @Override
                public void onDownloaded() {
                    EventLogger.log("下载完成");
                    // The flag is cleared after logging, so only the first successful download
                    // while it is set gets reported.
                    if (AnalyticsHelper.enabled) {
                        AnalyticsHelper.logEvent(AnalyticsHelper.onlineSticker, AnalyticsHelper.success);
                        AnalyticsHelper.enabled = false;
                    }
                    // Rebinds the position captured at bind time. If the file now exists, that
                    // cell switches from the progress area to the bitmap.
                    notifyItemChanged(position);
                }

                @Override
                public void onDownloadFailure() {

                }
            }).downloadOnlineSticker(sticker.getName());
        }

        StickerNavigator.addTouchEffect(holder.item);

        // Catches the case where the selected array is null or shorter than the list. For example,
        // if it was sized for 9 stickers and the list now has 12, positions 9 to 11 throw here and
        // keep the recycled mark state.
        try {
            if (OnlineStickerFragment.selected[position]) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return stickerAssetsManager.size();
    }

    /**
     * Releases the bitmaps of the ImageViews listed in holders through BitmapUtils2.
     */
    public void dispose() {
        for (StickerOnlineAdapter.ViewHolder holder : holders) {
            BitmapUtils2.recycleImageView(holder.item);
        }
    }

    /**
     * 刷新本地数据
     */
    public void notifyData() {

        // The manager is rebuilt or reused before the redraw, so getItemCount reflects the current
        // list.
        notifyStickerType(stickerIndex, typeEnum);
        notifyDataSetChanged();
    }

    /**
     * Flips the selection at currentShownIndex and makes view match: false→true sets it VISIBLE,
     * true→false sets it GONE. A negative index skips everything, and index is stored as
     * stickerIndex.
     */
    public void setSelected(int index, int currentShownIndex, View view) {
        if (index >= 0) {
            if (!OnlineStickerFragment.selected[currentShownIndex]) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            OnlineStickerFragment.selected[currentShownIndex] = !OnlineStickerFragment.selected[currentShownIndex];
            stickerIndex = index;
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private ImageView selected;
        private ImageView delete;
        private RelativeLayout progressRl;
        private RelativeLayout showRl;

        public ViewHolder(View view) {
            super(view);
            item = (ImageView) view.findViewById(R.id.item_icon);
            selected = (ImageView) view.findViewById(R.id.item_selected);
            delete = (ImageView) view.findViewById(R.id.item_delete);
            progressRl = (RelativeLayout) view.findViewById(R.id.progressRl);
            showRl = (RelativeLayout) view.findViewById(R.id.showRl);
        }
    }

    public interface onItemClickListener {
        void onClick(View selected, int status, int position);
    }

    public void setOnItemClickListener(StickerOnlineAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 刷新数据
     *
     */
    public void notifyStickerType(int index, AssetGroup typeEnum) {
        if (index >= 0) {
            this.typeEnum = typeEnum;
            if (stickerIndex != index) {
                stickerIndex = index;
            }
            // While a new sticker version is flagged, every call builds a fresh manager and
            // ignores the one cached on the group.
            if(BaseConfig.hasNewStickerVersion){
                stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum);
                // The manager is cached on the group only when it is non-empty and the group is
                // not SPECIAL, so those cases are built again on the next call.
                if(stickerAssetsManager.size()!=0&&!typeEnum.equals(AssetGroup.SPECIAL))typeEnum.setAssetsManager(stickerAssetsManager);
            }
            else if (typeEnum.getAssetsManager() == null) {
                stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum);
                if(stickerAssetsManager.size()!=0&&!typeEnum.equals(AssetGroup.SPECIAL))typeEnum.setAssetsManager(stickerAssetsManager);
            }
            else {
                stickerAssetsManager =typeEnum.getAssetsManager();
            }
            // The shared array is sized once, on the first call that finds it null. A later list
            // of a different size keeps the old array, which the bind's try block guards against.
            if(OnlineStickerFragment.selected==null) {
                OnlineStickerFragment.selected = new boolean[stickerAssetsManager.size()];
            }

        }
    }

    /**
     * Returns the current manager, or null if notifyStickerType has not yet run with a
     * non-negative index.
     */
    public StickerAssetsManager getStickerAssetsManager() {
        if (stickerAssetsManager != null) {
            return stickerAssetsManager;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
