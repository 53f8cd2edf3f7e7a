/*
 * Shows a horizontal single-choice strip of drawable resource icons. choosenum holds the selected
 * position, whose bottom indicator is visible, and setChoosenum redraws only the old and the new
 * rows. Icons load through Glide at a fixed 30 dp square. Clicks report the holder's current
 * adapter position to a StickerNewAdapter.OnItemClick listener.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.view.XCRoundRectImageView;

public class BrushNewAdapter extends RecyclerView.Adapter<BrushNewAdapter.Holder> {
    private Context context;
    private List<Integer> imgs;
    private StickerNewAdapter.OnItemClick onItemClick;
    /**
     * Selected position; the first item starts out selected.
     */
    private int choosenum = 0;
    private int oldnum = 0;
    private int typesel = 0;
    private int typept=1;

    public BrushNewAdapter(Context context, List<Integer> imgs) {
        this.context = context;
        this.imgs = imgs;


    }

    public int getChoosenum() {
        return choosenum;
    }

    public void setChoosenum(int choosenum) {

        // Choosing the current item again returns early, with no redraw.
        if (choosenum == this.choosenum) return;
        this.oldnum = this.choosenum;

        this.choosenum = choosenum;
        // Both rows rebind: the old one hides its indicator and the new one shows it.
        notifyItemChanged(oldnum);
        notifyItemChanged(choosenum);
    }

    @Override
    public int getItemViewType(int position) {

        // Every row returns the same type, so a single layout is used.
        return typept;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recesl, parent, false);
            return new Holder(view);

    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Computed once on the first bind and reused for every later load.
        if (width == -1) {
            width = DensityUtils.dpToPx(context, 30);
            height = DensityUtils.dpToPx(context, 30);
        }
            if (choosenum == position) {
                holder.bottomshow.setVisibility(View.VISIBLE);
            } else {
                holder.bottomshow.setVisibility(View.GONE);
            }


            try {
                Glide.with(context).load(imgs.get(position)).override(width,height).into(holder.shareimg);



            }catch (OutOfMemoryError e){
                // If memory runs out, a collection is requested and the load is retried with a
                // placeholder and no animation.
                System.gc();
                System.runFinalization();
                e.printStackTrace();
                Glide.with(context).load(imgs.get(position)).placeholder(R.drawable.btn_add_selector).dontAnimate().override(width,height).into(holder.shareimg);
            }




        // Rows bound while no listener is set get no click handler.
        if (onItemClick != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the adapter position at click time, so the reported index stays right
                    // after items shift.
                    onItemClick.onClick(holder.getAdapterPosition());

                }
            });

        }

    }
    /**
     * -1 means the icon size has not been computed yet.
     */
    int width=-1;
    int height;
    @Override
    public int getItemCount() {
        return imgs.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setOnItemClick(StickerNewAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Replaces the list and rebinds everything; choosenum keeps its number, so it may now point at
     * a different icon.
     */
    public void resetlist(List<Integer> imgs, List<Integer> iconsch) {
        this.imgs = imgs;
        notifyDataSetChanged();

    }

    public class Holder extends RecyclerView.ViewHolder {
        XCRoundRectImageView shareimg;
        ImageView bottomshow;


        public Holder(View view) {
            super(view);
            shareimg = (XCRoundRectImageView) view.findViewById(R.id.showimg);

            bottomshow = (ImageView) view.findViewById(R.id.bottomshow);

        }
    }

    public interface OnItemClick {
        public void onClick(int position);

        void onClickShopping();
    }
}
