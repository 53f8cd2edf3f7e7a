/*
 * Binds each ImageRes to a square ImageView that shows its icon, and reports clicks with the
 * item's position to a single listener, which can be set or replaced at any time.
 */
package mobi.alriro.newsticker.cutout.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.imageres.ImageRes;

/**
 * The cut-out shapes in a row, each shown by its icon; an item's view carries its ImageRes as
 * its tag.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.Holder> {
    public interface ShapeItemListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final List<ImageRes> shapes;
    private ShapeItemListener listener;

    public ShapeAdapter(Context context, List<ImageRes> shapes) {
        this.context = context;
        this.shapes = shapes;
    }

    public void setOnItemClickListener(ShapeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items are 72 dp squares; at a density of 2 that is 144 pixels, and 24 pixels of padding
        // on each side leave 96 for the icon.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(size / 6, size / 6, size / 6, size / 6);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageRes shape = shapes.get(position);
        // The tag lets a click handler read the ImageRes straight from the clicked view.
        holder.itemView.setTag(shape);
        ((ImageView) holder.itemView).setImageBitmap(shape.getIconBitmap());
        // Each bind replaces the click listener, since holders are reused for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies.
                if (listener != null) {
                    // Uses the holder's present position, not the one it was bound at, since items
                    // may have moved since binding; RecyclerView gives NO_POSITION when the holder
                    // has none.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
