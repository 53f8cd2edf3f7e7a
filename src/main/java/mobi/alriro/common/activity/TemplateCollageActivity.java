package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import beshield.github.com.base_libs.Utils.AppInfo;
import beshield.github.com.base_libs.Utils.SharedPrefUtil;
import beshield.github.com.diy_sticker.NewDiystickerActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.brushcanvas.BrushStroke;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.state.FeatureSwitches;
import mobi.alriro.common.state.ImageHolder;
import mobi.alriro.common.brush.Tem_BrushActivity;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.DiySticker;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.AdjustBarView;
import mobi.alriro.common.widget.adapter.ColorAdapter;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.frame.FrameManager;
import mobi.alriro.common.widget.frame.FrameViewNew;
import mobi.alriro.common.widget.frame.FramerAdapter;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.SinglePicBarDiy;
import mobi.alriro.common.widget.newbgview.BgImageListView;
import mobi.alriro.common.widget.newbgview.BgImageManager;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.common.widget.scale.ScaleLayout;
import mobi.alriro.common.widget.scale.adapter.ScaleListener;
import mobi.alriro.lib.ads.AdmobAdLoader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.file.FileUtil;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.textview.SoftKeyboardResizer;
import mobi.alriro.lib.path.AppFolder;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.collagelib.core.Puzzle;
import mobi.alriro.newsticker.data.AssetLoader;
import mobi.alriro.newsticker.data.DataLoader;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.res.GPUFilterRes;
import mobi.alriro.newsticker.util.ContextHolder;
import mobi.alriro.pattern.RandomBgLayout;
import mobi.alriro.pattern.model.PatternBean;
import top.defaults.colorpicker.ColorPickerPopup;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {

	public static final String IS_SHAPE_CROP = "isShapeCrop";

	/**
	 * 这里所有显示的views
	 */
	CollageOperationView collageOperationView;

	/**
	 * 模板的adapter
	 */
	private TemplateAdapter iconListAdapter;
	/**
	 * 模板的recycleView
	 */
	private RecyclerView iconListView;

	/**
	 * 最主要的layout布局；
	 */
	private FrameLayout rootLayout;

	/**
	 * 拼图图片
	 */
	private ArrayList<Puzzle> puzzles;
	private boolean isEdited = false;

	// layout_settings布局的控件
	private LinearLayout menuparent;
	private RelativeLayout bottommenu;
	private RelativeLayout bottomparent;
	private LinearLayout bottomtitle;
	private RelativeLayout secondaryMenu;

	// 动画view
	private View zhanwei1;
	private View zhanwei2;
	private View bottomshow1;
	private View bottomshow2;
	private View bottomshow3;

	// layout_settings布局的控件,底部按钮
	private View bottombt;// 底部按钮
	private View square_top_bar;
	private View scalebottombt;
	private View hideBottom;// 隐藏按钮
	private View hideTop;
	private View collageLl;
	private View cr;
	private RelativeLayout adjustfiltermenu;
	private LinearLayout adjustparent;
	private AdjustBarView adjustBarView;
	private ProgressAdjustView adjustFilterLayout;

	private BottomBarView bottomBarView;
	// 滤镜
	private RelativeLayout filtermenu;
	private View filterbottombt;
	private FilterBarView filterView;

	private LinearLayout filterparent;

	OnFilterAllListener filterAllListener;
	OnFilterListener filterListener;
	private int filterPos;
	private int allFilterPos;
	private boolean allFlag;
	private int filterProgress;
	private GPUFilterRes gpuFilterRes;

	// 调节
	private ProgressAdjustView adjustPatternLayout;

	private LinearLayout shadow_lin;

	// 单图
	private SinglePicBar singlePicBarView;
	private SinglePicBarDiy singlePicBarView_diy;

	// 单图
	private LinearLayout singleparent;

	// 比例
	ScaleLayout scaleLayout;
	ScaleListener scalelistener;
	private RelativeLayout scalemenu;
	private LinearLayout scaleparent;

	// 底部标签
	private TextView borderTv;
	private TextView filterTv;
	private TextView frameTv;
	private TextView layoutTv;
	private TextView ratioTv;

	// top布局
	private RelativeLayout toorBar;// top工具布局
	private View cqImageView;
	private View adjustbottombt;
	private View btn_template_pro;
	private RelativeLayout pattern_adjust;
	private View framercolorbt;

	// 边框
	FrameManager frameManager;
	FrameViewNew framerlayout;
	FramerAdapter.OnClickpos onClickpos;
	private RelativeLayout frameparent;

	// 背景
	private PatternBean bean;
	private BgImageListView bgImageListView;
	BgImageManager bgImageManager;
	RandomBgLayout randombglayout;
	private RelativeLayout randombgparent;

	private DiySticker selectdiysticker;

	// 调节背景的控件
	private RecyclerView colorrec;// 调节背景外边框的控件
	private RelativeLayout framercolorrl;
	private ColorAdapter coloradapter;
	private LinkedList<Integer> colorlist;

	private Uri bguri;// 选择背景后的的图片；
	private boolean bgUriFlag = false;// 是否加背景的标识；

	private String CLICK_OPTIONS = "Click Options";

	private String NEW_BACKGROUND = "Background New";

	private String CLICK_TOOL_BAR = "Click ToolBar";

	private Boolean addStascker = false;

	AdmobAdLoader adLoader;

	private String clicktag = "color";

	private int clicktagpos = 0;

	private int bgprogress = 13;

	private boolean isopen = false;

	//文字编辑按钮
	private InstaTextView instaTextView;

	// 是否自定义照片形状的入口；
	private boolean isdiy = false;
	// 单图界面进入编辑界面；
	private boolean isonepic = false;
	private String tongji = "tongji";


	private GPUFilterType allSeletType = GPUFilterType.NOFILTER;

	private NewGoogleBillingUtil googleBillingUtil;// googleplay 购买

	private PopupWindow mCropPop;

	public static Bitmap cropbitmap;

	private boolean mPopIsShow;

	public static int SIZE_PICK_fordiy = 7;

	public static final String cacheforonepic = "onpic_cacheone";

	public Bitmap mBitmap;

	private boolean isInSquareCamera = false;

	int bordertype = 0;

	private NativeAdLayout nativeAdLayout;


	public static boolean ispng = false;

	private boolean canclick = true;

	private boolean canClickDiyEditor = true;

	private boolean listshow = false;

	public static boolean showFacebook = true;


	/**
	 * 画笔类的贴纸；
	 */
	public static StickerRenderable mBrushStickerRenderable;
	public static List<BrushStroke> mBrushHistroyList = new ArrayList<BrushStroke>();

	private boolean isShowShadow = true;


	private int sys_img_quality;

	/**
	 * 用户选择图片的uri；
	 */
	private ArrayList<Uri> uriList;
	private ArrayList<String> string_uris;
	private float oldCollagew;
	private float oldCollageh;


	private boolean choose = false;
	private int bgad = 222;

	public static String BG_FREE ;
	public static String BG_DOWNLOADING ;
	public static String BG_TEXT ;

	private mobi.alriro.common.widget.newbgview.BackgroundType bgtype = mobi.alriro.common.widget.newbgview.BackgroundType.DESSERT;

	private int choosecolortype_bg = 0;
	private int choosecolortype_fr = 1;
	private int choosecolortype_random = 2;
	private int choosecolortype_textt = 2;
	private int choosecolortype_textb = 3;
	private int choosecolortype_texto = 4;

	private String choosecolorbg = "bgcolorchoose";
	private String choosecolorfr = "choosecolorfr";
	private String choosecolortt = "choosecolortt";
	private String choosecolortb = "choosecolortb";
	private String choosecolorto = "choosecolorto";


	private int framerad = 333;

	private boolean frameFlag = false;

	public static int SIZE_PICK_IMAGE = 6;

	public static Bitmap brushBitmap;

	public static final String cachename = "fotocollagepic_adjust.jpg";


	int scalepos = 0;

	int oldcolor = 0;

	// 随机背景
	Bitmap randomBitmap = null;
	int randomLayout = 1;
	int randomColor = -1;

	boolean mirror = false;
	boolean flip = false;

	// 画笔
	private final int tobrush = 1111;

	public static NativeAd nativeAdFacebook;

	private FrameLayout nativeView;
	private RelativeLayout collage_ad;
	public RelativeLayout adrl;
	private com.google.android.gms.ads.f adView;
	public static View adview;

	Toast toast_nopic;

	private FeatureSwitches saveClickBean;

	private boolean isShowedAd = false;

	private int MaxShowWidth = 0;
	private int MaxShowHeight = 0;


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 shows the shadow overlay and opens the diy sticker screen with request
			// code 0.
			if (msg.what == 1) {
				shadow_lin.setVisibility(View.VISIBLE);

				Intent intent = new Intent(getApplicationContext(), NewDiystickerActivity.class);

				startActivityForResult(intent, 0);

				overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
			}
		}
	};

	public static String version;

	private boolean isChangeBlur = false;
	private boolean isTouch = false;

	// 是否是第一次加载
	private boolean isCreate = true;


	/**
	 * 模板个数
	 */
	private int templateNumber;

	private String localvalue = "usepicnum";// 存储用户本地选择的模板的图片数量；

	private boolean cangobrush = true;
	ColorPickerPopup colorPickerPopup;

	private String SinglePicBar = "SinglePicBar";
	private int seladjustnum = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_collage);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		Intent intent = getIntent();
		ContextHolder.init(this);
		String action = intent.getAction();
		String type = intent.getType();
		isInSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);// 是否从正方形相机过来的
		isdiy = intent.getBooleanExtra(FotoCollageApplication.isDiyKey, false);// 是否diy过来
		// For the "PhotoEditor" build, one picture chosen in GalleryActivity means single-picture
		// mode; so does arriving from the square camera. Otherwise the intent extra decides.
		if ((FotoCollageApplication.getAppName().equals("PhotoEditor") && GalleryActivity.uriList.size() == 1) || isInSquareCamera) {// 是否单图过来.如果是Photoeditior那么会根据galleryactivity的选择多图来判断
			isonepic = true;
		} else {
			isonepic = intent.getBooleanExtra(FotoCollageApplication.isOnePicKey, false);
		}
		// An ACTION_SEND share starts this screen directly, so the data and asset loaders are set
		// up here. Only image/ types are read, and a missing EXTRA_STREAM shows a warning and
		// finishes.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			DataLoader.init(this);
			AssetLoader.init(this);
			if (type.startsWith("image/")) {

				Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null) {
					Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				} else {
					// The Uri is turned into a string and parsed back, so uriList holds a single
					// freshly parsed Uri.
					string_uris = new ArrayList<>();
					string_uris.add(imageUri.toString());
					uriList = new ArrayList<>();
					for (int i = 0; i < string_uris.size(); i++) {
						uriList.add(Uri.parse(string_uris.get(i)));
					}

				}
			}

		} else {
			if (isonepic) {
				uriList = new ArrayList<>();
				Uri uri;
				if (FotoCollageApplication.getAppName().equals("PhotoEditor")) {
					uri = GalleryActivity.uriList.get(0);
				} else if (isInSquareCamera) {
					uri = Uri.parse(intent.getStringExtra("uri"));
				} else {
					uri = intent.getData();
				}
				Logger.log("uri:" + uri);
				uriList.add(uri);
				recyAppUriList(uriList);
				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("choosepicnumonepic", "1"));
			} else {
				string_uris = intent.getStringArrayListExtra("uris");
				// Returns before the image quality, canvas size, views and ads are set up, so in
				// this case the rest of onCreate does not run.
				if (string_uris == null)
					return;
				// The list comes from GalleryActivity's static list, not from the "uris" extra;
				// the extra only has to be non-null.
				uriList = (ArrayList<Uri>) GalleryActivity.uriList.clone();
				recyAppUriList(uriList);
			}

			// With no pictures the user is sent back to choose some, but onCreate still goes on to
			// build the views.
			if (uriList == null || uriList.size() == 0) {
				Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
				startchoosepic(false);
			}
		}
		sys_img_quality = SysConfig.getImageQuality();
		MaxShowWidth = ScreenUtil.getScreenWidth(this);
		// The canvas bounds start as a screen-width square; changesize then applies the ratio, 3:4
		// for diy and 1:1 otherwise.
		MaxShowHeight = MaxShowWidth;
		if (isdiy) {// 如果是diy进入
			scalepos = 3;
			changesize(3, 4);
			// Suffixes keep the Answers event names apart per entry mode, for example "tongjidiy"
			// and "tongjipicone".
			CLICK_OPTIONS += "diy";
			tongji += "diy";
		} else if (isonepic) {// 如果是单图
			scalepos = 1;
			changesize(1, 1);
			CLICK_OPTIONS += "picone";
			tongji += "picone";
		} else {
			scalepos = 0;
			changesize(1, 1);
			tongji += "collage";
		}
		if (!isdiy && !isonepic) {// 不是diy或者单图模式
			templateNumber = getlocalvalue();
			// -1 means no count has been stored locally, so the default template count is used.
			if (templateNumber == -1) {
				templateNumber = getdefultnum();
			}
		}
		iniView();
		SoftKeyboardResizer.attach(this);

		if (!SharedPrefUtil.getBoolean(getBaseContext(), SharedPrefUtil.Keys.DIY_STICKER_UPDATED, false)) {
			// Runs off the main thread because it walks external storage and processes each
			// sticker file.
			new Thread() {
				@Override
				public void run() {
					updataDiySticker();
				}
			}.start();
		}

		if (!SubHelp.isSub(getBaseContext())) {
			boolean isr = SharedPrefUtil.getBoolean(this, SharedPrefUtil.Keys.AD_REMOVED, false);
			if (!isr) {
				try {
					// Compares the SDK level with fontSizeLarge, and on a match loads only the
					// plain Admob ad. Any exception while loading is caught so that ad setup
					// cannot stop the screen from opening.
					if (Build.VERSION.SDK_INT == FotoCollageApplication.fontSizeLarge) {
						loadAdmobNormalAd2();
					} else {
						if (AppInfo.appName.equals("FotoCollage")) {
							// On FotoCollage, API 24 and up in diy or single-picture mode, the
							// Facebook native ad is loaded and the share screen's ad is preloaded;
							// every other case uses the advanced native ads.
							if (Build.VERSION.SDK_INT >= 24 && (isdiy || isonepic)) {
								loadFacebookNativeAd();
								ShareActivity.preloadFacebookAd();
							} else {
								loadNativeAdsAdvanced();
							}
						} else {
							loadNativeAdsAdvanced();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				collage_ad.setVisibility(View.GONE);
			}
		} else {
			collage_ad.setVisibility(View.GONE);
		}
		// Created last, after iniView, so backBg is still null while the views are being set up.
		backBg = new ImageHolder();
	}

	private void recyAppUriList(ArrayList<Uri> uriList) {
		// Shares this activity's list with GalleryActivity.uriList as a shallow clone, so later
		// add or remove on either list leaves the other unchanged; the Uri objects themselves are
		// shared.
		GalleryActivity.uriList =  (ArrayList<Uri>) uriList.clone();
	}

	private ImageHolder backBg;

	private void changeonepicborder() {
		// If nothing is selected, the first diy sticker is picked. If there are still no stickers
		// the method returns without changing bordertype.
		if (collageOperationView.getSelectdiysticker() == null) {
			collageOperationView.selectFirstDiySticker();
		}
		if (collageOperationView.getSelectdiysticker() == null) {
			return;
		}
		// Pre-increments before taking the modulo, so the first tap moves from border type 0 to 1
		// and the types cycle 1, 2, 3, 0. The counter is never reset, so the result always stays
		// within 0 to 3.
		collageOperationView.getSelectdiysticker().setBorderType((++bordertype) % 4);
		collageOperationView.getSurfaceView().invalidate();
		// The background view is used for the border only while scalepos is 0; any other ratio
		// index turns it off.
		if (scalepos == 0) {
			collageOperationView.getBgImageView().setIsuse(true);
		} else {
			collageOperationView.getBgImageView().setIsuse(false);
		}
		// Passes the same value modulo 4 that was just given to the sticker, so the background
		// view and the selected sticker show the same border type.
		collageOperationView.getBgImageView().setBordertype(bordertype % 4);
	}

	/**
	 * 当两个diy贴纸目录的文件数不一致时重新处理所有diy贴纸文件
	 */
	private void updataDiySticker() {
		String folderName = AppFolder.getFolderName(getBaseContext().getPackageName());
		String stickerPath = Environment.getExternalStorageDirectory().getPath() + "/" + folderName + NewDiystickerActivity.DIY_DIR;
		String cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + folderName + NewDiystickerActivity.DIY_CACHE_DIR;
		File stickerDir = new File(stickerPath);
		File cacheDir = new File(cachePath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (!stickerDir.exists()) {
			stickerDir.mkdirs();
		}
		File[] stickerFiles = stickerDir.listFiles();
		File[] cacheFiles = cacheDir.listFiles();
		// listFiles returns null when the path is not a readable directory. In that case the
		// method returns before the preference flag is set, so the next onCreate tries again.
		if (stickerFiles == null) {
			return;
		}
		try {
			// Every sticker file is processed again when the cache folder cannot be listed or
			// holds a different number of files. Equal counts are treated as already in sync, even
			// if the names differ.
			if (cacheFiles == null || stickerFiles.length != cacheFiles.length) {
				for (int i = 0; i < stickerFiles.length; i++) {
					FileUtil.processFile(stickerFiles[i].getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when processFile threw, because the exception is caught above. After this the
		// check in onCreate never starts this thread again.
		SharedPrefUtil.putBoolean(getBaseContext(), SharedPrefUtil.Keys.DIY_STICKER_UPDATED, true);
	}

	/**
	 * 进入画笔界面，2秒内不可重复进入
	 */
	private void openbrush() {
		List<StickerRenderable> stickers = collageOperationView.getSurfaceView().getStickers();
		if (stickers.size() > 0) {
			for (StickerRenderable renderable : stickers) {
				// If several stickers carry the "brush" tag, the last one in the list wins.
				if (renderable.getSticker().tag.equals("brush")) {
					mBrushStickerRenderable = renderable;
				}
			}
		}
		Intent intent = new Intent(getApplicationContext(), Tem_BrushActivity.class);
		// While cangobrush is false the method returns here, after mBrushStickerRenderable may
		// already have been updated by the loop above.
		if (!cangobrush) {
			return;
		}
		if (brushBitmap != null) {
			brushBitmap = null;
		}
		collageOperationView.noStickerSelected();
		if (mBitmap != null) {
			// captureMode is a static flag that is on only around the bitmap capture below. It is
			// cleared straight after getResultBitmap, so other renders are not affected.
			StickerRenderable.captureMode = true;
		}
		// The static brushBitmap is filled before the brush activity starts, because that activity
		// is launched with only an Intent and takes its input from this static field.
		brushBitmap = collageOperationView.getResultBitmap(collageOperationView.getWidth());
		StickerRenderable.captureMode = false;
		startActivityForResult(intent, tobrush);
		// Blocks re-entry for 2000 ms after the brush screen opens, so a quick double tap does not
		// start two brush activities. The reset runs on the activity's handler.
		cangobrush = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cangobrush = true;
			}
		}, 2000L);
	}

}
