/*
 * Binds one list of frame thumbnails into rows of a horizontal RecyclerView, picking the logo list
 * or the gala list from FrameManager by its type. A tap on an item already present selects it and
 * reports it through OnClickpos. A tap on an online item downloads it first and reports it only
 * after the download finishes. Rows for subscription-only items show a tinted badge while the user
 * has no subscription.
 */
package mobi.alriro.common.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.MyRoundView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;

public class FramerAdapter extends RecyclerView.Adapter<FramerAdapter.Holder> {
	/**
	 * Page type of the current selection, shared by every adapter, so a row is highlighted only in
	 * the list whose type matches.
	 */
	public static int selectType=0;
	public Context mContext;

	private boolean clickClose = false;
	private List<FrameManager> frameManagerList;
	private int type;
	/**
	 * Row currently highlighted in this list; -1 means none.
	 */
	private  int selectpos;

	public void setClickpos(OnClickpos clickpos) {
		this.clickpos = clickpos;
	}

	private OnClickpos clickpos;

	/**
	 * Thumbnail edge in pixels, computed once from 70dp on the first bind.
	 */
	int size=-1;
	String logoPathPrefix = "file:///android_asset/framer/logo/";

	public FramerAdapter(Context context, int pos, int type) {
		mContext = context;
		this.type =type;
		selectpos=pos;
		// The list type is compared with FrameViewNew.FramerStatus: a match gives the logo list,
		// and anything else gives the gala list.
		if(type== FrameViewNew.FramerStatus) {

			frameManagerList = FrameManager.getManager().getlistlogo();
		}else{
			frameManagerList = FrameManager.getManager().getlistGala();
		}

	}
	@Override
	public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater layoutInflater = (LayoutInflater)mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.view_frame_image_item, null);
		int pix = mContext.getResources().getDimensionPixelOffset(R.dimen.size68);
		// Each row is size68 wide and -1 (MATCH_PARENT) tall.
		view.setLayoutParams(new RecyclerView.LayoutParams(pix, -1));

		return new Holder(view);
	}


	@Override
	public void onBindViewHolder(final Holder holder, final int position) {
		if(size==-1){
			size = DensityUtils.dpToPx(mContext,70.0f);}

		Glide.with(mContext)
				.load(logoPathPrefix + frameManagerList.get(position).getStringlogo())
				.override(size,size)
				.into(holder.icon);
		// Rows are labelled by their 1-based number, so position 0 shows "1".
		holder.name.setText(String.valueOf(position+1));
		// Both branches set the text white; only the mask marks the selected row, and only when
		// this list's type is the selected type.
		if (position == selectpos&&type==selectType) {
			holder.name.setTextColor(0xffffffff);
			holder.mask.setVisibility(View.VISIBLE);
		} else {
			holder.mask.setVisibility(View.GONE);
			holder.name.setTextColor(Color.parseColor("#ffffff"));
		}
		StickerNavigator.addTouchEffect(holder.itemView);
		// The click listener is attached only when a callback was set before this bind; a row
		// bound earlier gets one after its next rebind.
		if (clickpos != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// An online item is fetched through the download badge's handler, which
					// selects it after the download; an item already present is reported and
					// highlighted at once.
					if (frameManagerList.get(position).isOnline()) {
						holder.bgFrameDown.performClick();
					} else {
						clickpos.Clickpos(position,type);
						clickpos.Update(frameManagerList.get(position));
                        setSelectpos(position);
                        selectType=type;

					}
				}
			});
		}

		holder.bg_tv.setBackgroundColor(Color.parseColor("#141414"));
		EventLogger.log((frameManagerList.get(position).getName()));
		EventLogger.log((frameManagerList.get(position).isShowAd()));
		EventLogger.log((frameManagerList.get(position)));
		EventLogger.log((getadshow(frameManagerList.get(position))));
		// The item colour must be a string Color.parseColor accepts, or binding throws
		// IllegalArgumentException.
		if (frameManagerList.get(position).isSub()&&!SubHelp.isSub(mContext)) {
			holder.bgFrameAd.setVisibility(View.VISIBLE);
			holder.bg_tv.setBackgroundColor(Color.parseColor(frameManagerList.get(position).getColor()));
			holder.bg_round.setColor(Color.parseColor(frameManagerList.get(position).getColor()));
			holder.bg_round.setVisibility(View.VISIBLE);
		} else {
			// Items open to this user lose their badges, and the shared FrameManager item is
			// updated in place, so showAd and buy stay false for every list built from it.
			holder.bg_round.setColor(0);
			holder.bgFrameDown.setVisibility(View.GONE);
			holder.bgFrameAd.setVisibility(View.GONE);
			frameManagerList.get(position).setShowAd(false);
			frameManagerList.get(position).setBuy(false);
		}

		holder.bgFrameAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two ad keys named here start a download from the ad badge; for any
				// other item the tap does nothing.
				if ("framer_birthday".equals(frameManagerList.get(position).getADKey()) || "framer_easter".equals(frameManagerList.get(position).getADKey())) {
					holder.bgFrameDown.performClick();
				}
			}
		});

		holder.bgFrameDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ResourceDownloader.useGoogleSource ||ResourceDownloader.useQiniuSource){
					// clickClose is cleared for each new download and set again on failure, so a
					// failed download does not select the item; the flag belongs to the adapter,
					// so every row uses the same one.
					clickClose = false;
					ResourceDownloader.createInstance(mContext).setListener(new DownloadListener() {
						@Override
						public void onDownloadProgress(int totalSize, int downloadSize) {

						}

						@Override
						public void onDownloadError() {
							Toast.makeText(mContext, mContext.getText(mobi.alriro.lib.instatextview.R.string.check_net),Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onDownloadFailure() {
							clickClose = true;
						}

						@Override
						public void onDownloaded() {
							// After a successful download the item is marked as no longer needing
							// download, then reported, highlighted and made the selected type, the
							// same steps as a tap on an item already present.
							if (!clickClose) {
								frameManagerList.get(position).setDown(false);
								clickpos.Clickpos(position,type);
								clickpos.Update(frameManagerList.get(position));
                                setSelectpos(position);
                                EventLogger.log("Frame - down complete");
								selectType=type;
							}
						}
					}).downloadFrame(frameManagerList.get(position).getStringlogo());
				}else {
					ResourceDownloader.reportNetworkStatus();
					Toast.makeText(mContext, mContext.getText(mobi.alriro.lib.instatextview.R.string.check_net),Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private boolean getBuy(FrameManager type) {
		boolean buy;
		buy = StickerBuyHelp.getlocalvalue(mContext, type.getBuyKey());

		return buy;
	}
	/**
	 * Same lookup as FrameViewNew.getadshow: the per-ad flag reads as true until stored otherwise.
	 */
	public boolean getadshow(FrameManager type){
		SharedPreferences preferences = mContext.getSharedPreferences( FrameManager.Framerspkey, Context.MODE_PRIVATE );
		boolean adbg=preferences.getBoolean( type.getADKey(),true );
		return adbg;

	}


	@Override
	public int getItemCount() {
		// A null list counts as empty.
		if (frameManagerList == null)return 0;
		return frameManagerList.size();
	}

	/**
	 * Events sent from a frame list to its host panel. FrameViewNew implements all six and passes
	 * them to its own host.
	 */
	public interface OnClickpos{
		void Clickpos(int pos, int type);
		void showAD(FrameManager current);
		void Update(FrameManager current);
		void cancel();
		void close();
		void setBuyID(String buyID);
	}


	class  Holder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private View mask;
		private TextView name;
		private RelativeLayout bgFrameDown;
		private RelativeLayout bgFrameAd;
		private RelativeLayout bg_tv;
		private MyRoundView bg_round;


		public Holder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
			icon.setBackgroundColor(Color.parseColor("#1e1e1e"));
			mask = itemView.findViewById(R.id.bg_icon_image_mask);
			name = (TextView)itemView.findViewById(R.id.bg_itme_name);
			bgFrameDown = (RelativeLayout) itemView.findViewById(R.id.bg_frame_down);
			bgFrameAd = (RelativeLayout) itemView.findViewById(R.id.bg_frame_ad);
			bg_round = (MyRoundView) itemView.findViewById(R.id.bg_round);
			bg_tv = (RelativeLayout) itemView.findViewById(R.id.bg_tv);
			name.setTypeface(FotoCollageApplication.mainTypeface);

		}
	}

	//记录选中
    public void setSelectpos(int selectpos) {
        // Rebinds the new row and the previous one so the mask moves. A value of -1 is stored
        // without any rebind.
        int prePos = this.selectpos;
        this.selectpos = selectpos;
        if(selectpos!=-1) {
            notifyItemChanged(selectpos);
            notifyItemChanged(prePos);
        }
    }


}
