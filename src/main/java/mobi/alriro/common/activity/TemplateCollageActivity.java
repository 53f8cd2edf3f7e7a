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
import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;
import beshield.github.com.diy_sticker.NewDiystickerActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import mobi.alriro.lib.download.EventLogger;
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
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.AdjustBarView;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.frame.FrameManager;
import mobi.alriro.common.widget.frame.FrameViewNew;
import mobi.alriro.common.widget.frame.FramerAdapter;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.SinglePicBarDiy;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.ads.AdmobAdLoader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.textview.SoftKeyboardResizer;
import mobi.alriro.lib.appinfo.FileNames;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.util.ContextHolder;
import mobi.alriro.pattern.RandomBgLayout;
import mobi.alriro.pattern.model.PatternBean;
import top.defaults.colorpicker.ColorPickerPopup;
import java.util.Collections;
import beshield.github.com.base_libs.utils.FreeUtils;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.common.template.TemplateCatalog;
import mobi.alriro.common.template.TemplateItem;
import mobi.alriro.common.utils.CollageSlot;
import mobi.alriro.common.widget.newbgview.BackgroundManager;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleBuilder;
import mobi.alriro.newsticker.collagelib.CollageBackground;
import mobi.alriro.newsticker.util.StickerNavigator;
import androidx.recyclerview.widget.LinearLayoutManager;
import mobi.alriro.common.ads.InterstitialAdManager;
import mobi.alriro.common.ads.SaveInterstitialAdManager;
import mobi.alriro.common.brush.ItemOffsetDecoration;
import mobi.alriro.common.crop.CropForOnepicActivity;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.lib.bitmaps.BitmapHolder;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.instatextview.edit.EditTextPanel;
import mobi.alriro.lib.instatextview.b.TextFont;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.newsticker.collagelib.CollageLib;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleParser;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.util.RecentStickerManager;
import mobi.alriro.newsticker.util.StickerSelection;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.AlphaAnimation;
import mobi.alriro.newsticker.activity.CutoutActivity;
import com.isseiaoki.simplecropview.CropImageView;
import mobi.alriro.common.widget.newbgview.BgBannerActivity;
import mobi.alriro.common.widget.newbgview.BgItemView;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.collagelib.model.CollageInfo;
import mobi.alriro.pattern.PatternLock;
import android.view.KeyEvent;
import com.bumptech.glide.Glide;
import com.colorpicker.state.ColorPickerState;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.Random;
import mobi.alriro.common.utils.UriBatchLoader;
import mobi.alriro.common.widget.ratio.RatioScaleBar;
import mobi.alriro.lib.bitmap.batch.BatchBitmapLoader;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.instatextview.color.SetColorView;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.resource.sticker.StickerGroup;
import mobi.alriro.pattern.PatternState;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import mobi.alriro.common.widget.adapter.StickerPalette;
import mobi.alriro.lib.instatextview.color.TextColorPanel;
import android.text.TextUtils;
import mobi.alriro.newsticker.activity.RewardedActivity;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import mobi.alriro.lib.instatextview.color.BackgroundColorView;
import mobi.alriro.lib.instatextview.color.ColorChooser;
import mobi.alriro.lib.instatextview.edit.FontListAdapter;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.textview.ShadowPickerView;
import mobi.alriro.lib.instatextview.textview.TextureEditLayout;
import mobi.alriro.pattern.model.PatternConfig;
import mobi.alriro.brushcanvas.PatternBrushStroke;
import mobi.alriro.brushcanvas.BitmapBrushRes;
import mobi.alriro.brushcanvas.EraserRenderer;
import mobi.alriro.brushcanvas.BrushItem;
import mobi.alriro.brushcanvas.DashBrushStroke;
import mobi.alriro.brushcanvas.DashBrushRes;
import mobi.alriro.brushcanvas.BitmapBrush;
import mobi.alriro.brushcanvas.GlowRenderer;
import mobi.alriro.brushcanvas.ColorBrushItem;
import mobi.alriro.brushcanvas.ShaderRenderer;
import mobi.alriro.brushcanvas.PlainBrushItem;
import mobi.alriro.brushcanvas.SolidBrushStroke;
import mobi.alriro.brushcanvas.SolidBrushRes;
import mobi.alriro.brushcanvas.TrailRenderer;
import mobi.alriro.brushcanvas.ImageBrushItem;
import mobi.alriro.brushcanvas.StampRenderer;
import mobi.alriro.common.utils.BitmapDecoder;
import mobi.alriro.common.widget.ratio.Ratio;
import mobi.alriro.common.widget.ratio.RatioAdapter;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.instatextview.render.BitmapTextSticker;
import mobi.alriro.newsticker.collagelib.CollageUtils;
import mobi.alriro.pattern.BgClickListener;
import android.graphics.Matrix;
import mobi.alriro.common.crop.CropActivity;
import mobi.alriro.newsticker.instafilter.FilterProcessor;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.common.shop.ShopActivity;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUImageIntensityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import mobi.alriro.common.ads.NativeAdLoader;
import mobi.alriro.lib.market.MarketIntents;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.ads.AdLoaderFactory;
import mobi.alriro.lib.util.NetUtil;
import mobi.alriro.lib.util.PrefsUtil;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.activity.StickerActivity;
import androidx.core.content.FileProvider;
import com.android.billingclient.api.Purchase;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.instafilter.res.FilterResource;
import mobi.alriro.newsticker.util.TypefaceUtils;

