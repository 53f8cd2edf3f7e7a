/*
 * Lists BitWithUri images as thumbnails with delete buttons and adds one more cell at the end that
 * works as an add button, so the count is always items.size() + 1. Both actions go to an
 * ActionListener: delete receives the item object and add receives nothing. Image cells and the
 * add cell share one holder type, so each bind resets the views the other kind sets.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageHolder> {

	private ArrayList<BitWithUri> items;
	private Context context;
	private ActionListener listener;

	public ImageListAdapter(ArrayList<BitWithUri> items, Context context) {
		this.items = items;
		this.context = context;

	}

	@Override
	public ImageHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_gallery_selected_item, null);
		// Inflating with a null root drops the XML root params, so the cell explicitly wraps its
		// content in both directions.
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		
		return new ImageHolder(view);
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(final ImageHolder holder, final int position) {
		// The index equal to items.size() is the trailing add cell. With 3 images, positions 0 to
		// 2 are images and 3 is the add button.
		if (position == items.size()) {
			holder.deleteButton.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.add();
					}
				}
			});

			holder.centerImage.setImageResource(R.drawable.addlongpic);
			// Clears any thumbnail this holder kept from an earlier bind as an image cell.
			holder.image.setImageBitmap(null);

		} else {
			holder.deleteButton.setVisibility(View.VISIBLE);
			final BitWithUri item = items.get(position);

			holder.centerImage.setImageBitmap(null);
			holder.image.setImageBitmap(item.getBitmap());
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						// The item object is passed instead of its position, so the listener can
						// find it even after earlier removals shift the positions.
						listener.delete(item);
					}
				}
			});
			// Removes the add handler this holder may still carry from an earlier bind as the add
			// cell.
			holder.itemView.setOnClickListener(null);
		}

	}

	@Override
	public int getItemCount() {
		return items.size()+1;
	}

	public interface ActionListener {
		public void delete(BitWithUri item);

		public void add();
	}

	public void notifyItemRemoved3(int imageIndex){
		// j is read after the caller has removed the item. Rebinding from imageIndex onward
		// refreshes the captured delete items and keeps the add cell last.
		int j=items.size();
		notifyItemRemoved(imageIndex);
		notifyItemRangeChanged(imageIndex,j);
	}

	class ImageHolder extends RecyclerView.ViewHolder {
		private IgnoreRecycleImageView image;
		private ImageView deleteButton;
		private ImageView centerImage;

		public ImageHolder(View itemView) {
			super(itemView);
			image = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image);
			deleteButton = (ImageView) itemView.findViewById(R.id.item_delete);
			centerImage = (ImageView) itemView.findViewById(R.id.centeriv);
		}
	}

}
