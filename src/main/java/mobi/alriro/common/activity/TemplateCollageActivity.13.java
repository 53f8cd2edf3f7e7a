package mobi.alriro.common.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.Purchase;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.isseiaoki.simplecropview.CropImageView;
import com.tracking.log.EventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.instafilter.FilterProcessor;
import mobi.alriro.newsticker.instafilter.res.FilterResource;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.util.TypefaceUtils;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {
	boolean mirror = false;
	boolean flip = false;
	private ProgressAdjustView adjustFilterLayout;
	private BottomBarView bottomBarView;
	private PopupWindow mCropPop;
	private boolean mPopIsShow;
	private RelativeLayout bottommenu;
	CollageOperationView collageOperationView;
	private NewGoogleBillingUtil googleBillingUtil;
	int scalepos;
	private String CLICK_OPTIONS="Click Options";
	private boolean isdiy=false;
	private boolean isonepic=false;
	private boolean isInSquareCamera = false;
	private int filterPos;
	private int allFilterPos;
	private FilterResource gpuFilterRes;
	private GPUFilterType allSeletType=GPUFilterType.NONE;
	private int filterProgress;
	private ArrayList<Uri>  uriList;

	// 根据图片数量返回默认序号
	private int getdefultnum() {
		if (uriList == null) {
			return 0;
		}
		int num = 0;
		switch (uriList.size()) {
			case 3:
			case 12:
			case 18:
				num = 1;
				break;
			case 4:
				num = 5;
				break;
			case 6:
			case 17:
				num = 7;
				break;
			case 7:
			case 19:
				num = 4;
				break;
			case 8:
			case 11:
				num = 6;
				break;
			case 9:
				num = 3;
				break;
			default:
				break;
		}
		return num;
	}

	public void onSuccess(vn.tungdx.mediapicker.a_2 f) {
	}
	protected class OnFilterListener implements FilterBarView.FilterChangedListener {
		@Override
		public void resourceFilterChanged(BaseRes res, String categoryName,
										  final int filterIndex, int categoryIndex) {
			if(categoryIndex==0 && adjustFilterLayout!=null){
				removeAdjustLayout();
			}

			final FilterResource filterRes = (FilterResource) res;

			gpuFilterRes=filterRes;

			// filterPos is updated before the comparison below, so the check reads "same category
			// as last time".
			int lastPos=filterPos;
			filterPos=categoryIndex;

			// Re-selecting the category already in use (other than category 0) opens the strength
			// slider instead of re-running the filter; any other pick resets strength to 100 and
			// re-filters from the source image.
			if (categoryIndex != 0 && filterPos == lastPos) {
				if (adjustFilterLayout == null ) {
					addAdjustLayout();
				}
			}else{
                filterProgress=100;
                removeAdjustLayout();

                CollageImageLayout imageLayout = collageOperationView.getSelectedLayout()
                        .getSelectedImageLayout();
                // Returning here leaves the slider removed and filterProgress at 100 even though
                // nothing was filtered.
                if (imageLayout == null) {
                    return;
                }

                final CollageImageLayout layout = imageLayout;
                Uri realuri = layout.getOriImageUri();
                // Decoding is capped at the layout's own maximum pixel size, so the filtered
                // bitmap matches the resolution the layout already uses.
                int max = layout.getBitwithuri().getMaxPixelSize();
				showProcessDialog();
                CropHelper.crop(getApplicationContext(), realuri, max, new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        FilterProcessor
                                .applyFilter(getApplicationContext(), bitmap, filterRes.getFilterType(),
                                        new OnPostFilteredListener() {
                                            public void postFiltered(Bitmap bitmap) {
                                                EventLogger.trace();
                                                layout.getmBitmap();
                                                // The old bitmap is detached before the new one is
                                                // set, and the existing display matrix is kept so
                                                // pan and zoom survive the filter change.
                                                layout.setImageBitmap(null);
                                                // A saved crop is re-applied to the freshly filtered
                                                // full image, so filtering never undoes an earlier
                                                // crop.
                                                if (layout.getBitwithuri().getCropInfo() != null) {
                                                    bitmap = CropImageView.a(bitmap, getApplicationContext(), layout.getBitwithuri().getCropInfo());
                                                }
                                                layout.setBitmapAndMatrix(bitmap, layout.getDisplayMatrix());
                                                layout.setGpuFilterType(filterRes.getFilterType());
                                                // The last argument, 100, matches the full strength
                                                // that filterProgress was reset to above.
                                                changefilterblurbc(false, filterRes.getFilterType(), 100);

                                            }
                                        });
                    }
                });

			}
		}

		public void onFilterBarDisappear() {

		}
	}

	/**
	 * 后期处理滤镜选择监听器
	 *
	 */
	private class OnFilterAllListener implements FilterBarView.FilterChangedListener {
		@Override
		public void resourceFilterChanged(BaseRes res, String categoryName,
										  final int filterIndex, int categoryIndex) {

			if(categoryIndex==0 &&  adjustFilterLayout!=null){
				removeAdjustLayout();
			}
			// res may be null here, so the selected type is only updated when a resource exists;
			// later uses of res are guarded separately.
			if(res!=null){
				allSeletType=((FilterResource)res).getFilterType();
			}
			final FilterResource filterRes = (FilterResource) res;

			gpuFilterRes=filterRes;

			// Same repeat-tap check as the single-image listener, but tracked in allFilterPos so
			// the two bars keep separate state.
			int lastPos=allFilterPos;
			allFilterPos=categoryIndex;

			// Tapping the current non-zero category again opens the strength slider, except for
			// resources whose name contains "S", which never get one.
			if (categoryIndex != 0 && allFilterPos == lastPos) {
				if (adjustFilterLayout == null && !res.getName().contains("S") ) {
					addAdjustLayout();
				}
			}else{
				filterProgress=100;
				removeAdjustLayout();
                // The filter target depends on the editing mode: the background in one-picture
                // mode when scalepos is 0, the DIY stickers in DIY mode, otherwise every image
                // slot of the puzzle. One-picture mode with a non-zero scalepos and DIY off
                // applies nothing.
                if(isdiy || isonepic) {
                    if(isonepic && scalepos==0){
                       recursionFilter_bg(filterRes);
                    }else if(isdiy){
                        List<StickerRenderable> sticks = collageOperationView.getSurfaceView().getDiyStickers();
                        if (sticks != null && res != null) {
							showProcessDialog();
							recursionFilter_diy(sticks, 0,filterRes);
						}
                    }
                }else{
                    List<CollageImageLayout> list=collageOperationView.getPuzzle().getImageLayouts();
                    if (list != null && res != null) {
						showProcessDialog();
						recursionFilter(list, 0,filterRes);
					}
                }


			}
				// Analytics failures are caught so they never break filter selection; gpuFilterRes
				// may be null when res was null.
				try {
					Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS)
							.putCustomAttribute("Click Filter",gpuFilterRes.getFilterType().name()));
				} catch (Exception e) {
					e.printStackTrace();
				}

		}

		public void onFilterBarDisappear() {
		}
	}
	/**
	 * 重新选择图片
	 */
	private void startchoosepic(boolean b) {
		// In the InSquare camera flow the screen just closes; the intent built here is never
		// started.
		if(isInSquareCamera) {

			new Intent()
					.setAction("insquare_index")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			finish();
			return;
		}
		// When b is true the current state is stored through setlocalvalue before the gallery is
		// opened.
		if(b) {
			setlocalvalue();
		}
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("start_activity_key", 102);
		intent.putExtra(FotoCollageApplication.isDiyKey, isdiy);
		// PhotoEditor's one-picture mode reopens the gallery as a normal multi-picture pick with
		// up to 20 images; other apps keep one-picture mode with a single image.
		if(FotoCollageApplication.getAppName().equals("PhotoEditor") && isonepic){
	    	intent.putExtra(FotoCollageApplication.isOnePicKey, false);
		}else {
			intent.putExtra(FotoCollageApplication.isOnePicKey, isonepic);
		}

		if(isdiy) {
			// The DIY limit is one less than FotoCollageApplication.fontSizeSmall.
			intent.putExtra("max_select_pic_key", FotoCollageApplication.fontSizeSmall - 1);
		}else if(isonepic){
			if(FotoCollageApplication.getAppName().equals("PhotoEditor")){
				intent.putExtra("max_select_pic_key", 20);
			}else {
				intent.putExtra("max_select_pic_key", 1);
			}
		}else {
			intent.putExtra("max_select_pic_key", 20);
		}
		startActivity(intent);
		// This activity finishes after starting the gallery, so the back button does not return to
		// the old collage.
		finish();
	}

	public void setTextFont(TextView tv) {
		TypefaceUtils.applyTypeface(tv);
	}


	public void onItemLongClick(View view, int position) {

	}
	@Override
	public void onBackStackChanged() {
	}
	/**
	 * Linear interpolation from a 0-100 percentage, for example range(25, 0f, 2f) gives 0.5f.
	 * Values outside 0-100 extrapolate beyond the range.
	 */
	protected float range(int percentage, float start, float end) {
		return (end - start) * percentage / 100.0f + start;
	}

	public void toFeedback(Activity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			String email;
			String[] emailCc = new String[]{};
			if(FotoCollageApplication.getAppName().equals("YouCollage")){
				email="contact@app-one.example";
			}else {
				email ="feedback@app-two.example";
			}
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			intent.putExtra(Intent.EXTRA_CC, emailCc);
			if(FotoCollageApplication.getAppName().equals("CollageMaker")){
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to CollageMaker"+FotoCollageApplication.appVersion);
			}
			else	if(FotoCollageApplication.getAppName().equals("FotoCollage")){
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FotoCollage"+FotoCollageApplication.appVersion);
			}

			else	if(FotoCollageApplication.getAppName().equals("InSquare")){
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to InSquare"+FotoCollageApplication.appVersion);
			}
			else	if(FotoCollageApplication.getAppName().equals("PhotoEditor")){
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to PhotoEditor"+FotoCollageApplication.appVersion);
			}
			else	if(FotoCollageApplication.getAppName().equals("YouCollage")){
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to My Photo Collage"+FotoCollageApplication.appVersion);
			}

			intent.putExtra(Intent.EXTRA_TEXT,""); //mail body
			File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/photocollage/log/"+"crash.log");
			// FileProvider uses the package name as its authority, so the manifest provider must
			// be declared with that authority for the crash log attachment to resolve.
			Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), dir);
			intent.putExtra(Intent.EXTRA_STREAM,uri);
			Intent.createChooser(intent, "Choose Email Client");
			startActivityForResult(intent, 1033);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showClopDialog() {
		// mPopIsShow is set before the popup exists, so it records intent to show even on first
		// creation.
		mPopIsShow = true;
		View alert = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
		// The popup and its listeners are built only once and reused afterwards; later calls just
		// show it again.
		if (mCropPop == null) {
			int weight=getResources().getDisplayMetrics().widthPixels ;
			// Full screen width and a 60dp height.
			mCropPop = new PopupWindow(weight,DensityUtils.dp2px(FotoCollageApplication.appContext,60f));
			View view=View.inflate(this, R.layout.crop_pop_layout,null);
			TextView crop = (TextView) view.findViewById(R.id.pop_crop);
			TextView shapecrop = (TextView) view.findViewById(R.id.pop_shape_crop);
			TextView pop_mirror = (TextView) view.findViewById(R.id.pop_mirror);
			TextView pop_flip = (TextView) view.findViewById(R.id.pop_flip);
			TextView pop_rota = (TextView) view.findViewById(R.id.pop_rota);
			pop_rota.setVisibility(View.GONE);
			crop.setTypeface(FotoCollageApplication.mainTypeface);
			crop.setText(R.string.singlebar_12crop);
			shapecrop.setTypeface(FotoCollageApplication.mainTypeface);
			shapecrop.setText(R.string.menu_shape);
			pop_mirror.setTypeface(FotoCollageApplication.mainTypeface);
			pop_mirror.setText(R.string.mirror);
			pop_flip.setTypeface(FotoCollageApplication.mainTypeface);
			pop_flip.setText(R.string.singlebar_2flip);

			mCropPop.setContentView(view);
			mCropPop.setOutsideTouchable(false);
			mCropPop.setFocusable(false);
			mCropPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
			mCropPop.setAnimationStyle(R.style.bottom_popwin_anim_style);
			// The vertical offset keeps the popup above both the bottom menu and the navigation
			// bar.
			mCropPop.showAtLocation(alert, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					bottommenu.getHeight()+getNavigationBarHeight());
			crop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setfabric("Crop Crop Event");
					hideCropPop();
					croppic(false);
				}
			});
			shapecrop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setfabric("Crop Shape Event");
					hideCropPop();
					croppic(true);
				}
			});
			pop_mirror.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setfabric("Mirror Event");
					// Mirror and flip are toggled, so each tap reverses the previous one;
					// selectstickerchange(true) means mirror and false means flip.
					mirror=!mirror;
					selectstickerchange(true);
				}
			});
			pop_flip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setfabric("Flip Event");
					flip=!flip;
					selectstickerchange(false);
				}
			});
			pop_rota.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collageOperationView.getSurfaceView()
							.getImageTransformPanel().rotate(90f);
				}
			});

		} else {
			mCropPop.showAtLocation(alert, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					bottommenu.getHeight()+getNavigationBarHeight());
		}
		bottomBarView.showSelectedItems();
	}

	private void hideCropPop() {
		mPopIsShow = false;
		// The selected-items highlight is cleared only when a popup was actually created.
		if (mCropPop != null) {
			mCropPop.dismiss();
			bottomBarView.hideSelectedItems();
		}
	}
	private int getNavigationBarHeight() {
		return DensityUtils.getNavBarHeight(this);
	}
	private void bygoogle(String productID) {
		EventLogger.logEvent("点击了背景购买");
		// The billing listener is registered on every purchase tap before the purchase is
		// attempted.
		googleBillingUtil = NewGoogleBillingUtil
				.getInstance()
				.addOnGoogleBillingListener(this, new OnMyGoogleBillingListener())
				.build(this);
		// If billing is not ready yet, the client is built again and the user is told to retry; no
		// purchase is started in that case.
		if (NewGoogleBillingUtil.isReady()) {
			googleBillingUtil.purchaseInApp(this, productID);
		} else {
			googleBillingUtil.build(this);
			Toast.makeText(this, mobi.alriro.newsticker.R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
		}
	}
	private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {

		@Override
		public boolean onPurchaseSuccess(Purchase purchase, boolean canUse) {
			// Only a purchase reported usable unlocks content; this listener always returns false.
			if (canUse) {
				StickerBuyHelp.ishidead(purchase, TemplateCollageActivity.this);
				BuyDoen();
				Toast.makeText(TemplateCollageActivity.this, mobi.alriro.newsticker.R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	}
	/**
	 * Maps a sticker tab index 0-15 to its name. Any other index returns null.
	 */
	private String getStickerType(int type) {
		switch (type) {
			case 0:
				return "History";
			case 1:
				return "Emoji";
			case 2:
				return "Popular";
			case 3:
				return "Girl";
			case 4:
				return "Muscle";
			case 5:
				return "Golden";
			case 6:
				return "Queen";
			case 7:
				return "Text";
			case 8:
				return "Writing";
			case 9:
				return "GiddyLizer";
			case 10:
				return "Cute";
			case 11:
				return "Fresh";
			case 12:
				return "Deer";
			case 13:
				return "sticky";
			case 14:
				return "Cartoon";
			case 15:
				return "Amoji";
			default:
				break;
		}
		return null;
	}
	/**
	 * 0 selects the native-banner unit and 1 the edit-banner unit, each chosen for DIY,
	 * one-picture or normal mode. While AdUnitKeys.enabled is set, a test unit is returned and a
	 * toast is shown.
	 */
	public String getKey(int num) {
		String AdKey = "";
		switch (num) {
			case 0:
				AdKey= isdiy ? AdUnitKeys.getInstance().
						getKey("nativebanner_edit_diy") :( isonepic?AdUnitKeys.getInstance().
						getKey("nativebanner_edit_onepic"):AdUnitKeys.getInstance().getKey("nativebanner_edit"));
				if (AdUnitKeys.enabled) {
					Toast.makeText(this, "广告测试用户原生", Toast.LENGTH_SHORT).show();
					return "ca-app-pub-3940256099942544/2247696110";
				}else {
					return AdKey;
				}
			case 1:
				// In DIY mode the collage-maker package gets a fixed unit string, and other
				// packages read it from AdUnitKeys.
				AdKey = isdiy ?getBaseContext().getPackageName().equals(FotoCollageApplication.collageMakerPackage) ?
						"ca-app-pub-0000000000000000/0000000000" : AdUnitKeys.getInstance().getKey("editBannerkey_diy") : (isonepic?AdUnitKeys.getInstance().getKey("editBannerKey_onepic"):AdUnitKeys.getInstance().getKey("editBannerkey"));
				if (AdUnitKeys.enabled) {
					Toast.makeText(this, "广告测试用户横幅", Toast.LENGTH_SHORT).show();
					return "ca-app-pub-3940256099942544/6300978111";
				}else {
					return AdKey;
				}
			default:
				return AdUnitKeys.getInstance().getKey("editBannerkey");
		}
	}
}
