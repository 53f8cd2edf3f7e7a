/*
 * Fills a grid with the stickers of one brush asset group and shows a selected mark on each chosen
 * item. notifyStickerType picks the StickerAssetsManager for the group, creating it on first use
 * and caching it on the FrameAssetGroup when it is not empty. Binding loads each item's styled
 * bitmap from that manager. Selection is held in StickerForBrush's shared checked-state table,
 * indexed by group and then item. setSelected flips a flag and the mark, and bind reads the table
 * back, so both must use the same group index.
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerForBrush;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.res.manager.StickerAssetsManager;
import mobi.alriro.newsticker.resource.FrameAssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;

public class Brush2Adapter extends RecyclerView.Adapter<Brush2Adapter.ViewHolder>{
    private Context mContext;
    private onItemClickListener onItemClickListener;
    private StickerAssetsManager stickerAssetsManager;
    private FrameAssetGroup typeEnum;
    private static ByteArrayOutputStream baos;
    private int stickerIndex;
    /**
     * 4 selects the four-across item layout; any other value selects the three-across one.
     */
    private int showNumber;
    /**
     * Holders whose images dispose recycles.
     */
    private List<Brush2Adapter.ViewHolder> holders;

    public Brush2Adapter(Context context, FrameAssetGroup typeEnum, int stickerIndex,int showNumber) {
        mContext = context;
        this.typeEnum = typeEnum;
        this.showNumber = showNumber;
        holders = new ArrayList<Brush2Adapter.ViewHolder>();
        this.stickerIndex = stickerIndex;
        // The manager is loaded here, so getItemCount works right after construction.
        notifyStickerType(this.stickerIndex, this.typeEnum);
    }

    @Override
    public Brush2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return showNumber==4?
                new Brush2Adapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_four,parent,false))
                :new Brush2Adapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item_three,parent,false));
    }
    /**
     * Reads only the image header, so no pixel memory is allocated; returns {width, height}, which
     * BitmapFactory reports as -1 if the file cannot be decoded.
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
        // If loading fails, the exception is printed and a reused holder keeps its previous image.
        try {
            Bitmap bitmap = item.loadStyledBitmap() ;
            holder.item.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is the mark's current visibility value (View.VISIBLE or
                // View.INVISIBLE), not a group index.
                onItemClickListener.onClick(holder.selected,holder.selected.getVisibility(), position);
            }
        });
        StickerNavigator.addTouchEffect(holder.item);
        try{
            // A missing group or a position beyond the flag array throws; it is caught and the
            // mark keeps its old visibility.
            if(StickerForBrush.getCheckedStates().get(stickerIndex)[position]){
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
            // Items in the background group get a backdrop drawable behind the icon.
            if(typeEnum == FrameAssetGroup.BACKGROUND){
                item.setBackgroundResource(R.drawable.item_bc);
            }
        }
    }
    public void dispose(){
        for (Brush2Adapter.ViewHolder holder : holders) {
            BitmapUtils2.recycleImageView(holder.item);
        }
    }
    /**
     * A negative type is ignored. Visibility comes from the flag before the flip: an unchecked
     * item becomes VISIBLE and its flag true. Deselecting uses GONE, while bind uses INVISIBLE.
     */
    public  void setSelected(int type,int itemIndex,View v){
        if (type >= 0) {
            if (!StickerForBrush.getCheckedStates().get(type)[itemIndex]) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
            StickerForBrush.getCheckedStates().get(type)[itemIndex] = !StickerForBrush.getCheckedStates().get(type)[itemIndex];
            this.stickerIndex = type;
        }
    }
    /**
     * A negative type changes nothing. A manager that comes back empty is used but not cached, so
     * the next call builds it again.
     */
    public void notifyStickerType(int type,FrameAssetGroup typeEnum){
        if(type>=0){
            this.typeEnum = typeEnum;
            if(stickerIndex != type){
                stickerIndex = type;
            }
            if (typeEnum.getAssetsManager() == null) {
                stickerAssetsManager = new StickerAssetsManager(mContext, typeEnum) ;
                if (stickerAssetsManager.size() != 0) {
                    typeEnum.setAssetsManager(stickerAssetsManager) ;
                }
            } else {
                stickerAssetsManager = typeEnum.getAssetsManager() ;
            }
        }
    }
    public void setOnItemClickListener(Brush2Adapter.onItemClickListener onItemClickListener) {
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
        return position;
    }
}
