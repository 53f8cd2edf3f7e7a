/*
 * Feeds a horizontal brush picker in a RecyclerView. Colour brushes are drawn as filled round
 * swatches, and bitmap or image brushes as icons with an optional lock overlay. The constructor
 * merges one or two ItemSource catalogs into a single list. Each bind draws the row and, if a
 * listener is set, attaches a click handler that reports the brush and a pro-prompt flag through
 * OnBrushSelectListener and then moves the selection marker. Some image brushes go through
 * ResourceDownloader first and are selected only when the download finishes.
 */
package mobi.alriro.common.brush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.MyRoundView;
import beshield.github.com.base_libs.Utils.BaseConfig;

import java.util.ArrayList;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.brushcanvas.BitmapBrushRes;
import mobi.alriro.brushcanvas.BrushItem;
import mobi.alriro.brushcanvas.ColorBrushItem;
import mobi.alriro.brushcanvas.DashBrushRes;
import mobi.alriro.brushcanvas.ImageBrushItem;
import mobi.alriro.brushcanvas.SolidBrushRes;
import mobi.alriro.common.R;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.view.XCRoundRectImageView;

public class BrushColorAdapter extends RecyclerView.Adapter<BrushColorAdapter.BrushViewHolder> {

	private Context context;
	/**
	 * Position whose row draws the selection marker; it starts at 0 to match selectedBrush, which
	 * initBrushes sets to the first item.
	 */
	private int selectedPosition = 0;
	private OnBrushSelectListener brushListener;
	private int pendingPosition = 0;
    private boolean isFang = false;
    private boolean isFangWide = false;

	/**
	 * Base and optional extra catalogs that initBrushes merges; extraCatalog stays null for the
	 * constructors that don't take one.
	 */
	private ItemSource brushCatalog;
	private ItemSource extraCatalog;

	private ArrayList<BaseRes> brushes;
	/**
	 * Last resource handed to the listener; getSelectedBrush returns it, and the click handlers
	 * log its name before replacing it.
	 */
	private BaseRes selectedBrush;

	@Override
	public void onBindViewHolder(BrushViewHolder holder, int position) {
		bindBrush(holder, position);
	}

