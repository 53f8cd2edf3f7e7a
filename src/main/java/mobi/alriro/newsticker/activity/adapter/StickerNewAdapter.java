/*
 * Binds a list of drawable resource ids to rounded image cells and shows an underline on the cell
 * whose index equals choosenum. Glide loads each image at a fixed 30 dp square and retries with a
 * placeholder if memory runs out. A tap reports the holder's current adapter position to
 * OnItemClick. setChoosenum moves the mark by rebinding only the old and new cells, and resetlist
 * swaps in a new list and redraws every cell.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.view.XCRoundRectImageView;

public class StickerNewAdapter extends RecyclerView.Adapter<StickerNewAdapter.Holder> {
    private List<Integer> imgs;
    private OnItemClick onItemClick;
    /**
     * Index of the marked cell; it starts at the second item, index 1.
     */
    private int choosenum=1;
    private int oldnum=0;
    private int typesel=0;
    private int typept=1;
    public StickerNewAdapter(Context context, List<Integer> imgs) {
        this.context=context;
        this.imgs=imgs;
    }

    public interface OnItemClick{
        void onClick(int x);
        void onClickShopping();
    }
    public int getChoosenum() {
        return choosenum;
    }

    /**
     * Moving from 1 to 4, for example, rebinds positions 1 and 4; passing the current value
     * returns at once.
     */
    public void setChoosenum(int choosenum) {
        if(choosenum==this.choosenum)return;
        oldnum=this.choosenum;
        this.choosenum = choosenum;
        notifyItemChanged(oldnum);
        notifyItemChanged(this.choosenum);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports view type 1, so all cells share one holder pool.
        return typept;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=  LayoutInflater.from(context).inflate(R.layout.item_recesl,parent,false);
        return new Holder(view);
    }
    /**
     * -1 means the size has not been computed yet. The first bind converts 30 dp to pixels once
     * (90 px at density 3), and later binds reuse that value.
     */
    int imageWidth=-1;
    int imageHeight;
    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
            // getItemCount returns imgs.size(), so bound positions are already in range and pos
            // equals position.
            int pos=position%imgs.size();
            if(imageWidth==-1){
                imageWidth = DensityUtils.dpToPx(context,30);
                imageHeight = DensityUtils.dpToPx(context,30);
            }
          if(pos==choosenum){
                holder.bottomshow.setVisibility(View.VISIBLE);
            }else{
                holder.bottomshow.setVisibility(View.GONE);
            }

            try {
                // override fixes the decoded size at the 30 dp square rather than letting the
                // view's measured size decide it.
                com.bumptech.glide.Glide.with(context).load(imgs.get(pos)).override(imageWidth,imageHeight).into(holder.shareimg);
            }catch (OutOfMemoryError error){
                System.gc();
                System.runFinalization();
                error.printStackTrace();
                com.bumptech.glide.Glide.with(context).load(imgs.get(pos)).placeholder(R.drawable.btn_add_selector).dontAnimate().override(imageWidth,imageHeight).into(holder.shareimg);
            }

            // The click listener is attached only if setOnItemClick ran before this bind; rows
            // bound earlier have none until they are bound again.
            if (onItemClick != null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time, so it stays correct after
                        // items move; it is NO_POSITION (-1) if the item has been removed.
                        onItemClick.onClick(holder.getAdapterPosition());
                    }
                });
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class Holder extends RecyclerView.ViewHolder {
        XCRoundRectImageView shareimg;
        ImageView bottomshow;
        public Holder(final View itemView) {
            super(itemView);
                shareimg = (XCRoundRectImageView) itemView.findViewById(R.id.showimg);
                bottomshow = (ImageView) itemView.findViewById(R.id.bottomshow);
                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private Context context;
    /**
     * Replaces imgs and rebinds every row. choosenum is kept, so the mark stays at the same index
     * in the new list.
     */
    public void resetlist( List<Integer> imgs,List<Integer> oldposition){
        this.imgs=imgs;
            notifyDataSetChanged();
    }
}
