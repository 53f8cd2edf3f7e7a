/*
 * Shows share targets as RecyclerView rows, each with an icon loaded by Glide and a text resource
 * from a caller-supplied list of ShareItem. Pressing a row dims its icon until the touch ends, and
 * a click reports the row's adapter position to the OnShareClickListener. The click handler is
 * attached during binding, so the listener has to be set before rows are bound to take effect.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.util.DensityUtils;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    public interface OnShareClickListener {
        void onShareClick(int id);
    }

    private ArrayList<ShareItem> items;
    private Context context;
    private OnShareClickListener clickListener;

    /**
     * The list is kept by reference, so the caller owns it and must notify the adapter after
     * changing it.
     */
    public ShareAdapter(Context context, ArrayList<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnShareClickListener(OnShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ShareHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_width and layout_height on the row root are not
        // applied from a parent.
        View view = View.inflate(context, R.layout.share_item, null);
        return new ShareHolder(view);
    }
    int iconSize;
    public void bindHolder(final ShareHolder holder, int position) {
        ShareItem item = items.get(position);
        // Converts 50dp to pixels only while iconSize equals -1, and logs the result.
        if (iconSize==-1) {
            iconSize= DensityUtils.dip2px(context, 50);
            Log.e("ShareAdapter", "onBindViewHolder: "+iconSize );
        }

        Glide.with(context).load(item.getIconRes()).into(holder.shareImg);
        holder.shareText.setText(item.getTextRes());

        // Returning false leaves the event unconsumed, so the click listener below still fires
        // after the press feedback; ACTION_CANCEL restores the alpha when the gesture is
        // cancelled, for example by the list scrolling.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.shareImg.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.shareImg.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.shareImg.setAlpha(1.0f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding, and it can be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed.
                    clickListener.onShareClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ShareHolder extends RecyclerView.ViewHolder {
        ImageView shareImg;
        TextView shareText;

        public ShareHolder(View itemView) {
            super(itemView);
            shareImg = (ImageView) itemView.findViewById(R.id.shareimg);
            shareText = (TextView) itemView.findViewById(R.id.share_text);
            shareText.setTypeface(FotoCollageApplication.mainTypeface);
        }
    }
}
