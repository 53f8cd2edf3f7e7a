/*
 * Shows a grid of locally stored stickers for one AssetGroup; each cell holds the sticker bitmap
 * and a selection mark. The stickers come from a StickerAssetsManager that notifyStickerType
 * either builds or takes from the group, and the constructor calls it so the list exists before
 * the first bind. Selection state lives in the static array LocalStickerFragment.selected, which
 * is indexed by adapter position and shared with that fragment. Binding reads the array, and
 * setSelected flips one entry together with the mark view passed to it. Taps go to
 * onItemClickListener along with the mark view and its current visibility.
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

import java.util.ArrayList;
import java.util.List;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.callback.LocalStickerFragment;
import mobi.alriro.newsticker.res.manager.StickerAssetsManager;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;

public class StickerHistoryAdapter extends RecyclerView.Adapter<StickerHistoryAdapter.ViewHolder> {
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

    public StickerHistoryAdapter(Context context, AssetGroup typeEnum, int index, int showNumber) {
        mContext = context;
        this.typeEnum = typeEnum;
        this.showNumber = showNumber;
        holders = new ArrayList<>();
        stickerIndex = index;
        notifyStickerType(stickerIndex, this.typeEnum);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_four, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Static helper that uses no adapter state. It returns {width, height} in pixels for the image
     * file at path by reading only its bounds.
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The position indexes the manager's list directly, so getItemCount and the selected array
        // have to match its size.
        StickerBitmapLoader sticker = stickerAssetsManager.get(position);
        // If loading the bitmap throws, the error is logged and the cell keeps whatever image its
        // recycled view last showed.
        try {
            Bitmap bitmap = sticker.loadBitmapAdaptive();
            holder.item.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the mark view and its visibility so the listener knows the current state:
                // VISIBLE or INVISIBLE as set by the bind below, or GONE once setSelected has
                // hidden it.
                onItemClickListener.onClick(holder.selected, holder.selected.getVisibility(), position);
            }
        });
        StickerNavigator.addTouchEffect(holder.item);

        // Catches the case where the selected array is null or shorter than the list. For example,
        // if it was sized for 10 stickers and the manager now holds 12, positions 10 and 11 throw
        // here and keep the mark state of the recycled view.
        try {
            if (LocalStickerFragment.selected[position]) {
                holder.selected.setVisibility(View.VISIBLE);
            } else
                holder.selected.setVisibility(View.INVISIBLE);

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
        for (ViewHolder holder : holders) {
            BitmapUtils2.recycleImageView(holder.item);
        }
    }

    /**
     * 刷新本地数据
     */
    public void notifyData() {
        // The manager is rebuilt or re-fetched before the notify, so getItemCount already reports
        // the new size when the RecyclerView lays out again.
        notifyStickerType(stickerIndex, typeEnum);
        notifyDataSetChanged();
    }

    /**
     * Flips the selection at currentShownIndex and makes view match: false→true sets it VISIBLE,
     * true→false sets it GONE. A negative index skips everything. index is stored as stickerIndex,
     * while the array entry is chosen by currentShownIndex.
     */
    public void setSelected(int index, int currentShownIndex, View view) {
        if (index >= 0) {
            if (!LocalStickerFragment.selected[currentShownIndex]) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            LocalStickerFragment.selected[currentShownIndex] = !LocalStickerFragment.selected[currentShownIndex];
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

    /**
     * 刷新网络数据
     *
     */
    public void notifyStickerType(int index, AssetGroup typeEnum) {
        EventLogger.log("online:刷新"+ index + "，typeEnum");
        if (index >= 0) {
            this.typeEnum = typeEnum;
            if (stickerIndex != index) {
                stickerIndex = index;
            }
            // While a new sticker version is flagged, every call builds a fresh manager and
            // ignores the one cached on the group.
            if(BaseConfig.hasNewStickerVersion){
                EventLogger.log("online:更新");
                stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum);
                // The new manager is cached on the group only when it is non-empty and the group
                // is not SPECIAL, so an empty result or the SPECIAL group is built again on the
                // next call.
                if(stickerAssetsManager.size()!=0&&!typeEnum.equals(AssetGroup.SPECIAL))typeEnum.setAssetsManager(stickerAssetsManager);
            }
            else if (typeEnum.getAssetsManager() == null) {
                stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum);
                if(stickerAssetsManager.size()!=0&&!typeEnum.equals(AssetGroup.SPECIAL))typeEnum.setAssetsManager(stickerAssetsManager);
            }
            else {
                stickerAssetsManager =typeEnum.getAssetsManager();
            }
            // The shared selection array is sized only on the first call that finds it null. Later
            // calls with a different list size keep the old array, which is why the bind guards
            // its reads.
            if(LocalStickerFragment.selected==null) {
                LocalStickerFragment.selected = new boolean[stickerAssetsManager.size()];
            }

        }
    }
    public void setOnItemClickListener(StickerHistoryAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onClick(View selected, int status, int position);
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

    /**
     * The position doubles as the item id; this only takes effect if stable ids are turned on with
     * setHasStableIds(true).
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
