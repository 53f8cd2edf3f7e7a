/*
 * Shows a row of icon-and-title buttons built from two parallel arrays, with every cell inflated
 * from one item layout and sized from dimension resources. Binding copies the image resource and
 * title for a position into the holder. A tap on any cell hands that cell's title view to the
 * shared ItemClickListener.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.newbgview.ItemClickListener;

public class BottomLongAdapter extends RecyclerView.Adapter<BottomLongAdapter.BottomLongHolder> {

    private Context context;
    private ItemClickListener listener;
    /**
     * images and titles are parallel arrays indexed by adapter position. The item count comes from
     * images alone, so titles must be at least as long or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] images;
    private String[] titles;

    public BottomLongAdapter(Context context, ItemClickListener listener, int[] images, String[] titles) {
        this.context = context;
        this.listener = listener;
        this.images = images;
        this.titles = titles;
    }

    @Override
    public BottomLongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null root, so the XML root's layout params are not applied.
        // The fixed-size params set on the inner ll view below give the cell its size instead.
        View view = inflater.inflate(R.layout.bottom_long_item, null);
        // getDimension returns pixels as a float, and the int cast truncates it, so 270.75 becomes
        // 270.
        int wid = (int)context.getResources().getDimension(R.dimen.size180);
        int h = (int)context.getResources().getDimension(R.dimen.size50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, h);
        view.findViewById(R.id.ll).setLayoutParams(params);
        return new BottomLongHolder(view);
    }

    @Override
    public void onBindViewHolder(final BottomLongHolder holder, final int position) {
        holder.image.setImageResource(images[position]);
        holder.text.setText(titles[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is 0 for every cell, so a listener tells cells apart by the
                // TextView it receives, for example by reading its text.
                listener.onItemClick(holder.text, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    class BottomLongHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text;
        private ImageView redDot;

        public BottomLongHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.bottomimg);
            text = (TextView) view.findViewById(R.id.bottomtv);
            redDot = (ImageView) view.findViewById(R.id.showRed);
            text.setTypeface(FotoCollageApplication.mainTypeface);
            // Ripple drawables need API 21. Older devices keep the layout's own background, and a
            // failure to set the drawable is only logged.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    view.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