/**
 * Implements the back-stack, text-sticker editing, template thumbnail click, bottom-bar item click
 * and shop callbacks, so the collage view, the template adapter, the bottom bar and the download
 * code call straight back into this screen. onBackStackChanged and onItemLongClick are empty.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {

	/**
	 * Name of the boolean extra that tells the single-picture crop screen to crop to a shape.
	 * startcrop writes the same literal string rather than this constant, so the two must stay
	 * identical.
	 */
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
	/**
	 * Set to true by every bottom-bar action in dobottomclick. dialogCancel reads it: while it is
	 * false, leaving goes straight back to the gallery without the exit dialog.
	 */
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

	/**
	 * Listeners for the filter bar. The all-images listener filters every layout (or every DIY
	 * sticker, or the single picture); the other filters only the selected layout. Each is created
	 * once and reused by later openings of the bar.
	 */
	OnFilterAllListener filterAllListener;
	OnFilterListener filterListener;
	/**
	 * Category index of the last filter picked by each listener. A second tap on the same non-zero
	 * category opens the intensity slider instead of filtering again, while index 0 closes the
	 * slider.
	 */
	private int filterPos;
	private int allFilterPos;
	/**
	 * True when the filter bar was opened from the bottom bar for all images; selecting one image
	 * in the collage clears it. The intensity slider passes it to adjustAllFilter to choose
	 * between every layout and the selected one.
	 */
	private boolean allFlag;
	/**
	 * Filter intensity from 0 to 100. It is reset to 100 whenever a new filter is chosen and
	 * mapped to 0..1 by range before it reaches the GPU filters.
	 */
	private int filterProgress;
	/**
	 * Last filter resource chosen by either listener; the intensity slider, the single-picture
	 * adjust path and the analytics event reuse its filter type.
	 */
	private FilterResource gpuFilterRes;

	// 调节
	private ProgressAdjustView adjustPatternLayout;

	private LinearLayout shadow_lin;

	// 单图
	private SinglePicBar singlePicBarView;
	private SinglePicBarDiy singlePicBarView_diy;

	// 单图
	private LinearLayout singleparent;

	// 比例
	RatioScaleBar scaleLayout;
	RatioAdapter.OnRatioClickListener scalelistener;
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
	private BackgroundListView bgImageListView;
	BackgroundManager bgImageManager;
	RandomBgLayout randombglayout;
	private RelativeLayout randombgparent;

	private BorderImageSticker selectdiysticker;

	// 调节背景的控件
	private RecyclerView colorrec;// 调节背景外边框的控件
	private RelativeLayout framercolorrl;
	private StickerPalette coloradapter;
	private LinkedList<Integer> colorlist;

	private Uri bguri;// 选择背景后的的图片；
	/**
	 * Set once a photo, material, pattern or color background has been chosen. While true,
	 * changefilterblurbc returns at once, so a later filter change does not replace that
	 * background with a blurred copy of a picture.
	 */
	private boolean bgUriFlag = false;// 是否加背景的标识；

	private String CLICK_OPTIONS = "Click Options";

	private String NEW_BACKGROUND = "Background New";

	private String CLICK_TOOL_BAR = "Click ToolBar";

	/**
	 * Set by openSticker after the sticker screen is started. doSticker in onResume only reads the
	 * shared sticker selection while this is true, then clears it.
	 */
	private Boolean addStascker = false;

	AdmobAdLoader adLoader;

	/**
	 * Analytics labels for the last background choice, sent with the share event. Tags containing
	 * img-postion skip the per-item background event.
	 */
	private String clicktag = "color";

	private int clicktagpos = 0;

	/**
	 * Blur slider position for photo backgrounds, also stored into backBg as the blur index.
	 * addbgAdjustLayout turns it into a blur radius when the slider is released.
	 */
	private int bgprogress = 13;

	/**
	 * Gates the blur slider: showadjust only adds it while this is true. It becomes true when the
	 * first load falls back to plain white or when the same picture is tapped again, and false
	 * when a new picture or a material is applied.
	 */
	private boolean isopen = false;

	//文字编辑按钮
	private InstaTextView instaTextView;

	// 是否自定义照片形状的入口；
	private boolean isdiy = false;
	// 单图界面进入编辑界面；
	private boolean isonepic = false;
	/**
	 * Answers event name. onCreate appends the mode suffix (diy, picone or collage), so each mode
	 * reports under its own event.
	 */
	private String tongji = "tongji";


	/**
	 * Filter type last chosen from the all-images bar; the bar reselects it every time it is
	 * shown.
	 */
	private GPUFilterType allSeletType = GPUFilterType.NOFILTER;

	private NewGoogleBillingUtil googleBillingUtil;// googleplay 购买

	/**
	 * Popup with the crop, shape crop, mirror and flip actions. It is built on first use and
	 * reshown afterwards, and mPopIsShow records whether it is currently up.
	 */
	private PopupWindow mCropPop;

	/**
	 * Bitmap handed to the crop, adjust-filter and makeup screens through this static field.
	 * onActivityResult sets it back to null for every reply, and onDestroy does too, so it only
	 * lives while a child screen is open.
	 */
	public static Bitmap cropbitmap;

	private boolean mPopIsShow;

	/**
	 * Request code for picking a system gallery image that is added to the DIY canvas as one more
	 * picture.
	 */
	public static int SIZE_PICK_fordiy = 7;

	public static final String cacheforonepic = "onpic_cacheone";

	/**
	 * Last bitmap returned by the brush screen. While it is non-null the next openbrush capture is
	 * taken with StickerRenderable.isBrushing on; dialogCancel drops it.
	 */
	public Bitmap mBitmap;

	private boolean isInSquareCamera = false;

	/**
	 * Counts taps on the border action in the quick-square single-picture variant. Only the value
	 * modulo 4 is used, so the border cycles through four modes and the counter itself only grows.
	 */
	int bordertype = 0;

	private NativeAdLayout nativeAdLayout;


	/**
	 * Static flag read by the share flow after clickShareBtn assigns it; see that method for when
	 * it is true.
	 */
	public static boolean ispng = false;

	/**
	 * Shared debounce flag behind isCanclick. onItemClick only reads it, so a bottom-bar tap is
	 * ignored while any other debounced action is inside its 500 ms window.
	 */
	private boolean canclick = true;

	private boolean canClickDiyEditor = true;

	/**
	 * True while one of the menus opened by showlistmenu is up. hidelistmenu clears it in its
	 * finally block, and the back key closes that menu before most other panels.
	 */
	private boolean listshow = false;

	/**
	 * Static, so once a Facebook native ad fails in any instance, later screens skip Facebook and
	 * load the AdMob native ad straight away.
	 */
	public static boolean showFacebook = true;


	/**
	 * 画笔类的贴纸；
	 */
	public static StickerRenderable mBrushStickerRenderable;
	/**
	 * Brush history and the brush sticker are static so the brush screen can read them;
	 * dialogCancel sets both to null when the user confirms leaving.
	 */
	public static List<BrushStroke> mBrushHistroyList = new ArrayList<BrushStroke>();

	/**
	 * Shadow choice remembered across template changes. It is applied only in collage mode with
	 * one picture and a template index below 17; the shadow action flips it.
	 */
	private boolean isShowShadow = true;


	/**
	 * Image quality setting read once in onCreate. setimgs passes it to getIconCollageCropSize as
	 * the width base for thumbnail decoding.
	 */
	private int sys_img_quality;

	/**
	 * 用户选择图片的uri；
	 */
	private ArrayList<Uri> uriList;
	private ArrayList<String> string_uris;
	/**
	 * Canvas size recorded before changesize(0, 0) resizes the canvas to the first DIY sticker's
	 * bitmap.
	 */
	private float oldCollagew;
	private float oldCollageh;


	private boolean choose = false;
	/**
	 * Request code for the rewarded ad that unlocks a background category; a RESULT_OK with it
	 * clears the lock through hidebglock.
	 */
	private int bgad = 222;

	public static String BG_FREE ;
	public static String BG_DOWNLOADING ;
	public static String BG_TEXT ;

	/**
	 * Background category whose rewarded ad was started last. hidebglock uses its name as the
	 * preference key it unlocks.
	 */
	private mobi.alriro.common.widget.newbgview.BackgroundType bgtype = mobi.alriro.common.widget.newbgview.BackgroundType.DESSERT;

	/**
	 * Type codes for showchoosecolorpop: 0 background, 1 frame, 2 to 4 the three text color
	 * targets, 5 the pattern color. gettypename maps 0..4 to the preference names below; 5 has no
	 * name.
	 */
	private int choosecolortype_bg = 0;
	private int choosecolortype_fr = 1;
	private int choosecolortype_random = 5;
	private int choosecolortype_textt = 2;
	private int choosecolortype_textb = 3;
	private int choosecolortype_texto = 4;

	/**
	 * Preference file names for the recent colors of each picker type; each name is also the key
	 * inside its own file.
	 */
	private String choosecolorbg = "bgcolorchoose";
	private String choosecolorfr = "choosecolorfr";
	private String choosecolortt = "choosecolortt";
	private String choosecolortb = "choosecolortb";
	private String choosecolorto = "choosecolorto";


	/**
	 * Request code for the rewarded ad that unlocks a frame group; a RESULT_OK answers with
	 * hideframerlock.
	 */
	private int framerad = 333;

	/**
	 * Set by the frame panel's Update callback while the current frame manager still needs an ad
	 * and ads are not removed. While it is set, the back key asks the frame view to update instead
	 * of closing panels.
	 */
	private boolean frameFlag = false;

	/**
	 * Request code for choosing a system gallery photo as the canvas background.
	 */
	public static int SIZE_PICK_IMAGE = 6;

	/**
	 * Canvas snapshot handed to the brush screen through this static field; every reply and
	 * onDestroy reset it.
	 */
	public static Bitmap brushBitmap;

	/**
	 * Cache name under which the crop and adjust screens leave their output; the code below passes
	 * the same literal to BitmapCache.loadRawBitmap.
	 */
	public static final String cachename = "fotocollagepic_adjust.jpg";


	/**
	 * Index of the chosen ratio; ClickScale logs 0 to 4 as 1:1, 4:5, 3:4, 4:3 and 2:3. In
	 * single-picture mode index 0 lets the canvas follow the picture's own size, and the
	 * background and pattern tools are refused there.
	 */
	int scalepos = 0;

	/**
	 * Background color last chosen in the picker; reset to 0 when a picture or material background
	 * is set.
	 */
	int oldcolor = 0;

	// 随机背景
	Bitmap randomBitmap = null;
	/**
	 * Pattern background state: layout mode, color index (or the picked color) and the tile bitmap
	 * held above. startFinally restores them from backBg and saveFinally writes them back.
	 */
	int randomLayout = 1;
	int randomColor = -1;

	/**
	 * Mirror and flip toggles for the selected picture. getOnepiccropandflip combines them: both
	 * true gives a scale of (-1, -1).
	 */
	boolean mirror = false;
	boolean flip = false;

	// 画笔
	private final int tobrush = 1111;

	/**
	 * Static, so one loaded Facebook native ad is reused by later screens; it is only created and
	 * loaded when this is null.
	 */
	public static NativeAd nativeAdFacebook;

	private FrameLayout nativeView;
	private RelativeLayout collage_ad;
	public RelativeLayout adrl;
	private AdView adView;
	/**
	 * Holds the ad container adrl while the adjust-filter screen is open. singfilter detaches it
	 * into this field, and request code 113 adds it back to collage_ad and clears it.
	 */
	public static View adview;

	/**
	 * Toast built once on the first template tap without pictures, then shown again on later taps.
	 */
	Toast toast_nopic;

	/**
	 * Records which features were used; sendFirebase reports them when sharing. getSaveClickBean
	 * creates it lazily and onDestroy drops it.
	 */
	private FeatureSwitches saveClickBean;

	/**
	 * Set once an ad loads through loadAdmobNormalAd; loadNativeAdsAdvanced and loadAdmobNormalAd
	 * return early afterwards.
	 */
	private boolean isShowedAd = false;

	/**
	 * Largest canvas size in pixels. Width is the screen width; height starts equal to it and only
	 * the portrait branch of changesize recalculates it.
	 */
	private int MaxShowWidth = 0;
	private int MaxShowHeight = 0;


	/**
	 * Main-thread handler for the DIY sticker message and for every delayed runnable on this
	 * screen. onDestroy removes all of its callbacks, so none runs against released views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 is sent by the clip action. The shadow overlay stays visible while the DIY
			// sticker screen is open and onResume hides it again; the stickers come back with
			// request code 0.
			if (msg.what == 1) {
				shadow_lin.setVisibility(View.VISIBLE);

				Intent intent = new Intent(getApplicationContext(), NewDiystickerActivity.class);

				startActivityForResult(intent, 0);

				overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
			}
		}
	};

	/**
	 * Suffix of the red-dot preference file and keys written by removeRed.
	 */
	public static String version;

	/**
	 * True once a picture, blurred or not, is the background; the first-load branch of iniPuzzle
	 * then skips its background setup.
	 */
	private boolean isChangeBlur = false;
	private boolean isTouch = false;

	// 是否是第一次加载
	private boolean isCreate = true;


	/**
	 * 模板个数
	 */
	private int templateNumber;

	/**
	 * Preference file that remembers the template picked per picture count: the key is the count
	 * as text, the value the template index.
	 */
	private String localvalue = "usepicnum";// 存储用户本地选择的模板的图片数量；

	/**
	 * Cleared when the brush screen opens and set again 2 s later, so a double tap starts it only
	 * once.
	 */
	private boolean cangobrush = true;
	/**
	 * Current color picker. The back key dismisses it and resets ColorPickerState while it is
	 * showing.
	 */
	ColorPickerPopup colorPickerPopup;

	/**
	 * Answers event name for the single-picture bar actions in createSinglePicBar, where the bare
	 * name in new CustomEvent(SinglePicBar) resolves to this string field.
	 */
	private String SinglePicBar = "SinglePicBar";
	/**
	 * Order of the image layout that was selected when the adjust-filter screen opened.
	 * getselectlayout falls back to this index when nothing is selected on return.
	 */
	private int seladjustnum = 0;


	/**
	 * Decides the mode and the picture list, sizes the canvas, binds the views and starts ad
	 * loading. The puzzle itself is built later, in the first onResume, after onStart has parsed
	 * the template thumbnails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_collage);
		// The navigation bar color API exists from Lollipop on, so older versions keep the default
		// color.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		Intent intent = getIntent();
		ContextHolder.init(this);
		String action = intent.getAction();
		String type = intent.getType();
		// Extra names are read exactly as the launching screens write them, including the
		// isInSquaeCamera spelling.
		isInSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);// 是否从正方形相机过来的
		isdiy = intent.getBooleanExtra(FotoCollageApplication.isDiyKey, false);// 是否diy过来
		// Single-picture mode is forced when one app name (checked through
		// FotoCollageApplication.getAppName) arrives from the gallery with exactly one picture, or
		// when the square camera launched this screen; otherwise the intent flag decides.
		if ((FotoCollageApplication.getAppName().equals("PhotoEditor") && GalleryActivity.uriList.size() == 1) || isInSquareCamera) {// 是否单图过来.如果是Photoeditior那么会根据galleryactivity的选择多图来判断
			isonepic = true;
		} else {
			isonepic = intent.getBooleanExtra(FotoCollageApplication.isOnePicKey, false);
		}
		// Share intents from other apps need the template catalog and collage library set up here.
		// Only image types are read; for any other type uriList stays null, and in collage mode
		// onStart then sends the user back to the gallery.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			TemplateCatalog.getInstance(getApplication());
			CollageLib.init(this);
			if (type.startsWith("image/")) {

				Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri == null) {
					Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				} else {
					// The shared URI goes through its string form into a one-element list.
					string_uris = new ArrayList<>();
					string_uris.add(imageUri.toString());
					uriList = new ArrayList<>();
					for (int i = 0; i < string_uris.size(); i++) {
						uriList.add(Uri.parse(string_uris.get(i)));
					}

				}
			}

		} else {
			// The single picture comes from the gallery's static list for one app name, from the
			// camera's uri extra when the camera launched the screen, or from the intent data, in
			// that order.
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
				EventLogger.log("uri:" + uri);
				uriList.add(uri);
				// Keeps GalleryActivity.uriList in step with this screen by storing a clone, so
				// later edits to uriList here do not change the gallery's list object.
				recyAppUriList(uriList);
				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("choosepicnumonepic", "1"));
			} else {
				// The uris extra only signals that a selection was made; the list itself is cloned
				// from GalleryActivity.uriList. Without the extra onCreate returns here.
				string_uris = intent.getStringArrayListExtra("uris");
				if (string_uris == null)
					return;
				uriList = (ArrayList<Uri>) GalleryActivity.uriList.clone();
				recyAppUriList(uriList);
			}

			// Without any picture the user gets a toast and is sent back to the gallery, and this
			// screen finishes.
			if (uriList == null || uriList.size() == 0) {
				Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
				startchoosepic(false);
			}
		}
		sys_img_quality = SysConfig.getImageQuality();
		// Canvas limits start square at the screen width; changesize may lower the height limit
		// for portrait ratios.
		MaxShowWidth = DensityUtils.getScreenWidth(this);
		MaxShowHeight = MaxShowWidth;
		// Initial ratio per mode: DIY starts at index 3 sized by changesize(3, 4), single picture
		// at index 1 sized 1:1, collage at index 0 sized 1:1. The analytics names get a mode
		// suffix, except that collage leaves CLICK_OPTIONS unchanged.
		if (isdiy) {// 如果是diy进入
			scalepos = 3;
			changesize(3, 4);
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
		// Collage mode restores the template last used for this picture count, or falls back to
		// the count's default from getdefultnum when getlocalvalue finds none (-1).
		if (!isdiy && !isonepic) {// 不是diy或者单图模式
			templateNumber = getlocalvalue();
			if (templateNumber == -1) {
				templateNumber = getdefultnum();
			}
		}
		iniView();
		// Lets the layout react to the soft keyboard, which the text editor needs.
		SoftKeyboardResizer.attach(this);

		// The DIY sticker cache check runs once per install on a plain background thread;
		// updataDiySticker stores the flag when it finishes.
		if (!PreferenceUtil.getBoolean(getBaseContext(), PreferenceUtil.Keys.DIY_STICKER_UPDATED, false)) {
			new Thread() {
				@Override
				public void run() {
					updataDiySticker();
				}
			}.start();
		}

		// Ads load only when the user is neither subscribed nor has removed ads. An SDK level
		// equal to FotoCollageApplication.fontSizeLarge gets the adaptive banner; for one app name
		// on API 24+ in DIY or single-picture mode a Facebook native ad is tried and the share
		// screen's ad is preloaded; otherwise the AdMob native ad. Exceptions are swallowed, so
		// the screen still opens.
		if (!SubHelp.isSub(getBaseContext())) {
			boolean isr = PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.AD_REMOVED, false);
			if (!isr) {
				try {
					if (Build.VERSION.SDK_INT == FotoCollageApplication.fontSizeLarge) {
						loadAdmobNormalAd2();
					} else {
						if (BaseConfig.appName.equals("FotoCollage")) {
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
		// backBg remembers the last background source, so updateBg can reapply it after a ratio
		// change.
		backBg = new ImageHolder();
	}

	/**
	 * Stores a clone of the given list as the gallery's static list.
	 */
	private void recyAppUriList(ArrayList<Uri> uriList) {
		GalleryActivity.uriList =  (ArrayList<Uri>) uriList.clone();
	}

	private ImageHolder backBg;

	/**
	 * Cycles the border mode of the selected DIY sticker, selecting the first one when none is,
	 * and mirrors the mode on the background image view. Example: bordertype 3 becomes 4, giving
	 * mode 4 % 4 = 0; the next tap gives 1. The background view uses the border only at ratio
	 * index 0. Without any DIY sticker nothing changes.
	 */
	private void changeonepicborder() {
		if (collageOperationView.getSelectdiysticker() == null) {
			collageOperationView.selectFirstDiySticker();
		}
		if (collageOperationView.getSelectdiysticker() == null) {
			return;
		}
		collageOperationView.getSelectdiysticker().setColorMode((++bordertype) % 4);
		collageOperationView.getSurfaceView().invalidate();
		if (scalepos == 0) {
			collageOperationView.getBgImageView().setIsuse(true);
		} else {
			collageOperationView.getBgImageView().setIsuse(false);
		}
		collageOperationView.getBgImageView().setBordertype(bordertype % 4);
	}

	/**
	 * 当两个diy贴纸目录的文件数不一致时重新处理所有diy贴纸文件
	 */
	private void updataDiySticker() {
		// Sticker and cache folders live under external storage in a folder named from the package
		// alias; both are created when missing.
		String folderName = FileNames.aliasFor(getBaseContext().getPackageName());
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
		// listFiles gives null when a folder cannot be read; for the sticker folder that ends the
		// method before the done flag is written, so the check runs again on a later start.
		File[] stickerFiles = stickerDir.listFiles();
		File[] cacheFiles = cacheDir.listFiles();
		if (stickerFiles == null) {
			return;
		}
		try {
			// Every sticker is recompressed when the cache cannot be listed or the file counts
			// differ; for example 5 stickers against 4 cached files reprocesses all 5, not only
			// the missing one.
			if (cacheFiles == null || stickerFiles.length != cacheFiles.length) {
				for (int i = 0; i < stickerFiles.length; i++) {
					BitmapCache.compressSticker(stickerFiles[i].getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when compressSticker threw, because the exception is caught above. After this the
		// check in onCreate never starts this thread again.
		PreferenceUtil.putBoolean(getBaseContext(), PreferenceUtil.Keys.DIY_STICKER_UPDATED, true);
	}

	/**
	 * 进入画笔界面，2秒内不可重复进入
	 */
	private void openbrush() {
		// Finds the sticker tagged brush so the brush screen can edit it; if several carry the
		// tag, the last one in the list wins.
		List<StickerRenderable> stickers = collageOperationView.getSurfaceView().getStickers();
		if (stickers.size() > 0) {
			for (StickerRenderable renderable : stickers) {
				if (renderable.getSticker().tag.equals("brush")) {
					mBrushStickerRenderable = renderable;
				}
			}
		}
		Intent intent = new Intent(getApplicationContext(), Tem_BrushActivity.class);
		// Within 2 s of the previous launch nothing happens.
		if (!cangobrush) {
			return;
		}
		if (brushBitmap != null) {
			brushBitmap = null;
		}
		// Selection is cleared before the snapshot, so handles and frames are not drawn into it.
		collageOperationView.noStickerSelected();
		if (mBitmap != null) {
			// isBrushing is a static flag that is on only around the bitmap capture below. It is
			// cleared straight after getResultBitmap, so other renders are not affected.
			StickerRenderable.isBrushing = true;
		}
		// The snapshot is rendered at the view's width and reaches the brush screen through the
		// static brushBitmap; the reply arrives with request code 1111 (the value of tobrush).
		brushBitmap = collageOperationView.getResultBitmap(collageOperationView.getWidth());
		StickerRenderable.isBrushing = false;
		startActivityForResult(intent, tobrush);
		cangobrush = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cangobrush = true;
			}
		}, 2000L);
	}



	/**
	 * Builds what the canvas shows for the current mode. DIY and single-picture modes hand the
	 * picture list to the DIY editor; collage mode parses the chosen template into a Puzzle,
	 * reorders pictures when asked, loads them and, on the first call only, sets the starting
	 * background.
	 */
	private void iniPuzzle(int n) {
		if (isdiy || isonepic) {
			CollageSlot.initLayouts();
			collageOperationView.setIsdiyeditor(true);
			collageOperationView.setIsonpic(isonepic);
			collageOperationView.setdiyimgs(uriList);
			// DIY starts on a fixed beige color. Single-picture mode clears any material
			// background and records in backBg a blur background of the first picture at the
			// current slider index with source type 4, which updateBg applies later.
			if (isdiy) {
				collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
			} else {
				if (FotoCollageApplication.isYouCollage()) {
					collageOperationView.setBackgroundInfo((BackgroundInfo) null);
					backBg.setUri(uriList.get(0));
					backBg.setIndex(bgprogress);
					backBg.setSourceType(4);
				} else {
					collageOperationView.setBackgroundInfo((BackgroundInfo) null);
					backBg.setUri(uriList.get(0));
					backBg.setIndex(bgprogress);
					backBg.setSourceType(4);
				}
			}
			collageOperationView.refreshDiy();
			collageOperationView.refresh();
		} else {
			collageOperationView.setIsdiyeditor(false);
			// The template's layout config is parsed into a builder sized to the canvas width.
			// templateNumber indexes the list of templates for the current picture count, so it
			// must be valid for that count.
			final PuzzleBuilder builder = new PuzzleBuilder(getApplication(), (int) CollageConfig.width);
			TemplateItem t = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
			EventLogger.log(t.getName());
			new PuzzleParser().parse(t.getLayoutConfig(), builder);
			final Puzzle puzzle = builder.build();
			collageOperationView.setPuzzle(puzzle);

			CollageBackground bg = puzzle.getBackground();
			BackgroundManager.getInstance(getApplicationContext());

			// FreeUtils.intoTemplateUriList carries two URIs from another screen; the positions of
			// its first and second entries in uriList are swapped and the request is cleared.
			// Example: uriList [a, b, c] and request [c, a] give positions 2 and 0, so the list
			// becomes [c, b, a]. A URI that is not found keeps position 0.
			if (FreeUtils.intoTemplateUriList.size() != 0) {
				int index_temple = 0;
				int add = 0;
				for (int i = 0; i < uriList.size(); i++) {//找下标
					if (uriList.get(i) != null) {
						if (FreeUtils.intoTemplateUriList.get(0) != null && uriList.get(i).toString().equals(
								FreeUtils.intoTemplateUriList.get(0).toString())) {
							index_temple = i;
						}
						if (FreeUtils.intoTemplateUriList.get(1) != null) {
							if (uriList.get(i).toString().equals(FreeUtils.intoTemplateUriList.get(1).toString())) {
								add = i;
							}
						}

					}

				}
				Collections.swap(uriList, index_temple, add);//交换
				FreeUtils.intoTemplateUriList.clear();
			}
			// The pictures are loaded into the new puzzle after any reordering above.
			collageOperationView.setImages(uriList);
			// The shadow only applies in collage mode with one picture and a template below index
			// 17; other collage cases turn shadow off.
			if (templateNumber < 17 && uriList.size() == 1) {
				if (isdiy || isonepic) {

				} else {
					collageOperationView.setShadow(isShowShadow);
				}
			} else {
				if (isdiy || isonepic) {

				} else
					collageOperationView.setShadow(false);
			}


			// Later calls (ratio, template or picture-count changes) keep whatever background is
			// already set.
			if (!isCreate) {
				return;
			}
			if (FotoCollageApplication.isYouCollage()) {
				collageOperationView.setbgcolor(Color.WHITE);
			} else
			{
				// On first load without a photo background: an empty template background is reset
				// and the canvas gets white; otherwise white is set and isopen allows the blur
				// slider. When a background resource is already current it is applied again.
				if (!isChangeBlur) {
					if (collageOperationView != null && collageOperationView.getcurBackgroundRes() == null) {
						if (bg != null && bg.isBackgroundEmpty()) {
							bg.resetBackground();
							collageOperationView.setbgcolor(Color.WHITE);
							EventLogger.log();
						} else {
							collageOperationView.setbgcolor(Color.WHITE);
							isopen = true;
							EventLogger.log();
						}
					} else {
						if (collageOperationView != null && bottomBarView != null) {
							collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
						}

					}
				} else {

					if ((collageOperationView != null && bottomBarView != null && collageOperationView.getcurBackgroundRes() == null)) {
						if (null != bg) {
							bg.isBackgroundEmpty();
						}
					} else {
						if (collageOperationView != null) {
							BottomBarView bottomBar = bottomBarView;
						}
					}
				}
			}
		}
	}

	/**
	 * Binds the views and wires the three tabs of the secondary menu (layout, ratio, border), with
	 * bottomshow1..3 marking the active tab. collageOperationView is found here, so everything
	 * that touches it must run after this.
	 */
	private void iniView() {
		cr = findViewById(R.id.cr);
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);

		collage_ad = (RelativeLayout) findViewById(R.id.collage_ad);
		bgImageManager = BackgroundManager.getInstance(getBaseContext());
		shadow_lin = (LinearLayout) findViewById(R.id.shadow_lin);

		square_top_bar = findViewById(R.id.square_top_bar);
		bottomparent = (RelativeLayout) findViewById(R.id.bottomparents);

		scalemenu = (RelativeLayout) findViewById(R.id.scalemenu);
		filtermenu = (RelativeLayout) findViewById(R.id.filtermenu);
		adjustfiltermenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);
		menuparent = (LinearLayout) findViewById(R.id.menuparent);

		layoutTv = (TextView) findViewById(R.id.layouttv);
		ratioTv = (TextView) findViewById(R.id.ratiotv);
		borderTv = (TextView) findViewById(R.id.bordertv);
		filterTv = (TextView) findViewById(R.id.filterbottomtv);
		colorrec = findViewById(R.id.colorrec);
		framercolorrl = findViewById(R.id.framercolorrl);
		framercolorbt = findViewById(R.id.framercolorbt);
		TextView frametv = (TextView) findViewById(R.id.framecolorrrl_tv);
		StickerNavigator.addTouchEffect(framercolorrl);
		collageLl = findViewById(R.id.collage_ll);
		framercolorbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showframercolor();
			}
		});
		TextView scaletv = (TextView) findViewById(R.id.scalebottomtv);
		setTextFont(filterTv);
		setTextFont(layoutTv);
		setTextFont(ratioTv);
		setTextFont(borderTv);
		setTextFont(scaletv);
		setTextFont(frametv);
		pattern_adjust = (RelativeLayout) findViewById(R.id.pattern_adjust);

		bottomshow1 = findViewById(R.id.bottomshow1);
		bottomshow2 = findViewById(R.id.bottomshow2);
		bottomshow3 = findViewById(R.id.bottomshow3);
		// Layout tab: shows the template list. showlistmenu gets isinit true, so the already open
		// menu does not slide up again.
		layoutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventLogger.log("1");
				showlistmenu(R.string.bottom_1temple, true);
				hideAllBar();
				iconListView.setVisibility(View.VISIBLE);

				refreshIcoList(false);
				bottomshow1.setVisibility(View.VISIBLE);
				bottomshow2.setVisibility(View.INVISIBLE);
				bottomshow3.setVisibility(View.INVISIBLE);
			}
		});
		// Ratio tab: hides the template list and puts the ratio bar into the secondary menu.
		ratioTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventLogger.log("2");
				showlistmenu(R.string.bottom_12scale, true);
				addScaleLayout();
				iconListView.setVisibility(View.GONE);

				refreshIcoList(false);
				bottomshow2.setVisibility(View.VISIBLE);
				bottomshow1.setVisibility(View.INVISIBLE);
				bottomshow3.setVisibility(View.INVISIBLE);

			}
		});
		// Border tab: hides the template list and adds a fresh adjust bar with the padding and
		// corner sliders.
		borderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventLogger.log("3");
				iconListView.setVisibility(View.GONE);

				refreshIcoList(false);
				showlistmenu(R.string.bottom_2border, true);
				clickAdjustBar();
				bottomshow3.setVisibility(View.VISIBLE);
				bottomshow2.setVisibility(View.INVISIBLE);
				bottomshow1.setVisibility(View.INVISIBLE);
			}
		});
		collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
		collageOperationView.setTextStickerInterface(this);
		// Selecting an image in the collage opens the single-picture bar and closes the
		// background, pattern and filter slider panels; deselecting hides the bar. Both paths are
		// debounced by isCanclick.
		collageOperationView.setSelectedEditListener(new CollageView.SelectEditListener() {

			public void onSelectEdit(boolean isSelect) {
				if (isCanclick()) {
					if (isSelect) {
						allFlag = false;
						hidebgview();
						hidepatternview();
						showSinglePicBar(false);
						if (adjustFilterLayout != null) {
							removeAdjustLayout();
						}
					} else {
						hideSinglePicBar();
					}
				}
			}
		});
		collageOperationView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
			@Override
			public void startLoading() {

			}

			@Override
			public void endLoading() {

			}
		});

		toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);
		bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
		secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

		// Back goes through dialogCancel, which may ask before leaving.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogCancel();
			}
		});

		// Share renders and opens the share screen, then reports the features used on this screen.
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickShareBtn();
				sendFirebase();
			}
		});

		// Opens the subscription screen. A close result comes back with the request code
		// SubActivity.RESULT_CANCEL and unlocks content in onActivityResult.
		btn_template_pro = findViewById(R.id.btn_template_pro);
		btn_template_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(TemplateCollageActivity.this, SubActivity.class), SubActivity.RESULT_CANCEL);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		StickerNavigator.addTouchEffect(findViewById(R.id.btn_share));
		StickerNavigator.addTouchEffect(findViewById(R.id.pro));
		bottomtitle = (LinearLayout) findViewById(R.id.bottomlayout);
		StickerNavigator.addTouchEffect(bottomtitle);
		StickerNavigator.addTouchEffect(findViewById(R.id.adjustbottomtv));
		StickerNavigator.addTouchEffect(findViewById(R.id.scalebottomtv));
		StickerNavigator.addTouchEffect(findViewById(R.id.filterbottomtv));

		bottombt = findViewById(R.id.bottombt);
		adjustbottombt = findViewById(R.id.adjustbottombt);
		scalebottombt = findViewById(R.id.scalebottombt);
		filterbottombt = findViewById(R.id.filterbottombt);

		zhanwei1 = findViewById(R.id.zhanwei1);
		zhanwei2 = findViewById(R.id.zhanwei2);


		nativeView = (FrameLayout) findViewById(R.id.admob_ad);

		hideTop = findViewById(R.id.hide_top);
		hideBottom = findViewById(R.id.hide_bottom);

		singleparent = (LinearLayout) findViewById(R.id.singleparent);
		adjustparent = (LinearLayout) findViewById(R.id.adjustparent);
		scaleparent = (LinearLayout) findViewById(R.id.scaleparent);
		frameparent = (RelativeLayout) findViewById(R.id.framerparent);
		filterparent = (LinearLayout) findViewById(R.id.filterparent);

		randombgparent = (RelativeLayout) findViewById(R.id.randombgparent);

		adrl = (RelativeLayout) findViewById(R.id.adrl);

		// The close buttons of the main, adjust, ratio and filter menus all call hidelistmenu,
		// which works out from visibility which panel to hide.
		bottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}

			}
		});
		adjustbottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}
			}
		});
		scalebottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}
			}
		});
		filterbottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}
			}
		});

	}

	/**
	 * Sets CollageConfig to the largest size with ratio w:h that fits the display area, then
	 * updates the scale ratio and the transform panel's centre. Square uses the screen width for
	 * both sides; landscape keeps the width and shortens the height; portrait fits into the height
	 * left after 153 dp and the ad.
	 */
	private void changesize(float w, float h) {
		// (0, 0) takes the ratio from the first DIY sticker's bitmap: the method calls itself with
		// that bitmap's pixel size and the canvas switches to single-picture display. Without a
		// sticker the exception is caught and the size stays as it was.
		if (w == h && w == 0) {
			oldCollagew = CollageConfig.width;
			oldCollageh = CollageConfig.height;
			Bitmap bitmap = null;

			try {
				bitmap = collageOperationView.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap2();
				changesize(bitmap.getWidth(), bitmap.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			collageOperationView.setIsdiyeditor(false);
			if (null != bitmap && !bitmap.isRecycled()) {
				collageOperationView.setonepicshow(bitmap);
			}
		} else if (w == h) {
			CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
			CollageConfig.applyLayout(getApplication());
		} else if (w < h) {
			// Example portrait: a 1080 x 2160 screen at density 3 with a 150 px ad leaves
			// MaxShowHeight = 2160 - 459 - 150 = 1551. For 3:4, 1551 * 3 / 4 = 1163 is wider than
			// 1080, so the size is 1080 x 1440; for 2:3, 1551 * 2 / 3 = 1034 fits, giving 1034 x
			// 1551.
			int adheight = (int) getResources().getDimension(R.dimen.ad_height);
			MaxShowHeight = DensityUtils.getScreenHeight(getBaseContext()) - DensityUtils.dpToPx(getBaseContext(), 153.0F) - adheight;
			if ((MaxShowHeight * w / h) > MaxShowWidth) {
				CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
			} else {
				CollageConfig.setSize(MaxShowHeight * w / h, MaxShowHeight);
			}
			CollageConfig.applyLayout(getApplication());
		} else {
			// Landscape keeps the full width: 4:3 on a 1080 px wide screen gives 1080 x 810.
			CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
			CollageConfig.applyLayout(getApplication());
		}
		// scaleRatio simplifies to sqrt(height / width): 1080 x 1440 gives sqrt(1.333) = 1.155 and
		// a square canvas gives 1.
		CollageOperationView.scaleRatio = (float) Math.sqrt(CollageConfig.width * CollageConfig.height
				/ (CollageConfig.width * CollageConfig.width));
		// The transform panel's anchor is the canvas centre in pixels.
		ImageTransformPanel.anchorX = (int) CollageConfig.width / 2;
		ImageTransformPanel.anchorY = (int) CollageConfig.height / 2;
		if (collageOperationView != null && collageOperationView.getBgImageView() != null) {
		}
	}


	// Lets one click through, then blocks further clicks for 500 ms.
	private boolean isCanclick() {
		// One flag serves every caller, so a tap on one control also blocks a different control
		// for the same 500 ms.
		if (canclick) {
			canclick = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canclick = true;
				}
			}, 500);
			return true;
		}
		return false;
	}



	/**
	 * Renders the final collage into the static BitmapHolder for ShareActivity, starts it,
	 * remembers the template for this picture count and logs analytics. The template lookup sits
	 * inside the try, so when it throws only the logging is skipped.
	 */
	private void clickShareBtn() {
		if (!isCanclick()) {
			return;
		}
		Intent intent = new Intent(this, ShareActivity.class);

		// The previous bitmap reference is dropped before the new render.
		if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
			BitmapHolder.bitmap = null;
		}

		BitmapHolder.bitmap = collageOperationView.getResultBitmap();

		EventLogger.log(SysConfig.EXPORT_SIZE);
		// True only in single-picture mode with scalepos 0 and the crop screen's sCropChanged set; it
		// is assigned before the share screen starts.
		ispng=isonepic && scalepos==0 &&  CropForOnepicActivity.sCropChanged;
		startActivity(intent);



		// Stored on every share, so the next session with the same picture count reopens this
		// template.
		setlocalvalue();
		EventLogger.log("Next");
		try {
			TemplateItem item = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
			int j = uriList != null ? uriList.size() : 0;
			if (isdiy) {
				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("Click Template", "diy" + j));
			} else {

				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("Click Template", "nodiy" + j));
				Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS).putCustomAttribute("Click Template", item.getName()));
			}
			Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND).putCustomAttribute("BackgroundClass", clicktag));
			// Photo backgrounds (tags containing img-postion) send only the class event, not the
			// per-item one.
			if (!clicktag.contains("img-postion")) {
				Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND).putCustomAttribute("Background-" + clicktag, clicktag + "-" + (clicktagpos + 1)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs each time the screen comes back: adds stickers chosen in the sticker screen, then on
	 * the first resume builds the puzzle, the DIY callbacks and the bottom bar. Afterwards it
	 * reacts to download flags in AppConfig and records the canvas size for the text panel.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Download dialogs from ResourceDownloader attach to this screen while it is in front.
		ResourceDownloader.dialogContext = this;
		hideBottom.setVisibility(View.GONE);
		hideTop.setVisibility(View.GONE);
		// A subscription made elsewhere hides the ad area and the pro button on return.
		if (SubHelp.isSub(this)) {
			collage_ad.setVisibility(View.GONE);
			btn_template_pro.setVisibility(View.GONE);
		}
		// Adds any stickers picked while the screen was paused, before the first-time setup below.
		doSticker();

		// First resume only. onStart has already run, so in collage mode the template puzzles and
		// thumbnails exist.
		if (isCreate) {
			if (uriList == null) {
				return;
			}
			// A missing list stops the first-time setup, including the bottom bar.
			iniPuzzle(0);

			// Tapping a DIY sticker toggles the DIY picture bar: a second tap on the same sticker
			// hides it, and single-picture mode never shows it. Open background and pattern panels
			// close first, and further taps are ignored for 500 ms.
			collageOperationView.setClickDiyEditor(new CollageOperationView.ClickDiyEditorListener() {

				@Override
				public void ClickEditor(BorderImageSticker diysticker) {
					if (canClickDiyEditor) {
						if (bottomparent.getVisibility() == View.VISIBLE) {
							hidebgview();
						}
						if (randombgparent.getVisibility() == View.VISIBLE) {
							hidepatternview();
						}

						if (singlePicBarView_diy != null && singleparent.getVisibility() != View.GONE) {
							if (selectdiysticker == diysticker && !isonepic) {
								hideSinglePicBar();
							}

						} else {
							EventLogger.log();
							if (!isonepic)
								showSinglePicBar(true);
						}
						canClickDiyEditor = false;
						selectdiysticker = diysticker;
						// 500ms 内忽略重复点击
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								canClickDiyEditor = true;
							}
						}, 500);
					}

				}

				@Override
				public void hidesingle() {
					if (singlePicBarView_diy != null && singleparent.getVisibility() != View.GONE) {
						hideSinglePicBar();
					}

				}

				public void onlogtouch() {
					showSinglePicBar(true);
				}

				// A deleted picture gives back the shorter list; below the limit of fontSizeSmall
				// - 1 the add-picture item is no longer marked full, and the background panel gets
				// the new list.
				@Override
				public void delimg(ArrayList<Uri> uri) {
					uriList = uri;
					if (uriList != null && uriList.size() < FotoCollageApplication.fontSizeSmall - 1 && bottomBarView != null) {
						bottomBarView.setisfull(false);
					}
					if (bgImageListView != null && uriList != null) {
						bgImageListView.setLayoutList(uriList);
					}

				}

				@Override
				public void endloaddiy() {

				}

				// Reordering by drag replaces the list and reloads the thumbnails only when more
				// than one picture is used.
				public void swapcollage(ArrayList<Uri> uri) {

					if (uriList.size() != 1) {
						uriList = uri;
						setimgs(false);
					}
				}

			});
			// From here on onStart and onResume skip their one-time work.
			isCreate = false;
			// An unknown error in the collage view sends the user back to the gallery; the
			// feedback action starts the mail intent.
			collageOperationView.sethidesingle(new CollageView.HideSingleListener() {
				public void hidesinglemenu() {
				}

				public void unknownError() {
					startchoosepic(false);
				}

				public void toMailFeedback() {
					toFeedback(TemplateCollageActivity.this);
				}
			});

			// Interstitial managers are created 3 s after the first resume, skipped for
			// subscribers and for low-memory devices below API 19.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean b = (!FotoCollageApplication.lowMemory || Build.VERSION.SDK_INT >= 19) && !SubHelp.isSub(TemplateCollageActivity.this);

					if (b) {
						SaveInterstitialAdManager.getInstance();
						InterstitialAdManager.getInstance(isonepic, isdiy, false);
					}
				}
			}, 3000);


			// The bottom bar gets the mode flags; the fifth argument is true unless 20 pictures
			// are used, which is the collage maximum that startchoosepic passes to the gallery.
			bottomBarView = new BottomBarView(this, this, isdiy, isonepic,(uriList.size()!= 20) , new BottomBarView.BottomBarListener() {
				@Override
				public void addvalue() {
					BottomBarView.loadLabels(TemplateCollageActivity.this);

				}
			},false);
			// fontSizeSmall - 1 is the DIY picture limit, the same value startchoosepic passes as
			// the gallery maximum; reaching it marks the add item full.
			if (uriList != null && isdiy && uriList.size() == FotoCollageApplication.fontSizeSmall - 1) {
				bottomBarView.setisfull(true);
			}


			// The shadow item is shown only in collage mode with one picture, using the template
			// index stored for this count (-1 when none is stored, which also counts as below 17).
			if (getlocalvalue() < 17 && uriList.size() == 1) {
				if (isdiy || isonepic) {
				} else {
					collageOperationView.setShadow(isShowShadow);
					bottomBarView.setShadowImage(isShowShadow);
					bottomBarView.setShadowShow(true);
				}
			} else {
				if (isdiy || isonepic) {
				} else {
					collageOperationView.setShadow(false);
					bottomBarView.setShadowShow(false);
				}
			}
			if (uriList.size() == FotoCollageApplication.fontSizeSmall - 1) {
				bottomBarView.setisfull(true);
			}
			// The bottom bar is added once; later resumes reuse it.
			bottommenu.addView(bottomBarView);//底部菜单
		}

		shadow_lin.setVisibility(View.GONE);
		// Flags set by download code in AppConfig steer what opens on return: googleChecked opens
		// the sticker screen after 500 ms, qiniuChecked moves the background pager to the page
		// whose type name equals AppConfig.appVersion. An open text editor is closed first in both
		// cases.
		if (AppConfig.hasNetwork) {
			if (AppConfig.googleChecked) {
				if (instaTextView != null && instaTextView.isShowing()) {
					hidelistmenu();
					instaTextView = null;
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hidebgview();
						openSticker();
					}
				}, 500);

			} else if (AppConfig.qiniuChecked) {
				if (instaTextView != null && instaTextView.isShowing()) {
					hidelistmenu();
					instaTextView = null;
				}
				// If the background panel is already visible the page changes at once; otherwise
				// the panel opens after 500 ms and the page changes 500 ms after that, once the
				// pager exists.
				if (bottomparent.getVisibility() == View.VISIBLE) {
					for (int i = 0; i < BackgroundType.cachedValues.length - 0; i++) {
						BackgroundType.cachedValues[i].toString();
						EventLogger.log("orderlist:" + BackgroundType.cachedValues[i].toString());
						if (BackgroundType.cachedValues[i].toString().equals(AppConfig.appVersion)) {
							bgImageListView.currentPage = i;
							bgImageListView.refreshCurrentPage();
							bgImageListView.pager.setCurrentItem(i);
						}
					}
					AppConfig.qiniuChecked = false;

				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							square_top_bar.setVisibility(View.GONE);
							zhanwei1.setVisibility(View.VISIBLE);
							clickBgListBar();
							for (int i = 0; i < BackgroundType.cachedValues.length - 0; i++) {
								BackgroundType.cachedValues[i].toString();
								EventLogger.log("orderlist:" + BackgroundType.cachedValues[i].toString());
								if (BackgroundType.cachedValues[i].toString().equals(AppConfig.appVersion)) {
									int finalI = i;
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											bgImageListView.pager.setCurrentItem(finalI);
										}
									}, 500);
								}
							}
							AppConfig.qiniuChecked = false;
						}
					}, 500);
				}
			}

			// debugMode here means new fonts were fetched: the shared typeface list is rebuilt
			// from the font catalog and an open text editor refreshes. Both flags are cleared, so
			// this runs once.
			if (AppConfig.debugMode) {
				EventLogger.log("更新字体了");
				AppConfig.hasNetwork = false;
				AppConfig.debugMode = false;
				// 重新加载字体列表
				InstaTextView.getTfList().clear();
				int count = FontCatalog.getInstance().getCount();
				for (int i = 0; i < count; i++) {
					TextFont tf = FontCatalog.getInstance().getFont(i);
					InstaTextView.getTfList().add(tf.loadTypeface(getApplicationContext()));
				}
				if (instaTextView != null) {
					instaTextView.refreshFonts();
				}

			}

		}
		// Canvas height and width are read 500 ms after resume, when layout has run, and give the
		// text panel its full and maximum heights.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EditTextPanel.fullHeight = cr.getHeight();
				EditTextPanel.maxHeight = cr.getWidth();
			}
		}, 500);

	}

	/**
	 * On the first start in collage mode, parses every template for the current picture count into
	 * a small Puzzle (size60 pixels) for the thumbnail list, then starts loading the thumbnail
	 * bitmaps. Other modes only initialise the collage library.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (isCreate) {
			if (!isdiy && !isonepic) {
				// With no pictures the user returns to the gallery and this screen finishes.
				if (uriList == null || uriList.size() == 0) {
					startchoosepic(false);
					return;
				}
				List<TemplateItem> items = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size());
				puzzles = new ArrayList<>();
				PuzzleParser catalog = new PuzzleParser();
				for (TemplateItem item : items) {

					PuzzleBuilder puzzleMaker = new PuzzleBuilder(getApplication(),
							getResources().getDimensionPixelOffset(R.dimen.size60));
					catalog.parse(item.getLayoutConfig(), puzzleMaker);
					Puzzle puzzle = puzzleMaker.build();
					puzzles.add(puzzle);

				}
				if (iconListView == null) {
					initrec();
				}
				// setimgs(false) builds a new TemplateAdapter over these puzzles once the
				// thumbnail bitmaps are decoded.
				setimgs(false);

			} else {
				CollageLib.init(getApplicationContext());
			}
		}
	}

	/**
	 * Hides the adjust-filter menu together with the single-picture bar; its views are removed 300
	 * ms later, after the slide-down animation.
	 */
	private void hideadjustfilter() {
		if (adjustfiltermenu.getVisibility() == View.GONE) {
			return;
		}
		hideSinglePicBar();
		ViewAnimUtils.hideDown(adjustfiltermenu, handler);
		square_top_bar.setVisibility(View.VISIBLE);
		zhanwei1.setVisibility(View.GONE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adjustfiltermenu.removeAllViews();
			}
		}, 300);

	}

	/**
	 * Returns the selected image layout, or the layout at seladjustnum when nothing is selected,
	 * as after returning from the adjust-filter screen.
	 */
	private CollageImageLayout getselectlayout() {
		CollageImageLayout imageLayout = null;
		if (collageOperationView.getSelectedLayout() != null) {
			imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
		} else {
			imageLayout = collageOperationView.getPuzzle().getLayouts().get(seladjustnum);
		}
		return imageLayout;
	}

	/**
	 * Horizontal template thumbnail list with item spacing; setimgs or refreshIcoList sets its
	 * adapter later.
	 */
	private void initrec() {
		iconListView = (RecyclerView) findViewById(R.id.icon_list_view);
		iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration();
		iconListView.addItemDecoration(itemDecoration);

	}



	/**
	 * Adds stickers chosen in the sticker screen, which hands them over through the static
	 * StickerSelection keys and map. Each key is logged: for stickers/cute_3.png the part after
	 * the slash is split on underscores into cute and 3.png, reported as category and item; keys
	 * starting with diy are reported as diy.
	 */
	private void doSticker() {

		if (addStascker) {
			List<String> resMap = StickerSelection.selectedKeys;
			if (resMap != null && resMap.size() > 0) {
				EventLogger.log("resMap:" + resMap);
				for (String res : resMap) {
					try {
						CustomEvent event = new CustomEvent("Sticker");
						String[] split = null;
						if (res.contains("stickers/")) {
							split = res.split("/")[1].split("_");
						} else {
							split = res.split("_");
						}
						if (res.startsWith("diy")) {
							event.putCustomAttribute("diy", "diy");
						} else {
							event.putCustomAttribute(split[0], split[1].toString());
						}
						Answers.getInstance().logCustom(event);
						CustomEvent tongjiEvent = new CustomEvent(tongji);
						tongjiEvent.putCustomAttribute("sticker", split[0]);
						Answers.getInstance().logCustom(tongjiEvent);

					} catch (Exception e) {
						e.printStackTrace();
					}
					EventLogger.log("resMap:" + res);
					// The sticker is added and remembered in the recent list even when the logging
					// above throws.
					addSticker(StickerSelection.stickerMap.get(res));
					RecentStickerManager.getInstance(this).add(StickerSelection.stickerMap.get(res));
				}
			}
			// The shared selection is cleared, so the same stickers are not added again on the
			// next resume.
			StickerSelection.selectedKeys = null;
			StickerSelection.stickerMap = null;
			addStascker = false;

		}
	}

	/**
	 * Adds DIY stickers whose cached file paths came back from the DIY sticker screen. One loader
	 * is reconfigured for each path; addSticker reads its bitmap straight away, before the next
	 * path is set. A path without a slash makes only the logging throw, and the sticker is still
	 * added.
	 */
	private void addDiySticker(ArrayList<String> itemPathLists) {
		StickerBitmapLoader bitmapLoader = new StickerBitmapLoader();
		if (itemPathLists != null && itemPathLists.size() > 0) {
			for (String path : itemPathLists) {
				try {
					CustomEvent event = new CustomEvent("Sticker");
					String[] split = path.split("/")[1].split("_");

					if (path.startsWith("diy")) {
						event.putCustomAttribute("diy", "diy");
					} else {
						event.putCustomAttribute(split[0], split[1].toString());
					}
					Answers.getInstance().logCustom(event);
					CustomEvent all = new CustomEvent("Sticker");
					all.putCustomAttribute("ALL", split[0]);
					Answers.getInstance().logCustom(all);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bitmapLoader.setContext(getApplicationContext());
				bitmapLoader.setName(path);
				bitmapLoader.setIconFileName(path);
				bitmapLoader.setImageFileName(path);
				bitmapLoader.setIconType(BaseRes.ImageSource.CACHE);
				bitmapLoader.setImageType(BaseRes.ImageSource.CACHE);

				addSticker(bitmapLoader);
			}
		}
	}

	/**
	 * Suggests a collection after the screen stops, since the bitmaps held here can be large.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
		System.runFinalization();
	}

    /**
     * Dispatches child-screen replies by request code. Rewarded-ad unlocks, the background
     * refresh, the subscription and the feedback mail are handled before the null-data check;
     * every branch after that check needs data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The static bitmaps handed to child screens are dropped on every reply, whatever the
        // request.
        brushBitmap = null;
        cropbitmap = null;
        // -1 is Activity.RESULT_OK. bgad (222) and framerad (333) are the rewarded-ad requests;
        // request code 0 is the DIY sticker result, handled further below.
        if(resultCode==-1&&requestCode==bgad){
            hidebglock();
            return;
        }else if(resultCode==-1&&requestCode==framerad){
            hideframerlock();
            return;
        }else if(resultCode==-1&&requestCode==PatternLock.REQUEST_CODE){
            hidePatternlock();
            return;
        }
        // The background banner screen asks for the current background page to be reloaded.
        if(requestCode==BgItemView.requestCode&&resultCode==BgBannerActivity.resultRefresh){
            EventLogger.log("更新背景");
            if(bottomparent.getVisibility()==View.VISIBLE){
                if(bgImageListView!=null) {
                    bgImageListView.refreshCurrentPage();
                }
            }

        }
        // The subscription screen closed after a purchase: the flag is set, the ad area and pro
        // button are hidden, and locked patterns, frames and backgrounds are refreshed.
        if(requestCode==SubActivity.RESULT_CANCEL&&resultCode==SubActivity.RESULT_CLOSE){
            SubHelp.isSUb=true;
            if(SubHelp.isSub(FotoCollageApplication.appContext)){
                collage_ad.setVisibility(View.GONE);
                btn_template_pro.setVisibility(View.GONE);
                if(randombglayout!=null){
                    randombglayout.subSuccess();
                }
                if(framerlayout!=null)
                    framerlayout.subSuccess();
                if(bgImageListView!=null){
                    bgImageListView.refreshAllPages();
                }
            }
        }

        // After the feedback mail the user is sent back to the gallery; this runs even without
        // data.
        if(requestCode==1033){
            startchoosepic(false);
        }
        if (data == null) {
            return;
        }
        // Request 3: the picked photo replaces the selected collage image.
        if (requestCode==3) {
            Uri selectUri = Uri.parse(data.getStringExtra("select_single_result_key"));
           onHasSelected(selectUri);
        } else if(requestCode==4){
            // Request 4: the picked photo is appended. The bottom bar switches mode for the new
            // count (template mode off at 20), the template resets to the count's default, the
            // puzzle and thumbnails are rebuilt, and the gallery and background lists are updated.
            Uri i = Uri.parse(data.getStringExtra("select_single_result_key"));
            uriList.add(i);
            getSaveClickBean().setAddPic(true);
            if(bottomBarView != null && uriList != null && uriList.size() != 0){
                bottomBarView.changeMode(uriList.size(),templateNumber,true);
                if(uriList.size() == 20){
                    bottomBarView.templateMode = false;
                }else {
                    bottomBarView.templateMode = true;
                }
                templateNumber=getdefultnum();
                iconListAdapter.setSelectedPosition(templateNumber);
                iniPuzzle(1);
                // setimgs(true) parses the templates again, because the picture count has changed.
                setimgs(true);

                refreshIcoList(true);
                recyAppUriList(uriList);
                 if(i==null){
                     return;
                 }
                try {
                    if(bgImageListView!=null) {
                        bgImageListView.setLayoutList(uriList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(requestCode==SIZE_PICK_IMAGE&&data!=null){
            // A photo picked as background is cropped to the image quality size and set directly;
            // bgUriFlag stops later filter changes from replacing it, and the photo is added to
            // the background list.
            final Uri uri=data.getData();
            if(uri!=null) {
                showProcessDialog();
                CropHelper.crop(this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap croppedBitmap) {
                        isChangeBlur=true;
                        collageOperationView.setBackground(croppedBitmap);
                        dismissProcessDialog();

                        //自定义画布之后点击模糊值的tag
                        clicktag = "img-postion-0";
                        bgUriFlag = true;
                        backBg.setPreviewBitmap(croppedBitmap);
                        getSaveClickBean().setBackground(true);
                        try {
                            if(uri==null){
                                return;
                            }
                            if(bgImageListView!=null)
                                bgImageListView.addPhoto(uri);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }else if(requestCode==0){
            // Request 0: DIY stickers made in the DIY sticker screen come back as a list of paths.
            getSaveClickBean().setDiySticker(true);
            ArrayList<String> diylist=data.getStringArrayListExtra("data");
            addDiySticker(diylist);
        }
        else if (requestCode == 1111&&resultCode == Activity.RESULT_OK) {//Tem_BrushActivity返回的bitmap
            // Brush reply: the bitmap comes through the static Tem_BrushActivity.resultBitmap,
            // which is cleared at once. A topx of -1, also the default when the extra is missing,
            // uses addBrushBitmap; otherwise the bitmap is placed with its offset and full size.
            getSaveClickBean().setBrush(true);
            mBitmap = Tem_BrushActivity.resultBitmap;
            Tem_BrushActivity.resultBitmap = null;
            if(mBitmap==null){
                return;
            }
            float x=data.getFloatExtra("topx",-1);
            float y=data.getFloatExtra("topy",-1);
            float allx=data.getFloatExtra("allx",-1);
            float ally=data.getFloatExtra("ally",-1);
            if(x==-1){
                collageOperationView.addBrushBitmap(mBitmap, x, y, false, 1);
            }else {
              collageOperationView.addBrushBitmapAt(mBitmap, x, y, allx, ally);
            }
            Tem_BrushActivity.resultBitmap = null;
            System.gc();
            System.runFinalization();
        }else if(requestCode == 113){
            // Adjust-filter reply: the ad container detached by singfilter goes back into
            // collage_ad, then a RESULT_OK applies the new bitmap through changeselbit(false).
            try {
                collage_ad.addView(adview);
                adview=null;
            }catch (Exception e){
                e.printStackTrace();
            }

            if(resultCode==-1){
               changeselbit(false);
            }
        }else if(requestCode == 114&&resultCode == Activity.RESULT_OK){
            // Crop reply: the crop screen leaves the rectangle in CropImageView.c and an optional
            // shape path in CropImageView.d. DIY and single-picture modes store both in the
            // selected sticker's filter info and clear the path field; collage mode stores the
            // rectangle in the selected layout's BitWithUri.
            BitWithUri info = null;
            Rect rec=null;
            try {
                if (isdiy||isonepic) {
                    if (collageOperationView.getSelectdiysticker() == null) {
                        return;
                    }
                    info = collageOperationView.getSelectdiysticker().getFilter();
                    rec=new Rect(CropImageView.c);
                    info.setRectF(rec);
                    EventLogger.log(CropImageView.d==null);
                    if(CropImageView.d!=null) {
                        Path path = new Path(CropImageView.d);
                        info.setCropPath(path);
                        CropImageView.d=null;
                    }else {
                        info.setCropPath((Path)null);
                    }
                } else {
                    if (collageOperationView != null && getselectlayout() != null) {
                        info = getselectlayout().getBitwithuri();
                        info.setRectF(new Rect(CropImageView.c));
                    }
                }
            }catch (Exception e){
              e.printStackTrace();
            }
            if(info==null){
               return;
            }
            // Single picture: the original is reloaded from the cache, the stored filter is
            // reapplied, then the new crop and the flip state. At ratio index 0 the canvas follows
            // the result and stickers are rescaled; for example a 1080 x 1080 canvas and an 800 x
            // 600 result become 1080 x 810, so rescaleStickers gets (1080, 1080, 1080, 810).
            if(isonepic){
                Bitmap oribit=BitmapCache.loadRawBitmap("onpic_cacheone");
                Bitmap bitmap=getfilterbit(oribit,info);
                bitmap=getOnepiccropandflip(bitmap);
                if(scalepos==0){
                    float w=CollageConfig.width;
                    float h=CollageConfig.height;
                    changesize(bitmap.getWidth(),bitmap.getHeight());
                    float nw=CollageConfig.width;
                    float nh=CollageConfig.height;
                    //重新更新值。
                    collageOperationView.refreshLayout();
                    collageOperationView.setonepicshow(bitmap);
                    collageOperationView.getSelectdiysticker().setBitmap(bitmap);
                      if(h!=nh||w!=nw){
                          collageOperationView.rescaleStickers(w,h,nw,nh);
                      }
                }else {

                    BorderImageSticker sticker = collageOperationView.getSelectdiysticker();
                    if (sticker == null) {
                        String info1 = getString(R.string.errortoast);
                        Toast.makeText(getApplicationContext(), info1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // newx and newy centre the new bitmap inside the sticker's previous size: a
                    // 600 px sticker and a 400 px bitmap give 100. When both are 0 the border is
                    // left as it was.
                    int newx=(sticker.getStickerWidth()-bitmap.getWidth())/2;
                    int newy=(sticker.getStickerHeight()-bitmap.getHeight())/2;
                    sticker.setBitmap(bitmap);
                    if(newx!=0||newy!=0){
                        sticker.setBorder(true,newx,newy);
                        collageOperationView.refreshSelectedSticker();
                    }
                }
                collageOperationView.getSurfaceView().invalidate();
                return;
            }else {

                // Other modes read the cropped bitmap the crop screen saved under
                // fotocollagepic_adjust.jpg; a missing file ends the handling.
                Bitmap bitmap = BitmapCache.loadRawBitmap("fotocollagepic_adjust.jpg");
                if (bitmap == null) {
                    return;
                }
                // The new bitmap starts with neither mirror nor flip set.
                mirror = false;
                flip = false;
                if (isdiy) {
                    BorderImageSticker sticker = collageOperationView.getSelectdiysticker();
                    if (sticker == null) {
                        String info1 = getString(R.string.errortoast);
                        Toast.makeText(getApplicationContext(), info1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int newx=(sticker.getStickerWidth()-bitmap.getWidth())/2;
                    int newy=(sticker.getStickerHeight()-bitmap.getHeight())/2;
                    sticker.setBitmap(bitmap);
                    if(newx!=0||newy!=0){
                        sticker.setBorder(true,newx,newy);
                        collageOperationView.refreshSelectedSticker();
                    }
                    collageOperationView.getSurfaceView().invalidate();

                }else {
                    if (collageOperationView != null) {
                        try {
                            // Collage: the stored filter is reapplied to the cropped bitmap, which
                            // replaces the layout image with its current matrix and a scale range
                            // of 1 to 4.
                            Bitmap newbitmap=getfilterbit(bitmap,info);
                            CollageImageLayout selectlayout=getselectlayout();
                            CollageImageLayout imageLayout=selectlayout;
                            imageLayout.setImageBitmap(
                                    newbitmap,
                                    imageLayout.getDisplayMatrix(),
                                    1.0f,
                                    4f
                            );
                            info.setRectF(new Rect(CropImageView.c));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }

            }
        }else if(requestCode==SIZE_PICK_fordiy){
            // DIY add-picture: the photo joins the list; the view, the background list and the
            // gallery list are updated, and reaching fontSizeSmall - 1 marks the add item full.
            Uri uri=data.getData();
            if(uri!=null) {
               if(uriList==null){
                   uriList=new ArrayList<>();
               }
               uriList.add(uri);
               if(uriList.size()==FotoCollageApplication.fontSizeSmall-1){
                   if(bottomBarView!=null)
                     bottomBarView.setisfull(true);
               }
                collageOperationView.setUriList(uriList);
                if(bgImageListView!=null) {
                    bgImageListView.setLayoutList(uriList);
                }
                recyAppUriList(uriList);
                getSaveClickBean().setAddPic(true);
            }else {
                Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }

        }else if(requestCode==AddStickerActivity.BrushStickekr&&resultCode==RESULT_OK){
            // The makeup screen finished: changeselbit(true) takes its output as the new single
            // picture.
            changeselbit(true);
        }else if(requestCode==AddFontActivity.addfont&&resultCode==RESULT_OK){
            // A font added in the font screen is selected in the open text editor by its index.
            int num=data.getIntExtra("num",1);
            EventLogger.log(num);
            instaTextView.selectFont(num);
        }else if ((data!=null)&&(requestCode ==RandomBgLayout.DIY_PICK_REQUEST)) {
            // A picture picked for a custom pattern goes to the cutout screen; its reply (4132)
            // refreshes the pattern list.
            Uri uri = data.getData();
            Intent cutintent = new Intent(getApplicationContext(), CutoutActivity.class);
            cutintent.putExtra("uri", uri.toString());
            startActivityForResult(cutintent, 4132);
        }else if((data!=null)&&(requestCode ==4132)){
            EventLogger.log("图案");
            if(randombglayout!=null)
                randombglayout.refreshPatterns();
        }
    }
    /**
     * Applies a bitmap that a child screen saved under fotocollagepic_adjust.jpg. With isDiy true
     * (makeup reply) it becomes the new single-picture original in onpic_cacheone and gets the
     * stored filter, crop and flip. With false (adjust-filter reply) the screen's output replaces
     * the DIY sticker or collage image, and the shared AdjustFilterActivity.info is attached and
     * then cleared.
     */
    private void changeselbit(boolean isDiy) {

            String path="fotocollagepic_adjust.jpg";
            EventLogger.log(isDiy+"  "+path);
            Bitmap bitmap = BitmapCache.loadRawBitmap(
                    path
            );
            if(isDiy){
                BorderImageSticker sticker=collageOperationView.getSelectdiysticker();
                if(sticker!=null){
                    String oripicpath="onpic_cacheone";
                    BitmapCache.saveRawBitmap(oripicpath,bitmap);
                    BitWithUri call=sticker.getFilter();
                    Bitmap bit=getfilterbit(bitmap,call);
                    bit=getOnepiccropandflip(bit);
                    if(isonepic){
                        if(scalepos==0){
                            collageOperationView.setonepicshow(bit);
                        }
                    }

                    sticker=collageOperationView.getSelectdiysticker();
                    if(sticker==null){
                        return;
                    }
                    EventLogger.log();
                    sticker.setBitmap(bit);
                    collageOperationView.getSurfaceView().invalidate();
                    collageOperationView.refreshSelectedSticker();
                }
            }else {
                if(isdiy||isonepic){
                    BorderImageSticker sticker=collageOperationView.getSelectdiysticker();
                    if(sticker==null){
                        // With no selected sticker the shared adjust info is dropped, so it is not
                        // attached to a later image.
                        AdjustFilterActivity.info=null;
                        return;
                    }

                    // The adjust output gets the crop and flip, and the sticker is re-centred as
                    // after a crop.
                    Bitmap bitmap1=getOnepiccropandflip(bitmap);
                    int newx=(sticker.getStickerWidth()-bitmap1.getWidth())/2;
                    int newy=(sticker.getStickerHeight()-bitmap1.getHeight())/2;
                    sticker.setBitmap(bitmap1);
                    sticker.getFilter().setCallback(AdjustFilterActivity.info);
                    AdjustFilterActivity.info=null;
                    if(newx!=0||newy!=0){
                        sticker.setBorder(true,newx,newy);
                        collageOperationView.refreshSelectedSticker();
                    }
                    collageOperationView.getSurfaceView().invalidate();
                    collageOperationView.refreshSelectedSticker();
                    collageOperationView.setonepicshow(bitmap1);
                }else {
                    CollageImageLayout imageLayout = getselectlayout();
                    // Collage images get their stored crop rectangle and shape path applied again,
                    // since the adjust screen received the picture decoded from its original URI.
                    if(imageLayout.getBitwithuri().getRectF()!=null)
                        bitmap= CropImageView.a(bitmap,getApplicationContext(),
                            imageLayout.getBitwithuri().getRectF(),imageLayout.getBitwithuri().getCropPath());
                    imageLayout.setImageBitmap(
                            bitmap,
                            imageLayout.getDisplayMatrix(),
                            1.0f,
                            4f
                    );
                    imageLayout.getBitwithuri().setCallback(AdjustFilterActivity.info);
                    AdjustFilterActivity.info=null;
                }

            }
    }
    /**
     * Rewarded-ad unlocks: each hides the lock on the unlocked item. Failures, such as a panel
     * that was never created, are caught.
     */
    public void hidePatternlock() {
        try {
            randombglayout.hideLock();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideframerlock() {
        try {
            SharedPreferences sp = getSharedPreferences(FrameManager.Framerspkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The frame group's ad key is stored as false in the frame preferences, so the lock
            // stays off on later visits.
            editor.putBoolean(frameManager.getADKey(), false);
            editor.commit();
            frameManager.setShowAd(false);
            framerlayout.update();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The background type's name is stored as false in bgadshow, and the visible page reloads
     * without the lock.
     */
    public void hidebglock(){
        SharedPreferences saveBg = getSharedPreferences("bgadshow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveBg.edit();
        editor.putBoolean(bgtype.getName(), false);
        editor.commit();
        if(bgImageListView!=null)
            bgImageListView.reloadCurrentPage();
    }

    /**
     * Called after a successful purchase to redraw the current background page.
     */
    public void BuyDoen(){
        if(bgImageListView!=null)
            bgImageListView.reloadCurrentPage();
    }
    /**
     * Fades the view out over duration ms; because fill-after is off, the view shows at full alpha
     * again when the animation ends. Null views and negative durations are ignored.
     */
    public void setHideAnimation(View view, int duration){
        if(view==null||duration<0){
            return;
        }
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation1.setDuration(duration);
        alphaAnimation1.setFillAfter(false);
        view.startAnimation(alphaAnimation1);
    }

    /**
     * Width of each template thumbnail bitmap: with 4 or more pictures a third of the per-picture
     * share, otherwise a fifth. Example: 1080 and 4 give 1080 / 4 / 3 = 90; 1080 and 2 give 1080 /
     * 2 / 5 = 108. setimgs never calls it with a count of 0.
     */
    public int getIconCollageCropSize(int screenWith, int count) {
        int iconWidth;
        if (count >= 4) {
            iconWidth = screenWith / count/3;
        } else {
            iconWidth = screenWith / count/5;
        }
        return iconWidth;
    }

    /**
     * Opens the gallery for one picture; reply 3 replaces the selected image.
     */
    private void showSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);

    }

    /**
     * Same gallery mode, but reply 4 appends the picture.
     */
    private void addSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 4);
    }


    /**
     * Replaces the selected collage image with the picked photo. uriList is updated only when the
     * template has as many slots as there are pictures; then the new photo is decoded at the
     * layout's size and swapped into the view.
     */
    public void onHasSelected(final Uri uri) {// ImageLayout change pic
        final  UriCropper uc=new UriCropper();
        if (collageOperationView!=null&&collageOperationView.getSelectedLayout()!=null&&collageOperationView.getSelectedLayout().getSelectedImageLayout() != null){
            final CollageImageLayout selectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(puzzles.get(templateNumber).getLayouts().size()==uriList.size()){
                if(uriList.size()!=1){
                    for (int i=0;i<uriList.size();i++){
                        // The match uses ==, so only the exact Uri object the layout was loaded
                        // from is replaced; an equal URI held as another object does not match.
                        if(uriList.get(i)==selectedImageLayout.getOriImageUri()) {
                            uriList.set(i, uri);
                            if(bgImageListView!=null) {
                                bgImageListView.applyHomeIndex(i);
                            }
                            break;
                        }
                    }
                }else {
                    // With one picture the only entry is replaced directly.
                    uriList.set(0,uri);
                    if(bgImageListView!=null)
                        bgImageListView.applyHomeIndex(0);
                }
                setimgs(false);

                recyAppUriList(uriList);
            }
            if (uri == null || selectedImageLayout == null) {
                return;
            }
            uc.setUriSource(this,uri,selectedImageLayout.getImageSize());
            uc.setCallback(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap videoBitmap) {
                    if (videoBitmap != null && !videoBitmap.isRecycled()) {
                        collageOperationView.replaceSelectedImage(videoBitmap, uri);
                    }
                }
            });
            uc.start2();
        }
    }

    private void refreshIcoList(Boolean isAll){
        if(iconListAdapter!=null&&puzzles!=null&&uriList!=null&&iconListView!=null){
            // Refreshes thumbnails for the current count; isAll also sets the adapter on the list
            // again.
            iconListAdapter.updateData(puzzles,uriList.size());
            if(isAll)
                iconListView.setAdapter(iconListAdapter);
            iconListAdapter.setSelectedPosition(templateNumber);
        }
    }


    // Reload the array then pass to the adapter.
    private void setimgs(final boolean hasChangedRatio) {
        // Decodes thumbnail bitmaps for every picture and fills the template list. hasChangedRatio
        // true means the picture count changed: the templates for the new count are parsed again
        // and fed to the existing adapter; false builds a new adapter over the current puzzles.
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        // Thumbnail width comes from the image quality setting divided by the picture count, as
        // worked out in getIconCollageCropSize.
        int canvasViewWidth = getIconCollageCropSize(sys_img_quality, uriList.size());
        // The loader gets a clone, so changes to uriList while it runs do not affect it.
        UriBatchLoader.loadUris(this, (List<Uri>) uriList.clone(), canvasViewWidth, new BatchBitmapLoader.OnLoadListener() {
            @Override
            public void onMultiBitmapCropSuccess(List<Bitmap> bitmapList) {
                if (hasChangedRatio) {
                    List<TemplateItem> templates = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size());
                    if (puzzles != null) {
                        puzzles.clear();
                    }
                    puzzles = new ArrayList<Puzzle>();
                    PuzzleParser builder = new PuzzleParser();
                    for (TemplateItem template : templates) {
                        PuzzleBuilder checkBuilder = new PuzzleBuilder(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                        builder.parse(template.getLayoutConfig(), checkBuilder);
                        Puzzle puzzleLayout = checkBuilder.build();
                        puzzles.add(puzzleLayout);
                    }

                    if (iconListAdapter != null) {
                        iconListAdapter.reloadWithBitmaps(bitmapList, uriList.size(), puzzles);
                        iconListAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (iconListAdapter != null) {
                        iconListAdapter.clearAll();
                        iconListAdapter = null;
                    }
                    iconListAdapter = new TemplateAdapter(getApplicationContext(), puzzles, uriList.size());
                    iconListAdapter.setClickListener(TemplateCollageActivity.this);
                    // The selection is set before and after the bitmaps are attached so the
                    // highlighted template survives the applyBitmaps refresh.
                    iconListAdapter.setSelectedPosition(templateNumber);
                    if(iconListView==null){
                        initrec();
                    }
                    iconListView.setAdapter(iconListAdapter);
                    iconListAdapter.applyBitmaps(bitmapList);
                    iconListAdapter.setSelectedPosition(templateNumber);
                }
            }

            @Override
            public void onMultiBitmapCropStart() {
            }

            @Override
            public void onMultiBitmapCropFail() {

            }
        });
    }


    /**
     * Releases views and adapters, clears the static bitmaps and the static color chooser, resets
     * the shared pattern selection and removes pending handler work; super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        adview = null;

        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }
        if (scaleLayout != null) {
            scaleLayout = null;
        }

        cqImageView = null;
        if (collageOperationView != null) {
            collageOperationView.release();

            collageOperationView.destroyDrawingCache();
        }
        collageOperationView = null;
        if (iconListAdapter != null) {
            iconListAdapter.clearAll();
        }
        if (bottomBarView != null) {
            bottomBarView.release();
            bottomBarView.destroyDrawingCache();

        }
        bottomBarView = null;
        iconListView = null;

        adjustBarView = null;
        if (filterView != null) {
            filterView.recycle();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        if (framerlayout != null) {
            framerlayout.dispose();
            framerlayout.destroyDrawingCache();
            framerlayout = null;
        }
        if (bgImageListView != null) {
            bgImageListView.release();
            bgImageListView.destroyDrawingCache();
            bgImageListView = null;
        }
        if (randombglayout != null) {
            randombglayout.dispose();
            randombglayout = null;
        }

        SetColorView.chooseListener = null;
        if (instaTextView != null) {
            instaTextView.dispose();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }
        brushBitmap = null;
        cropbitmap = null;
        if (backBg != null) {
            backBg.clear();
        }
        backBg = null;
        randomBitmap = null;

        // The shared pattern selection resets, so the next screen starts at the first items.
        PatternState.lastSelected[0] = 0;
        PatternState.lastSelected[1] = 0;

        // null as the token removes every pending runnable and message, including the 2 s, 500 ms
        // and 300 ms delays posted by this screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The crop rectangle shared with the crop screen is cleared.
        CropImageView.c = null;
        saveClickBean = null;
        super.onDestroy();
    }


    /**
     * Places a sticker at a random point in the upper part of the screen. Nothing is added when
     * its bitmap cannot be loaded, and groups are laid out around the same point with offsets.
     */
    private void addSticker(StickerBitmapLoader sticker) {
        getSaveClickBean().setSticker(true);
        if (sticker.loadImage() == null || sticker.loadImage().isRecycled())
            return;

        Random random = new Random();

        // xRange is the screen width minus 200dp and sets the horizontal random
        // range; e.g. 1080px wide at 3x density gives 1080 - 600 = 480, so x falls in 240..719
        // once the 80dp offset is added. nextInt throws if this is zero or less.
        int xRange = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 200);

        // Vertical range: y is rangeTop plus a random value below rangeBottom. Example at density
        // 3 on a screen not wider than 590 dp worth of pixels: rangeTop 285 and rangeBottom 600,
        // so y lies in 285..884.
        float rangeBottom;
        float rangeTop;
        if (SysConfig.isMinScreen()) {
            rangeTop = DensityUtils.dp2px(this, 86);
            rangeBottom = DensityUtils.dp2px(this, 150);
        } else {
            // Wide screens start lower, at 135 dp.
            if (DensityUtils.getScreenWidth(this) > DensityUtils.dp2px(this, 590)) {
                rangeTop = DensityUtils.dp2px(this, 135);
                rangeBottom = DensityUtils.dp2px(this, 200);
            } else {
                rangeTop = DensityUtils.dp2px(this, 95);
                rangeBottom = DensityUtils.dp2px(this, 200);
            }


        }

        float x = random.nextInt(xRange) + DensityUtils.dp2px(this, 80);
        float y = random.nextInt((int) rangeBottom) + rangeTop;


        // A sticker group adds each member with xOffset and yOffset from the same random point.
        if (sticker instanceof StickerGroup) {
            List<StickerBitmapLoader> ln = ((StickerGroup) sticker).getStickers();
            for (int i = 0; i < ln.size(); i++) {
                StickerBitmapLoader s = ln.get(i);
                addSticker(s, x + xOffset(i, ln.size()), y + yOffset(i, ln.size()));
            }
        } else {
            addSticker(sticker, x, y);
        }


    }

    /**
     * DIY sticker files (icon names containing diy) are added with type 3, all others with type 1.
     * For other stickers the name is logged first: emoji names are the text between the first
     * slash and the last dot, other names end at the first underscore, so stickers/cute_3.png
     * gives cute.
     */
    private void addSticker(StickerBitmapLoader sticker, float x, float y) {
        if (sticker.getIconFileName().contains("diy")) {
            collageOperationView.addSticker(sticker.loadImage(), x, y, false, 3);

        } else {
            try {
                if (sticker.getIconFileName().contains("emoji") || sticker.getIconFileName().contains("emoji2")) {
                    String emojiName = sticker.getIconFileName().substring(sticker.getIconFileName().indexOf("/") + 1, sticker.getIconFileName().lastIndexOf("."));
                    FirebaseAnalytics firebaseAnalytics =   AnalyticsHelper.getAnalytics();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("select_emoji", emojiName);
                    firebaseAnalytics.logEvent(AnalyticsHelper.stickerEmoji, bundle1);
                }

                String stickerName;
                if (sticker.getIconFileName().contains("stickers/")) {
                    stickerName = sticker.getIconFileName().substring(sticker.getIconFileName().indexOf("/") + 1, sticker.getIconFileName().indexOf("_"));
                } else {
                    stickerName = sticker.getIconFileName().substring(0, sticker.getIconFileName().indexOf("_"));
                }

                FirebaseAnalytics firebaseAnalytics =   AnalyticsHelper.getAnalytics();

                Bundle bundle = new Bundle();
                // The bundle key names the mode, the value the sticker name.
                if (isdiy) {
                    bundle.putString("diy", stickerName);
                } else {
                    if (isonepic) {
                        bundle.putString("onepic", stickerName);
                    } else {
                        bundle.putString("collage", stickerName);
                    }


                }
                firebaseAnalytics.logEvent(AnalyticsHelper.sticker, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.log("sticker - selected " + sticker.getIconFileName());
            // Two sticker names are special: one uses the bitmap held by StickerNewFragment, the
            // other loads the image at StickerNewFragment.weekImagePath.
            if (sticker.getIconFileName().equals("stickers/foto_1.png")) {


                collageOperationView.addSticker(StickerNewFragment.weekBitmap, x, y, false, 1);
            } else if (sticker.getIconFileName().equals("stickers/foto_2.png")) {

                collageOperationView.addSticker(sticker.loadBitmapFromPathWithSize(StickerNewFragment.weekImagePath, 1), x, y, false, 1);
            } else {
                collageOperationView.addSticker(sticker.loadImage(), x, y, false, 1);
            }
        }
    }

    /**
     * Offsets lay out a group of up to four: item 1 a quarter of the screen width to the right,
     * item 2 a sixth down, item 3 both. On 1080 px, three items sit at (0,0), (270,0), (135,180)
     * and four at (0,0), (270,0), (0,180), (270,180). Items from index 4 on get no offset.
     */
    private int xOffset(int i, int len) {
        int xOffset = 0;
        switch (i) {

            case 0:

                break;
            case 1:
                xOffset = DensityUtils.getScreenWidth(this) / 4;
                break;
            case 2:
                // With exactly three items the third sits half-way under the first two.
                xOffset = (len > 3) ? 0 : DensityUtils.getScreenWidth(this) / 8;
                break;
            case 3:
                xOffset = DensityUtils.getScreenWidth(this) / 4;
                break;
        }
        return xOffset;
    }

    /**
     * Vertical part of the same layout: items 2 and 3 move a sixth of the screen width down.
     */
    private int yOffset(int i, int len) {
        int yOffset = 0;
        switch (i) {
            case 0:

                break;
            case 1:

                break;
            case 2:
                yOffset = DensityUtils.getScreenWidth(this) / 6;
                break;
            case 3:
                yOffset = DensityUtils.getScreenWidth(this) / 6;
                break;
        }
        return yOffset;
    }


    /**
     * Back closes the top-most open element in this order: pattern slider, color picker, frame
     * update, open menu, single-picture bar, adjust-filter menu, text editor, filter slider,
     * background panel, pattern panel, frame color list; with nothing open it goes to
     * dialogCancel. super is not called for back, so the default finish never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (pattern_adjust != null && pattern_adjust.getVisibility() == View.VISIBLE) {
                pattern_adjust.setVisibility(View.GONE);
                adjustPatternLayout.destroyDrawingCache();
                adjustPatternLayout = null;
                pattern_adjust.removeAllViews();
            } else if (colorPickerPopup != null && colorPickerPopup.b()) {
                ColorPickerState.reset();
                colorPickerPopup.dismiss();
            } else if (frameFlag) {
                if (framerlayout != null) {
                    framerlayout.setUpdate();
                }
            } else if (listshow) {
                hidelistmenu();
            } else if (singlePicBarView != null) {
                hideSinglePicBar();
            } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                hideadjustfilter();
            } else if (instaTextView != null) {
                // When the text editor does not handle back itself, the user leaves to the
                // gallery.
                if (!instaTextView.handleBack()) {
                    startchoosepic(true);
                } else {
                    hidelistmenu();
                    instaTextView = null;
                }
            } else if (adjustFilterLayout != null) {
                removeAdjustLayout();
            } else if (bgImageListView != null && bottomparent.getVisibility() == View.VISIBLE) {
                hidebgview();
            } else if (randombglayout != null && randombgparent.getVisibility() == View.VISIBLE) {
                randombglayout.cancel();
                hidepatternview();
            } else if (framercolorrl.getVisibility() == View.VISIBLE) {
                showframercolor();
            } else {
                dialogCancel();
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Template thumbnail tapped. CollageUtils.setKey records the choice; at ratio index 4 (2:3)
     * templates over the layer limit for this count are refused. The shadow item follows the
     * one-picture rule, and the template applies only when the debounce allows it.
     */
    @Override
    public void onClickPosition(View view, int position) {

        CollageUtils.setKey(this, uriList.size(), position);
        if (scalepos == 4 && CollageUtils.isOverLimit(uriList.size(), position + 1)) {
            Toast.makeText(this, getText(R.string.no_size), Toast.LENGTH_SHORT).show();//无法添加
            return;
        }
        // The shadow is switched before the debounce check, so it changes even when the template
        // itself does not.
        if (position < 17 && uriList.size() == 1) {

            if (!isdiy && !isonepic) {
                bottomBarView.setShadowShow(true);
                collageOperationView.setShadow(true);
            }

        } else {
            if (!isdiy && !isonepic) {
                bottomBarView.setShadowShow(false);
                collageOperationView.setShadow(false);
            }

        }
        if (isCanclick()) {
            this.templateNumber = position;
            iconListAdapter.setSelectedPosition(position);
            iniPuzzle(2);
        }
        // The template feature is marked used even for a debounced tap.
        getSaveClickBean().setTemplate(true);
    }


    /**
     * Shows a menu and highlights its tab. isinit true is used by tab switches inside an already
     * open menu, so the slide-up runs only when the menu opens. In DIY and single-picture mode the
     * ratio bar slides up in its own container.
     */
    private void showlistmenu(int id, boolean isinit) {
        square_top_bar.setVisibility(View.GONE);
        if (framercolorrl.getVisibility() == View.VISIBLE)
            framercolorrl.setVisibility(View.GONE);
        if (id == R.string.bottom_2border) {
            borderTv.setTextColor(0xffffffff);
            layoutTv.setTextColor(Color.parseColor("#808080"));
            ratioTv.setTextColor(Color.parseColor("#808080"));
            if (!isinit)
                ViewAnimUtils.showUp(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_12scale) {
            ratioTv.setTextColor(0xffffffff);
            layoutTv.setTextColor(Color.parseColor("#808080"));
            borderTv.setTextColor(Color.parseColor("#808080"));
            if (!isinit)
                if (!isdiy && !isonepic)
                    ViewAnimUtils.showUp(menuparent, handler);
                else
                    ViewAnimUtils.showUp(scaleparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_3frame) {
            ViewAnimUtils.showUp(frameparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_8filter) {
            ViewAnimUtils.showUp(filterparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_14pattern) {
            ViewAnimUtils.showUp(randombgparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_1temple) {
            layoutTv.setTextColor(0xffffffff);
            ratioTv.setTextColor(Color.parseColor("#808080"));
            borderTv.setTextColor(Color.parseColor("#808080"));
            if (!isinit)
                ViewAnimUtils.showUp(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showUp(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        }

        listshow = true;
    }

    /**
     * Hides whichever menu is visible, checked in a fixed order; frame and filter views are
     * removed 300 ms later, after the slide-down. The finally block restores the top bar and
     * clears listshow even when hiding throws.
     */
    private void hidelistmenu() {
        try {
            if (collageOperationView != null) {
                // Leaving the menu also ends template mode in the collage view.
                collageOperationView.setTemplateMode(false);
            }

            if (adjustparent.getVisibility() == View.VISIBLE) {
                EventLogger.log("Adjust - seekRound " + AdjustBarView.roundValue + ",seekBar " + AdjustBarView.progressValue);
                ViewAnimUtils.hideDown(secondaryMenu, handler);

            } else if (scaleparent.getVisibility() == View.VISIBLE) {
                if (!isdiy && !isonepic)
                    ViewAnimUtils.hideDown(secondaryMenu, handler);
                else
                    ViewAnimUtils.hideDown(scaleparent, handler);

            } else if (frameparent.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.hideDown(frameparent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameparent.removeView(framerlayout);

                    }
                }, 300);

            } else if (filterparent.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.hideDown(filterparent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filtermenu.removeView(filterView);
                        filterView = null;
                    }
                }, 300);

            } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                hideadjustfilter();

            } else {
                ViewAnimUtils.hideDown(menuparent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (secondaryMenu.getChildCount() > 0)
                            for (int i = 0; i < secondaryMenu.getChildCount(); i++) {
                                secondaryMenu.getChildAt(i).setVisibility(View.GONE);
                            }
                    }
                }, 300);
            }

            // Glide's memory cache is cleared whenever a menu closes, releasing thumbnail bitmaps.
            Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            square_top_bar.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.GONE);
            zhanwei2.setVisibility(View.GONE);
            listshow = false;
        }


    }


    /**
     * Runs the bottom-bar action whose label equals tag. onItemClick passes the item's text, so
     * tags must match the BottomBarView label constants exactly. Any action other than crop closes
     * the crop popup first, and every call marks the screen as edited.
     */
    public void dobottomclick(String tag) {
        if (!tag.equals(BottomBarView.labelCrop) && mPopIsShow) {
            hideCropPop();
        }
        isEdited = true;
        if (tag.equals(BottomBarView.labelTemplate)) {
            if (uriList == null || uriList.size() == 0) {
                // Without pictures the template action only shows a centred toast.
                if (toast_nopic == null) {
                    toast_nopic = new Toast(getApplicationContext());
                    toast_nopic.setGravity(Gravity.CENTER, 0, 70);
                    toast_nopic.setDuration(Toast.LENGTH_SHORT);
                    View toastRoot = LayoutInflater.from(this).inflate(R.layout.nopic_toast, null);
                    toast_nopic.setView(toastRoot);
                }
                toast_nopic.show();
            } else {
                collageOperationView.setTemplateMode(true);

                showlistmenu(R.string.bottom_1temple, false);
                hideAllBar();
                bottomshow1.setVisibility(View.VISIBLE);
                bottomshow2.setVisibility(View.INVISIBLE);
                bottomshow3.setVisibility(View.INVISIBLE);

                // The template list is created here on first use when onStart did not create it.
                if (iconListView == null) {
                    initrec();
                    iconListView.setAdapter(iconListAdapter);
                    setimgs(true);
                }
                Animation enterAnima = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                iconListView.clearAnimation();
                iconListView.setAnimation(enterAnima);
                iconListView.setVisibility(View.VISIBLE);
                refreshIcoList(false);
                // After setup (isCreate false) the event is logged; removeRed then drops the red
                // dot for this item.
                if (!isCreate)
                    setfabric("Template Event");
                removeRed("layout_" + version);
            }
        } else if (tag.equals(BottomBarView.labelBorder)) {
            // Border depends on mode: the quick-square single-picture variant cycles border
            // styles, DIY shows the frame color list, and collage opens the padding and corner
            // bar.
            if (FotoCollageApplication.isQuickSquare() && isonepic) {
                changeonepicborder();
                bottomBarView.setBordertype(bordertype % 4);
            } else if (isdiy) {
                showframercolor();
                setfabric("change_border_color Event");
            } else {
                showlistmenu(R.string.bottom_2border, false);
                bottomshow3.setVisibility(View.VISIBLE);
                bottomshow2.setVisibility(View.INVISIBLE);
                bottomshow1.setVisibility(View.INVISIBLE);
                clickAdjustBar();
                setfabric("Adjust Event");
            }
        } else if (tag.equals(BottomBarView.labelBackground)) {
            // At ratio index 0 in single-picture mode the canvas is the picture itself, so
            // backgrounds are refused with a toast.
            if (isonepic && scalepos == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            square_top_bar.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.VISIBLE);
            clickBgListBar();
            setfabric("Background Event");
        } else if (tag.equals(BottomBarView.labelSticker)) {
            openSticker();
            setfabric("Sticker Event");
        } else if (tag.equals(BottomBarView.labelFilter)) {
            // Filter from the bottom bar targets all images; single-picture and DIY modes go to
            // the adjust-filter screen instead of the bar.
            allFlag = true;
            if (isonepic || isdiy) {
                singfilter();
            } else {
                showlistmenu(R.string.bottom_8filter, false);
                onClickAllFliter();
            }
            setfabric("Filter Event");
        } else if (tag.equals(BottomBarView.labelFont)) {
            TextColorPanel.sampleText = BottomBarView.labelShadow;
            square_top_bar.setVisibility(View.GONE);
            // The collage view prepares for text before the editor is built.
            collageOperationView.prepareForText();
            clickWatermark();
            setfabric("Text Event");
            removeRed("text_" + version);
        } else if (tag.equals(BottomBarView.labelClip)) {
            setfabric("DiySticker");
            // The clip action fades in the top and bottom overlays over 300 ms and sends message
            // 1, which opens the DIY sticker screen.
            if (!isCanclick()) return;

            hideBottom.setAlpha(0);
            hideTop.setAlpha(0);
            hideBottom.setVisibility(View.VISIBLE);
            hideTop.setVisibility(View.VISIBLE);
            hideTop.animate().alpha(1.0f).setDuration(300).setListener(null);
            hideBottom.animate().alpha(1.0f).setDuration(300).setListener(null);
            handler.sendEmptyMessage(1);

        } else if (tag.equals(BottomBarView.labelShadow)) {
            // Shadow toggles the view's current state, and the remembered choice flips with it.
            getSaveClickBean().setShadow(true);
            isShowShadow = !isShowShadow;
            collageOperationView.setShadow(!collageOperationView.isShadow());

            bottomBarView.setShadowImage(collageOperationView.isShadow());
            isTouch = true;
            setfabric("Shadow Event");
        } else if (tag.equals(BottomBarView.labelBrush)) {
            openbrush();
            setfabric("Brush Event");
        } else if (tag.equals(BottomBarView.labelFrame)) {
            showlistmenu(R.string.bottom_3frame, false);
            addFramerLayout();
            setfabric("Frame Event");
        } else if (tag.equals(BottomBarView.labelAddImageAlt)) {
            if (isdiy) {
                // DIY pictures come from the system picker up to fontSizeSmall - 1; collage
                // pictures come from the gallery with request 4.
                if (uriList != null && uriList.size() >= FotoCollageApplication.fontSizeSmall - 1) {
                    Toast.makeText(this, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, SIZE_PICK_fordiy);
                        setfabric("Addpic Event");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setfabric("Addpic_moban Event");
                addSelectPhotoFragment();
            }
        } else if (tag.equals(BottomBarView.labelScale)) {
            setfabric("Ratio Event");
            if (!isdiy && !isonepic) {
                bottomshow2.setVisibility(View.VISIBLE);
                bottomshow1.setVisibility(View.INVISIBLE);
                bottomshow3.setVisibility(View.INVISIBLE);
            }
            showlistmenu(R.string.bottom_12scale, false);
            addScaleLayout();
        } else if (tag.equals(BottomBarView.labelCrop)) {
            // Crop toggles the crop popup.
            if (mPopIsShow)
                hideCropPop();
            else
                showClopDialog();
        } else if (tag.equals(BottomBarView.labelMirror)) {
            // Mirror and flip from the bottom bar toggle the state and transform the selected
            // picture.
            mirror = !mirror;
            selectstickerchange(true);
        } else if (tag.equals(BottomBarView.labelFlip)) {
            flip = !flip;
            selectstickerchange(false);
        } else if (tag.equals(BottomBarView.labelMakeup)) {
            openadd();
            setfabric("Makeup Event");
        } else if (tag.equals(BottomBarView.labelPattern)) {
            if (isonepic && scalepos == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            square_top_bar.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.VISIBLE);
            addRandomBg();
            setfabric("Pattern Event");
            removeRed("pattern_" + version);
        }
    }

    /**
     * Marks an item's red dot as seen: the key is stored as false in the bottom_ + version file
     * and the bottom bar redraws.
     */
    private void removeRed(String view) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        preferences = getSharedPreferences("bottom_" + version, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean(view, false);
        editor.commit();
        bottomBarView.refreshAdapter();
    }

    /**
     * Toggles the frame color list. The adapter is built once; each opening marks the view's
     * current frame color.
     */
    private void showframercolor() {
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.VISIBLE);
        } else {
            if (coloradapter == null) {
                coloradapter = new StickerPalette(this);
                coloradapter.setColorChangeListener(new StickerPalette.ColorChangeListener() {
                    @Override
                    public void change(int position) {
                        getSaveClickBean().setBorder(true);
                        collageOperationView.setFramerColor(position);
                    }
                });
                colorrec.setAdapter(coloradapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
                colorrec.setLayoutManager(linearLayoutManager);
            }
            coloradapter.setSelectedPosition(collageOperationView.getFramercolorpos());
            square_top_bar.setVisibility(View.GONE);
            framercolorrl.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.VISIBLE);
        }
    }

    private FeatureSwitches getSaveClickBean() {
        if (saveClickBean == null) {
            saveClickBean = new FeatureSwitches();
        }
        return saveClickBean;
    }

    /**
     * Logs a toolbar action to Firebase with a key naming the mode (collagepage_diy,
     * collagepage_onepic or collagepage_collage) and to Answers. Any failure is caught, so
     * analytics never breaks the action.
     */
    private void setfabric(String name) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
            Bundle params = new Bundle();
            if (isdiy) {
                params.putString("collagepage_diy", name);
            } else if (isonepic) {
                params.putString("collagepage_onepic", name);
            } else {
                params.putString("collagepage_collage", name);
            }
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(AnalyticsHelper.clickOptions, params);
            }

            Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS)
                    .putCustomAttribute(CLICK_TOOL_BAR, name));
            EventLogger.log(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports each used feature on share. Features are numbered from 1 to getFeatureCount; unused
     * ones return a null name and are skipped.
     */
    private void sendFirebase() {
        FeatureSwitches savedbean = getSaveClickBean();
        try {
            for (int i = 1; i <= savedbean.getFeatureCount(); i++) {
                String eventID = savedbean.getFeatureName(i);
                if (eventID != null) {
                    FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
                    Bundle params = new Bundle();
                    if (isdiy) {
                        params.putString("save_diy", eventID);
                    } else if (isonepic) {
                        params.putString("save_onepic", eventID);
                    } else {
                        params.putString("save_collage", eventID);
                    }

                    mFirebaseAnalytics.logEvent(AnalyticsHelper.clickOptions, params);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makeup needs the single-picture original saved in onpic_cacheone; when it is missing an
     * error toast is shown. It is handed over through cropbitmap and the reply comes back as
     * AddStickerActivity.BrushStickekr.
     */
    private void openadd() {
        cropbitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
        if (cropbitmap == null || cropbitmap.isRecycled()) {
            String outOfMemory = getString(R.string.errortoast);
            Toast.makeText(getApplicationContext(), outOfMemory, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(TemplateCollageActivity.this, AddStickerActivity.class);
        startActivityForResult(intent, AddStickerActivity.BrushStickekr);
    }

    /**
     * Bottom-bar item tapped. The debounce flag is only read here, not claimed. The text of the
     * first TextView child becomes the tag for dobottomclick.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (!canclick) return;
        if (collageOperationView != null) {
            collageOperationView.noStickerSelected();
        }

        if (view != null) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    dobottomclick(tv.getText().toString());
                    break;
                }
            }
        }
    }

    /**
     * Shows a padding and corner bar in the secondary menu. hideAllBar at the start removes and
     * nulls any previous bar, so a new one is built on every call.
     */
    private void clickAdjustBar() {
        hideAllBar();

        if (adjustBarView == null) {
            adjustBarView = new AdjustBarView(TemplateCollageActivity.this);
            adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustBarListener() {
                @Override
                public void onProgressChanged(int progress) {
                    getSaveClickBean().setBorder(true);
                    // Padding is half the slider value: 40 gives 20. The corner radius is the
                    // value over 200: 40 gives 0.2.
                    float v = progress * 0.5f;
                    collageOperationView.setAllpadding(v);
                    EventLogger.log("setAllpadding - " + v);
                }

                @Override
                public void onRoundChanged(int progress) {
                    getSaveClickBean().setBorder(true);
                    float v = progress / 200f;
                    collageOperationView.setLayoutRound(v);
                    EventLogger.log("setLayoutRound - " + v);
                }

                @Override
                public void onMarginModeChanged(boolean inMargin) {
                    getSaveClickBean().setBorder(true);
                    if (inMargin) {
                        collageOperationView.marginModeOn();
                    } else {
                        collageOperationView.marginModeOff();
                    }
                }
            });
            // The sliders start from the view's current values through the inverse mapping:
            // padding 15 shows 30, radius 0.2 shows 40.
            adjustBarView.setSeekBarInProgress((int) (collageOperationView.getPaddingLayout() / 0.5f));
            adjustBarView.setSeekRoundBarProgress((int) (collageOperationView.getLayoutRound() * 200f));
        }
        adjustBarView.setVisibility(View.VISIBLE);

        secondaryMenu.addView(adjustBarView);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    /**
     * Opens the background panel. The list view and its callbacks are kept after the first build,
     * and the panel slides up only when it is not already visible.
     */
    private void clickBgListBar() {
        // The list view is built once, on first use. The strings are read before it is created.
        if (bgImageListView == null) {


            BG_FREE=getResources().getString(R.string.ad_messenge_top);
            BG_DOWNLOADING=getResources().getString(R.string.sticker_downloading);
            BG_TEXT=getResources().getString(R.string.bottom_4background);

            // The panel gets the picture list so it can offer blurred versions of the pictures.
            bgImageListView = new BackgroundListView(TemplateCollageActivity.this,false);
            bgImageListView.setLayoutList(uriList);
            // Paid items start a billing purchase with their product id.
            bgImageListView.setClickByAd(new BackgroundListView.BuyListener() {
                @Override
                public void setBuyID(String id) {
                    bygoogle(id);
                }
            });
            bgImageListView.setBgClick(new BackgroundListView.BackgroundListener() {
                @Override
                public void chooseimg() {

                    Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("photo", "choosephoto"));
                    Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", "photo"));
                    EventLogger.log("Bg - " + "photo");

                    try {
                        if (adjustFilterLayout!=null){
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        // The picked photo returns with request code SIZE_PICK_IMAGE.
                        Intent intent_photo = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent_photo.setType("image/*");
                        startActivityForResult(intent_photo, SIZE_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if(bgImageListView != null){
                        bgImageListView.updateHome();
                    }

                }

                @Override
                public void setbgblur(Uri uri, final int index, String style) {

                    Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", "choosephoto"));
                    Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", "blur"));
                    EventLogger.log("Bg - " + "blur" + (index + 1));

                    // A picture was chosen as blurred background; any open blur slider slides down
                    // and is removed 400 ms later.
                    if (adjustFilterLayout != null) {
                        ViewAnimUtils.hideDown(adjustFilterLayout, handler);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    bottomparent.removeView(adjustFilterLayout);
                                    adjustFilterLayout = null;
                                    adjustFilterLayout.destroyDrawingCache();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 400);

                    }
                    if (adjustFilterLayout!= null){
                        adjustFilterLayout.setVisibility(View.VISIBLE);

                    }



                    // Tapping the same picture again, without a color chosen since, only allows
                    // the slider to open again.
                    if (bguri == uri&&!choose){
                        isopen=true;
                        choose = false;
                        return;
                    }
                    choose = false;

                    // bgprogress is set to 0 right before it is tested, so a newly tapped picture
                    // is shown unblurred through the crop path and the slider starts at 0.
                    bgprogress=0;

                    if (bgprogress == 0) {

                        // The crop callback runs later, so it sets clicktag to img-postion-0 after
                        // the lines below have set img-postion-1.
                        CropHelper.crop(TemplateCollageActivity.this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap) {
                                isChangeBlur = true;
                                collageOperationView.setBackground(bitmap);
                                dismissProcessDialog();
                                clicktag = "img-postion-0";
                                bgUriFlag=true;
                                backBg.setPreviewBitmap(bitmap);
                            }
                        });
                    } else {
                        collageOperationView.setBlurBackground(uri,bgprogress);

                        backBg.setUri(uri);
                        backBg.setIndex(bgprogress);
                    }

                    clicktag = "img-postion-1";


                    isChangeBlur = true;
                    // bguri is the picture the blur slider works on; choosing a material clears
                    // it.
                    bguri=uri;

                    isopen=false;
                    bgUriFlag=true;
                    oldcolor=0;
                    getSaveClickBean().setBackground(true);
                    try {
                        FirebaseAnalytics analytics = AnalyticsHelper.getAnalytics();
                        String val = "";
                        if (isdiy) {
                            val = "diy";
                        }else if (isonepic){
                            val="onepic";
                        }else {
                            val = "collage";
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(val, "blur");

                        analytics.logEvent(AnalyticsHelper.background, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void setBackground(BackgroundInfo backgroundInfo) {

                    try {

                        // The color item whose file name is # opens the color picker instead of
                        // applying a background.
                        if (backgroundInfo.getBgType() == BackgroundType.COLOR && backgroundInfo.getImageFileName().equals("#")) {
                            showchoosecolorpop(choosecolortype_bg);
                            return;
                        }
                        oldcolor=0;

                        String s = backgroundInfo.getImageFileName();
                        // Logging uses the last path part of the file name under the type name; a
                        // file a/b.png is logged as b.png.
                        String[] s1 = s.split("/");
                        String s2 = backgroundInfo.getBgType().getName();
                        String s3 = s1[s1.length - 1];
                        Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute(s2, s3));
                        Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", s2));
                        EventLogger.log("Bg -  use " + s2 + "/" + s3);

                        FirebaseAnalytics analytics = AnalyticsHelper.getAnalytics();

                        // key is the part of the type name after its last slash, or the whole name
                        // when it has none.
                        String key = s2.substring(s2.lastIndexOf("/") + 1);

                        Bundle bundle = new Bundle();

                        String val = "";
                        if (isdiy){
                            val="diy";
                        }else if(isonepic){
                            val="onepic";
                        }else {
                            val = "collage";
                        }

                        bundle.putString(val, key);

                        analytics.logEvent("m_bg", bundle);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The material is applied and stored in backBg; bguri is cleared, so the blur
                    // slider no longer has a picture.
                    collageOperationView.setBackground(backgroundInfo);
                    backBg.setMaterial(backgroundInfo);
                    getSaveClickBean().setBackground(true);
                    isChangeBlur = false;
                    bguri=null;
                    bgUriFlag=true;
                    isopen=false;

                    if(bgImageListView != null){
                        bgImageListView.updateHome();
                    }
                }



                @Override
                public void close() {
                    hidebgview();
                }

                @Override
                public void showad(BackgroundType type) {


                    // A locked category opens its rewarded ad only when one of the download
                    // sources is reachable; the type is remembered for hidebglock.
                    if (!(ResourceDownloader.useGoogleSource || ResourceDownloader.useQiniuSource)) {
                        Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bgtype = type;
                    Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
                    intent.putExtra("bgkey", "bg_"+type.getName());
                    EventLogger.log("ID bg_"+type.getName());
                    startActivityForResult(intent, bgad);

                }

                @Override
                public void showadjust() {
                    // The blur slider opens only while isopen is set; an existing slider is reset
                    // to 0.
                    if (isopen){
                        if (adjustFilterLayout!=null){
                            adjustFilterLayout.setProgress(0);
                        }
                        addbgAdjustLayout();
                    }

                    EventLogger.log();
                }

                @Override
                public void hideadjust() {



                    // Hiding the slider is debounced, and the view is removed after the 400 ms
                    // animation.
                    if (!isCanclick()){
                        return;
                    }
                    if (adjustFilterLayout != null) {

                        if (adjustFilterLayout.getVisibility() != View.GONE) {
                            ViewAnimUtils.hideDown(adjustFilterLayout, handler);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        bottomparent.removeView(adjustFilterLayout);
                                        adjustFilterLayout = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, 400);


                        }



                    }
                }

                // The shop opens at status 2 for backgrounds.
                @Override
                public void startShopping(boolean b) {
                    startShopActivity(2);
                }
            });

            bottomparent.addView(bgImageListView);
        }

        if (bottomparent.getVisibility() != View.VISIBLE) {

            bgImageListView.setVisibility(View.VISIBLE);
            ViewAnimUtils.showUp(bottomparent, handler);
        }

    }

    /**
     * Hides the background panel and any blur slider, and brings the top bar back.
     */
    private void hidebgview() {
        if (bottomparent.getVisibility() == View.GONE) {
            return;
        }
        square_top_bar.setVisibility(View.VISIBLE);

        zhanwei1.setVisibility(View.GONE);

        if (adjustFilterLayout != null){
            adjustFilterLayout.setVisibility(View.GONE);
        }

        if (bgImageListView != null) {
            ViewAnimUtils.hideDown(bottomparent, handler);

        }
    }


    /**
     * Resets and hides the pattern panel; returns at once when it is already gone.
     */
    private void hidepatternview(){
        if (randombgparent.getVisibility() == View.GONE) {
            return;
        }
        EventLogger.log("关闭");
        randombglayout.reset();
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);

        if (randombglayout!=null){

            ViewAnimUtils.hideDown(randombgparent,handler);
        }
    }

    /**
     * Opens a color picker for one of the type codes above, offering that type's recent colors.
     * Start color: the canvas background color, the first DIY sticker's paint color, or else the
     * first recent color, with -65536 (opaque red, 0xFFFF0000) as the fallback.
     */
    private void showchoosecolorpop(final int type){
        setcolorlist(type);
        int bgcolor=-65536;
        if (type == choosecolortype_bg){
            if (collageOperationView.getBgcolor() != 0) {
                bgcolor = collageOperationView.getBgcolor();
            }
        }else if(type == choosecolortype_fr){
            // The frame type reads the first DIY sticker, so at least one must exist.
            StickerRenderable stickerRenderable = collageOperationView.getSurfaceView().getDiyStickers().get(0);
            BorderImageSticker sticker = (BorderImageSticker) stickerRenderable.getSticker();
            bgcolor =  sticker.getPaintColor();
        }
        if (bgcolor == -65536&&colorlist!=null&& colorlist.size() > 0) {
            bgcolor = colorlist.getFirst();
        }

        colorPickerPopup = new ColorPickerPopup.Builder(this)
                .initialColor(bgcolor)
                .enableAlpha(false)
                .enableBrightness(true)
                .showIndicator(false)
                .build();


        // The chosen color goes to the target of the type and is then saved as a recent color.
        colorPickerPopup.show(new ColorPickerPopup.ColorPickerObserver() {
            // The parameter shadows the field; the field is set through
            // TemplateCollageActivity.this.
            public void onColorPicked(int oldcolor) {

                if (type == choosecolortype_bg){
                    collageOperationView.setbgcolor(oldcolor);
                    // choose tells setbgblur that a color was picked since, so tapping the same
                    // picture again reapplies it instead of only reopening the slider.
                    choose=true;
                    TemplateCollageActivity.this.oldcolor=oldcolor;
                }else if (type == choosecolortype_random){
                    randomColor = oldcolor;
                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap,randomLayout,randomColor,getPatternBean());

                    }
                }else if(type == choosecolortype_fr){
                    collageOperationView.setFrameColor(oldcolor);

                }else if (type>=choosecolortype_textt&&type<=choosecolortype_texto){
                    EventLogger.log();
                    // Types 2 to 4 go to the text editor, which maps them to its color targets.
                    instaTextView.setColor(type,oldcolor);
                }
                setcolortolocal(oldcolor,type);
            }

            @Override
            public void onColor(int color, boolean fromUser, boolean propagate) {
                super.onColor(color, fromUser, propagate);
            }

            public void close() {

            }
        } ,colorlist);



    }

    private PatternBean getPatternBean(){
        if (bean == null){
            bean = new PatternBean();
        }
        return bean;
    }

    /**
     * Maps type codes 0..4 to preference names; any other code gives null.
     */
    private String gettypename(int type){
        String name = null;
        switch (type){
            case 0:
                name =choosecolorbg;
                break;
            case 1:
                name =choosecolorfr;
                break;
            case 2:
                name =choosecolortt;
                break;
            case 3:
                name =choosecolortb;
                break;
            case 4:
                name =choosecolorto;
                break;
        }
        return name;
    }



    /**
     * Puts a new color at the front of the recent list and stores the first five as
     * comma-separated text. A color already in the list changes nothing; == between Integer and
     * int compares values. Example: [a, b, c, d, e] plus x stores x,a,b,c,d, with a trailing
     * comma.
     */
    private void setcolortolocal(int oldcolor,int type){

        for (Integer integer : colorlist) {
            if (integer ==oldcolor){
                return;
            }
        }
        colorlist.addFirst(oldcolor);

        StringBuilder sb=new StringBuilder();
        int max=5;
        for (int i=0;i<max&&i<colorlist.size();i++){
            sb.append(colorlist.get(i));
            sb.append(",");
        }
        SharedPreferences.Editor edit = getSharedPreferences(gettypename(type), MODE_PRIVATE).edit();
        edit.putString(gettypename(type),sb.toString());
        edit.commit();

    }
    /**
     * Loads a type's recent colors in stored order; empty pieces, such as the one after the
     * trailing comma, are skipped.
     */
    private void setcolorlist(int type){
        if (colorlist == null){
            colorlist = new LinkedList<>();
        }else {
            colorlist.clear();
        }
        SharedPreferences spf = getSharedPreferences(gettypename(type), MODE_PRIVATE);
        String string = spf.getString(gettypename(type), null);
        if (!TextUtils.isEmpty(string)){
            String[] strings = string.split(",");
            for (String s : strings) {
                if (!TextUtils.isEmpty(s)){
                    colorlist.addLast(new Integer(s));
                }
            }
        }


    }



    /**
     * Blur slider for photo backgrounds, built once per opening at the bottom of the background
     * panel. It starts invisible and slides up 10 ms later, when its height is known.
     */
    private void addbgAdjustLayout() {
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new ProgressAdjustView(this, bgprogress);//改变模糊值
            adjustFilterLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.size50));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomparent.addView(adjustFilterLayout, params);



            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, adjustFilterLayout.getHeight(), 0);
                    animation.setDuration(300);
                    adjustFilterLayout.startAnimation(animation);
                }
            }, 10);

            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the position is stored while dragging; the blur is applied on release.
                    bgprogress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int index = seekBar.getProgress();
                    // Blur radius from the slider: 7 + progress / 4 with integer division, so 40
                    // gives 17 and 100 gives 32. Progress 0 shows the picture unblurred through
                    // the crop path instead.
                    int blur = 7 + index / 4;
                    EventLogger.log("bg - onStopTrackingTouch " + blur + "," + seekBar.getProgress());
                    if (seekBar.getProgress() == 0) {

                        Uri uri = bguri;

                        CropHelper.crop(TemplateCollageActivity.this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                            @Override
                            public void onBitmapCropFinish(Bitmap originalBitmap) {
                                isChangeBlur = true;
                                collageOperationView.setBackground(originalBitmap);
                                backBg.setPreviewBitmap(originalBitmap);
                                dismissProcessDialog();
                                clicktag = "img-postion-" + 0;
                                bgUriFlag = true;
                            }
                        });
                    } else {
                        collageOperationView.setBlurBackground(bguri, blur);

                        bgUriFlag = true;
                        backBg.setUri(bguri);
                        backBg.setIndex(bgprogress);

                    }

                }
            });

            // Confirm hides the slider and removes it after the 400 ms animation.
            adjustFilterLayout.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCanclick()) return;
                    ViewAnimUtils.hideDown(adjustFilterLayout, handler);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                bottomparent.removeView(adjustFilterLayout);
                                adjustFilterLayout.destroyDrawingCache();
                                adjustFilterLayout = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 400);
                }
            });
        }
    }

    /**
     * Slider for the pattern background, placed in pattern_adjust. PatternConfig.mode chooses the
     * property: 0 size, 1 spacing, 2 angle, 3 count.
     */
    private void addPatternAdjustLayout() {
        if (adjustPatternLayout == null) {
            adjustPatternLayout = new ProgressAdjustView(this, 0);
            adjustPatternLayout.setVisibility(View.INVISIBLE);
            switch (PatternConfig.mode) {
                case 0:
                    adjustPatternLayout.setProgress(bean.getSizeProgress());
                    break;
                case 1:
                    adjustPatternLayout.setProgress(bean.getSpacingProgress());
                    break;
                case 2:
                    // The angle is stored in degrees and shown as a percentage: 180 degrees shows
                    // 50.
                    adjustPatternLayout.setProgress((int) (bean.getAngleProgress() / 3.6));
                    break;
                case 3:
                    // Layout 2 stores a third of the count, so the slider shows three times the
                    // stored value.
                    if (randomLayout == 2) {
                        adjustPatternLayout.setProgress((int) bean.getCountProgress() * 3);
                    } else {
                        adjustPatternLayout.setProgress((int) bean.getCountProgress());
                    }
                    break;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.size50));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pattern_adjust.setVisibility(View.VISIBLE);
            pattern_adjust.addView(adjustPatternLayout, params);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustPatternLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, adjustPatternLayout.getHeight(), 0);
                    animation.setDuration(300);
                    adjustPatternLayout.startAnimation(animation);

                }
            }, 10);


            adjustPatternLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Without a pattern tile the slider changes nothing.
                    if(randomBitmap==null)return;
                    bean = getPatternBean();
                    switch (PatternConfig.mode) {
                        case 0:
                            bean.setSizeProgress(progress);
                            break;
                        case 1:
                            bean.setSpacingProgress(progress);
                            break;
                        case 2:
                            // Progress 50 stores 180 degrees; in count mode with layout 2,
                            // progress 50 stores 16, since the division happens in integers before
                            // the cast.
                            bean.setAngleProgress((int) (progress * 3.6));
                            break;
                        case 3:
                            if (randomLayout == 2) {
                                bean.setCountProgress((float) (progress / 3));
                            } else {
                                bean.setCountProgress((float) progress);
                            }
                            break;
                    }
                    collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, bean);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Confirm hides the slider and drops it after 400 ms, so the next showadjust builds a
            // new one.
            adjustPatternLayout.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCanclick()) return;
                    ViewAnimUtils.hideDown(adjustPatternLayout, handler);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pattern_adjust.setVisibility(View.GONE);
                                adjustPatternLayout.destroyDrawingCache();
                                adjustPatternLayout = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 400);
                }
            });
        }
    }


    /**
     * Opens a new text editor over the canvas. The labels of the shared text widgets are set from
     * resources, and the canvas surface is hidden while the editor draws its own copy.
     */
    public void clickWatermark() {
        if(!isCanclick())return;
        // A local Handler shadows the field; the editor is built on the next turn of the message
        // loop.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                ShadowPickerView.subtitleText = getString(R.string.text_text_shadow);
                ShadowPickerView.titleText = getString(R.string.text_Alignment);
                TextureEditLayout.titleText = getString(R.string.text_text_color);
                TextureEditLayout.subtitleText = getString(R.string.text_backround_color);
                TextFixedView.defaultTextSize = FotoCollageApplication.size1Px * 20;
                TextFixedView.copyText = getString(R.string.text_copy);
                SetColorView.titleFirst = getString(R.string.bottom_6font);
                SetColorView.titleSecond = getString(R.string.bottom_4background);
                SetColorView.titleThird = getString(R.string.text_outline);
                BackgroundColorView.titleText = getString(R.string.text_FILLET);
                FontCatalog.fontDir = getString(R.string.text_addfont);
                // The color chooser is static: it is set when no editor holds it and cleared when
                // an editor is destroyed.
                if (SetColorView.chooseListener == null) {
                    SetColorView.setChooseColor(new ColorChooser() {
                        @Override
                        public void choosecolor(int color) {
                            showchoosecolorpop(color);
                        }
                    });
                }
                instaTextView = new InstaTextView(getApplicationContext());

                    instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                        @Override
                        public void addfont() {
                            addfonts();
                        }


                        @Override
                        public void startShopping() {
                            EventLogger.log("启动商店");
                            startShopActivity(3);
                        }

                        // Finishing marks the text feature used, then, when the debounce allows,
                        // removes the editor, closes the menu and hides the transform panel.
                        @Override
                        public void findshEditing() {
                            getSaveClickBean().setText(true);
                            if (!isCanclick()) return;
                            rootLayout.removeView(instaTextView);
                            hidelistmenu();
                            instaTextView = null;
                            collageOperationView.getSurfaceView().getImageTransformPanel().visible = false;
                            Answers.getInstance().logCustom(new CustomEvent(tongji)
                                    .putCustomAttribute("Watermarktype", String.valueOf(FontListAdapter.lastPosition)));
                        }

                        @Override
                        public void startEditing() {

                        }

                        public void closeInstaTextView() {
                            rootLayout.removeView(instaTextView);
                            instaTextView = null;
                        }


                    });


                    rootLayout.addView(instaTextView);
                    instaTextView.addText();
                    instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                    collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);

            }
        });
    }


    /**
     * Adds the frame panel to its container. The view is built once; its callbacks apply frames,
     * unlock groups by rewarded ad or purchase, and close or cancel the panel.
     */
    private void addFramerLayout() {
        if (framerlayout == null) {
            hideAllBar();
            framerlayout = new FrameViewNew(this);
            framerlayout.setClickPos(collageOperationView.clickPos);

        }

        if (onClickpos == null) {
            onClickpos = new FramerAdapter.OnClickpos() {
                @Override
                public void Clickpos(int position, int style) {
                    EventLogger.log("选择了" + position);
                        collageOperationView.applyFrame(position, style);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("biankuang", String.valueOf(position)));
                        EventLogger.log("Frame - use " + position);

                        getSaveClickBean().setFramer(true);

                }

                @Override
                public void showAD(FrameManager frameManager) {
                    // The rewarded ad opens only when a download source is reachable; the frame
                    // manager is kept so hideframerlock can unlock it.
                    if ((!ResourceDownloader.useGoogleSource) && (!ResourceDownloader.useQiniuSource)) {
                        Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TemplateCollageActivity.this.frameManager = frameManager;

                    Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
                    intent.putExtra("bgkey", TemplateCollageActivity.this.frameManager.getADKey());
                    startActivityForResult(intent, framerad);
                    EventLogger.log("Frame - show ad");
                }

                // close saves the frame choice, cancel does not.
                @Override
                public void close() {
                    frameparent.removeView(framerlayout);
                    framerlayout.save();
                    hidelistmenu();
                }

                @Override
                public void cancel() {
                    frameparent.removeView(framerlayout);
                    hidelistmenu();
                }

                @Override
                public void Update(FrameManager fm) {

                        if (fm.isShowAd() && !PreferenceUtil.getBoolean(TemplateCollageActivity.this, PreferenceUtil.Keys.AD_REMOVED, false)) {
                            frameFlag = true;
                        } else {
                            frameFlag = false;
                        }
                }

                @Override
                public void setBuyID(String key) {
                    bygoogle(key);
                }


            };
        }

        framerlayout.setClickByAd(onClickpos);
        // If adding fails, for example because the view still has a parent, it is removed and
        // added again.
        try {
            frameparent.addView(framerlayout);
        }catch (Exception e){
            e.printStackTrace();
            frameparent.removeView(framerlayout);
            frameparent.addView(framerlayout);
        }
    }

	/**
	 * Opens the text editor for an existing text sticker. Closing it restores the top bar and ends
	 * the text edit on the collage view.
	 */
	@Override
	public void editTextSticker(TextRenderer textDrawer) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				instaTextView = new InstaTextView(getApplicationContext(), true);
				instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
					@Override
					public void addfont() { //添加字体
						addfonts();
					}

					@Override
					public void startShopping() {
						EventLogger.log("启动商店");
						startShopActivity(3);

					}

					@Override
					public void findshEditing() {
						// Closing the editor restores the top bar and ends text editing on the
						// view. A sticker left with empty text is removed.
						rootLayout.removeView(instaTextView);
						square_top_bar.setVisibility(View.VISIBLE);
						collageOperationView.finishTextEdit();
						instaTextView = null;

						BitmapTextSticker stk = collageOperationView.getselectsticker();
						if (stk == null) return;
						String showtext = stk.getDrawer().getText();
						if (TextUtils.isEmpty(showtext)){
							collageOperationView.getSurfaceView().flushBrush();
						}
						Answers.getInstance().logCustom(new CustomEvent(tongji)
								.putCustomAttribute("Watermarktype", String.valueOf(FontListAdapter.lastPosition)));
					}

					@Override
					public void startEditing() {

					}

					public void closeInstaTextView() {
						rootLayout.removeView(instaTextView);
						square_top_bar.setVisibility(View.VISIBLE);
						collageOperationView.finishTextEdit();
						instaTextView = null;
					}

				});
				square_top_bar.setVisibility(View.GONE);
				rootLayout.addView(instaTextView);
				// The editor loads the sticker's text drawer so it edits that sticker rather than
				// adding a new one.
				instaTextView.editText(textDrawer);//显示文字属于哪个文本框
				instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
				collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
			}
		});
	}

	private void addfonts() {
		Intent it = new Intent(this, AddFontActivity.class);
		startActivityForResult(it, AddFontActivity.addfont);
	}

	/**
	 * Shows the ratio bar: in its own container for DIY and single-picture modes, in the secondary
	 * menu for collage. The listener and the bar are built once and reused.
	 */
	private void addScaleLayout() {
		if (scalelistener == null) {
			scalelistener = new RatioAdapter.OnRatioClickListener() {

				// Returns false when the ratio is not applied (same index, or over the layer
				// limit) and true after resizing; every applied change ends with updateBg.
				@Override
				public boolean onClick(Ratio ratio, int pos) {
					ClickScale(pos);
					getSaveClickBean().setRatio(true);
					float oldwidth, oldheight, width, height;
					// DIY: the canvas resizes and stickers move from the old size to the new one.
					if (isdiy) {
						if (pos == scalepos) {
							return false;
						}
						scalepos = pos;
						oldwidth = CollageConfig.width;
						oldheight = CollageConfig.height;
						changesize(ratio.getRatioWidth(), ratio.getRatioHeight());
						width = CollageConfig.width;
						height = CollageConfig.height;
						collageOperationView.resetView();
						collageOperationView.changeSize(oldwidth, oldheight, width, height);
					} else if (!isonepic) {
						if (pos == scalepos) {
							return false;
						}
						// Collage: ratio 4 (2:3) is refused for templates over the layer limit.
						// Otherwise the canvas resizes and the puzzle is rebuilt for the new size.
						if (pos == 4 && CollageUtils.isOverLimit(uriList.size(), templateNumber + 1)) {//选择了层数限制的尺寸，且当前图片大于指定的层数，需要移图
							Toast.makeText(getApplicationContext(), getText(R.string.no_size), Toast.LENGTH_SHORT).show();
							return false;
						}
						scalepos = pos;
						changesize(ratio.getRatioWidth(), ratio.getRatioHeight());
						if (iconListAdapter != null) {
							iconListAdapter.setSelectedPosition(templateNumber);
						}
						iniPuzzle(3);
						collageOperationView.reloadPuzzle();
					} else {
						if (pos == scalepos) {
							return false;
						}
						try{
							Answers.getInstance().logCustom(new CustomEvent("onepic").putCustomAttribute("ratio", "ratio"+(pos+1)));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Single picture: leaving index 0 puts the DIY editor back in charge;
						// entering or leaving index 0 resets the bottom bar items, and the border
						// shows only at 0.
						int oldpos = scalepos;
						scalepos = pos;

						oldwidth = CollageConfig.width;
						oldheight = CollageConfig.height;
						changesize(ratio.getRatioWidth(), ratio.getRatioHeight());
						width = CollageConfig.width;
						height = CollageConfig.height;
						if (oldpos == 0) {//从diy到任意尺寸,diy模式需要重新添加贴纸
							collageOperationView.prepareDiy();
							collageOperationView.setIsdiyeditor(true);
						}
						if (scalepos == 0 || oldpos == 0) {
							bottomBarView.resetAdapter();
						}

						collageOperationView.resetView();
						collageOperationView.setShowBorder(scalepos == 0);
						collageOperationView.changeSize(oldwidth, oldheight, width, height);

					}
					updateBg();
					return true;
				}

				// Logs the chosen ratio by index.
				private void ClickScale(int pos) {
					switch (pos) {
						case 0:
							EventLogger.log("Template - click 1:1");
							break;
						case 1:
							EventLogger.log("Template - click 4:5");
							break;
						case 2:
							EventLogger.log("Template - click 3:4");
							break;
						case 3:
							EventLogger.log("Template - click 4:3");
							break;
						case 4:
							EventLogger.log("Template - click 2:3");
							break;
					}
				}
			};
		}
		if (scaleLayout == null) {
			scaleLayout = new RatioScaleBar(getApplicationContext(), scalepos, isonepic, false);
			scaleLayout.setClick(scalelistener);
		}

		scaleLayout.setVisibility(View.VISIBLE);

		if (scaleLayout.getParent() == null) {
			if (isdiy || isonepic) {
				scalemenu.addView(scaleLayout);
			} else {
				secondaryMenu.addView(scaleLayout);
			}
		}

	}

	//按画笔资源的类型选择对应的路径
	private BrushStroke createBrushPath(BrushItem brushRes) {
		// Picks a path type from the runtime class of the resource; order matters only if one
		// resource class extends another, since the first matching branch wins. A null resource
		// gives an EraserRenderer, while a non-null resource of any other class yields null, so
		// callers must handle a null return.
		return brushRes instanceof BitmapBrushRes ? new PatternBrushStroke(brushRes)
				: brushRes instanceof SolidBrushRes ? new SolidBrushStroke(brushRes)
				: brushRes instanceof DashBrushRes ? new DashBrushStroke(brushRes, 20)
				: brushRes instanceof ImageBrushItem ? new TrailRenderer(brushRes, 20.0f)
				: brushRes instanceof ColorBrushItem ? new GlowRenderer(brushRes)
				: brushRes instanceof PlainBrushItem ? new ShaderRenderer(brushRes)
				: brushRes instanceof BitmapBrush ? new StampRenderer(brushRes)
				: brushRes == null ? new EraserRenderer() : null;
	}

	/**
	 * Static access to the shared CollageConfig instance.
	 */
	public static CollageConfig getCollage() {
		return CollageConfig.getInstance();
	}

	//按保存的背景来源类型重新设置背景
	private void updateBg() {
		// Source types: 0 plain color (beige in DIY, white otherwise), 1 material, 2 pattern, 3
		// preview bitmap, 4 blurred picture at the stored index. A type whose data is missing, or
		// any other value, leaves the background unchanged, and errors are caught.
		try {
			switch (backBg.getSourceType()) {
				case 0:
					if (isdiy) {
						collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
						break;
					}
					collageOperationView.setbgcolor(Color.WHITE);
					break;
				case 1:
					if (backBg.getMaterial() != null) {
						collageOperationView.setBackground(backBg.getMaterial());
					}
					break;
				case 2:
					if (backBg.getBitmap() != null) {
						collageOperationView.setPatternBackground(backBg.getBitmap(), backBg.getScale(),
								backBg.getSelectedIndex(), backBg.getPattern());
					}
					break;
				case 3:
					if (backBg.getPreviewBitmap() != null) {
						collageOperationView.setBackground(backBg.getPreviewBitmap());
					}
					break;
				case 4:
					if (backBg.getUri() != null) {
						collageOperationView.setBlurBackground(backBg.getUri(),
								backBg.getIndex());
					}
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the pattern panel, built once. The listener keeps pattern state in randomBitmap,
	 * randomLayout and randomColor; startFinally restores the saved state from backBg and
	 * saveFinally stores the current one.
	 */
	private void addRandomBg() {
		if (randombglayout == null) {
			randombglayout = new RandomBgLayout(this, false);
			randombglayout.setBgClick(new BgClickListener() {
				@Override
				public void setRandomLayout(int position) {
					EventLogger.log("layout" + ":" + position);
					randomLayout = position;
					// A new layout starts with default pattern settings.
					bean=new PatternBean();
					if (randomBitmap != null) {
						collageOperationView.setPatternBackground(randomBitmap, randomLayout,
								randomColor, getPatternBean());
					}
				}

				@Override
				public void setRandomColor(int position) {
					// Position 2 also opens the palette, and randomColor takes the picked color
					// when it returns.
					if(position==2){//打开调色板
						showchoosecolorpop(choosecolortype_random);
					}
					randomColor = position;
					if (randomBitmap != null) {
						collageOperationView.setPatternBackground(randomBitmap, randomLayout,
								randomColor, getPatternBean());
					}
				}

				// A tile may arrive without a bitmap; the last tile is then reused with the new
				// color.
				@Override
				public void setRandomBackground(Bitmap bitmap, int position) {
					getSaveClickBean().setPattern(true);
					bgUriFlag = true;
					randomColor = position;
					if (bitmap != null) {
						randomBitmap = bitmap;
					}
					if (randomBitmap != null ) {
						choose =true;
						collageOperationView.setPatternBackground(randomBitmap, randomLayout,
								randomColor, getPatternBean());
					}

				}

				@Override
				public void close() {
					hidepatternview();
				}

				@Override
				public void showadjust() {
					EventLogger.log("点击了调节杆");
					getPatternBean();
					if(adjustPatternLayout!=null){
						switch (PatternConfig.mode){
							case 0:
								adjustPatternLayout.setProgress(bean.getSizeProgress());
								break;
							case 1:
								adjustPatternLayout.setProgress(bean.getSpacingProgress());
								break;
							case 2:
								adjustPatternLayout.setProgress((int) (bean.getAngleProgress()/3.6));
								break;
							case 3:
								if(randomLayout==2){
									adjustPatternLayout.setProgress((int) bean.getCountProgress()*3);
								}else{
									adjustPatternLayout.setProgress((int) bean.getCountProgress());
								}

								break;
						}
					}

					addPatternAdjustLayout();
				}

				@Override
				public void startFinally() {
					randomBitmap = backBg.getBitmap();
					randomLayout = backBg.getScale();
					randomColor = backBg.getSelectedIndex();
					bean = backBg.getPattern();
					updateBg();
				}

				@Override
				public void saveFinally() {
					backBg.setBitmap(randomBitmap);
					backBg.setScale(randomLayout);
					backBg.setSelectedIndex(randomColor);
					backBg.setPattern(getPatternBean());
				}
			});
			randombgparent.addView(randombglayout);
		}
		randombglayout.setVisibility(View.VISIBLE);
		ViewAnimUtils.showUp(randombgparent,handler);
	}

	/**
	 * Shows the filter bar for all images. The preview bitmap for its thumbnails is the last
	 * picture decoded to 400 px in single-picture mode, or a bundled asset otherwise; the bar
	 * reselects the last filter type.
	 */
	private void onClickAllFliter() {
		if (filterView == null) {
			hideAllBar();
			Bitmap sourcebitmap;
			if (isonepic && uriList != null && uriList.size() > 0) {
				sourcebitmap = BitmapDecoder.decodeOrientedBitmap(this, uriList.get(uriList.size() - 1), 400);
			} else {
				sourcebitmap = BitmapUtils2.loadAssetBitmap(getResources(), "filter/filter.jpg");
			}
			filterView = new FilterBarView(this, sourcebitmap);
			filtermenu.addView(filterView);
		}
		if (filterAllListener == null) {
			filterAllListener = new OnFilterAllListener();
		}
		filterView.setmListener(filterAllListener);
		toorBar.setVisibility(View.GONE);
		zhanwei1.setVisibility(View.VISIBLE);
		filterView.setVisibility(View.VISIBLE);
		filterView.selectFilter(allSeletType);
		ViewAnimUtils.showUp(filterView, handler);
	}

	/**
	 * Same bar, wired to the single-image listener.
	 */
	private void onClickOneFliter() {
		if (filterView == null) {
			hideAllBar();
			Bitmap sourcebitmap;
			if (isonepic && uriList != null && uriList.size() > 0) {
				sourcebitmap = BitmapDecoder.decodeOrientedBitmap(this, uriList.get(uriList.size() - 1), 400);
			} else {
				sourcebitmap = BitmapUtils2.loadAssetBitmap(getResources(), "filter/filter.jpg");
			}
			filterView = new FilterBarView(this, sourcebitmap);
			filtermenu.addView(filterView);
		}
		if (filterListener == null) {
			filterListener = new OnFilterListener();
		}
		filterView.setmListener(filterListener);
		toorBar.setVisibility(View.GONE);
		zhanwei1.setVisibility(View.VISIBLE);
		filterView.setVisibility(View.VISIBLE);
		filterView.selectFilter(allSeletType);
		ViewAnimUtils.showUp(filterView, handler);
	}

	/**
	 * Removes the adjust and ratio bars from the secondary menu; only the adjust bar is dropped,
	 * the ratio bar is kept for reuse.
	 */
	private void hideAllBar() {
		if (adjustBarView != null) {
			secondaryMenu.removeView(adjustBarView);
			adjustBarView = null;
		}
		if (scaleLayout != null) {
			secondaryMenu.removeView(scaleLayout);
		}
	}

	/**
	 * Shows the DIY picture bar (flag true) or the collage picture bar. If that kind is already
	 * visible nothing happens; otherwise any existing bar is removed, open menus and the frame
	 * color list close, and the bottom menu hides while the bar is up.
	 */
	private void showSinglePicBar(boolean flag) {
		if (flag) {
			if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE) {
				return;
			}
		} else {
			if (singlePicBarView != null && singleparent.getVisibility() == View.VISIBLE)
				return;
		}
		if (singlePicBarView != null) {
			singleparent.removeView(singlePicBarView);
			singlePicBarView = null;
		}
		if (singlePicBarView_diy != null) {
			singleparent.removeView(singlePicBarView_diy);
			singlePicBarView_diy = null;
		}
		if (listshow) {
			hidelistmenu();
			hideadjustfilter();
		}
		if (framercolorrl.getVisibility() == View.VISIBLE) {
			showframercolor();
		}

		singleparent.setVisibility(View.VISIBLE);
		bottommenu.setVisibility(View.INVISIBLE);
		if (flag) {
			createSinglePicBardiy();
			singleparent.addView(singlePicBarView_diy);
		} else {
			createSinglePicBar();
			if (collageOperationView != null)
				collageOperationView.showOperationTools();
			singleparent.addView(singlePicBarView);
		}

		ViewAnimUtils.showUp(singleparent, handler);
	}

    private void createSinglePicBardiy() {
        singlePicBarView_diy = new SinglePicBarDiy(this);
        singlePicBarView_diy.setFlipSelected(flip);
        singlePicBarView_diy.setMirrorSelected(mirror);
        singlePicBarView_diy.setSinglePicListener(new SinglePicBar.SinglePicListener() {
            @Override
            public void onClick(SinglePicBar.SinglePicAction action) {
                // Break, flip, mirror, filter and crop for a DIY sticker; filter and crop close
                // the bar 1.5 s later while their screens start.
                switch (action) {
                    case BREAK:
                        collageOperationView.breakSelected();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        flip=!flip;
                        selectstickerchange(false);
                        if(singlePicBarView_diy !=null)
                            singlePicBarView_diy.setFlipSelected(flip);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "FLIP"));
                        break;
                    case MIRROR:
                        mirror=!mirror;
                        selectstickerchange(true);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "MIRROR"));
                        if(singlePicBarView_diy !=null)
                            singlePicBarView_diy.setMirrorSelected(mirror);
                        break;
                    case FILTER:
                        singfilter();
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "FILTER"));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case CROP:
                        croppic(false);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "CROP"));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                }
            }
        });
    }

    private void selectstickerchange(boolean ismirror){
        // The flip is written into the pixels and the sticker gets a new bitmap; in one-picture
        // mode at scalepos 0 the one-picture view shows it too.
        if(isonepic && scalepos==0){
            Matrix matrix=new Matrix();
            if(ismirror)
                matrix.setScale(-1,1);
            else
                matrix.setScale(1,-1);
            Bitmap bmp=collageOperationView.getSelectdiysticker().getBitmap2();
            Bitmap onepicbmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
            collageOperationView.setonepicshow(onepicbmp);
            collageOperationView.getSelectdiysticker().setBitmap(onepicbmp);
        }
        else {
            // Other modes only transform the sticker's matrix; single-picture mode falls back to
            // the first DIY sticker when none is selected.
            BorderImageSticker borderImageSticker = collageOperationView.getSelectdiysticker();
            if (borderImageSticker == null) {
                if (isonepic)
                    borderImageSticker = (BorderImageSticker) collageOperationView.getSurfaceView().getDiyStickers().get(0).getSticker();
                else
                    return;
            }
            Matrix matrix = new Matrix();
            if (ismirror)
                matrix.setScale(-1, 1);
            else
                matrix.setScale(1, -1);
            borderImageSticker.transform(matrix);
            collageOperationView.getSurfaceView().invalidate();
        }
        if(isonepic)
            set_flip_mirror();
    }
    private void set_flip_mirror() {
        Bitmap bitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
        if(bitmap==null)
            return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        if (flip&&mirror) {
            m.postScale(-1, -1);   //镜像垂直翻转
        } else if(flip){
            m.postScale(1, -1);   //镜像垂直翻转
        }else if(mirror){
            m.postScale(-1, 1);   //镜像水平翻转
        }
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }

    /**
     * Collage picture bar; the delete action's visibility depends on the picture count. Each
     * action is logged under the SinglePicBar event name.
     */
    private void createSinglePicBar() {
        singlePicBarView = new SinglePicBar(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        singlePicBarView.setDelVisible(uriList.size());
        singlePicBarView.setSinglePicListener(new SinglePicBar.SinglePicListener() {
            @Override
            public void onClick(SinglePicBar.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageOperationView.breakSelected();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FLIP"));
                        collageOperationView.flipSelected();
                        flip=!flip;
                        if(singlePicBarView !=null)
                            singlePicBarView.setFlipSelected(flip);
                        break;
                    case MIRROR:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "MIRROR"));
                        mirror=!mirror;
                        collageOperationView.mirrorSelected();
                        singlePicBarView.setMirrorSelected(mirror);

                        break;
                    case FILTER:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FILTER"));
                        singfilter();
                        break;
                    case CROP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "CROP"));
                        croppic(false);
                        break;
                    case REPLACE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "REPLACE"));
                        showSelectPhotoFragment();
                        break;
                    case ROTATE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ROTATE"));

                        collageOperationView.rotateSelected();
                        break;
                    case CIRCULAR:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "CIRCULAR"));
                        collageOperationView.circularSelected();
                        break;
                    case ZOOM_IN:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ZOOM_IN"));
                        collageOperationView.zoomInSelected();
                        break;
                    case ZOOM_OUT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ZOOM_OUT"));
                        collageOperationView.zoomOutSelected();
                        break;
                    case TOP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "TOP"));
                        collageOperationView.setImageMove(CollageView.Direction.TOP);
                        break;
                    case BOTTOM:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "BOTTOM"));
                        collageOperationView.setImageMove(CollageView.Direction.BOTTOM);
                        break;
                    case LEFT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "LEFT"));
                        collageOperationView.setImageMove(CollageView.Direction.LEFT);
                        break;
                    case RIGHT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "RIGHT"));
                        collageOperationView.setImageMove(CollageView.Direction.RIGHT);
                        break;
                    case DEL:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "DEL"));
                        delpic();
                        break;

                }
            }
        });
    }

    /**
     * Removes the selected picture and rebuilds like an added one: the bottom bar switches mode,
     * the template resets to the count's default, the puzzle and thumbnails are rebuilt and the
     * lists are synced.
     */
    private void delpic() {
        if (collageOperationView.getSelectedLayout().getSelectedImageLayout()==null)
            return;
        Uri uri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
        // Removal matches by object identity with ==, as in onHasSelected.
        for (int i = 0; i < uriList.size(); i++) {
            if (uriList.get(i) == uri) {
                uriList.remove(uri);
            }
        }
        if(uriList.size()==20)
            bottomBarView.templateMode=false;
        else
            bottomBarView.templateMode=true;
        bottomBarView.changeMode(uriList.size(), templateNumber, true);
        templateNumber = getdefultnum();
        iconListAdapter.setSelectedPosition(templateNumber);
        iniPuzzle(4);
        setimgs(true);
        refreshIcoList(true);
        recyAppUriList(uriList);
        if (bgImageListView != null) {
            bgImageListView.setLayoutList(uriList);
        }
        hideSinglePicBar();
    }

    /**
     * Prepares cropbitmap for the crop screen: the DIY sticker's bitmap, the single-picture
     * original from the cache, or the selected collage picture decoded from its URI. A filtered
     * collage picture is filtered again first, so the crop screen shows the filtered look.
     */
    private void croppic(final boolean shape) {
        if (isdiy) {
            if (collageOperationView.getSelectdiysticker() != null) {
                cropbitmap = collageOperationView.getSelectdiysticker().getBitmap2();
            } else if (selectdiysticker != null) {
                cropbitmap = selectdiysticker.getBitmap2();
            } else {
                String toast = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                return;
            }
            startcrop(shape);
        }else if(isonepic) {
            cropbitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
            startcrop(shape);

        }else{
            if (collageOperationView.getSelectedLayout() == null )
                return;
            if (collageOperationView.getSelectedLayout().getSelectedImageLayout() == null )
                return;
            Uri uri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
            UriCropper uriCropper=new UriCropper();

            uriCropper.setUriSource(getApplicationContext(),uri,collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            uriCropper.setCallback(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    GPUFilterType gpuFilterType=collageOperationView.getSelectedLayout().getSelectedImageLayout().getGpuFilterType();
                    // an unfiltered image is cropped directly, a filtered one gets its filter applied first
                    if(gpuFilterType==GPUFilterType.NOFILTER){
                        cropbitmap = bitmap;
                        startcrop(shape);}
                   else
                        addgputype(bitmap,gpuFilterType);
                }
            });
            uriCropper.start2();
        }
    }
    /**
     * Filters the bitmap under a progress dialog and opens the plain crop; shape crop is not
     * offered on this path.
     */
    private void addgputype(Bitmap bitmap, GPUFilterType gpuFilterType) {
        showProcessDialog();
        FilterProcessor.applyFilter(TemplateCollageActivity.this, bitmap, gpuFilterType, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                cropbitmap = bitmap;
                startcrop(false);
                dismissProcessDialog();
            }
        });
    }

    /**
     * Single-picture mode uses its own crop screen with the shape extra; both screens answer with
     * 114.
     */
    private void startcrop(boolean shape) {
        Intent i;
        if (isonepic) {
            i = new Intent(getApplicationContext(), CropForOnepicActivity.class);
            i.putExtra("isShapeCrop", shape);
        }else {
            i = new Intent(getApplicationContext(), CropActivity.class);
        }
        startActivityForResult(i,114);
    }

    /**
     * Opens the adjust-filter screen (113) for the selected picture. An open filter bar is
     * released first. Collage decodes the original URI, single picture uses the cached original,
     * DIY decodes the sticker's URI; the ad container is detached into the static adview while the
     * screen is open.
     */
    private void singfilter() {

        if (filterView != null) {
            filterView.recycle();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        if (!isCanclick())
            return;
        final Intent in=new Intent(getApplicationContext(), AdjustFilterActivity.class);
        if (!isdiy && !isonepic) {
            CollageImageLayout collageImageLayout = null;
            if(collageOperationView.getSelectedLayout()!=null)
                collageImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(collageImageLayout==null|| collageImageLayout.getOriImageUri() == null) {
                String toast = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                return;
            }
            // The layout order is saved so getselectlayout finds the layout after the selection is
            // gone.
            seladjustnum=collageOperationView.getSelectedLayout().getSelectedImageLayout().getOrder();
            AdjustFilterActivity.info=(CollageInfo) collageImageLayout.getBitwithuri().getCallback();
            UriCropper uriCropper = new UriCropper();
            uriCropper.setUriSource(getApplicationContext(),collageOperationView.getSelectedLayout().getSelectedImageLayout().getBitwithuri().getUri(), collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            uriCropper.setCallback(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    cropbitmap = bitmap;
                    adview=adrl;
                    collage_ad.removeView(adrl);
                    startActivityForResult(in,113);
                }
            });
            uriCropper.start2();
        }else{
            BorderImageSticker borderImageSticker=null;
            if (collageOperationView.getSelectdiysticker() != null)
                borderImageSticker = collageOperationView.getSelectdiysticker();
            else if (selectdiysticker != null)
                borderImageSticker = selectdiysticker;
            if (borderImageSticker != null)
                AdjustFilterActivity.info=(CollageInfo) borderImageSticker.getFilter().getCallback();
            if (isonepic) {
                cropbitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
                adview=adrl;
                collage_ad.removeView(adrl);
                startActivityForResult(in,113);
            } else if (borderImageSticker == null) {
                String toast = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                return;
            }else {
                UriCropper uriCropper = new UriCropper();
                uriCropper.setUriSource(getApplicationContext(), borderImageSticker.getImageUri(), borderImageSticker.getFilter().getSize());
                uriCropper.setCallback(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        cropbitmap = bitmap;
                        adview=adrl;
                        collage_ad.removeView(adrl);
                        startActivityForResult(in,113);
                    }
                });
                uriCropper.start2();
            }
        }
    }


    /**
     * Hides both single-picture bars after their 300 ms animation and shows the bottom menu again;
     * outside DIY mode the collage view is told the bar is gone.
     */
    private void hideSinglePicBar() {
        if (bottommenu.getVisibility() != View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottommenu.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        if (singlePicBarView != null || singlePicBarView_diy != null) {
            ViewAnimUtils.hideDown(singleparent, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singlePicBarView != null) {
                        singleparent.removeView(singlePicBarView);
                    } else {
                        singleparent.removeView(singlePicBarView_diy);
                    }
                    square_top_bar.setVisibility(View.VISIBLE);
                    singlePicBarView = null;
                    singlePicBarView_diy = null;
                }
            }, 300);
        }
        if (!isdiy) {
            if (collageOperationView != null) {
                collageOperationView.onSinglePicBarHidden();
            }
        }
    }


    /**
     * Opens the shop; status selects its start page and the reply uses request 1103.
     */
    @Override
    public void startShopActivity(int number) {
        Intent it = new Intent(this, ShopActivity.class);
        it.putExtra("isFinish", true);
        it.putExtra("status", number);
        startActivityForResult(it, 1103);
    }

    /**
     * Reloads the background page whose type name equals AppConfig.appVersion.
     */
    @Override
    public void backUpdateBg() {
        for (int i = 0; i < BackgroundType.cachedValues.length; i++) {
            if (BackgroundType.cachedValues[i].toString().equals(AppConfig.appVersion)) {
                EventLogger.log("更新背景" + AppConfig.appVersion);
                if (bgImageListView != null) {
                    bgImageListView.currentPage = i;
                    bgImageListView.refreshCurrentPage();
                }
            }
        }
    }

    //递归设置滤镜
    private void recursionFilter(final List<CollageImageLayout> list, final int i, final FilterResource gpuFilterRes) {
        // Filters every collage layout one after another: decode the original, apply the filter,
        // reapply any crop rectangle, replace the bitmap, then post the next index 4 ms later so
        // the main thread can draw in between. After the last layout the blurred background is
        // updated at full intensity.
        if (list != null && i < list.size()) {

            final CollageImageLayout layout = list.get(i);
            layout.filterFinished = false;
            if (layout == null) {
                return;
            }
            // The decode size comes from the layout's BitWithUri when it has one, otherwise from
            // the layout.
            int size;
            if (layout.getBitwithuri() == null) {
                size = layout.getImageSize();
            } else {
                size = layout.getBitwithuri().getSize();
            }

            CropHelper.crop(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FilterProcessor.applyFilter(TemplateCollageActivity.this.getApplicationContext(), bitmap, gpuFilterRes.getFilterType(), new OnPostFilteredListener() {

                        @Override
                        public void postFiltered(Bitmap bitmap2) {
                            layout.getmBitmap();
                            layout.setImageBitmap(null);
                            Bitmap result;
                            if (layout.getBitwithuri() != null && layout.getBitwithuri().getRectF() != null) {
                                result = CropImageView.a(bitmap2, getApplicationContext(), layout.getBitwithuri().getRectF());
                            } else {
                                result = bitmap2;
                            }
                            layout.replaceBitmap(result, layout.getDisplayMatrix());
                            layout.setGpuFilterType(gpuFilterRes.getFilterType());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recursionFilter(list, i + 1, gpuFilterRes);
                                    layout.filterFinished = true;
                                }
                            }, 4l);
                        }
                    });
                }
            });
        } else {
            changefilterblurbc(true, gpuFilterRes.getFilterType(), 100);
        }
    }

    /**
     * Filters each DIY sticker's bitmap in turn, 4 ms apart; the last step closes the progress
     * dialog and redraws.
     */
    private void recursionFilter_diy(final List<StickerRenderable> list, final int i, final FilterResource gpuFilterRes2) {
        if (list != null && i < list.size()) {
            final BorderImageSticker layout = (BorderImageSticker) (list.get(i).getSticker());
            if (layout == null) {
                return;
            }
            FilterProcessor.applyFilter(TemplateCollageActivity.this, layout.getBitmap2(), gpuFilterRes2.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap filtered) {
                    layout.getBitmap2();
                    layout.setBitmap(filtered);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recursionFilter_diy(list, i + 1, gpuFilterRes2);

                        }
                    }, 4l);
                }
            });
        } else {
            dismissProcessDialog();
            collageOperationView.getSurfaceView().invalidate();
        }
    }

    /**
     * Filters the single-picture original from the cache and shows it; in single-picture mode the
     * sticker's crop rectangle and path are applied to the result first.
     */
    private void recursionFilter_bg(FilterResource gpuFilterRes) {
        FilterProcessor.applyFilter(TemplateCollageActivity.this, BitmapCache.loadRawBitmap("onpic_cacheone"), gpuFilterRes.getFilterType(), new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap bitmap) {
                if (isonepic) {
                    BitWithUri bitWithUri = collageOperationView.getSelectdiysticker().getFilter();
                    bitmap = CropImageView.a(bitmap, FotoCollageApplication.appContext, bitWithUri.getRectF(), bitWithUri.getCropPath());
                }
                collageOperationView.setonepicshow(bitmap);
                dismissProcessDialog();
            }
        });
    }

    /**
     * Intensity slider for the filter, placed in the toolbar area. Releasing it applies the filter
     * at filterProgress: the single-picture original in single-picture mode, otherwise all layouts
     * or the selected one.
     */
    private void addAdjustLayout() {
        toorBar.setVisibility(View.VISIBLE);

        if (adjustFilterLayout == null) {
            adjustFilterLayout = new ProgressAdjustView(TemplateCollageActivity.this, filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (isonepic) {
                        adjustFilteronpic();
                        return;
                    }
                    adjustAllFilter(filterProgress, allFlag);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    filterProgress = progress;
                }
            });

            adjustFilterLayout.setConfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isCanclick()) {
                        return;
                    }
                    removeAdjustLayout();
                }
            });

            toorBar.addView(adjustFilterLayout, params);
            ViewAnimUtils.showUp(toorBar, handler);
        }
    }

    /**
     * Slides the toolbar down and drops the slider after 300 ms.
     */
    private void removeAdjustLayout() {
        if (adjustFilterLayout != null) {
            ViewAnimUtils.hideDown(toorBar, handler);
            handler.postDelayed(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        toorBar.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adjustFilterLayout = null;
                }
            }, 300);
        }
    }

    /**
     * Starts the intensity pass under a progress dialog at the first layout.
     */
    private void adjustAllFilter(final int progress, boolean all) {
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getLayouts(), 0, all, gpuFilterRes.getFilterType());
    }

    /**
     * 滤镜改变时毛玻璃也需要改变
     *
     * @param gpuFilterType
     * @param progress
     */
    private void changefilterblurbc(boolean all, GPUFilterType gpuFilterType, int progress) {
        // Updates a blurred-picture background after a filter change. It stops when a chosen
        // background is set, when there is no background URI, or when that URI is not among the
        // filtered pictures (all) or is not the edited one. The progress dialog is closed on every
        // path.
        if (bgUriFlag) {
            dismissProcessDialog();
            return;
        } else {
            getSaveClickBean().setFilter(true);
        }
        final Uri uri = collageOperationView.getBguri();
        if (uri == null) {
            dismissProcessDialog();
            return;
        }
        if (all) {
            if (!uriList.contains(uri)) {
                dismissProcessDialog();
                return;
            }
        } else {
            if (isonepic) {
                if (collageOperationView.getSelectdiysticker().getImageUri() != uri) {
                    dismissProcessDialog();
                    return;
                }
            } else {
                if (collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() != uri) {
                    dismissProcessDialog();
                    return;
                }
            }
        }

        Bitmap bitmap = null;
        if (isonepic) {
            bitmap = collageOperationView.getSelectdiysticker().getBitmap2();
        } else if (!isdiy) {
            if (all) {
                // The matching picture is found by URI identity.
                for (BitWithUri bitWithUri : collageOperationView.getBitmaps()) {
                    if (bitWithUri.getUri() == uri) {
                        bitmap = bitWithUri.getBitmap();
                        break;
                    }
                }

            } else {
                CollageImageLayout layout = getselectlayout();
                bitmap = layout.getmBitmap();
            }
        }

        // The dialog is closed before returning when no bitmap was found.
        if (bitmap == null) {
            dismissProcessDialog();
            return;

        }
        try {
            // A mutable copy is scaled by BitmapUtils.scaleBitmap with -1 and 200 before it
            // becomes the blurred background.
            Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
            bitmap = BitmapUtils.scaleBitmap(bitmap1, -1, 200);
            collageOperationView.setBlurBackground(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissProcessDialog();
        }

    }

    //单图调整滤镜
    private void adjustFilteronpic() {
        showProcessDialog();
        final Bitmap bitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
        GPUImageFilterGroup mFiltergroup = new GPUImageFilterGroup();
        // Each filter in the group for the chosen type is cast to GPUImageIntensityFilter and
        // given the slider value mapped to 0..1; for example 60 gives 0.6.
        GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) (GPUFilterFactory.createFilter(this, gpuFilterRes.getFilterType()));
        for (GPUImageFilter filter : gpuImageFilterGroup.getFilters()) {
            ((GPUImageIntensityFilter) filter).setIntensity(range(filterProgress, 0.0f, 1.0f));
            mFiltergroup.addFilter(filter);
        }
        FilterProcessor.applyFilterGroup(bitmap, mFiltergroup, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap filtered) {
                // The filtered original gets the crop and flip again before it replaces the first
                // DIY sticker's bitmap.
                Bitmap bitmap1 = getOnepiccropandflip(filtered);
                collageOperationView.getSurfaceView().getDiyStickers().get(0).getSticker().setBitmap(bitmap1);
                collageOperationView.getSurfaceView().invalidate();
                changefilterblurbc(true, gpuFilterRes.getFilterType(), filterProgress);
            }
        });
    }

    /**
     * Applies the selected sticker's crop rectangle and path, then the mirror and flip state. Both
     * flags scale by (-1, -1), the same as a 180 degree turn. Without a crop and flips the input
     * comes back unchanged.
     */
    public Bitmap getOnepiccropandflip(Bitmap bitmaps) {
        Bitmap temp = bitmaps;
        //单张编辑图片
        BorderImageSticker selectdiysticker = collageOperationView.getSelectdiysticker();
        if (selectdiysticker.getFilter() != null && selectdiysticker.getFilter().getRectF() != null) {
            temp = CropImageView.a(temp, getApplicationContext(), selectdiysticker.getFilter().getRectF(), selectdiysticker.getFilter().getCropPath());
        } else {
            temp = bitmaps;
        }
        if (mirror || flip) {

            Matrix m = new Matrix();
            if (flip && mirror) {
                m.postScale(-1f, -1f);
            } else if (flip) {
                m.postScale(1f, -1f);
            } else if (mirror) {
                m.postScale(-1f, 1f);
            }
            temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);

        }

        return temp;

    }

    /**
     * Reapplies the filter stored in the BitWithUri callback with GPUImage; with no filter the
     * input is returned as it is.
     */
    public Bitmap getfilterbit(Bitmap bitmaps, BitWithUri filters) {
        if (filters != null && filters.getCallback() != null) {
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            mGPUImage.setImage(bitmaps);
            mGPUImage.setFilter(filters.getCallback().getFilter());
            bitmaps = mGPUImage.getBitmapWithFilterApplied();
        }
        return bitmaps;
    }


    /**
     * Intensity pass: builds the filter group at the progress mapped to 0..1. For all, it walks
     * the layouts one at a time with 4 ms posts; otherwise it filters only the selected layout.
     * Each step decodes the original, applies the group, reapplies the crop rectangle and replaces
     * the bitmap, and the end updates the blurred background.
     */
    private void adjustAllFilter(final int progress, final List<CollageImageLayout> list, final int i, final boolean all, final GPUFilterType gpuFilterType) {
        GPUImageFilterGroup mFiltergroup = new GPUImageFilterGroup();
        GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) (GPUFilterFactory.createFilter(this, gpuFilterType));
        for (GPUImageFilter filter : gpuImageFilterGroup.getFilters()) {
            ((GPUImageIntensityFilter) filter).setIntensity(range(progress, 0.0f, 1.0f));
            mFiltergroup.addFilter(filter);
        }
        if (all) {
            if (list != null && i < list.size()) {
                final CollageImageLayout layout = list.get(i);

                if (layout == null) {
                    return;
                }
                int size = layout.getBitwithuri().getSize();

                CropHelper.crop(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap1) {
                        FilterProcessor.applyFilterGroup(bitmap1, mFiltergroup, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bitmap2) {
                                layout.getmBitmap();
                                layout.setImageBitmap(null);
                                Bitmap result;
                                if (layout.getBitwithuri().getRectF() != null) {
                                    result = CropImageView.a(bitmap2, getApplicationContext(), layout.getBitwithuri().getRectF());
                                } else {
                                    result = bitmap2;
                                }
                                layout.replaceBitmap(result, layout.getDisplayMatrix());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adjustAllFilter(progress, list, i + 1, all, gpuFilterType);
                                    }
                                }, 4l);
                            }
                        });
                    }
                });
            } else {
                changefilterblurbc(all, gpuFilterRes.getFilterType(), progress);
            }
        } else {
            CollageImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (layout == null) {
                return;
            }
            int size = layout.getBitwithuri().getSize();
            CropHelper.crop(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap2) {
                    FilterProcessor.applyFilterGroup(bitmap2, mFiltergroup, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap3) {
                            layout.getmBitmap();
                            layout.setImageBitmap(null);
                            Bitmap result;
                            if (layout.getBitwithuri().getRectF() != null) {
                                result = CropImageView.a(bitmap3, getApplicationContext(), layout.getBitwithuri().getRectF());
                            } else {
                                result = bitmap3;
                            }
                            layout.replaceBitmap(result, layout.getDisplayMatrix());
                            changefilterblurbc(all, gpuFilterRes.getFilterType(), progress);
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads an AdMob native ad into the ad area. Without network the app promo is shown instead,
     * and a failed load falls back to the adaptive banner. Nothing happens once an ad was shown or
     * when NetUtil.isWebViewCacheBroken reports true.
     */
    protected void loadNativeAdsAdvanced() {
        if (isShowedAd) return;

        if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
            if (NetUtil.isWebViewCacheBroken(this)) {
                return;
            }
            try {

                MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));

                // The builder is static and created once; a new loader is built from it on each
                // call.
                if (NativeAdLoader.adLoaderBuilder == null) {
                    NativeAdLoader.adLoaderBuilder = new AdLoader.Builder(FotoCollageApplication.appContext, getKey(0));
                }
                NativeAdLoader.adLoader =
                        NativeAdLoader.adLoaderBuilder.forUnifiedNativeAd(
                                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                    @Override
                                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                                .inflate(R.layout.activity_template_banneradmode, null);
                                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                        nativeView.removeAllViews();
                                        nativeView.addView(adView);

                                        collage_ad.setVisibility(View.VISIBLE);
                                        TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                                        anim.setDuration(700 );
                                        anim.setFillAfter(true);
                                        collage_ad.startAnimation(anim);

                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        loadAdmobNormalAd2();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();

                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();

                                    }
                                })
                        .withNativeAdOptions(
                                new NativeAdOptions.Builder()
                                        .setAdChoicesPlacement(2)
                                        .build())
                        .build();
                NativeAdLoader.adLoader.loadAd(new AdRequest.Builder().build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ADShow();
        }
    }

    /**
     * Fills the native ad view. No icon hides the icon and the placeholder bound as price view.
     * Without an advertiser the star rating shows when present; with one, the body text shows
     * instead.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.zhanwei));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
            EventLogger.log("advertiser(url) is null");
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
                EventLogger.log("star is null");
            } else {
                EventLogger.log("star already show");
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        } else {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }
        adView.setNativeAd(nativeAd);
    }


    /**
     * Adaptive banner: initialises the ads SDK, creates an AdView and adds it to the ad area
     * before loading. The unit id comes from getKey(1) unless AdUnitKeys.enabled selects a fixed
     * id.
     */
    protected void loadAdmobNormalAd2() {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });
        if (getBaseContext().getPackageName().equals(FotoCollageApplication.collageMakerPackage) && isdiy) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } else {
            MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));
        }

        adView = new AdView(this);
        adView.setAdUnitId(AdUnitKeys.enabled ? "ca-app-pub-3940256099942544/6300978111" :  getKey(1));
        nativeView.setVisibility(View.VISIBLE);
        nativeView.addView(adView);
        loadBanner();

    }

    private void loadBanner() {
        // 创建一条广告请求，用于获取和加载广告。
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner size must be set before loadAd.
        AdSize adSize = getAdSize();
        // 将适当的广告大小告知广告显示区域。
        adView.setAdSize(adSize);

        // 启动一条普通广告请求。
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                collage_ad.setVisibility(View.VISIBLE);
                TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                anim.setDuration(700);
                anim.setFillAfter(true);
                collage_ad.startAnimation(anim);

                Log.v("AdmobAdLoder", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("AdmobAdLoder", "onAdFailedToLoad" + i);
            }

            @Override
            public void onAdOpened() {
                Log.v("AdmobAdLoder", "onAdOpened");
            }

            @Override
            public void onAdClosed() {

                Log.v("AdmobAdLoder", "onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Log.v("AdmobAdLoder", "onAdLeftApplication");
            }
        });
    }

    /**
     * Adaptive banner width in dp: the screen width minus 20 times BaseConfig.density, divided by
     * the display density. Example: 1080 px with both densities at 3 gives (1080 - 60) / 3 = 340
     * dp.
     */
    private AdSize getAdSize() {
        // 通过配置确定广告宽度。
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        float adWidth = widthPixels - (beshield.github.com.base_libs.Utils.BaseConfig.density * 20);

        // 为方向改变和多窗口环境获取自适应广告大小的宽度。
        int adWidthInt = (int) (adWidth / density);
        // 返回自适应广告大小。
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidthInt);
    }

    /**
     * Second AdMob loader, through AdLoaderFactory; a loaded ad sets isShowedAd and removes the
     * promo view if one was shown.
     */
    protected void loadAdmobNormalAd() {

        if (isShowedAd) return;
        if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
            if (NetUtil.isWebViewCacheBroken(this)) {
                return;
            }
            try {
                if (getBaseContext().getPackageName().equals(FotoCollageApplication.collageMakerPackage) && isdiy) {
                    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
                } else {
                    MobileAds.initialize(this, AdUnitKeys.getInstance().getKey("Appkey"));
                }
                nativeView.setVisibility(View.VISIBLE);
                if (adLoader != null) {
                    adLoader.destroy();
                    adLoader = null;
                }
                adLoader = (AdmobAdLoader) AdLoaderFactory.create();

                adLoader.loadAd(this, nativeView, getKey(1));

                adLoader.getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        collage_ad.setVisibility(View.VISIBLE);
                        TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                        anim.setDuration(700);
                        anim.setFillAfter(true);
                        collage_ad.startAnimation(anim);

                        isShowedAd = true;
                        if (cqImageView != null) {
                            nativeView.removeView(cqImageView);
                            cqImageView = null;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ADShow();
        }
    }


    /**
     * Shows a Facebook native ad. The static ad is created and loaded once; each call sets a new
     * listener and downloads media, and the ad is shown only when media arrive for that same ad
     * object. An error turns Facebook off and falls back: API 22 gets the banner, others the AdMob
     * native ad.
     */
    private void loadFacebookNativeAd() {

        if (showFacebook) {
            nativeAdLayout = findViewById(R.id.native_ad_container);

            if (nativeAdFacebook == null) {
                nativeAdFacebook = new NativeAd(TemplateCollageActivity.this,getFacebookID());
                nativeAdFacebook.loadAd();
            }

            nativeAdFacebook.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    if(nativeAdFacebook==null || nativeAdFacebook!=ad){
                        return;
                    }
                    addNativeAd(nativeAdFacebook);

                    EventLogger.log("AD - facebook done");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showFacebook = false;
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
                        loadNativeAdsAdvanced();
                    }else {
                        loadAdmobNormalAd2();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            nativeAdFacebook.downloadMedia();
        }else {
            loadNativeAdsAdvanced();
        }
    }

    /**
     * Placement string for the current mode.
     */
    public String getFacebookID() {
        String id;
        if (isonepic) {
            String format = "YOUR_FB_PLACEMENT_ID_ONEPIC";
            id = format;
        } else {
            if (isdiy) {
                String format = "YOUR_FB_PLACEMENT_ID_DIY";
                id = format;
            } else {
                String format = "YOUR_FB_PLACEMENT_ID_TEMPLATE";
                id = format;
            }
        }
        return id;
    }
    /**
     * Builds the Facebook ad view in the native container; the ad is unregistered from any
     * previous view first, and only the call-to-action button is clickable.
     */
    public  synchronized  void addNativeAd(NativeAd nativeAdNew){
        nativeAdNew.unregisterView();
        nativeAdLayout.setVisibility(View.VISIBLE);
        collage_ad.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
        anim.setDuration(700);
        anim.setFillAfter(true);
        collage_ad.startAnimation(anim);

        LayoutInflater inflater = LayoutInflater.from(TemplateCollageActivity.this);
        View adView = inflater.inflate(R.layout.native_template_facebook, null);
        nativeAdLayout.addView(adView);

        FrameLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(TemplateCollageActivity.this, nativeAdNew, nativeAdLayout);
        adOptionsView.setIconColor(Color.WHITE);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAdNew.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeAdNew.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAdNew.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAdNew.getAdSocialContext());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        nativeAdNew.registerViewForInteraction(
                adView, nativeAdIcon, clickableViews);
    }

    /**
     * Without network the promo for another app is shown.
     */
    private void ADShow() {
        loadSquareQuickAd();
    }

    /**
     * Promo view that opens another app's store page; added only when none is shown.
     */
    private void loadImageDownloaderAD() {
        try {
            if (cqImageView == null) {
                nativeView.setVisibility(View.VISIBLE);
                cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.imagedownload, null);
                cqImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarketIntents.openAppPage(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
                    }
                });
                nativeView.addView(cqImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadSquareQuickAd() {
        try {
            if (cqImageView == null) {
                final Boolean isImageDowmloader = MarketIntents.isPackageInstalled(this, "image.download.repost.imagedownloaderforinstagram");
                final Boolean isSquare = MarketIntents.isPackageInstalled(this, "nocrop.photoeditor.squarequick");
                // When both apps are already installed, nothing is added and cqImageView
                // stays null, so the next call checks again.
                if (isImageDowmloader && isSquare) return;

                collage_ad.setVisibility(View.VISIBLE);
                TranslateAnimation anim = new TranslateAnimation(0, 0, -50, 0);
                anim.setDuration(700 );
                anim.setFillAfter(true);
                collage_ad.startAnimation(anim);

                nativeView.setVisibility(View.VISIBLE);
                // The squarequick promo takes priority; the image downloader promo is used only
                // once squarequick is installed.
                if (!isSquare) {
                    cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.squarequickad, null);
                } else {
                    cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.imagedownload, null);
                }
                TextView install = cqImageView.findViewById(R.id.ad_squarequick_install);
                install.setTypeface(FotoCollageApplication.mainTypeface);
                ((TextView) cqImageView.findViewById(R.id.ad_squarequick_name)).setTypeface(FotoCollageApplication.mainTypeface);
                cqImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSquare) {
                            MarketIntents.openAppPage(FotoCollageApplication.appContext, "nocrop.photoeditor.squarequick");
                        } else {
                            MarketIntents.openAppPage(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
                        }
                    }
                });
            }
            nativeView.addView(cqImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First-run flags: isFirst returns true only the first time a key is asked, storing the key at
     * once.
     */
    private void addFirst(String first) {
        PrefsUtil.putString(this, "menu", first, "1");
    }

    private boolean isFirst(String first) {
        if ("1".equals(PrefsUtil.getString2(this, "menu", first)))
            return false;
        addFirst(first);
        return true;
    }

    private boolean isFirst() {
        if ("1".equals(PrefsUtil.getString2(getApplicationContext(), "numguidefirst", "numguidefirst")))
            return false;
        else
            first();
        return true;
    }

    private void first() {
        PrefsUtil.putString(getApplicationContext(), "numguidefirst", "numguidefirst", "1");
    }

    /**
     * The flag is set after starting the sticker screen; doSticker reads the selection on return.
     */
    private void openSticker() {


        startActivity(new Intent(this, StickerActivity.class));
        addStascker=true;
    }


    /**
     * Leaving: an unedited screen returns to the gallery at once; otherwise an exit dialog asks
     * first. Confirming clears the static brush state, returns to the gallery and shows an
     * interstitial unless ads are removed or the user is subscribed.
     */
    protected void dialogCancel() {
        if (!isEdited) {
            startchoosepic(true);
            return;
        }
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setTitle(R.string.dialog_message, FotoCollageApplication.mainTypeface);
        exitDialog.setOkButton(R.string.dialog_ok, FotoCollageApplication.mainTypeface, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBitmap = null;
                mBrushHistroyList = null;
                mBrushStickerRenderable =null;

                setResult(RESULT_CANCELED);
                startchoosepic(true);
                exitDialog.dismiss();

                if(!PreferenceUtil.getBoolean(FotoCollageApplication.appContext, PreferenceUtil.Keys.AD_REMOVED, false)) {
                    if (!SubHelp.isSub(FotoCollageApplication.appContext)) {
                        InterstitialAdManager.getInstance(isonepic, isdiy, false).showAd();
                    }
                }
            }
        });
        exitDialog.setCancelButton(R.string.dialog_cancel, FotoCollageApplication.mainTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    /**
     * Stores the template index under the picture count in collage mode; 4 pictures with template
     * 5 store key 4 with value 5.
     */
    private void setlocalvalue(){
        if(!isdiy && !isonepic) {
            SharedPreferences preferences = getSharedPreferences(localvalue, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(String.valueOf(uriList.size()), templateNumber);
            editor.commit();
        }
    }

    /**
     * Reads the template for the current count, or -1 when none is stored; a null list uses key 0.
     */
    private int getlocalvalue(){
        SharedPreferences preferences = getSharedPreferences(localvalue, MODE_PRIVATE);
        String uris=uriList==null?"0":String.valueOf(uriList.size());
        return preferences.getInt(uris, -1);
    }

	// 根据图片数量返回默认序号
	private int getdefultnum() {
		// Examples: 4 pictures give template 5, 9 give 3, and counts not listed, such as 1, 2 or
		// 5, give 0.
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

	/**
	 * Empty callback for the media picker.
	 */
	public void onSuccess(vn.tungdx.mediapicker.MediaItem f) {
	}
	/**
	 * Filter bar listener for one image. A second tap on the same non-zero category opens the
	 * intensity slider; a new category resets the intensity to 100 and filters the selected image
	 * from its original.
	 */
	protected class OnFilterListener implements FilterBarView.FilterChangedListener {
		@Override
		public void resourceFilterChanged(BaseRes res, String categoryName,
										  final int filterIndex, int categoryIndex) {
			if(categoryIndex==0 && adjustFilterLayout!=null){
				removeAdjustLayout();
			}

			final FilterResource filterRes = (FilterResource) res;

			gpuFilterRes=filterRes;

			int lastPos=filterPos;
			filterPos=categoryIndex;

			if (categoryIndex != 0 && filterPos == lastPos) {
				if (adjustFilterLayout == null ) {
					addAdjustLayout();
				}
			}else{
                filterProgress=100;
                removeAdjustLayout();

                CollageImageLayout imageLayout = collageOperationView.getSelectedLayout()
                        .getSelectedImageLayout();
                if (imageLayout == null) {
                    return;
                }

                final CollageImageLayout layout = imageLayout;
                Uri realuri = layout.getOriImageUri();
                // The decode size comes from the layout's BitWithUri.
                int max = layout.getBitwithuri().getSize();
				showProcessDialog();
                CropHelper.crop(getApplicationContext(), realuri, max, new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        FilterProcessor
                                .applyFilter(getApplicationContext(), bitmap, filterRes.getFilterType(),
                                        new OnPostFilteredListener() {
                                            public void postFiltered(Bitmap bitmap) {
                                                EventLogger.log();
                                                layout.getmBitmap();
                                                layout.setImageBitmap(null);
                                                if (layout.getBitwithuri().getRectF() != null) {
                                                    bitmap = CropImageView.a(bitmap, getApplicationContext(), layout.getBitwithuri().getRectF());
                                                }
                                                layout.replaceBitmap(bitmap, layout.getDisplayMatrix());
                                                layout.setGpuFilterType(filterRes.getFilterType());
                                                // The blurred background is updated only when it
                                                // uses this picture.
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
		/**
		 * Filter listener for all images. Same category rule as above, except that resources whose
		 * name contains S never open the slider. Single picture at index 0 filters the cached
		 * original, DIY filters every sticker, collage filters every layout; the choice is logged
		 * on every path.
		 */
		@Override
		public void resourceFilterChanged(BaseRes res, String categoryName,
										  final int filterIndex, int categoryIndex) {

			if(categoryIndex==0 &&  adjustFilterLayout!=null){
				removeAdjustLayout();
			}
			if(res!=null){
				allSeletType=((FilterResource)res).getFilterType();
			}
			final FilterResource filterRes = (FilterResource) res;

			gpuFilterRes=filterRes;

			int lastPos=allFilterPos;
			allFilterPos=categoryIndex;

			if (categoryIndex != 0 && allFilterPos == lastPos) {
				if (adjustFilterLayout == null && !res.getName().contains("S") ) {
					addAdjustLayout();
				}
			}else{
				filterProgress=100;
				removeAdjustLayout();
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
                    List<CollageImageLayout> list=collageOperationView.getPuzzle().getLayouts();
                    if (list != null && res != null) {
						showProcessDialog();
						recursionFilter(list, 0,filterRes);
					}
                }


			}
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
		// Coming from the square camera, the screen only finishes: no gallery opens and the
		// template is not saved.
		if(isInSquareCamera) {

			new Intent()
					.setAction("insquare_index")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			finish();
			return;
		}
		// b true saves the current template for this picture count before leaving.
		if(b) {
			setlocalvalue();
		}
		// The gallery reopens in the same mode with a limit of fontSizeSmall - 1 for DIY, 1 for
		// single picture (20 for one app name) and 20 for collage; this screen then finishes.
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("start_activity_key", 102);
		intent.putExtra(FotoCollageApplication.isDiyKey, isdiy);
		if(FotoCollageApplication.getAppName().equals("PhotoEditor") && isonepic){
	    	intent.putExtra(FotoCollageApplication.isOnePicKey, false);
		}else {
			intent.putExtra(FotoCollageApplication.isOnePicKey, isonepic);
		}

		if(isdiy) {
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
	 * Maps a percentage linearly into [start, end]: range(60, 0, 1) = 0.6 and range(50, 10, 20) =
	 * 15.
	 */
	protected float range(int percentage, float start, float end) {
		return (end - start) * percentage / 100.0f + start;
	}

	/**
	 * Starts a mail intent with the crash log attached through FileProvider and a subject naming
	 * the app; the reply uses request 1033, after which the user returns to the gallery.
	 */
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
			Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), dir);
			intent.putExtra(Intent.EXTRA_STREAM,uri);
			Intent.createChooser(intent, "Choose Email Client");
			startActivityForResult(intent, 1033);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the crop popup across the screen width, 60 dp high, above the bottom menu and the
	 * navigation bar. It is built on first use, the rotate action is hidden, and the bottom bar
	 * marks its selected items while the popup is up.
	 */
	private void showClopDialog() {
		mPopIsShow = true;
		View alert = ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
		if (mCropPop == null) {
			int weight=getResources().getDisplayMetrics().widthPixels ;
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

	/**
	 * Closes the popup and clears the bottom bar's selection marks.
	 */
	private void hideCropPop() {
		mPopIsShow = false;
		if (mCropPop != null) {
			mCropPop.dismiss();
			bottomBarView.hideSelectedItems();
		}
	}
	private int getNavigationBarHeight() {
		return DensityUtils.getNavBarHeight(this);
	}
	/**
	 * Starts an in-app purchase for the product id. The billing helper is set up on each call;
	 * when it is not ready it is built again and an error toast asks the user to retry.
	 */
	private void bygoogle(String productID) {
		EventLogger.log("点击了背景购买");
		googleBillingUtil = NewGoogleBillingUtil
				.getInstance()
				.addOnGoogleBillingListener(this, new OnMyGoogleBillingListener())
				.build(this);
		if (NewGoogleBillingUtil.isReady()) {
			googleBillingUtil.purchaseInApp(this, productID);
		} else {
			googleBillingUtil.build(this);
			Toast.makeText(this, mobi.alriro.newsticker.R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * A usable purchase hides the matching ad locks, reloads the background page and confirms with
	 * a toast.
	 */
	private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {

		@Override
		public boolean onPurchaseSuccess(Purchase purchase, boolean canUse) {
			if (canUse) {
				StickerBuyHelp.ishidead(purchase, TemplateCollageActivity.this);
				BuyDoen();
				Toast.makeText(TemplateCollageActivity.this, mobi.alriro.newsticker.R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	}
	/**
	 * Sticker category names for indexes 0..15; other values give null.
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
	 * Ad unit for this mode: 0 the native banner, 1 the banner, anything else the default banner
	 * key. When AdUnitKeys.enabled is set a toast is shown and a fixed id replaces the mode's key.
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
	}}
