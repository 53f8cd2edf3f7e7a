/*
 * Shows the same row of icon-and-title cells, but the cell at position 0 also works as an on/off
 * switch. A tap there flips one adapter-wide toggled flag and swaps that cell's icon between two
 * drawables, and only then calls the shared ItemClickListener. Every other cell just forwards the
 * tap. The listener always receives the title view and 0, so it has to identify the cell from the
 * view.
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

public class FramerAdapter2 extends RecyclerView.Adapter<FramerAdapter2.FramerHolder> {

    private Context context;
    private ItemClickListener listener;
    private int[] images;
    private String[] titles;
    /**
     * The flag belongs to the whole adapter, not to a holder. It starts false, so the first tap on
     * position 0 makes it true and shows longpic_framer_n.
     */
    private boolean toggled;


    public FramerAdapter2(Context context, ItemClickListener listener, int[] images, String[] titles) {
        this.context = context;
        this.listener = listener;
        this.images = images;
        this.titles = titles;
    }

    @Override
    public FramerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_long_item, null);
        int wid = (int)context.getResources().getDimension(R.dimen.size180);
        int h = (int)context.getResources().getDimension(R.dimen.size50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, h);
        view.findViewById(R.id.ll).setLayoutParams(params);
        return new FramerHolder(view);
    }

    @Override
    public void onBindViewHolder(final FramerHolder holder, final int position) {
        holder.image.setImageResource(images[position]);
        holder.text.setText(titles[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this holder was bound, so the switch acts
                // only on a cell that was bound at index 0.
                if(position==0){
                    toggled=!toggled;
                    if(toggled){
                        // The icon is swapped directly on the ImageView, with no notify call. Two
                        // taps go false to true to false, showing longpic_framer_n and then
                        // longpic_framer.
                        holder.image.setImageResource(R.drawable.longpic_framer_n);
                    }else{
                        holder.image.setImageResource(R.drawable.longpic_framer);
                    }
                }
                // This runs after the icon swap, so the listener already sees the new toggle
                // state. The index argument is always 0.
                listener.onItemClick(holder.text, 0);

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    class FramerHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text;
        private ImageView redDot;

        public FramerHolder(View view) {

            super(view);
            image = (ImageView) view.findViewById(R.id.bottomimg);
            text = (TextView) view.findViewById(R.id.bottomtv);

            redDot = (ImageView) view.findViewById(R.id.showRed);
            text.setTypeface(FotoCollageApplication.mainTypeface);
            // Ripple drawables need API 21. On older devices the layout background stays, and a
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
