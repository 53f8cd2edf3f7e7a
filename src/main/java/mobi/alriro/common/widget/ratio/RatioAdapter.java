/*
 * Shows RatioList entries as icons in a RecyclerView, sizing each from its Ratio's display width
 * and height and using the selected icon at the selected position. A tap asks the
 * OnRatioClickListener whether to accept it, and only a true answer moves the selection, rebinding
 * the old and new rows so their icons swap. Taps do nothing while no listener is set.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {
    private Context context;
    private RatioList ratioList;
    private OnRatioClickListener listener;
    private int selectedPosition;

    public RatioAdapter(Context context, int selectedPosition, boolean isShowNoRatio, boolean isSquare) {
        this.context = context;
        // The two flags decide which entries exist, so every position depends on them.
        ratioList = new RatioList(context, isShowNoRatio, isSquare);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return ratioList.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_scale, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int index) {
        final int position = index;
        final Ratio ratio = ratioList.getRatio(position);
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // A 52x60 entry becomes 52*size1Px by 60*size1Px pixels, and Glide loads the icon at that
        // same size.
        int iwidth = (int) (FotoCollageApplication.size1Px * ratio.getDisplayWidth());
        int iheight = (int) (FotoCollageApplication.size1Px * ratio.getDisplayHeight());

        params.width = iwidth;
        params.height = iheight;

        // Icons switch only when a row rebinds, which setSelectedPosition triggers.
        if (position == selectedPosition) {
            Glide.with(context).load(Integer.valueOf(ratio.getSelectedIconId())).override(iwidth, iheight).into(holder.imageView);
        } else {
            Glide.with(context).load(Integer.valueOf(ratio.getIconId())).override(iwidth, iheight).into(holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // False keeps the old selection highlighted.
                    boolean top = listener.onClick(ratio, position);
                    if (top) {
                        setSelectedPosition(position);
                    }
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        // Selecting the current position again is ignored and causes no rebind.
        if (position == selectedPosition) {
            return;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both rows rebind: the old one loses its selected icon and the new one gains it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    public void setOnRatioClickListener(OnRatioClickListener listener) { //点击事件传递
        this.listener = listener;
    }

    public interface OnRatioClickListener {
        boolean onClick(Ratio ratio, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_icon);
        }
    }

}