	@Override
	public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createBrushView(parent, viewType);
	}

	public BrushColorAdapter(Context context, ItemSource bcls) {
		this.context = context;
		this.brushCatalog = bcls;
		initBrushes();
	}

	public BrushColorAdapter(Context context, ItemSource bcls, ItemSource ext, boolean f) {
		this.context = context;
		this.brushCatalog = bcls;
		this.extraCatalog = ext;
        this.isFang = f;
		initBrushes();
	}

    public BrushColorAdapter(Context context, ItemSource bcls, boolean f) {
        this.context = context;
        this.brushCatalog = bcls;
        this.isFang = f;
        initBrushes();
    }


	/**
	 * Must be set before rows are bound, because bindBrush attaches click handlers only when a
	 * listener is present; rows bound earlier stay unclickable until they are rebound.
	 */
	public void setOnBrushSelectListener(OnBrushSelectListener listener) {
		this.brushListener = listener;
	}

	/**
	 * Builds the list in display order. With 5 base items and 3 extras the order is b0, b1, e0,
	 * e1, e2, b2, b3, b4. With fewer than 2 base items the extras never get added.
	 */
	private void initBrushes() {
		brushes = new ArrayList<BaseRes>();
		for(int i = 0; i < brushCatalog.getCount(); i++) {
			brushes.add(brushCatalog.getRes(i));
			// the extra items are placed right after the second base item
			if(i == 1 && extraCatalog != null) {
				for (int j = 0; j < extraCatalog.getCount(); j++) {
					brushes.add(extraCatalog.getRes(j));
				}
			}
		}

		// Needs at least one base item, since get(0) on an empty list throws
		// IndexOutOfBoundsException.
		selectedBrush = brushes.get(0);
	}

	/**
	 * Every row is 60dp tall; its width is 56dp in fang mode and 42dp otherwise, scaled by
	 * BaseConfig.density (density 2 gives 112 or 84 px wide by 120 px tall).
	 */
	public BrushViewHolder createBrushView(ViewGroup parent, int viewType) {
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0,
				(int) (60 * BaseConfig.density));
		View brushView;
        if (isFang) {
            brushView = LayoutInflater.from(context).inflate(
                    R.layout.item_brushcolorfang, null);
            params.width  = (int) (56 * BaseConfig.density);
        } else {
            brushView = LayoutInflater.from(context).inflate(
                    R.layout.item_brushcolor, null);
            params.width  = (int) (42 * BaseConfig.density);
        }
		brushView.setLayoutParams(params);
		return new BrushViewHolder(brushView);
	}

	/**
	 * Redraws a row completely because holders are recycled, setting the colour or icon and the
	 * selected flag in both states. The resource's runtime type picks the branch. Solid brushes in
	 * fang mode use the image view, while the other colour kinds use the round swatch.
	 */
	public void bindBrush(final BrushViewHolder holder, final int position) {

		final BaseRes brush = brushes.get(position);

		if (brush instanceof SolidBrushRes) {

            if (isFang) {
                holder.roundImage.setColor(
                        ((SolidBrushRes) brush).getColor());
                if (position == selectedPosition) {
                    holder.roundImage.setChoose(true) ;
                } else {
                    holder.roundImage.setChoose(false);
                }
            } else {
                holder.roundView.setVisibility(View.VISIBLE);
                holder.roundImage.setVisibility(View.GONE);

                holder.roundView.setColor(
                        ((SolidBrushRes) brush).getColor());
                if (position == selectedPosition) {
                    holder.roundView.setIshasside(true);
                } else {
                    holder.roundView.setIshasside(false);
                }
            }

		} else if (brush instanceof DashBrushRes) {

			holder.roundView.setVisibility(View.VISIBLE);
			holder.roundImage.setVisibility(View.GONE);

			holder.roundView.setColor(
					((DashBrushRes) brush).getColor());
			if (position == selectedPosition) {
				holder.roundView.setIshasside(true);
			} else {
				holder.roundView.setIshasside(false);
			}

		} else if (brush instanceof ColorBrushItem) {

			holder.roundView.setVisibility(View.VISIBLE);
			holder.roundImage.setVisibility(View.GONE);

			holder.roundView.setColor(
					((ColorBrushItem) brush).getColor());
			if (position == selectedPosition) {
				holder.roundView.setIshasside(true);
			} else {
				holder.roundView.setIshasside(false);
			}

		} else if (brush instanceof BitmapBrushRes) {

			// Hide the lock first so a recycled row loses it; it reappears only for locked brushes
			// when SubHelp reports no subscription.
			holder.proLock.setVisibility(View.GONE);
			if (((BitmapBrushRes) brush).isLocked() && !SubHelp.isSub(context)) {
				holder.proLock.setVisibility(View.VISIBLE);
			}
            holder.roundImage.setVisibility(View.VISIBLE);
            holder.roundImage.setImageBitmap(
					brush.getIconBitmap());
			if (position == selectedPosition) {
				holder.roundImage.setChoose(true);
			} else {
				holder.roundImage.setChoose(false);
			}

		} else if (brush instanceof ImageBrushItem) {

			holder.proLock.setVisibility(View.GONE);
			if (((ImageBrushItem) brush).isPremium() && !SubHelp.isSub(context)) {
				holder.proLock.setVisibility(View.VISIBLE);
			}
            holder.roundImage.setVisibility(View.VISIBLE);
            holder.roundImage.setImageBitmap(
					brush.getIconBitmap());
			if (position == selectedPosition) {
				holder.roundImage.setChoose(true);
			} else {
				holder.roundImage.setChoose(false);
			}
		}

		// brush and position are captured at bind time, so a click reports the values from the
		// row's last bind.
		if (brushListener!=null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Image brushes branch on isDownloaded(): true routes through downloadBrush,
					// and false selects the brush immediately.
					if (brush instanceof ImageBrushItem) {
						// this brush has to be fetched before it can be selected
						if (((ImageBrushItem) brush).isDownloaded()) {
							EventLogger.log("\u70b9\u51fb\u4e0b\u8f7d");
							downloadBrush(brush.getName(),brush,position);
						} else {
							// The log records the previous selection's name, because selectedBrush
							// is replaced only on the next line.
							EventLogger.log("brush - " + selectedBrush.getName()+" "+ position);
							selectedBrush = brush;
							brushListener.onBrushSelected(position, selectedBrush);
							// The pro prompt shows for a premium image brush only when the user
							// has no subscription.
							if (((ImageBrushItem) brush).isPremium() && !SubHelp.isSub(context)) {
								brushListener.setProVisible(true);
							} else {
								brushListener.setProVisible(false);
							}
							setSelectedPosition(position);
						}

					} else if (brush instanceof BitmapBrushRes) {
						EventLogger.log("brush - " + selectedBrush.getName()+" "+position);
						selectedBrush = brush;
						brushListener.onBrushSelected(position, selectedBrush);
						if (((BitmapBrushRes) brush).isLocked() && !SubHelp.isSub(context)) {
							brushListener.setProVisible(true);
						} else {
							brushListener.setProVisible(false);
						}
						setSelectedPosition(position);
					} else  {
						EventLogger.log("brush - " + selectedBrush.getName()+" "+position);
						selectedBrush = brush;
						brushListener.onBrushSelected(position, selectedBrush);
						brushListener.setProVisible(false);
						setSelectedPosition(position);
					}
				}
			});
		}
	}

	/**
	 * Starts a fetch only when ResourceDownloader has a source enabled; otherwise it reports the
	 * network status and shows the check-network toast. On success the brush is selected as a
	 * click would select it, with the pro prompt following isPremium(). Progress and failure
	 * callbacks do nothing.
	 */
	private void downloadBrush(String name, final BaseRes brush, final int position) {
		if(ResourceDownloader.useGoogleSource || ResourceDownloader.useQiniuSource){
			ResourceDownloader.createInstance(context).setListener(new DownloadListener() {
				@Override
				public void onDownloaded() {
					selectedBrush = brush;
					brushListener.onBrushSelected(position, selectedBrush);
					setSelectedPosition(position);
					if (((ImageBrushItem) brush).isPremium()) {
						brushListener.setProVisible(true);
					} else {
						brushListener.setProVisible(false);
					}
				}

				@Override
				public void onDownloadError() {
					Toast.makeText(context, context.getText(mobi.alriro.lib.instatextview.R.string.check_net),Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onDownloadProgress(int totalSize,int currentDownloadSize) {

				}

				@Override
				public void onDownloadFailure() {

				}
			}).downloadBrush(name);
		}else {
			ResourceDownloader.reportNetworkStatus();
			Toast.makeText(context, context.getText(mobi.alriro.lib.instatextview.R.string.check_net),Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public int getItemCount() {
		return brushes.size();
	}

	/**
	 * The cast throws ClassCastException if the stored selection is not a BrushItem.
	 */
	public BrushItem getSelectedBrush() {
		return (BrushItem) selectedBrush;
	}

	/**
	 * Repeats are ignored. Otherwise both rows are rebound so one gains the marker and the other
	 * loses it; moving from 0 to 3 rebinds rows 3 and 0.
	 */
	public void setSelectedPosition(int position) {
		if (this.selectedPosition == position) {
			return;
		}

		int old = this.selectedPosition;
		this.selectedPosition = position;
		notifyItemChanged(this.selectedPosition);
		notifyItemChanged(old);
	}

	/**
	 * Views are looked up according to isFang. Fang rows get the image view and the lock overlay,
	 * leaving roundView null. Other rows get the round swatch and an image view clipped to a
	 * circle.
	 */
	public class BrushViewHolder extends RecyclerView.ViewHolder {

		private MyRoundView roundView;
		private XCRoundRectImageView roundImage;
		private View proLock;

		public BrushViewHolder(View itemView) {
			super(itemView);

            if (isFang) {
                roundImage = (XCRoundRectImageView) itemView.findViewById(R.id.myroundimg);
                proLock = itemView.findViewById(R.id.pro_lock);
            } else {
                roundView = (MyRoundView) itemView.findViewById(R.id.myroundview);
                roundImage = (XCRoundRectImageView) itemView.findViewById(R.id.myroundimg);
                roundImage.setCircle(true);
            }

            // The wide variant turns off circle clipping and gives both views one shared
            // 50dp-square LayoutParams.
            if (isFangWide) {
                roundImage.setCircle(false);
                roundView.setFang(true);
                RelativeLayout.LayoutParams iconparams = (RelativeLayout.LayoutParams) roundImage.getLayoutParams();
                iconparams.width = (int) (50 * BaseConfig.density);
                iconparams.height = (int) (50 * BaseConfig.density);

                roundImage.setLayoutParams(iconparams);
                roundView.setLayoutParams(iconparams);
            }
		}
	}

	/**
	 * Every selection calls onBrushSelected first and then setProVisible, including selections
	 * completed by a download.
	 */
	public interface OnBrushSelectListener {
		void onBrushSelected(int position, BaseRes brush);
		void setProVisible(boolean isVisible);
	}
}
