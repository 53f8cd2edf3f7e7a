/*
 * Fills a grid with the stickers of one AssetGroup and marks the selected items. notifyStickerType
 * chooses the StickerAssetsManager, caching it on the group unless the group is ADAPTIVE or the
 * manager is empty. Binding picks a loading method by group, so the same manager can give a
 * prepared date card, an adaptive bitmap, a fixed sample size or a styled bitmap. Selection flags
 * are kept in StickerNewFragment's shared page-flag table, indexed by group and then item.
 * setSelected flips them, and bind reads them back to show or hide each mark.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.res.manager.StickerAssetsManager;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;

public class Sticker2Adapter extends RecyclerView.Adapter<Sticker2Adapter.ViewHolder>{
    private Context mContext;
    private onItemClickListener onItemClickListener;
    private StickerAssetsManager stickerAssetsManager;
    private AssetGroup typeEnum;
    private int stickerIndex;
    /**
     * 4 selects the four-across item layout; any other value selects the three-across one.
     */
    private int showNumber;
    /**
     * Holders whose images dispose recycles.
     */
    private List<ViewHolder> holders;

    public Sticker2Adapter(Context context, AssetGroup typeEnum, int stickerIndex,int showNumber) {
        mContext = context;
        this.typeEnum = typeEnum;
        this.showNumber = showNumber;
        holders = new ArrayList<ViewHolder>();
        this.stickerIndex = stickerIndex;
        // The manager is loaded here, so getItemCount works right after construction.
        notifyStickerType(this.stickerIndex, this.typeEnum);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return showNumber==4?
                new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_four,parent,false))
                :new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_three,parent,false));
    }
    /**
     * Reads only the image header, so no pixel memory is allocated; BitmapFactory reports -1 for
     * both sides if the file cannot be decoded.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] { options.outWidth, options.outHeight };
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        StickerBitmapLoader item = stickerAssetsManager.get(position) ;
        try {
            Bitmap bitmap = null ;
            // In the date stickers (FRAME), item 0 shows today's date card and item 1 loads at the
            // default sample size; the rest use the styled bitmap.
            if (typeEnum == AssetGroup.FRAME) {
                if (position == 0) {
                    // Takes the shared bitmap prepared by StickerNewFragment instead of loading
                    // from the manager; it is set on the view as it is.
                    bitmap = StickerNewFragment.weekBitmap ;
                } else if (position == 1) {
                    bitmap = item.loadBitmapWithSize(StickerBitmapLoader.defaultSampleSize) ;
                } else {
                    bitmap = item.loadStyledBitmap();
                }
            } else if (typeEnum == AssetGroup.ADAPTIVE) {
                // Adaptive items size themselves through the loader's own adaptive path.
                bitmap = item.loadBitmapAdaptive() ;
            } else if (typeEnum == AssetGroup.FIXED_SIZE) {
                // A sample size of 2 halves both sides, for example 400x400 becomes 200x200.
                bitmap = item.loadBitmapWithSize(2);
            } else {
                bitmap = item.loadStyledBitmap();
            }
            holder.item.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is the mark's visibility value, not a group index.
                onItemClickListener.onClick(holder.selected,holder.selected.getVisibility(), position);
            }
        });
        StickerNavigator.addTouchEffect(holder.item);
        try{
            // A missing page entry or a position beyond the flag array throws; it is caught and
            // the mark keeps its old visibility.
            if(StickerNewFragment.getPageFlags().get(stickerIndex)[position]){
                holder.selected.setVisibility(View.VISIBLE);
            }else{
                holder.selected.setVisibility(View.INVISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return stickerAssetsManager.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView item,selected,delete;
        public ViewHolder(View itemView) {
            super(itemView);
            item = (ImageView)itemView.findViewById(R.id.item_icon);
            selected = (ImageView)itemView.findViewById(R.id.item_selected);
            delete = (ImageView)itemView.findViewById(R.id.item_delete);
        }
    }
    public void dispose(){
        for (ViewHolder holder : holders) {
                BitmapUtils2.recycleImageView(holder.item);
            }
        }
    /**
     * A negative type is ignored. Visibility comes from the flag before it flips, so an unchecked
     * item turns VISIBLE and its flag becomes true. Deselecting uses GONE, while bind uses
     * INVISIBLE.
     */
    public  void setSelected(int type,int itemIndex,View v){
        if (type >= 0) {
            if (!StickerNewFragment.getPageFlags().get(type)[itemIndex]) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
            StickerNewFragment.getPageFlags().get(type)[itemIndex] = !StickerNewFragment.getPageFlags().get(type)[itemIndex];
            this.stickerIndex = type;
        }
    }
    /**
     * A negative type changes nothing. ADAPTIVE managers are never cached, so each call for that
     * group builds a new one; an empty manager is also rebuilt on the next call.
     */
    public void notifyStickerType(int type,AssetGroup typeEnum){
        if(type>=0){
            this.typeEnum = typeEnum;
            if(stickerIndex != type){
                stickerIndex = type;
            }
            if (typeEnum.getAssetsManager() == null) {
                stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum) ;
                if (stickerAssetsManager.size() != 0 && !typeEnum.equals(AssetGroup.ADAPTIVE)) {
                    typeEnum.setAssetsManager(stickerAssetsManager) ;
                }
            } else {
                stickerAssetsManager = typeEnum.getAssetsManager() ;
            }
        }
    }
    public void setOnItemClickListener(Sticker2Adapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface onItemClickListener{
        void onClick(View view,int stickerIndex, int itemIndex);
    }

    /**
     * Returns null until notifyStickerType has assigned a manager.
     */
    public StickerAssetsManager getStickerAssetsManager() {
        if (stickerAssetsManager != null) {
            return stickerAssetsManager;
        } else {
            return null;
        }
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the group is switched.
        return position;
    }
}
