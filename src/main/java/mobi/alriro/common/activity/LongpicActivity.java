/*
 * Runs the long-picture screen. It takes the images picked in GalleryActivity and stacks them in a
 * LongPicView inside a scroll view. The user can reorder, add or delete them in a grid, or enter
 * an edit mode for mosaic brushing and arrow stickers, before the result goes to ShareActivity.
 * Entering edit mode renders the stacked view into editBitmap, shrunk by sc when large, plus a
 * block-pixelated copy; brush work is done on a window cropped at the current scroll and pasted
 * back by saveMosaic. Arrows live on a separate sticker canvas that clickShareBtn stretches over
 * the bitmap. Statics such as GalleryActivity.uriList, MyScrollView.isIntercept,
 * LongPicView.isSave and BitmapHolder.bitmap carry state in and out of the screen.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.PreferenceUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import mobi.alriro.lib.download.EventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.ads.InterstitialAdManager;
import mobi.alriro.common.ads.SaveInterstitialAdManager;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.listener.OnLoadOverListener;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.LongpicView.DrawLongPicView;
import mobi.alriro.common.view.LongpicView.LongImageView;
import mobi.alriro.common.view.LongpicView.LongPicView;
import mobi.alriro.common.widget.BottomBorderEditBar;
import mobi.alriro.common.widget.BottomMosaicArrowBar;
import mobi.alriro.common.widget.FlaggedSticker;
import mobi.alriro.common.widget.adapter.ImageListAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.ads.AdLoaderFactory;
import mobi.alriro.lib.ads.AdmobAdLoader;
import mobi.alriro.lib.market.MarketIntents;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.bitmaps.BitmapHolder;
import mobi.alriro.lib.rate.dialog.ExitDialog;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.instatextview.render.BitmapTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.util.NetUtil;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.util.StickerNavigator;

/**
 * Receives bottom-bar clicks through ItemClickListener and sticker events from the sticker canvas
 * through StickerStateCallback. Of the sticker callbacks, only editButtonClicked does any work.
 */
public class LongpicActivity extends BaseActivity implements ItemClickListener,StickerStateCallback {
    private View centerll;
    private RelativeLayout bottombar;
    private BottomBorderEditBar canvasBar;
    private BottomMosaicArrowBar editView;
    private ImageView topiv;
    private LongPicView longpic;
    private LongImageView longpicEdit;
    private View img_confirm;
    private RecyclerView myrec;
    private View bottomrl;
    private TextView selecttv,numtv;
    /**
     * True until the first onStart hands uriList to longpic, so coming back from ShareActivity or
     * the image picker does not load the images again.
     */
    private boolean iscreate = true;
    /**
     * Created on the main thread together with the activity, so every posted runnable runs on the
     * UI thread: the click debounce, bar animations, the sticker touch flag and interstitial
     * setup.
     */
    private Handler handler = new Handler();
    private ImageListAdapter adapter;
    private View btn_share;
    /**
     * The list longpic.getBitmaps returned when the grid was last opened. Drag and delete change
     * it together with longpic, so the grid and the picture keep one order.
     */
    private ArrayList<BitWithUri> bitwithuris;
    private FrameLayout nativeView;
    /**
     * Whether ad removal was purchased. It is read in initad, and hidemenu and showmenu use it to
     * decide whether the ad area may be shown.
     */
    private boolean isbuy = false;
    /**
     * Copy of the gallery's selection. Adding and deleting on this screen keep it in step with
     * longpic, and it is handed back to GalleryActivity when the screen is left.
     */
    private ArrayList<Uri> uriList;
    AdmobAdLoader adLoader;
    private View topll,collage_ad;
    /**
     * Request code that onActivityResult matches for the single image picked in addimg.
     */
    private static int addLongpic = 1;
    /**
     * Static flag that clickShareBtn sets true just before ShareActivity starts; nothing in this
     * class reads it.
     */
    public static boolean islongpic;
    private MyScrollView scrollView;
    /**
     * Only assigned and cleared inside editButtonClicked.
     */
    private FlaggedSticker seletedSticker;
    private MyStickerCanvasView surfaceView;
    //箭头
    private View arrowsRed;
    private View arrowsBlue;
    private View arrowsYellow;
    private View menuArrows;
    //画笔
    private View menuBrush;
    private View testSV;
    private DrawLongPicView brushView;
    /**
     * Full rendering of longpic made by clickEditBtn, in bitmap pixels, which are view pixels
     * times sc. Once edit mode starts, mosaicBitmap points at this same object, so saved brush
     * work changes it too.
     */
    private Bitmap editBitmap;
    private Bitmap mosaicBitmap;
    private ImageView brushBase;
    private View rlBrush,brushMenuClose,menuArrowsClose;
    /**
     * Block-pixelated copy of editBitmap made by drawMosaic, at the same size. Mosaic windows are
     * cut from it at the same rows as the image windows.
     */
    private Bitmap longMosaicBitmap;
    private ImageView menuMosaic;
    private ImageView menuErase;
    /**
     * Immutable copy of editBitmap taken when edit mode starts, before any brush work. Its window
     * is passed to brushView as the old bitmap.
     */
    private Bitmap resultBitmap;
    private ItemTouchHelper helper;
    /**
     * The window of longMosaicBitmap currently given to brushView; saveMosaic reads its width.
     */
    private Bitmap mosaicBitmapPart;
    /**
     * height is the top bar's measured height, used to map touch Y into longpic's content.
     * viewWidth is the screen width minus 50 size1Px units; it is set when edit mode starts and
     * used to lay out the brush view.
     */
    private int height,viewWidth;
    /**
     * Watches every touch before any child sees it and turns a short tap on one of longpic's
     * handle rectangles into a toggle of MyScrollView.isIntercept. The event is always passed on
     * to super, so the views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EventLogger.log("1");
            // Remembers the down Y so the up event can tell a tap from a drag.
            old = (int)ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            EventLogger.log("2");
            // Releases in the bottom 50 size1Px units of the full display height are left to the
            // views, so bottom-bar taps never toggle a handle.
            if (ev.getY() > heightPixels - FotoCollageApplication.size1Px * 50) {
                return super.dispatchTouchEvent(ev);
            }
            RectF[] handleRects = null;
            // Maps the window Y into longpic's content: the top bar height and a 5 size1Px gap are
            // subtracted here, and the scroll offset is added below. X is shifted left by 25
            // size1Px.
            float y = ev.getY() - height - FotoCollageApplication.size1Px * 5;
            handleRects = longpic.getHandleRects();
            // A null handleRects makes .length throw; the catch swallows that, and the event still
            // reaches super.
            try {
                for (int m = 0; m < handleRects.length; m++) {
                    if (handleRects[m].contains(ev.getX() - FotoCollageApplication.size1Px * 25, y + scrollView.getScrollY())) {
                        // A release counts as a tap when the finger moved at most 5 px vertically.
                        // Down at 400 and up at 403 gives -3 and toggles; up at 410 gives -10 and
                        // does not. Each rectangle that contains the point toggles once, so two
                        // overlapping rectangles cancel each other out.
                        if ((int) ev.getY() == old||(old - (int) ev.getY()<=5&&old - (int) ev.getY()>=-5)) {
                            MyScrollView.isIntercept = !MyScrollView.isIntercept;
                            isEdited = true;
                            longpic.invalidate();
                            EventLogger.log("3");
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Set when the AdMob banner loads. After that, both AdMob loaders return at once, so an ad
     * that is showing is not replaced.
     */
    private boolean isShowedAd = false;

