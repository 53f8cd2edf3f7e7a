/*
 * Shows the picked image Uris as a strip of thumbnails, each with a delete button. Glide loads
 * every thumbnail at a square pixel size that is computed once and kept in itemSize. On small
 * screens each new cell is shrunk to fixed dp sizes. A tap on a delete button goes to an
 * AdapterView.OnItemClickListener with the bound position. The caller edits the uris list itself
 * and then reports the change through notifyImageInserted or notifyItemRemoved2. Every holder
 * created is also kept so recycleBitmaps can release its images.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.utils.ImageCache;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class GallerySelectedAdapter extends RecyclerView.Adapter<GallerySelectedAdapter.ItemHolder> {
	/**
	 * The list is held by reference and read live for count and binding, so the owner must change
	 * it before calling the notify methods.
	 */
	private List<Uri> uris;
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;
    /**
     * A value of -1 means not yet computed. The first create or bind sets it to 65dp in pixels,
     * for example 195 at density 3, and later calls reuse that value.
     */
    int itemSize=-1;

	private ImageCache utils;


	public GallerySelectedAdapter(Context context, List< Uri> uris) {
		this.context = context;
		this.utils = ImageCache.getInstance();
		this.holders = new ArrayList<ItemHolder>();
		this.uris = uris;
	}

	@Override
	public ItemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the XML root params, so explicit RecyclerView params
		// follow: wrap the width, match the strip's height.
		View view = inflater.inflate(R.layout.view_gallery_selected_item, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
		
		// On small screens a cell is 70dp wide and holds a 65dp square frame, pinned right and
		// centered vertically, with a 55dp image inside it.
		if (SysConfig.isMinScreen()) {
			View root_layout = view.findViewById(R.id.root_layout);

			root_layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));
			root_layout.setMinimumWidth(DensityUtils.dpToPx(context, 70.0F));
			
			if (itemSize == -1) {
				itemSize = DensityUtils.dpToPx(context, 65.0F);
			}
			int imageSize = DensityUtils.dpToPx(context, 55.0F);
			View bg_item_layout = view.findViewById(R.id.bg_item_layout);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(itemSize, itemSize);
			frameParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			bg_item_layout.setLayoutParams(frameParams);

			View contentView = view.findViewById(R.id.bg_icon_image);
			// The image's existing FrameLayout params are reused, so margins and gravity from the
			// layout survive and only width and height change.
			FrameLayout.LayoutParams contentParamss = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			contentParamss.width = imageSize;
			contentParamss.height = imageSize;
			contentView.setLayoutParams(contentParamss);

		}
		ItemHolder holder = new ItemHolder(view);
		// Every holder ever created is added to this list, and recycleBitmaps walks all of them.
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {

		// For a null Uri the cell keeps whatever image and delete handler it had from its previous
		// bind.
		if (uris.get(position) != null) {

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Making the button unclickable stops repeated taps from reporting the same
					// position twice before the removal is applied. setOnClickListener on the next
					// bind makes it clickable again.
					holder.deleteButton.setClickable(false);

					if (itemClickListener != null) {
						// position is captured at bind time. The parent and view arguments are
						// null, so the listener must rely on the position alone.
						itemClickListener.onItemClick(null, null, position, 0);
					}
				}
			});
			if(itemSize == -1){
				itemSize = DensityUtils.dpToPx(context,65.0F);
			}
			// override makes Glide decode at itemSize by itemSize pixels, which keeps each
			// thumbnail's memory bounded whatever the source size.
			Glide.with(context)
					.load(uris.get(position))
					.override(itemSize, itemSize)
                    .into(holder.image);
		}
	}

	@Override
	public int getItemCount() {
		return uris.size();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		private IgnoreRecycleImageView image;
		private ImageView deleteButton;

		public ItemHolder(View itemView) {
			super(itemView);
			image = (IgnoreRecycleImageView) itemView.findViewById(R.id.bg_icon_image);
			deleteButton = (ImageView) itemView.findViewById(R.id.item_delete);
		}
	}

	private List<ItemHolder> holders;

	/**
	 * Releases the images in every holder created so far, including the delete icons, so call it
	 * only once the strip is no longer shown.
	 */
	public void recycleBitmaps() {
		for (ItemHolder holder : holders) {
			BitmapUtils2.recycleImageView(holder.image);
			BitmapUtils2.recycleImageView(holder.deleteButton);
		}
	}

	/**
	 * 增加一个选中的图片位置
	 */
	public void notifyImageInserted(int imageIndex) {
		// Exactly one item is announced as inserted, at imageIndex.
		notifyItemRangeInserted(imageIndex, 1);
	}

	/**
	 * 删除一个选中的图片位置
	 */
    public void notifyItemRemoved2(int imageIndex){
		// j is read after the caller has removed the Uri. Rebinding from imageIndex onward
		// refreshes each later cell's captured click position, which shifted down by one.
		int j=uris.size();
		notifyItemRemoved(imageIndex);
		notifyItemRangeChanged(imageIndex,j);
    }

	/**
	 * Left empty, so a recycled holder keeps its last image until it is bound again.
	 */
	@Override
	public void onViewRecycled(ItemHolder holder) {

	}
}
