/*
 * Builds a tab strip with one fixed-size button for each tab that StickerTabProvider supplies. The
 * tab at selectPos is drawn fully opaque with its underline shown, and the other tabs are faded.
 * Position 3 never takes the selection. A click first goes to the registered OnItemClickListener
 * and then moves the selection with setSelectPos, which rebinds only the old row and the new row.
 * setChoosenum lets outside code move the highlight without a click.
 */
package mobi.alriro.newsticker.activity.adapter;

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

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.ads.StickerTabProvider;

/**
 * Tab strip adapter: one fixed-size button per tab from StickerTabProvider, with the selected tab drawn
 * opaque and underlined.
 */
public class StickerButtonAdapter extends RecyclerView.Adapter<StickerButtonAdapter.ViewHolder>{

    private Context mContext;
    private StickerTabProvider tabProvider;
    private OnItemClickListener listener;
    /**
     * Adapter position of the highlighted tab; the first tab starts selected.
     */
    private int selectPos=0;
    /**
     * Previous selection, written by setChoosenum just before both rows are rebound.
     */
    private int oldnum=0;

    public StickerButtonAdapter(Context context) {
        mContext = context;
        tabProvider = StickerTabProvider.getInstance(mContext);
        options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

    }
    /**
     * Returns early when num is already selected. Otherwise it rebinds only the two affected rows;
     * for example, moving from 0 to 2 rebinds rows 0 and 2.
     */
    public void setChoosenum(int num){
        if(num==selectPos)return;
        oldnum=selectPos;
        selectPos=num;
        notifyItemChanged(oldnum);
        notifyItemChanged(selectPos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sticker_item_activity, null, true);
        // Each button is fixed at 90 x 50 dp, scaled by BaseConfig.density; at density 2.0 that is
        // 180 x 100 px. Because the view was inflated with a null parent, the layout root's own
        // size attributes are dropped, so these params are the only ones the item gets.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (90* BaseConfig.density),(int)(50* BaseConfig.density)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        BaseRes baseRes=tabProvider.getRes(position);
        // Holders are recycled, so the badge is hidden first; otherwise a row that once showed it
        // would keep it.
        holder.refreshIcon.setVisibility(View.GONE);

        // Position 3 never shows the underline, whatever selectPos is, and its alpha is left as it
        // is.
        if(position==3){
            holder.bottomshow.setVisibility(View.GONE);
            holder.resImg.setImageResource(baseRes.getIconDraw());
        }
        else if(position==selectPos){
            holder.resImg.setAlpha(1.0f);
            holder.bottomshow.setVisibility(View.VISIBLE);
            holder.resImg.setImageResource(baseRes.getIconDraw());
        }else{
            // Unselected tabs drop to 10% opacity so the selected one stands out.
            holder.resImg.setAlpha(0.1f);
            holder.bottomshow.setVisibility(View.GONE);
            holder.resImg.setImageResource(baseRes.getIconDraw());
        }
        // Only the second tab (position 1) shows the refresh badge, and only while
        // BaseConfig.hasNewStickerVersion is set.
        if (position == 1 && BaseConfig.hasNewStickerVersion) {
            holder.refreshIcon.setVisibility(View.VISIBLE);
        }

        // The tab's BaseRes is stored on the view so code holding only the view can reach it.
        holder.itemView.setTag(baseRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection moves, so it needs to have been set
                // before any tab can be tapped.
                listener.itemClick(holder.itemView,position);
                // The badge on this holder is hidden once refreshCount is strictly greater than
                // refreshLimit; when the two are equal it stays.
                if (BaseConfig.refreshCount > BaseConfig.refreshLimit)
                    holder.refreshIcon.setVisibility(View.GONE);

                // Tapping position 3 still reaches the listener but leaves the highlight where it
                // was.
                if(position!=3) {
                    setSelectPos(position);
                }
            }
        });


    }
    /**
     * Moves the highlight without the equality check that setChoosenum has; if pos equals the
     * current selection, that one row is rebound twice.
     */
    public void setSelectPos(int pos){
        int oldPos=selectPos;
        selectPos=pos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectPos);
    }



    public interface OnItemClickListener{
        void itemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return tabProvider.getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView resImg;
        private ImageView refreshIcon;
        private ImageView  bottomshow;
        public ViewHolder(View view) {
            super(view);
            resImg = (ImageView) view.findViewById(R.id.img_res);
            bottomshow=(ImageView) view.findViewById(R.id.bottomshow);
            refreshIcon = (ImageView) view.findViewById(R.id.refresh_icon);

            // ripple_bg is applied only on API 21 and up; if setting it fails, the error is logged
            // and the item keeps its default background.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    view.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
    BitmapFactory.Options options;

}
