/*
 * Feeds an endlessly scrolling strip of asset images with captions. The adapter reports
 * Integer.MAX_VALUE items and maps every position back onto the data with modulo, so the image
 * list repeats without end. Captions come from the parallel strs array at the same wrapped index.
 * Each cell has a fixed width and is loaded through Glide from the app's assets folder.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.R;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {

    /**
     * Prepended to each data entry to form an asset URI that Glide can load.
     */
    String assetPrefix = "file:///android_asset/";
    private final List<String> mData;
    private Context context;
    private String[] strs;
    /**
     * Side length in pixels of the decoded thumbnail; -1 means not yet computed, and the first
     * bind fills it from 96 dp.
     */
    int size = -1;

    public AutoPollAdapter(Context context, List<String> data, String[] strs) {
        this.context = context;
        mData = data;
        this.strs = strs;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_test, parent, false);
        // Cells are 112 density units wide and as tall as the parent, for example 336 px at a
        // density of 3.0.
        itemView.setLayoutParams(new RecyclerView.LayoutParams((int) (BaseConfig.density * 112), ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // The context must be an Activity; once it is finishing or destroyed, binding stops before
        // any Glide load starts.
        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            return;
        }

        if (size == -1) {
            size = DensityUtils.dpToPx(context, 96);
        }
        // Position 7 with 3 entries loads entry 1; mData must not be empty, or the modulo divides
        // by zero.
        Glide.with(context).load(assetPrefix + mData.get(position % mData.size())).override(size, size).into(holder.img);

        // Uses the same wrapped index, so strs needs at least as many entries as mData.
        holder.img_name.setText(strs[position % mData.size()]);
    }


    // Endless list; positions wrap around the data by modulo
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }


    class BaseViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView img_name;

        public BaseViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            img_name = (TextView) itemView.findViewById(R.id.img_name);
            img_name.setTypeface(BaseConfig.typeface);
        }
    }
}