    /**
     * Order matters here: init must find the views before initButton wires them and before initad
     * puts ads into them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longpic);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        BottomBorderEditBar.loadLabels(this);
        BottomMosaicArrowBar.loadLabels(this);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display height including system bars; dispatchTouchEvent
        // compares touch Y against it.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
         heightPixels = dm.heightPixels;
        EventLogger.log("高度是："+heightPixels);
        // Works on a copy, so edits on this screen leave the gallery's list alone until
        // startchoosepic writes it back.
        uriList= (ArrayList<Uri>) GalleryActivity.uriList.clone();
        if(uriList==null||uriList.size()==0){
            Toast.makeText(LongpicActivity.this, R.string.warning_no_image,Toast.LENGTH_LONG).show();
            // startchoosepic calls finish, which does not end onCreate, so init, initButton and
            // initad still run on the way out.
            startchoosepic();
        }
        init();

        initButton();
        initad();

    }
    /**
     * Wires the arrow, brush, share, back, confirm and centre buttons and longpic's load listener.
     * It needs every view that init looked up.
     */
    private void initButton(){
        //箭头

        arrowsRed.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Each arrow colour decodes its drawable fresh and hands it to addSticker, which
                // places it in the visible window.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.longpic_sticker_arrows_red);
                addSticker(bitmap);

            }
        });
        arrowsBlue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.longpic_sticker_arrows_blue);
                addSticker(bitmap);
            }
        });
        arrowsYellow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.longpic_sticker_arrows_yellow);
                addSticker(bitmap);
            }
        });
        brushMenuClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ViewAnimUtils.hideDown(menuBrush, handler);
                menuBrush.setVisibility(View.GONE);
                rlBrush.setVisibility(View.GONE);
                // Closing the brush menu commits the brush window into mosaicBitmap; without this
                // step the strokes would stay only in brushView.
                saveMosaic();
            }
        });
        menuMosaic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                EventLogger.log("name:" + "马赛克");
                // true selects the mosaic paint and false the eraser; the two icons swap so the
                // highlighted one matches the choice.
                brushView.setPaint(true);
                menuMosaic.setImageResource(R.drawable.longpic_menu_mosaic);
                menuErase.setImageResource(R.drawable.longpic_menu_erase_n);
            }
        });
        menuErase.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                EventLogger.log("name:" + "橡皮擦");
                brushView.setPaint(false);
                menuMosaic.setImageResource(R.drawable.longpic_menu_mosaic_n);
                menuErase.setImageResource(R.drawable.longpic_menu_erase);
            }
        });
        menuArrowsClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ViewAnimUtils.hideDown(menuArrows, handler);
                menuArrows.setVisibility(View.GONE);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the brush menu is still open, its strokes are saved first so they appear in
                // the shared image. The icons are reset to the mosaic state, which is what the
                // next brush session starts in.
                if(menuBrush.getVisibility()== View.VISIBLE){
                    ViewAnimUtils.hideDown(menuBrush, handler);
                    menuBrush.setVisibility(View.GONE);
                    rlBrush.setVisibility(View.GONE);
                    menuMosaic.setImageResource(R.drawable.longpic_menu_mosaic);
                    menuErase.setImageResource(R.drawable.longpic_menu_erase_n);
                    saveMosaic();
                }
                // Static flag set before rendering; onResume sets it back to false.
                LongPicView.isSave = true;
                clickShareBtn();
                setFirebase(uriList);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        img_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidemenu();
            }
        });
        // Tapping the centre area enters adjust mode: handles become active with isIntercept set
        // true, the view redraws, and the image grid opens.
        centerll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                if (longpic != null) {
                    MyScrollView.isIntercept = true;
                    longpic.invalidate();
                }
                showmenu();
            }
        });
        longpicEdit.setLoad(new OnLoadOverListener() {
            @Override
            public void loadover() {
            }
        });
        // Called by longpic once the images are laid out. It closes the progress dialog opened in
        // onStart and records the scroll view height, which the brush and arrow code use as the
        // visible window. Until this runs, that height stays 0.
        longpic.setLoad(new OnLoadOverListener(){
            @Override
            public void loadover(){
                dismissProcessDialog();
                srcollHeight = scrollView.getHeight();
            }
        });

    }
    /**
     * When ad removal was bought, the ad area is hidden outright. Otherwise, unless the user is
     * subscribed, the placeholder from ADShow goes up first and one loader starts by SDK level.
     * That is an AdMob banner when SDK_INT equals FotoCollageApplication.fontSizeLarge, the
     * Facebook native ad from 24 up, and AdMob native advanced below that.
     */
    private void initad(){
        isbuy = PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.AD_REMOVED, false);
        if (isbuy) {
            collage_ad.setVisibility(View.GONE);
        }
        if (!SubHelp.isSub(getBaseContext())) {
            boolean isbuy = PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.AD_REMOVED, false);
            if (!isbuy) {//没有购买无水印
                // INVISIBLE rather than GONE, so the area keeps its space until an ad callback
                // makes it visible.
                collage_ad.setVisibility(View.INVISIBLE);
                try {
                    ADShow();
                    if (android.os.Build.VERSION.SDK_INT == FotoCollageApplication.fontSizeLarge) {
                        loadAdmobNormalAd();
                    } else if (android.os.Build.VERSION.SDK_INT >= 24) {
                        loadFacebookNativeAd();
                    } else {
                        loadNativeAdsAdvanced();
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
    }
    /**
     * Looks up every view, connects the sticker canvas to this activity's callbacks and puts the
     * first bottom bar into bottombar. It runs once, from onCreate, before any listener is set.
     */
    private void init() {
        bottomrl = findViewById(R.id.bottomrl);
        selecttv = (TextView) findViewById(R.id.selecttv);
        myrec = (RecyclerView) findViewById(R.id.myrec);
        topiv = (ImageView) findViewById(R.id.topiv);
        nativeView = (FrameLayout) findViewById(R.id.admob_ad);
        img_confirm = findViewById(R.id.img_confirm);
        btn_share = findViewById(R.id.btn_share);
        numtv = (TextView) findViewById(R.id.numtv);
        centerll = findViewById(R.id.centerll);
        collage_ad = findViewById(R.id.collage_ad);
        scrollView = (MyScrollView) findViewById(R.id.countsc);
        //箭头
        arrowsRed= findViewById(R.id.menu_arrows_red);
        arrowsBlue = findViewById(R.id.menu_arrows_blue);
        arrowsYellow = findViewById(R.id.menu_arrows_yellow);
        menuArrows = findViewById(R.id.menu_arrows);
        menuBrush = findViewById(R.id.menu_brush);
        surfaceView = (MyStickerCanvasView) findViewById(R.id.stickerview);
        surfaceView.initRenderer();
        // The sticker canvas reports selection and delete events back to this activity.
        surfaceView.setStickerCallBack(this);
        longpic = (LongPicView) findViewById(R.id.longpic);
        brushBase = (ImageView) findViewById(R.id.brushBase);
        testSV = findViewById(R.id.testSV);
        brushBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping brushBase hides testSV.
                testSV.setVisibility(View.GONE);
            }
        });
        brushView = (DrawLongPicView) findViewById(R.id.brushView);
        longpicEdit = (LongImageView) findViewById(R.id.longpic_edit);
        rlBrush = findViewById(R.id.rl_brush);
        brushMenuClose = findViewById(R.id.menu_close);
        menuArrowsClose = findViewById(R.id.menu_arrows_close);

        topll=findViewById(R.id.topll);
        topll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // Removing the listener first makes it run only once, at the first draw, when
                // topll already has its laid-out height.
                topll.getViewTreeObserver().removeOnPreDrawListener(this);

                // 记录顶部栏高度
                height =  topll.getHeight();
                return true;
            }

        });
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        // The screen starts with the border/edit bar; dobottomclick swaps it for
        // BottomMosaicArrowBar when edit mode begins.
        canvasBar = new BottomBorderEditBar(this, this);
        bottombar.addView(canvasBar);

        menuMosaic = (ImageView) findViewById(R.id.menu_mosaic);
        menuErase = (ImageView) findViewById(R.id.menu_erase);
        numtv.setTypeface(FotoCollageApplication.mainTypeface);
        selecttv.setTypeface(FotoCollageApplication.mainTypeface);
        StickerNavigator.addTouchEffect(img_confirm);
        StickerNavigator.addTouchEffect(arrowsRed);
        StickerNavigator.addTouchEffect(arrowsBlue);
        StickerNavigator.addTouchEffect(arrowsYellow);
    }


    /**
     * Bar items are told apart by their visible text, so only clicks on a TextView go on.
     * dobottomclick compares that text with the bars' loaded labels, and pos is ignored.
     */
    @Override
    public void onItemClick(View view, int pos) {
            EventLogger.log("view:");
            if (view == null || !(view instanceof TextView)) {
                return;
            }
               dobottomclick(((TextView) view).getText().toString());

    }

    /**
     * Long clicks do nothing.
     */
    public void onItemLongClick(View view, int pos) {

    }
    private boolean canclick = true;

    /**
     * Debounce: the first call in a 500 ms window returns true and closes the window, and later
     * calls return false until the posted runnable reopens it. Two taps 200 ms apart therefore
     * start edit mode only once.
     */
    private boolean isCanclick() {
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
     * Set by any edit or handle tap; dialogCancel asks for confirmation only when it is true.
     */
    private boolean isEdited = false;
    // 底部编辑条的点击事件
    private void dobottomclick(String name) {
        // Edit label: renders longpic to bitmaps, replaces the displayed view with longpicEdit,
        // sizes the sticker layer to match, and swaps in the mosaic/arrow bar.
        if (name.equals(BottomBorderEditBar.editLabel)) {
            if (!isCanclick()) {
                return;
            }
            isEdited = true;
            showProcessDialog();
            viewWidth = (int) (DensityUtils.getScreenWidth(LongpicActivity.this)- FotoCollageApplication.size1Px * 50);
            surfaceView.setVisibility(View.VISIBLE);
            LongPicView.isSave = true;
            // clickEditBtn fills editBitmap, longMosaicBitmap and sc. When the content height is 0
            // it returns early and editBitmap keeps any earlier value, so the null check below
            // only stops a first render that failed.
            clickEditBtn();
            if (editBitmap == null) {
                dismissProcessDialog();
                return;
            }
                scrollView.setOverScrollMode(MyScrollView.OVER_SCROLL_NEVER);
                longpic.setVisibility(View.GONE);
                centerll.setVisibility(View.GONE);
                // resultBitmap is a separate immutable copy, while mosaicBitmap is the very same
                // object as editBitmap and receives the brush strokes.
                resultBitmap = Bitmap.createBitmap(editBitmap);
                mosaicBitmap = editBitmap;
            // Dividing by sc turns bitmap rows back into view pixels: with sc 0.5 and a 4000-row
            // bitmap, longpicEdit and the sticker layer get 8000 px.
            longpicEdit.setLayout((int)(mosaicBitmap.getHeight()/sc));
                longpicEdit.setBitmap(mosaicBitmap);
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = longpic.getWidth();
            params.height = (int) (mosaicBitmap.getHeight()/sc);
             surfaceView.setLayoutParams(params);
            // Two 300 ms steps follow: the old bar slides out, the new one slides in, and after
            // another 300 ms the dialog closes and editView is re-added. removeView comes first so
            // addView never receives a view bottombar already holds.
            ViewAnimUtils.hideDown(canvasBar, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottombar.removeAllViews();
                    // The arrow/mosaic bar is created once and reused on later edits.
                    if (editView == null) {
                        editView = new BottomMosaicArrowBar(LongpicActivity.this,
                                LongpicActivity.this);
                    }
                    ViewAnimUtils.showUp(editView, handler);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            dismissProcessDialog();
                            bottombar.removeView(editView);
                            bottombar.addView(editView);
                        }
                    }, 300);

                }
            }, 300);
        } else if (name.equals(BottomBorderEditBar.borderLabel)) {
            EventLogger.log("name:" + "调整");
            longpic.setIsaddframer();
        }else if (name.equals(BottomMosaicArrowBar.mosaicLabel)) {
            // Mosaic label: cuts the visible window out of three full bitmaps and gives the pieces
            // to brushView.
            brushView.setPaint(true);
            int cropHeight;
            // cropHeight is the visible window in bitmap rows, srcollHeight*sc, unless the whole
            // image is shorter. With srcollHeight 1500 and sc 0.5 that is 750 rows; a 600-row
            // image is taken whole instead, and the brush view gets longpicEdit's height.
            if(mosaicBitmap.getHeight()<(int)(srcollHeight*sc)){
                cropHeight = mosaicBitmap.getHeight();
                brushView.setLayout(viewWidth,longpicEdit.getHeight());
            }else{
                cropHeight = (int)(srcollHeight*sc);
                brushView.setLayout(viewWidth,srcollHeight);
            }
            // A zero here means layout had not happened yet. Only the first zero found is
            // reported, checked in the order viewWidth, longpicEdit height, srcollHeight, and the
            // user then gets a toast.
            if(viewWidth==0||longpicEdit.getHeight()==0||srcollHeight==0) {
                //如果出现这种情况，也就是出现错误了
                try{
                    FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
                    Bundle params = new Bundle();
                    if (viewWidth == 0) {
                        params.putInt("viewWidth", 1);
                    } else if (longpicEdit.getHeight() == 0) {
                        params.putInt("longHeight", 1);
                    } else if (srcollHeight == 0) {
                        params.putInt("srcollHeight", 1);
                    }
                    if (mFirebaseAnalytics != null)
                        mFirebaseAnalytics.logEvent(AnalyticsHelper.bug, params);
                }catch (Exception e){e.printStackTrace();}
                    Toast.makeText(LongpicActivity.this, R.string.error_out,Toast.LENGTH_SHORT).show();
                return;
            }

            // When this tap closes the brush menu, which saves its work, nothing is cropped.
            // Otherwise the menu is now open and a fresh window is prepared.
            if(hideEditmenu(menuBrush))return;
            EventLogger.log("width:"+mosaicBitmap.getWidth());
            // The scroll position in bitmap rows; every crop starts here so the three windows line
            // up.
            int y = (int) (scrollView.getScrollY()*sc);
            if(y<0)y = 0;

            Bitmap bitmap = null;
            try {
                // createBitmap throws when y + cropHeight runs past the bottom. The retry takes
                // only what is left below the scroll: a longpicEdit height of 3000, scrollY 2000
                // and sc 0.5 give 500 rows starting at row 1000.
                bitmap = Bitmap.createBitmap(mosaicBitmap, 0, y, editBitmap.getWidth(),cropHeight);
            }catch (Exception e){e.printStackTrace();
                int h = longpicEdit.getHeight()-scrollView.getScrollY();
                bitmap = Bitmap.createBitmap(mosaicBitmap, 0, y, editBitmap.getWidth(),(int) (h*sc));
            }
            try {
                // The pixelated window at the same rows, kept in mosaicBitmapPart for saveMosaic.
                mosaicBitmapPart = Bitmap.createBitmap(longMosaicBitmap, 0, y, editBitmap.getWidth(),cropHeight);
            }catch (Exception e){
                e.printStackTrace();
                int h = longpicEdit.getHeight()-scrollView.getScrollY();
                mosaicBitmapPart = Bitmap.createBitmap(longMosaicBitmap, 0, y, editBitmap.getWidth(),(int) (h*sc));
            }
            Bitmap bit = null;
            try {
                // The unedited window from resultBitmap, given to brushView as its old bitmap.
                bit = Bitmap.createBitmap(resultBitmap, 0, y, editBitmap.getWidth(),cropHeight);
            }catch (Exception e){e.printStackTrace();
                int h = longpicEdit.getHeight()-scrollView.getScrollY();
                 bit = Bitmap.createBitmap(resultBitmap, 0, y, editBitmap.getWidth(),(int) (h*sc));
            }
            EventLogger.log("bitmap:"+mosaicBitmapPart.getWidth());
            EventLogger.log("bitmap:"+mosaicBitmapPart.getHeight());

            brushView.setoldBitmap(bit);
            brushView.seMosaicBitmap(mosaicBitmapPart);
            // brushView gets the current image window together with the scroll offset in view
            // pixels.
            brushView.setBitmap(bitmap,scrollView.getScrollY());



        }else if(name.equals(BottomMosaicArrowBar.arrowsLabel)){
            // Arrows label: toggles the arrow menu, and when the menu opens,
            // MyScrollView.isIntercept is set false.
            if(hideEditmenu(menuArrows))return;
                scrollView.isIntercept = false;
        }
    }
    /**
     * Full display height, taken in onCreate.
     */
    private int heightPixels;
    /**
     * Y of the last ACTION_DOWN, in window pixels.
     */
    int old = 0;

    //保存马赛克
    private void saveMosaic(){
        // Pastes the brush view's bitmap into mosaicBitmap at row scrollY*sc and shows the result
        // in longpicEdit. It relies on the scroll position being the one used when the window was
        // cropped. It also needs mosaicBitmap and mosaicBitmapPart, which the mosaic branch of
        // dobottomclick sets.
        mosaicBitmap.getHeight();
        Bitmap bitmp = brushView.getBitmp();
        Bitmap bitmap =zoomImage(bitmp, mosaicBitmapPart.getWidth(),(int)(srcollHeight*sc)) ;

        EventLogger.log("bitmap:"+bitmap.getWidth());
        EventLogger.log("bitmap:"+bitmap.getHeight());
        // A Canvas on mosaicBitmap writes into it directly, so editBitmap, being the same mutable
        // object, changes too.
        Canvas canvas = new Canvas(mosaicBitmap);
        EventLogger.log("bitmap:"+mosaicBitmap.getWidth());
        EventLogger.log("bitmap:"+mosaicBitmap.getHeight());
        canvas.drawBitmap(bitmp,0,(int)(scrollView.getScrollY()*sc),null);
        longpicEdit.setBitmap(mosaicBitmap);

    }
    //添加箭头
    private int margin = 5;
    /**
     * Scroll view height in view pixels, set when longpic finishes loading; it is the visible
     * window for the brush and arrow code.
     */
    private int srcollHeight;
    /**
     * Places an arrow bitmap on the sticker canvas at a random X, centred vertically in the
     * visible window, then turns on sticker touch.
     */
    private void addSticker(Bitmap bitmap) {
        float midx = editBitmap.getWidth() / 2 + 8;
        int y = scrollView.getScrollY();
        int s = srcollHeight/2;
        float midy;
        FlaggedSticker sticker = null;
        // midy is in view pixels: the scroll offset plus half the window, or half of longpicEdit
        // when the whole image fits, plus 8. With scrollY 1200 and srcollHeight 1500 it is 1200 +
        // 750 + 8 = 1958.
        if(mosaicBitmap.getHeight()<(int)(srcollHeight*sc)){
            midy = scrollView.getScrollY()+longpicEdit.getHeight()/2+ 8;
        }else{
            midy = scrollView.getScrollY()+srcollHeight/2+ 8;
        }
        sticker = new FlaggedSticker(editBitmap.getWidth());
        sticker.setHidden(false);
        sticker.setPinned(true);
        EventLogger.log("sticker："+bitmap.getWidth());
        Double d = 1.0, e = 1.0;
        // d drops to 0.8 when the padded width exceeds getStickerId, and to 0.6 when it still does
        // at 0.8. e does the same with the height against getOriginalId. Their product scales the
        // bitmap, for example 0.8 × 0.6 = 0.48.
        if ((bitmap.getWidth() + margin * 2) * d > sticker.getStickerId()) {
            d = 0.8;
            if ((bitmap.getWidth() + margin * 2) * d > sticker.getStickerId())
                d = 0.6;
        }
        if ((bitmap.getHeight() + margin * 2) * e > sticker.getOriginalId()) {
            e = 0.8;
            if ((bitmap.getHeight() + margin * 2) * e > sticker.getOriginalId())
                e = 0.6;
        }
        // Converts Double to float through a string; the bitmap is scaled only when the product is
        // below 1.
        if (Float.valueOf(d * e + "") < 1f)
            bitmap = BitmapUtils2.scaleBitmap(bitmap,
                    Float.valueOf(d * e + ""));
        EventLogger.log("sticker："+bitmap.getWidth());
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth() + margin
                * 2, bitmap.getHeight() + margin * 2,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap2);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        c.drawBitmap(bitmap, margin, margin, null);


        // The sticker keeps the unpadded, possibly scaled bitmap.
        sticker.setBitmap(bitmap);
        float f = 1;
        // Arrows whose padded width is under 300 px are drawn 1.4 times larger through matrix3.
        if (bitmap2.getWidth() < 300) {
            f = 1.4f;
        }

        Matrix marix1 = new Matrix();
        Matrix marix2 = new Matrix();
        Matrix matrix3 = new Matrix();
        matrix3.postScale(f, f);
        EventLogger.log("sticler:"+midx);
        EventLogger.log("sticler:"+bitmap.getWidth());
        int xRange = editBitmap.getWidth() - bitmap.getWidth() ;
        mosaicBitmap.getHeight();
        Double random = Math.random();
        // Math.random lies in [0, 1), so arrowX runs over 0..xRange. An editBitmap 700 wide and an
        // arrow 200 wide give xRange 500 and an X from 0 to 500.
        int arrowX = (int) (0+random*(xRange-0+1));
        //任意生成一个随机点
        EventLogger.log("sticker:"+arrowX);
        // marix2 puts the arrow's left edge at arrowX and its centre on midy; marix1 stays the
        // identity and matrix3 carries the size factor.
        marix2.postTranslate(arrowX, midy - bitmap.getHeight() / 2);
        surfaceView.addSticker(sticker, marix1, marix2, matrix3);
        if (surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        surfaceView.resetCanvas();
        // Posting setTouchResult(true) runs it on a later main-thread pass, after resetCanvas.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(true);
            }
        });
    }
    /**
     * Toggles the brush or arrow menu, closing the other one first. It returns true only when the
     * call closed the requested menu, so the caller stops there. Every close of the brush menu
     * saves its strokes and resets the icons to mosaic-selected, matching the setPaint(true) used
     * when it reopens.
     */
    private boolean hideEditmenu(View view) {
        if (view == menuBrush) {
            // Arrows open: switches to the brush menu and returns false, so the caller crops a
            // window.
            if (menuArrows.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.hideDown(menuArrows, handler);
                menuArrows.setVisibility(View.GONE);
                ViewAnimUtils.showUp(menuBrush, handler);
                menuBrush.setVisibility(View.VISIBLE);
                rlBrush.setVisibility(View.VISIBLE);
            } else {
                if (menuBrush.getVisibility() == View.VISIBLE) {
                    ViewAnimUtils.hideDown(menuBrush, handler);
                    menuBrush.setVisibility(View.GONE);
                    rlBrush.setVisibility(View.GONE);
                    menuMosaic.setImageResource(R.drawable.longpic_menu_mosaic);
                    menuErase.setImageResource(R.drawable.longpic_menu_erase_n);
                    saveMosaic();
                    return true;
                } else {
                    ViewAnimUtils.showUp(menuBrush, handler);
                    menuBrush.setVisibility(View.VISIBLE);
                    rlBrush.setVisibility(View.VISIBLE);
                }
            }
        } else if (view == menuArrows) {
            // Brush open: saves and closes it before the arrows are shown.
            if(menuBrush.getVisibility() == View.VISIBLE){
                ViewAnimUtils.hideDown(menuBrush, handler);
                menuBrush.setVisibility(View.GONE);
                rlBrush.setVisibility(View.GONE);
                menuMosaic.setImageResource(R.drawable.longpic_menu_mosaic);
                menuErase.setImageResource(R.drawable.longpic_menu_erase_n);
                saveMosaic();
                ViewAnimUtils.showUp(menuArrows, handler);
                menuArrows.setVisibility(View.VISIBLE);
            }else {
                if (menuArrows.getVisibility() == View.VISIBLE) {
                    ViewAnimUtils.hideDown(menuArrows, handler);
                    menuArrows.setVisibility(View.GONE);
                    return true;
                } else {
                    ViewAnimUtils.showUp(menuArrows, handler);
                    menuArrows.setVisibility(View.VISIBLE);
                }
            }
        }

        return false;
    }



    /**
     * Clears LongPicView.isSave, which share and edit set true. Three seconds later it sets up the
     * interstitial managers for users who are not subscribed, when memory is not low or SDK_INT is
     * 19 or more.
     */
    @Override
    protected void onResume() {
        LongPicView.isSave = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!FotoCollageApplication.lowMemory || android.os.Build.VERSION.SDK_INT >= 19) {
                    if (!SubHelp.isSub(LongpicActivity.this)) {
                        SaveInterstitialAdManager.getInstance();
                        InterstitialAdManager.getInstance(false,false,true);
                    }
                }
            }
        },3000);

        super.onResume();
    }

    /**
     * Scale from view pixels to bitmap pixels; it stays 1 unless clickEditBtn shrinks a large
     * render.
     */
    private double sc = 1;
    /**
     * Renders longpic, from its top down to its last handle centre, into an RGB_565 bitmap, and
     * shrinks it when the whole view would need more than 10 MiB.
     */
    private void clickEditBtn() {
        float w = (float) longpic.getWidth();
        EventLogger.log("w:"+longpic.getWidth());
        // The height comes from getLastHandleCenterY. When it is 0, nothing is rendered and editBitmap
        // stays as it was.
        float h = (float) longpic.getLastHandleCenterY();

        if(h==0)return;
        // The size estimate uses the whole view at 2 bytes per pixel. Over 10 MiB, the target
        // width starts at 527, 744 or 1054 depending on screen width and loses 50 for each 5 MiB
        // step past 10. A 1080×8000 view on a 1080-wide screen: 17,280,000 bytes, k = 16, the loop
        // runs for j = 10 and 15, so i = 644 and sc = 644/1080 ≈ 0.596.
        if(longpic.getWidth() * longpic.getHeight() * 2>10*1024*1024){
            EventLogger.log("i1:" + DensityUtils.getScreenWidth(this));
            double i =0;
            if(DensityUtils.getScreenWidth(this)==720){
                i = 527;
            }else if(DensityUtils.getScreenWidth(this)==1080){
                i = 744;
            }else {
                i = 1054;
            }
            int k = longpic.getWidth() * longpic.getHeight() * 2 / 1024 / 1024;
            for(int j = 10; j<k; j+=5){
                i-=50;
            }
            sc = i/longpic.getWidth();
            w= (float) (w*sc);
            h= (float) (h*sc);
            EventLogger.log("w:"+k);
        }
        EventLogger.log("sc:"+sc);
        EventLogger.log("w:"+longpic.getWidth());
        EventLogger.log("h:"+longpic.getHeight());
        EventLogger.log("w:"+w);
        EventLogger.log("h:"+h);
        Bitmap temp = Bitmap.createBitmap((int) w, (int) h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(temp);
        // Scaling comes first, then a translate by the view's own scroll, so the drawing lands at
        // the bitmap's origin at sc size.
        canvas.scale((float) sc, (float) sc);
        canvas.translate(-longpic.getScrollX(), -longpic.getScrollY());
        longpic.draw(canvas);
        this.editBitmap = temp;

        // The pixelated copy is built straight away from the same render.
        drawMosaic(editBitmap);
    }

    /**
     * Builds longMosaicBitmap as a block version of the bitmap: it shrinks to about 1/32 in each
     * direction, at least 10 blocks, without filtering, then stretches back to full size. A
     * 644×4770 input gives 20×149 blocks, each about 32 px square.
     */
    private void drawMosaic(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int mosaicScale = 32;
        int blockWidth = Math.round(width / (float) mosaicScale);
        int blockHeight = Math.round(height / (float) mosaicScale);
        blockWidth = Math.max(blockWidth, 10);
        blockHeight = Math.max(blockHeight, 10);
        Bitmap tinyScreenBmp = Bitmap.createScaledBitmap(bitmap, blockWidth,
                blockHeight, false);
        Rect srcRect = new Rect(0, 0, width, height);
        Rect dstRect = srcRect;
        longMosaicBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(longMosaicBitmap);
        // Drawing with a null Paint does not filter, so each tiny pixel becomes a hard-edged
        // block; dstRect is the full bitmap.
        canvas.drawBitmap(tinyScreenBmp, null, dstRect, null);

    }

    /**
     * Fills BitmapHolder for the share screen. After editing, it is mosaicBitmap with the sticker
     * layer stretched over it to the same size. Without editing, longpic is drawn at full view
     * size into BitmapHolder.
     */
    private void clickShareBtn() {

        float w = (float) longpic.getWidth();
        EventLogger.log("w:"+longpic.getWidth());
        float h = (float) longpic.getLastHandleCenterY();

        // A content height of zero returns before anything is rendered, so ShareActivity is not
        // opened.
        if(h==0)return;
        // The sticker result is drawn stretched to mosaicBitmap's size, so with sc 0.5 a layer
        // laid out at view size is halved on both sides.
        if(mosaicBitmap!=null){
            BitmapHolder.bitmap = Bitmap.createBitmap(mosaicBitmap.getWidth(),mosaicBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(BitmapHolder.bitmap);
            canvas.drawBitmap(mosaicBitmap, 0, 0, null);
            Bitmap bitmap = surfaceView.getResultBitmap();
            canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),new Rect(0,0,mosaicBitmap.getWidth(),mosaicBitmap.getHeight()),null);
        }else {
            // Sized w by h with no sc scaling, running from the top of longpic to its last handle
            // centre.
            BitmapHolder.bitmap = Bitmap.createBitmap((int) w, (int) h,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(BitmapHolder.bitmap);
            canvas.translate(-longpic.getScrollX(), -longpic.getScrollY());
            longpic.draw(canvas);
        }
        TemplateCollageActivity.ispng = false;
        islongpic = true;
        startActivity(new Intent(LongpicActivity.this, ShareActivity.class));
    }

    /**
     * The first start loads the images into longpic behind a progress dialog, which longpic's load
     * listener closes. Every start refreshes the count and prompt labels.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (iscreate) {
            showProcessDialog();
            longpic.setUriList(uriList);
            iscreate=false;
        }
        numtv.setText(uriList.size() + " " + getString(R.string.longpic_pics));
        selecttv.setText(getString(R.string.longpic_selpic));
    }
    //sticker部分
    @Override
    public void stickerSelected(Sticker sticker) {
    }

    @Override
    public void noStickerSelected() {
    }

    @Override
    public void onImageDown(Sticker sticker) {
    }

    @Override
    public void onDoubleClicked(Sticker sticker) {
    }


    @Override
    public void imageup(Sticker sticker) {
    }

    @Override
    public void mirror(Sticker sticker) {
    }

    @Override
    public void onlongtouch(Sticker sticker) {
    }

    /**
     * Runs when a sticker's delete button is pressed; a null sticker is replaced by the canvas's
     * current removal target. Text stickers are released. Afterwards the brush is flushed, sticker
     * touch is turned off and every arrow is unpinned.
     */
    @Override
    public void editButtonClicked(Sticker sticker) {
        EventLogger.log("点击删除");
        if (sticker == null)sticker = surfaceView.getCurRemoveSticker();
        if(sticker instanceof FlaggedSticker){
            seletedSticker = (FlaggedSticker) sticker;
            seletedSticker.getBitmap2();
            seletedSticker = null;
        }

        else if (sticker instanceof BitmapTextSticker) {
            ((BitmapTextSticker)sticker).release();
        }
        surfaceView.flushBrush();
        ///未选画笔状态请设置成false
        surfaceView.setTouchResult(false);
        noselectsticker();
    }

    @Override
    public void onChoosesel(Sticker sticker) {
    }

    /**
     * Unpins every FlaggedSticker, clears the transform panel's selection and redraws, leaving no
     * sticker selected.
     */
    private void noselectsticker() {
        for (StickerRenderable renderable : surfaceView.getStickers()) {
            Sticker sticker = renderable.getSticker();
            if (sticker instanceof FlaggedSticker) {
                FlaggedSticker flaggedSticker = (FlaggedSticker) sticker;
                flaggedSticker.setPinned(false);
            }
        }
        surfaceView.getImageTransformPanel().setSticker((StickerRenderable) null);
        surfaceView.invalidate();
    }

    public void bringToFront(StickerRenderable sticker) {
    }

    /**
     * Returns to the gallery with the current selection copied into GalleryActivity.uriList, a
     * limit of 20 picks and the long-picture flag, then finishes this screen.
     */
    private void startchoosepic() {
        Intent intent = new Intent(this,
                GalleryActivity.class);
        intent.putExtra("start_activity_key",
               102);
        intent.putExtra("max_select_pic_key", 20);
        intent.putExtra(FotoCollageApplication.isLongPicKey,true);
        GalleryActivity.uriList = (ArrayList<Uri>) uriList.clone();
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through dialogCancel and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves adjust mode, and does nothing when the grid is already hidden. The count comes from
     * longpic's list, so it reflects drags, adds and deletes.
     */
    private void hidemenu() {
        if (bottomrl.getVisibility() == View.GONE) return;
        if (!isbuy) {
            collage_ad.setVisibility(View.VISIBLE);
        }
        btn_share.setVisibility(View.VISIBLE);
        ViewAnimUtils.hideDown(bottomrl, handler);
        longpic.reset();
        numtv.setText(longpic.getBitmaps().size() + " " + getString(R.string.longpic_pics));
        topiv.setImageResource(R.drawable.longpic_top2);
    }


    /**
     * Opens the image grid, and does nothing when it is already visible. The adapter and drag
     * helper are built on first use, while bitwithuris is refreshed from longpic on every call.
     */
    private void showmenu() {
        if (bottomrl.getVisibility() == View.VISIBLE) return;
        if (!isbuy) {
            collage_ad.setVisibility(View.GONE);
        }
        bitwithuris = longpic.getBitmaps();
        if (adapter == null) {
            // The adapter is created with the list fetched on this first call and is not given a
            // new one later.
            adapter = new ImageListAdapter(bitwithuris, this);
            adapter.setActionListener(new ImageListAdapter.ActionListener() {
                @Override
                public void delete(BitWithUri bitWithUri) {
                    deleteitem(bitWithUri);
                }

                @Override
                public void add() {
                    addimg();
                }
            });
            // Four columns, vertical.
            final GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);//控制横向纵向  新建
            myrec.setLayoutManager(gridLayoutManager1);
            myrec.setAdapter(adapter);
        }
        if (helper == null) {
            helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                //拖拽监听
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    //得到当拖拽的viewHolder的Position
                    if (target.getLayoutPosition() == adapter.getItemCount() - 1 || source.getLayoutPosition() == adapter.getItemCount() - 1)
                        return false;
                    // The last grid position never moves and never receives a drop. A move swaps
                    // one step at a time in both bitwithuris and longpic, so both keep the same
                    // order. Moving from 1 to 3 swaps 1↔2 and then 2↔3, and the items at 2 and 3
                    // shift up. uriList is not reordered.
                    final int fromPosition = source.getAdapterPosition();
                    //拿到当前拖拽到的item的viewHolder
                    final int toPosition = target.getAdapterPosition();
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(bitwithuris, i, i + 1);
                            longpic.swap(i,i+1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(bitwithuris, i, i - 1);
                            longpic.swap(i,i-1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return super.isItemViewSwipeEnabled();
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                //是否可以拖拽
                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                //拖拽
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // The last position cannot be dragged; every other item can move in all four
                    // directions in the grid.
                    if (viewHolder.getLayoutPosition() == adapter.getItemCount() - 1)
                        return makeMovementFlags(0, 0);
                    //控制上下左右滑动
                    int dragFlags;
                    // GridLayoutManager extends LinearLayoutManager, so it must be tested first,
                    // or the grid would only move up and down.
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    //控制上下滑动
                    else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else {
                        dragFlags = 0;
                    }

                    // Swiping is off.
                    final int swipeFlags = 0;//控制左右滑动

                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                //选中状态改变
                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // The dragged item gets a highlight. clearView sets the background back to 0,
                    // which is transparent, and refreshes the whole grid once the drag ends.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(mobi.alriro.newsticker.R.color.crop_4f));
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setBackgroundColor(0);
                    adapter.notifyDataSetChanged();
                }


                //拖拽滑动都会回调
                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    //dX >0 向右,dX<0向左
                    //dY>0 向下,Y<0向上
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            });
            helper.attachToRecyclerView(myrec);
        }

        ViewAnimUtils.showUp(bottomrl, handler);
        btn_share.setVisibility(View.GONE);
        topiv.setImageResource(R.drawable.longpic_top1);

    }

    //添加图片
    private void addimg() {
        // Refuses when uriList already holds FotoCollageApplication.fontSizeMedium images; that
        // limit replaces "15" in the message text.
        if (uriList.size() >= FotoCollageApplication.fontSizeMedium) {
            Toast.makeText(this, getString(R.string.cannotaddimg).replace("15", String.valueOf(FotoCollageApplication.fontSizeMedium)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The grid closes before the picker opens; onActivityResult adds the picked image.
        hidemenu();
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, addLongpic);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //删除一张单张图片
    private void deleteitem(BitWithUri bitWithUri) {
        // The index must be read before the item leaves bitwithuris, because longpic and the
        // adapter remove by position while the list and uriList remove by value.
        int index = bitwithuris.indexOf(bitWithUri);
        longpic.removeDarte(index);
        bitwithuris.remove(bitWithUri);
        adapter.notifyItemRemoved3(index);
        uriList.remove(bitWithUri.getUri());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens when the picker returns no data.
        if (data==null)return;
        if (resultCode == RESULT_OK && requestCode == addLongpic) {
            Uri imagrUri = null;
            try {
                // Any URI whose text contains "content" is turned into a file URI with
                // getFileFromUri; others are used as they are. A failure shows a toast and adds
                // nothing.
                if (data.getData().toString().contains("content")) {
                    imagrUri = Uri.fromFile(com.isseiaoki.simplecropview.util.Utils.getFileFromUri(this,data.getData()));
                } else {
                    imagrUri = data.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!GalleryActivity.Uricanuse(imagrUri)) {
                Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                return;
            }
            // The image is added to longpic, the grid and uriList together, so the counts and the
            // limit stay in step.
            longpic.addUri(imagrUri);
            adapter.notifyDataSetChanged();
            uriList.add(imagrUri);
            numtv.setText(uriList.size() + " " + getString(R.string.longpic_pics));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view bitmaps, drops the references to the edit bitmaps, and puts the shared
        // MyScrollView.isIntercept back to true for the next screen that uses it.
        super.onDestroy();
        longpic.clear();
        longpicEdit.clear();
        brushView.clear();
        editBitmap = null;
        mosaicBitmap = null;
        longMosaicBitmap = null;
        resultBitmap = null;
        mosaicBitmapPart = null;
        MyScrollView.isIntercept = true;
        // The banner is held in a static field, so it is released with this screen.
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    /**
     * Loads the AdMob banner into nativeView unless one is already showing. Without network it
     * shows the placeholder instead, and a broken WebView cache stops it altogether. Any previous
     * loader is destroyed first. On load, the placeholder, if present, is removed, and isShowedAd
     * blocks further loads.
     */
    protected void loadAdmobNormalAd() {
        if (isShowedAd) return;
        if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
            if(NetUtil.isWebViewCacheBroken(LongpicActivity.this))
                return;
            try {
                MobileAds.initialize(this,AdUnitKeys.getInstance().getKey("Appkey"));
                nativeView.setVisibility(View.VISIBLE);
                if (adLoader != null) {
                    adLoader.destroy();
                    adLoader = null;
                }
                adLoader = (AdmobAdLoader) AdLoaderFactory.create();
                String key = getKey(1);
                adLoader.loadAd(this, nativeView, key);
                adLoader.getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        collage_ad.setVisibility(View.VISIBLE);
                        nativeView.setVisibility(View.VISIBLE);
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
     * Static, so the Facebook native ad is created and starts loading once, then is reused by
     * later instances of this screen.
     */
    public static NativeAd nativeAdFacebook;
    private NativeAdLayout nativeAdLayout;
    /**
     * Static switch turned off for good after a Facebook error, so later screens go straight to
     * AdMob native advanced.
     */
    public static boolean showFacebook = true;

    /**
     * Replaces the listener on each call so callbacks reach this instance, and the view is filled
     * from onMediaDownloaded. On error the fallback is AdMob native advanced, or the banner when
     * SDK_INT is 22.
     */
    private void loadFacebookNativeAd() {
        if (showFacebook) {
            nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);

            if (nativeAdFacebook == null) {
                nativeAdFacebook = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                nativeAdFacebook.loadAd();
            }
            nativeAdFacebook.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    if (nativeAdFacebook != null && nativeAdFacebook == ad) {
                        addNativeAd(nativeAdFacebook);
                        EventLogger.log("AD - facebook done");
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showFacebook = false;
                    if (android.os.Build.VERSION.SDK_INT != 22) {
                        loadNativeAdsAdvanced();
                    } else {
                        loadAdmobNormalAd();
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
        } else {
            loadNativeAdsAdvanced();
        }

    }

    /**
     * Unregisters the ad from earlier views and slides the ad area in from 50 px above over 700
     * ms. It then inflates the template into nativeAdLayout, fills the title, social context and
     * call to action, and registers the view with only the call-to-action button clickable.
     */
    public synchronized void addNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout.setVisibility(View.VISIBLE);
        collage_ad.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 0);
        translateAnimation.setDuration(700);
        translateAnimation.setFillAfter(true);
        collage_ad.startAnimation(translateAnimation);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        View adView = inflater.inflate(R.layout.native_template_facebook, null);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        FrameLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adOptionsView.setIconColor(Color.WHITE);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // With no call to action the button stays in the layout as INVISIBLE.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the Views
        nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Uses the same guards as the banner loader. The loaded ad is inflated into its template and
     * replaces every child of nativeView, the placeholder included. A load failure falls back to
     * loadAdmobNormalAd.
     */
    protected void loadNativeAdsAdvanced() {
        if (isShowedAd) return;
        if (NetUtil.isNetworkAvailable(FotoCollageApplication.appContext)) {
            if(NetUtil.isWebViewCacheBroken(LongpicActivity.this))
                return;
            try {
                MobileAds.initialize(this,AdUnitKeys.getInstance().getKey("Appkey"));
                AdLoader adLoaderAdmob = new AdLoader.Builder(FotoCollageApplication.appContext, getKey(0))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // Show the ad.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.activity_template_banneradmode, null);
                                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                nativeView.removeAllViews();
                                nativeView.addView(adView);
                                collage_ad.setVisibility(View.VISIBLE);
                                nativeView.setVisibility(View.VISIBLE);
                            }

                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                loadAdmobNormalAd();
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
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setAdChoicesPlacement(2)
                                .build())
                        .build();

// Start loading ads here...
                adLoaderAdmob.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ADShow();
        }
    }

    /**
     * Binds the template's views to the native ad. With no call to action the button is GONE; with
     * no icon the icon is GONE and the price view INVISIBLE. The advertiser field picks a branch:
     * when absent, the star rating shows if present; when present, the body shows if present. The
     * view the chosen branch does not touch keeps its layout state.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set other ad assets.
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
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        } else {
            if (null == nativeAd.getBody()) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Shows the local placeholder; it is called before the network ads start and when there is no
     * network.
     */
    private void ADShow() {
       loadSquareQuickAd();

    }

    private View cqImageView;

    /**
     * Builds the placeholder only once. If both checked packages are installed, nothing is shown.
     * Otherwise the area slides in, and the layout promotes the first package when it is missing,
     * or else the second; a click opens the app page for that same package.
     */
    private void loadSquareQuickAd() {
        try {
            if (cqImageView == null) {

                Boolean isInstadownInstalled = MarketIntents.isPackageInstalled(this, "image.download.repost.imagedownloaderforinstagram");
                Boolean isSquareInstalled = MarketIntents.isPackageInstalled(this, "nocrop.photoeditor.squarequick");
                if (isInstadownInstalled && isSquareInstalled)
                    return;
                collage_ad.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 0);
                translateAnimation.setDuration(700);
                translateAnimation.setFillAfter(true);
                collage_ad.startAnimation(translateAnimation);
                nativeView.setVisibility(View.VISIBLE);
                if (!isSquareInstalled){
                    cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.squarequickad, null);
                }else{
                    cqImageView = View.inflate(FotoCollageApplication.appContext, R.layout.imagedownload, null);
                }
                ((TextView) cqImageView.findViewById(R.id.ad_squarequick_install)).setTypeface(FotoCollageApplication.mainTypeface);
                ((TextView) cqImageView.findViewById(R.id.ad_squarequick_name)).setTypeface(FotoCollageApplication.mainTypeface);

                cqImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(!isSquareInstalled){
                            MarketIntents.openAppPage(FotoCollageApplication.appContext, "nocrop.photoeditor.squarequick");
                        }else{
                            MarketIntents.openAppPage(FotoCollageApplication.appContext, "image.download.repost.imagedownloaderforinstagram");
                        }

                    }
                });
            }

            // The placeholder is attached on every call; when it already has a parent, addView
            // throws and the catch absorbs it.
            nativeView.addView(cqImageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 0 gives the native key; any other value gives the banner key.
     */
    private String getKey(int type) {
        String key = null;
        switch (type) {
            case 0:
                key = AdUnitKeys.getInstance().getKey("nativebanner_edit_long");
                break;
            case 1:
                key = AdUnitKeys.getInstance().getKey("editBannerkey_long");
                break;
            default:
                key = AdUnitKeys.getInstance().getKey("editBannerkey_long");
        }
        return key;
    }
    /**
     * Logs the image count as a string under "longpic". A null or empty list logs nothing, and
     * failures are swallowed.
     */
    private void setFirebase(ArrayList<Uri> uris) {
        try {
            if (uris == null || uris.size() == 0) {
                return;
            }
            FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
            Bundle params = new Bundle();
            params.putString("longpic", String.valueOf(uris.size()));
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(AnalyticsHelper.clickOptions, params);
        } catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Unedited work goes straight back to the gallery; otherwise a confirm dialog asks first.
     * Confirming returns to the gallery and shows an interstitial, unless ads are removed or the
     * user is subscribed.
     */
    protected void dialogCancel() {
        if(isEdited == false){
            startchoosepic();
            return;
        }
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setTitle(R.string.dialog_message, FotoCollageApplication.mainTypeface);
        exitDialog.setOkButton(R.string.dialog_ok, FotoCollageApplication.mainTypeface,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0 is RESULT_CANCELED.
                        setResult(0);
                        startchoosepic();
                        exitDialog.dismiss();

                        if(!PreferenceUtil.getBoolean(FotoCollageApplication.appContext, PreferenceUtil.Keys.AD_REMOVED, false)
                                &&!SubHelp.isSub(FotoCollageApplication.appContext)){
                            InterstitialAdManager.getInstance(false,false,true).showAd();
                        }
                    }
                });
        exitDialog.setCancelButton(R.string.dialog_cancel, FotoCollageApplication.mainTypeface,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
    }
    /**
     * Scales to exactly x by y with filtering: going from 500×1000 to 250×1500 uses factors 0.5
     * and 1.5.
     */
    public Bitmap zoomImage(Bitmap bitmap, double x, double y) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) x / width);
        float scaleHeight = ((float) y / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }
}
