/*
 * Stacks a background image, a collage grid with its shadow layer, and a sticker canvas, and
 * renders all of them into one export bitmap. In grid mode, setPuzzle shows a template's cells and
 * setImages loads each picture in turn through UriCropper before fillCells places them. In
 * free-style (diy) mode, setdiyimgs starts the loadPicture chain, and each loaded picture becomes
 * a BorderImageSticker at a randomly chosen slot. imageUris, collageBitmaps, backgroundBitmap,
 * padding and the selected-sticker fields are shared by both modes. The sticker canvas reports
 * touches, selection, copy and edit events back through the callback methods. renderBitmap draws
 * the background, then the shadows, then the scaled grid, then the sticker layer.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import beshield.github.com.base_libs.Utils.PreferenceUtil;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import mobi.alriro.lib.download.EventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.common.utils.CollageSlot;
import mobi.alriro.common.utils.FileUtils;
import mobi.alriro.common.widget.FlaggedSticker;
import mobi.alriro.common.widget.adapter.StickerPalette;
import mobi.alriro.common.widget.frame.FrameManager;
import mobi.alriro.common.widget.frame.FrameViewNew;
import mobi.alriro.common.widget.newbgview.BackgroundManager;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.instatextview.render.BitmapTextSticker;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.MoveStickerStateCallback;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.ImageLayout;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.pattern.model.PatternBean;
import mobi.alriro.pattern.model.PatternConfig;

/**
 * initView registers this view as the sticker canvas's callback, so every selection, edit, copy
 * and double-click on a sticker arrives in one of the overridden methods below.
 */
public class CollageOperationView extends FrameLayout implements MoveStickerStateCallback, StickerCopyCallBack {

    /**
     * Set together with backgroundBitmap by the blur setters, but only in one-picture mode;
     * release clears it.
     */
    private Bitmap onePicBackground;
    private CollageLoadingListener loadingListener;
    /**
     * Static, so the value is shared by every instance; addDiySticker multiplies it into the size
     * of each free-style sticker.
     */
    public static float scaleRatio = 1.0f;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * The slot set drawn by randomizePositions; addPicture indexes it by the picture's load
     * position, so it must hold at least as many slots as pictures being placed.
     */
    CollageSlot[] positions;
    private ClickDiyEditorListener editListener;
    /**
     * offsetX and offsetY are stored 8 px past the target of the last addSticker call; lockAspect
     * and sizeMode from that call are reused by onCopy.
     */
    float offsetX;
    float offsetY;
    boolean lockAspect;
    int sizeMode;
    /**
     * Set by onImageDown, cleared by noStickerSelected and returned by getselectsticker; it is
     * kept apart from selectedTextSticker, which onDoubleClicked and finishTextEdit use.
     */
    private BitmapTextSticker pickedTextSticker;

    /**
     * startLoading fires when a load chain begins (index 0 of loadPicture, or setImages);
     * endLoading fires when the chain passes the last picture.
     */
    public interface CollageLoadingListener {
        public void startLoading();

        public void endLoading();

    }

    /**
     * The host receives hidesingle when the single-picture bar should close, endloaddiy once every
     * free-style picture has loaded, delimg with the remaining uris (or null when none remain)
     * after a picture sticker goes, and ClickEditor when a picture sticker is to be edited.
     */
    public interface ClickDiyEditorListener {
        public void hidesingle();

        public void endloaddiy();

        public void delimg(ArrayList<Uri> uris);

        void ClickEditor(BorderImageSticker diy);
    }

    /**
     * Both constructors call initView, so every child view field is filled before any setter can
     * run.
     */
    public CollageOperationView(Context context) {
        super(context);
        initView();
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private MyStickerCanvasView_Framer stickerCanvas;
    private BitmapTextSticker selectedTextSticker;
    private FlaggedSticker selectedSticker;
    private BorderImageSticker selectedDiySticker;
    private ImageTransformPanel transformPanel;
    private Uri bgUri;
    private CollageView collageView;
    private int bgColor;
    /**
     * True until the first onSizeChanged has sized the view from CollageConfig; the flag keeps the
     * new layout params from being applied again on every later size change.
     */
    private boolean sizeInitialized = true;
    private boolean showOnAdd = true;
    /**
     * Created on the thread that builds the view. Posting through it defers sticker canvas updates
     * until the current touch or load callback has returned.
     */
    private Handler uiHandler = new Handler();
    /**
     * Border padding in pixels. renderBitmap uses it to shrink the collage inside the background,
     * and setAllpadding applies it to the views.
     */
    private float padding = 5;
    private BackgroundInfo currentBackground;
    /**
     * Recorded whenever a colour or image background is chosen through a BackgroundInfo.
     */
    private BackgroundInfo lastBackground;
    private ShadowBackgroundView shadowView;
    private boolean shadowEnabled = false;
    private boolean stickerSelectable = true;
    /**
     * When false, the padding only shrinks the whole collage and the cells touch each other (see
     * marginModeOn).
     */
    public boolean allowPadding = true;
    /**
     * Picks one of the slot sets that CollageSlot offers for the current number of pictures.
     */
    Random random = new Random();

    /**
     * The layout must be inflated into this view before the findViewById calls, and initRenderer
     * runs before the transform panel is read from the canvas.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_collage_operation_for_one_pic, this, true);
        collageView = (CollageView) findViewById(R.id.collage_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loadImg_ll);
        loadingImage = (ImageView) findViewById(R.id.loadImg);
        maskView = (MaskView) findViewById(R.id.maskview);
        bgImageView = (Drawborderimg) findViewById(R.id.bg_image);
        onePicView = (ImageView) findViewById(R.id.onepicshow);
        onePicView.setVisibility(GONE);
        shadowView = (ShadowBackgroundView) findViewById(R.id.shadow_view);
        selectLayout = (RelativeLayout) findViewById(R.id.select_layout_can);
        stickerCanvas = (MyStickerCanvasView_Framer) findViewById(R.id.surface_view);
        stickerCanvas.initRenderer();
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.setStickerCallBack(this);
        transformPanel = stickerCanvas.getImageTransformPanel();
        transformPanel.setCopyVisible(true);
        stickerCanvas.attachDrawframer();
        // The mask appears for one second at a time. A call made while it is already visible
        // schedules nothing, so repeated calls cannot stack extra hide timers.
        stickerCanvas.setShowMask(new MyStickerCanvasView.ShowMask() {
            @Override
            public void onShowMask() {
                if (maskView != null) {
                    if (maskView.getVisibility() != VISIBLE) {
                        maskView.setVisibility(VISIBLE);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (maskView != null) {
                                    maskView.setVisibility(GONE);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        });
        // Starts from background resource 0, so renderBitmap has a background name to log before
        // the user chooses one.
        currentBackground = (BackgroundInfo) BackgroundManager.getInstance(getContext()).getRes(0);
        // The shadow layer is redrawn on every cell move so the shadows keep following the cells.
        collageView.setOnMoveListener(new CollageView.OnMoveListener() {
            @Override
            public void onMove() {
                shadowView.invalidate();
            }
        });
        // This is the pixel size requested from UriCropper. setIsonpic later replaces it with 2000
        // or 1500, and loadPicture sets 1000 in one-picture mode.
        if (FotoCollageApplication.highMemory) {
            bitmapSize = 1500;
        } else {
            bitmapSize = 1200;
        }

        // A dark grey stays behind the views until a background is chosen.
        bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
    }

    /**
     * Loaded pictures in load order. In grid mode, the identity of this list also marks which load
     * is current (see loadCellPicture).
     */
    private ArrayList<BitWithUri> collageBitmaps;

    public ArrayList<BitWithUri> getBitmaps() {
        return collageBitmaps;
    }

    public Drawborderimg getBgImageView() {
        return bgImageView;
    }

    int bitmapSize = 0;

    public int getSize() {
        return bitmapSize;
    }

    private Drawborderimg bgImageView;
    private RelativeLayout selectLayout;
    /**
     * Screen height minus 153 dp on small screens or 190 dp otherwise, minus the ad height. For
     * example, on a 1920 px screen at density 3 with no ad, the result is 1920 − 570 = 1350.
     */
    private int availableHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int adhigh = (int) getResources().getDimension(R.dimen.ad_height);
        if (SysConfig.isMinScreen()) {
            availableHeight = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 153) - adhigh;
        } else {
            availableHeight = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 190) - adhigh;
        }
        if (sizeInitialized) {
            CollageConfig config = CollageConfig.getInstance();
            canvasWidth = (int) config.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.width = (int) config.getWidth();
            layoutParams.height = (int) config.getHeight();
            setLayoutParams(layoutParams);
            sizeInitialized = false;
        }
    }

    /**
     * Set to the CollageConfig width at the first size change.
     */
    private int canvasWidth;
    private Bitmap backgroundBitmap;
    private ImageView onePicView;
    private MaskView maskView;

    /**
     * The output height follows the aspect ratio of the background view, or of the one-picture
     * bitmap when the background is hidden. For example, reqWidth 1024 with a 1080×1350 background
     * gives rateX 1.25, so the output is 1024×1280.
     */
    public Bitmap renderBitmap(int reqWidth, Boolean isOnepic) {
        Bitmap resultBitmap;
        Bitmap onePicRes = null;

        float rateX = 0;
        // The background view is hidden when setShowBorder(true) is in effect. The one-picture
        // view's drawable must then be a BitmapDrawable, because it is cast here.
        if (bgImageView.getVisibility() != VISIBLE) {
            onePicRes = ((BitmapDrawable) onePicView.getDrawable()).getBitmap();
            rateX = (float) onePicRes.getHeight() / onePicRes.getWidth();
        } else {
            rateX = (float) bgImageView.getHeight() / bgImageView.getWidth();
        }
        int height = (int) (reqWidth * rateX);

        // on low memory retry with half, then a quarter of the width
        try {
            resultBitmap = Bitmap.createBitmap(reqWidth, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            try {
                reqWidth /= 2;
                height = (int) (reqWidth * rateX);

                resultBitmap = Bitmap.createBitmap(reqWidth, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception2) {
                try {
                    reqWidth /= 2;
                    height = (int) (reqWidth * rateX);

                    // The third try halves the width again and switches to ARGB_4444, which uses
                    // half the bytes per pixel. For example, 2048 becomes 1024, then 512. The last
                    // fallback is a 10 px wide bitmap with the same aspect ratio.
                    resultBitmap = Bitmap.createBitmap(reqWidth, height, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError exception3) {
                    resultBitmap = Bitmap.createBitmap(10, (int) (10 * rateX), Bitmap.Config.ARGB_4444);
                }
            }
        }
        // A null result still yields a small blank bitmap, so callers never receive null.
        if (resultBitmap == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(resultBitmap);
        // Anti-aliasing and bitmap filtering are switched on for every draw on this canvas, so the
        // stretched background and the scaled layers come out smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Only one base layer is drawn: the background bitmap when the background view is visible,
        // otherwise the one-picture bitmap stretched to the full output.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled() && bgImageView.getVisibility() == VISIBLE) {
            try {
                // After setbgcolor, currentBackground is null, so getName throws inside this try;
                // that only skips the analytics event.
                Answers.getInstance().logCustom(new CustomEvent(eventName)
                        .putCustomAttribute("Click Background", currentBackground.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The background is first cropped to the output's aspect ratio so that stretching it
            // into the full rectangle does not distort it. The cropped copy is stored back into
            // backgroundBitmap.
            backgroundBitmap = cropCenter(backgroundBitmap, resultBitmap.getWidth(), resultBitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
        } else if (onePicRes != null && !onePicRes.isRecycled() && onePicView.getVisibility() == VISIBLE) {
            canvas.drawBitmap(onePicRes, null, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
        }

        float scaleX, scaleY;
        collageView.getPaddingLayout();

        // Each scale leaves the padding free on both sides. For example, width 1080 with padding 5
        // gives 1070 / 1080 ≈ 0.991. Scaling about the centre then shows the background as an even
        // margin.
        scaleX = (bgImageView.getWidth() - padding * 2) / bgImageView.getWidth();
        scaleY = (bgImageView.getHeight() - padding * 2) / bgImageView.getHeight();


        // Shadows are drawn before the grid so they lie underneath the cells.
        if (shadowView.getVisibility() == VISIBLE) {
            shadowView.setSoftwareLayer(shadowView);
            shadowView.drawShadows(canvas, scaleX, scaleY, padding, reqWidth, (int) (reqWidth * rateX), collageView.getWidth(), collageView.getHeight());
        }
        try {
            Answers.getInstance().logCustom(new CustomEvent(eventName)
                    .putCustomAttribute("Click Shadow", shadowView.getVisibility() == VISIBLE ? "YES" : "NO"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // save and restore limit the padding scale to the grid; the sticker layer below is drawn
        // at full size.
        canvas.save();
        canvas.scale(scaleX, scaleY, resultBitmap.getWidth() / 2f, resultBitmap.getHeight() / 2f);
        if (collageView != null && collageView.getVisibility() == VISIBLE) {
            collageView.drawToCanvas(canvas, reqWidth, (int) (reqWidth * rateX));
        }
        canvas.restore();


        // The sticker layer is drawn when stickers exist, in diy mode, or when a frame has been
        // applied (forceResult). Whatever size the layer has, it is stretched over the whole
        // output.
        if (getStickerCount() != 0 || isDiyEditor || forceResult) {
            Bitmap bposi;
            if (isOnepic) {
                bposi = stickerCanvas.renderResultBitmap(false);
            } else {
                bposi = stickerCanvas.getResultBitmap();
            }

            canvas.drawBitmap(bposi, new Rect(0, 0, bposi.getWidth(), bposi.getHeight()), new Rect(0, 0, reqWidth, (int) (reqWidth * rateX)), null);
        }
        return resultBitmap;

    }

    /**
     * The export width comes from the saved quality setting and defaults to 1024.
     */
    public Bitmap getResultBitmap() {
        int reqWidth = PreferenceUtil.getInt(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, 1024);
        return renderBitmap(reqWidth, false);
    }

    /**
     * Same as getResultBitmap, but the sticker layer is taken from renderResultBitmap(false).
     */
    public Bitmap getResultOnepicBitmap() {
        int reqWidth = PreferenceUtil.getInt(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, 1024);
        return renderBitmap(reqWidth, true);
    }

    /**
     * The collage view is resized to the collage size minus the padding on each side. Its content
     * is first scaled by the ratio of the new size to the current one.
     */
    public void setAllpadding(float padding) {
        this.padding = padding;
        CollageConfig config = CollageConfig.getInstance();
        if (allowPadding) {
            collageView.applyPadding(padding);
        }
        float borderWidth = config.getWidth() - padding * 2;
        float borderHeight = config.getHeight() - padding * 2;

        // The layout params size is used when one has been set; otherwise the measured size is
        // used. For example, with a config width of 1080, padding 10 and a current width of 1070,
        // the border width is 1060 and widthScale is 1060 / 1070.
        float collageWidth = collageView.getLayoutParams().width > 0 ? collageView.getLayoutParams().width : collageView.getWidth();
        float collageHeight = collageView.getLayoutParams().height > 0 ? collageView.getLayoutParams().height : collageView.getHeight();

        float widthScale = borderWidth / collageWidth;
        float heightScale = borderHeight / collageHeight;
        collageView.scaleWidth(widthScale);
        collageView.scaleHeight(heightScale);
        collageView.getLayoutParams().width = (int) borderWidth;
        collageView.getLayoutParams().height = (int) borderHeight;

        // The shadow view's padding is converted by CollageConfig before use, so the shadows line
        // up with the shrunken grid.
        int padTmp = (int) config.getScaledPadding(padding);
        shadowView.setSoftwareLayer(shadowView);
        shadowView.setPadding(padTmp, padTmp, padTmp, padTmp);
        // The shadow path stroke width is updated only while a template is shown.
        if (puzzle != null) {
            shadowView.setPathStrokeWidth(padding);
        }
        requestLayout();
    }

    private float roundRadius;

    /**
     * The same rate is given to the shadows and the cells so their corners match. It is also
     * stored so reloadPuzzle can apply it again.
     */
    public void setLayoutRound(float rate) {
        shadowView.setSoftwareLayer(shadowView);
        shadowView.setLayoutRound(rate);
        collageView.setLayoutRound(rate);
        roundRadius = rate;
    }

    public float getLayoutRound() {
        return roundRadius;
    }

    public float getPaddingLayout() {
        return padding;
    }

    public Uri getBguri() {
        return bgUri;
    }

    private ArrayList<Uri> imageUris;

    /**
     * With no cached blur (blurIndex −1), the picture at imageIndex is loaded at blurSize, cropped
     * to a blurSize square and blurred with radius 30. Once a blur is cached, the cached bitmap is
     * shown again whatever imageIndex is.
     */
    public void setBlurBackground(int imageIndex) {
        if (imageUris != null && imageUris.size() > 0) {
            if (blurIndex == -1) {
                UriCropper uriLoader = new UriCropper();
                uriLoader.setUriSource(getContext(), imageUris.get(imageIndex), blurSize);
                uriLoader.setCallback(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        // The load finishes asynchronously, so blurIndex is only set in this
                        // callback. A call made before the callback runs starts another load.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            backgroundBitmap = null;
                            onePicBackground = null;
                            Bitmap b = BitmapUtils.cropCenter(bitmap, blurSize, blurSize);
                            try {
                                b = FastBlurFilter.blur(b, 30, true);
                                backgroundBitmap = b;
                                if (isOnePic) {
                                    onePicBackground = backgroundBitmap;
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                backgroundBitmap = null;
                                System.runFinalization();
                            }
                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                bgImageView.setImageBitmap(backgroundBitmap);
                            } else {
                                bgImageView.setBackgroundColor(Color.WHITE);
                            }

                            blurIndex = imageIndex;
                        }
                    }
                });
                uriLoader.start2();
            } else {
                bgImageView.setImageBitmap(backgroundBitmap);
            }
            // bgUri keeps the first picture ever blurred; later calls do not replace it.
            if (bgUri == null) {
                bgUri = imageUris.get(imageIndex);
            }
        }
    }

    /**
     * Blurs synchronously on the calling thread with radius 13 and leaves blurIndex unchanged.
     */
    public void setBlurBackground(Bitmap b) {
        b = FastBlurFilter.blur(b, 13, true);
        backgroundBitmap = null;
        backgroundBitmap = b;
        if (isOnePic) {
            onePicBackground = null;
            onePicBackground = b;
        }
        bgImageView.setImageBitmap(b);
    }

    /**
     * Index of the picture whose blur is in backgroundBitmap, or −1 for none. Every non-blur
     * background setter resets it to −1, which forces the next setBlurBackground(int) call to load
     * again.
     */
    private int blurIndex = -1;

    /**
     * Clears the background view and turns it grey. backgroundBitmap is kept only while a blur is
     * cached, so the blur can be shown again without reloading.
     */
    private void resetBackground() {
        BitmapUtils2.recycleImageView(bgImageView);
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));

        if (blurIndex == -1) {
            backgroundBitmap = null;
        }
    }

    /**
     * renderBitmap draws only backgroundBitmap. A 200×200 bitmap filled with the colour is
     * therefore stored, so that the export shows the colour, stretched. It falls back to RGB_565
     * when ARGB_8888 runs out of memory.
     */
    public void setbgcolor(int bgcolor) {
        bgColor = bgcolor;
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(bgcolor);
        try {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }

        backgroundBitmap.eraseColor(bgColor);

        currentBackground = null;
    }

    public int getBgcolor() {
        return bgColor;
    }

    /**
     * A file name containing "#" is taken as a colour string; any other name is treated as an
     * image.
     */
    public void setBackground(BackgroundInfo selectedItem) {
        if (selectedItem.getImageFileName().contains("#")) {
            setBackgroundColor(selectedItem);
        } else {
            setBackgroundbg(selectedItem);
        }
    }

    /**
     * The name goes through Color.parseColor, which throws IllegalArgumentException for a string
     * it cannot parse. As in setbgcolor, a filled 200×200 bitmap stands for the colour.
     */
    public void setBackgroundColor(BackgroundInfo info) {
        blurIndex = -1;
        currentBackground = info;
        lastBackground = currentBackground;
        try {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }
        if (backgroundBitmap != null) {
            bgColor = Color.parseColor(info.getImageFileName());
        }
        backgroundBitmap.eraseColor(bgColor);
        bgImageView.setImageBitmap(backgroundBitmap);
    }

    /**
     * blurIndex is reset before resetBackground runs, so the old blur bitmap is dropped. The entry
     * named "bg_blur" blurs the first picture; other entries load from the app's resources or from
     * the download folder, depending on isOnline.
     */
    public void setBackgroundbg(BackgroundInfo info) {
        blurIndex = -1;
        resetBackground();
        currentBackground = info;
        lastBackground = currentBackground;
        if ("bg_blur".equals(info.getName())) {

            setBlurBackground(0);
        } else if (!info.isOnline()) {
            backgroundBitmap = info.loadImage();
            bgImageView.setImageBitmap(backgroundBitmap);
        } else {
            backgroundBitmap = info.loadImageFromFile(new File(ResourceDownloader.getBackgroundPath(info.getImageFileName())));
            bgImageView.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * A null bitmap is ignored. Passing the bitmap already shown skips resetBackground, so the
     * background is not cleared and then set again.
     */
    public void setBackground(Bitmap b) {
        if (b != null) {
            blurIndex = -1;
            if (backgroundBitmap != b) {
                resetBackground();
                backgroundBitmap = b;
            }
            bgImageView.setBackground(null);
            bgImageView.setImageResource(0);
            bgImageView.setImageBitmap(backgroundBitmap);
        }
    }

    private boolean isDiyEditor = false;

    /**
     * Free-style pictures are reloaded only when none are loaded or their number has changed. A
     * list of the same size with different uris keeps the current stickers. The list is cloned so
     * the caller can change its own copy freely.
     */
    public void setdiyimgs(ArrayList<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }

        if (imageUris == null || imageUris.size() == 0 || imageUris.size() != uris.size()) {
            removeDiyStickers();

            imageUris = (ArrayList<Uri>) uris.clone();

            if (collageBitmaps == null) {
                collageBitmaps = new ArrayList<>();
            } else {
                collageBitmaps.clear();
            }

            detectPngFrame();
            loadPicture(0);

        }
    }

    /**
     * Resolves each uri to a file. The first path ending in "png" sets framerColorPos to 0, so no
     * outline is drawn; otherwise the position is left as it is. A SQLiteException while resolving
     * a uri skips only that picture.
     */
    private void detectPngFrame() {//diy边框，是否透明
        for (int i = 0; i < imageUris.size(); i++) {
            File uriFile = null;
            try {
                uriFile = FileUtils.getFileFromUri(imageUris.get(i), getContext());
                if (uriFile != null) {
                    String path = uriFile.getAbsolutePath();
                    if (path.endsWith("png")) {
                        framerColorPos = 0;
                        break;
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public int getFramercolorpos() {
        return framerColorPos;
    }

    /**
     * In diy mode the slots are drawn again and only the last uri is loaded, which covers a
     * picture appended to the end. For example, going from 3 to 4 uris loads index 3, and the
     * chain then ends at index 4.
     */
    public void setUriList(ArrayList<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }
        imageUris = (ArrayList<Uri>) uris.clone();
        if (isDiyEditor) {
            randomizePositions();
            loadPicture(uris.size() - 1);
        }

    }

    /**
     * Side length in pixels of the square loaded for blurred backgrounds; heavy blurring makes a
     * small size enough.
     */
    int blurSize = 200;
    private String eventName = "Click Options";

    private void setDiyMode(boolean diyMode) {
        stickerCanvas.setIsdiy(diyMode);
        stickerCanvas.invalidate();
    }

    /**
     * Matching stickers are collected first and removed after the loop, so the diy list is never
     * changed while it is being walked.
     */
    private void removeDiyStickers() {
        LinkedList<StickerRenderable> toRemove = new LinkedList<>();
        for (StickerRenderable sticker : stickerCanvas.getDiyStickers()) {
            if (sticker.getSticker() instanceof BorderImageSticker) {
                ((BorderImageSticker) sticker.getSticker()).getBitmap2();
                toRemove.add(sticker);
            }
        }
        if (toRemove.size() > 0) {
            for (StickerRenderable sticker : toRemove) {
                stickerCanvas.getStickersRenderer().removeSticker(sticker);
            }
        }
    }

    /**
     * When true, adding a sticker also makes a hidden sticker canvas visible.
     */
    private boolean showOnAddFlag = true;
    public int selectedIndex = -1;

    /**
     * Nothing is placed for a null or recycled bitmap, or when no uris are set. The load chain in
     * loadPicture still moves on to the next picture.
     */
    public void addPicture(Bitmap bitmap, Uri uri, int position, BitWithUri imageObejct) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (imageUris == null || imageUris.size() == 0) {
            return;
        }
        CollageConfig config = CollageConfig.getInstance();
        float collageWidth = config.getWidth();
        float collageHeight = config.getHeight();

        // Slot coordinates are laid out on a 360-unit square. factor maps that square onto the
        // shorter side, and dx or dy centres it along the longer side. For example, 1080×1440
        // gives factor 3, dx 0 and dy 180.
        float factor = Math.min(collageWidth, collageHeight) / 360;
        float coef = 1;
        // coef shrinks the slot scale only when the shorter side is smaller than 360 × size1Px.
        if (Math.min(collageWidth, collageHeight) < 360 * FotoCollageApplication.size1Px) {
            coef = Math.min(collageWidth, collageHeight) / (360 * FotoCollageApplication.size1Px);
        }
        float dx = 0, dy = 0;
        if (collageWidth > collageHeight) {
            dx = (collageWidth - collageHeight) / 2;

        } else {
            dy = (collageHeight - collageWidth) / 2;
        }

        // The first picture of a load always draws a fresh slot set, so each reload can give a
        // different arrangement.
        if (position == 0 || positions == null || positions.length == 0) {
            randomizePositions();
        }
        CollageSlot slot = positions[position];

        addDiySticker(bitmap, slot.getPosition().x * factor + dx, slot.getPosition().y * factor + dy, slot.getRotation(), uri, coef * slot.getScale(), imageObejct);
    }

    /**
     * CollageSlot is keyed by the number of pictures minus one. One of the slot sets for that key
     * is chosen at random, so imageUris must be set and non-empty before this is called.
     */
    public void randomizePositions() {

        int slotCount = CollageSlot.getSlotCount(imageUris.size() - 1);
        int slotIndex = random.nextInt(slotCount);

        positions = CollageSlot.getSlots(imageUris.size() - 1, slotIndex);
    }

    /**
     * Adds a diy image sticker centered on (dstX, dstY). The scale matrix fits the longest side to
     * CollageConfig.baseSize in one-picture mode; otherwise it fits to the slot scale times
     * scaleRatio.
     */
    public void addDiySticker(Bitmap bitmap, float dstX, float dstY, float rotate, Uri uri, float scale, BitWithUri object) {
        try {
            // Pins are cleared before the new sticker is added, so no older sticker stays marked.
            clearStickerSelection();
            BorderImageSticker sticker = new BorderImageSticker(getWidth());
            // Stickers are flipped only in one-picture mode.
            sticker.setFlipped(isOnePic);

            sticker.setStrokeWidth(FotoCollageApplication.size2Px * 1.5f);
            int colorPos = framerColorPos;
            // Color position 0 means no outline. Any other position indexes StickerPalette.brushColors
            // offset by one.
            if (colorPos == 0) {
                sticker.setDrawOutline(false);
                sticker.setUseGradient(false);
            } else {
                sticker.setDrawOutline(true);
                sticker.setUseGradient(false);
                int color = StickerPalette.brushColors[colorPos - 1];
                sticker.setPaintColor(color);
            }

            sticker.setImageUri(uri);
            sticker.setFilter(object);
            sticker.setHollow(false);
            sticker.setShapeStyle(true, Color.BLUE);
            int max = Math.max(bitmap.getHeight(), bitmap.getWidth());//最长的边是？

            Matrix matrix = new Matrix();

            Matrix sticker_move_matrix = new Matrix();
            Matrix sticker_flip_matrix = new Matrix();

            if (isOnePic) {
                float temContentwidth = Math.max(bitmap.getWidth(), bitmap.getHeight());
                float stickerScale = CollageConfig.baseSize / temContentwidth;//调整贴图大小
                sticker_flip_matrix.postScale(stickerScale, stickerScale);
            } else {
                // For example, with scale 300, a 1000×500 bitmap and scaleRatio 1: ratio is 0.3,
                // and the result is 300 / √500000 ≈ 0.424.
                float ratio = scale / max;
                // This reduces to scaleRatio * scale / sqrt(w*h). It scales by the geometric mean
                // of the sides rather than the longest side.
                float sacleTmp = (float) Math.sqrt(scale * scale / (bitmap.getHeight() * ratio * bitmap.getWidth() * ratio)) * (ratio * scaleRatio);
                sticker_flip_matrix.postScale(sacleTmp, sacleTmp);
            }

            sticker.setBitmap(bitmap);
            sticker.tag = "fordiy";
            // Places the bitmap's centre at (dstX, dstY), in unscaled bitmap pixels. Rotation is
            // held in its own matrix.
            sticker_move_matrix.postTranslate(dstX - (bitmap.getWidth() / 2),
                    dstY - (bitmap.getHeight() / 2));

            // The most recently added picture sticker becomes the current one.
            selectedDiySticker = sticker;

            matrix.postRotate(rotate);

            stickerCanvas.addSticker(sticker, matrix,
                    sticker_move_matrix, sticker_flip_matrix);

            if (stickerCanvas.getVisibility() != VISIBLE) {
                if (showOnAddFlag) {
                    stickerCanvas.setVisibility(VISIBLE);
                }
            }

            // The canvas is reset at once; its redraw is posted so it happens after the current
            // load callback or layout pass.
            stickerCanvas.resetCanvas();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                }
            });
            // In one-picture mode the sticker's bitmap is also cached under the key
            // "onpic_cacheone".
            if (isOnePic) {
                BitmapCache.saveRawBitmap("onpic_cacheone", sticker.getBitmap2());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call loads one picture, and the callback starts the next call, so pictures load
     * strictly one at a time and in order. Passing the last index closes the chain: the copy and
     * edit buttons are hidden, endloaddiy is sent and the loading animation stops. editListener
     * must already be set by then.
     */
    public void loadPicture(final int index) {
        requestLayout();
        if (index >= imageUris.size()) {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setCopyVisible(false);
            transformPanel.setEditVisible(false);
            stickerCanvas.invalidate();
            editListener.endloaddiy();

            if (loadingListener != null) {
                loadingListener.endLoading();
            }
            loadingLayout.setVisibility(GONE);
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
            return;
        } else if (index == 0) {
            if (loadingListener != null) {
                loadingListener.startLoading();
            }
            loadingLayout.setVisibility(VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
            animationDrawable.setOneShot(false);
        }
        final UriCropper uriLoader = new UriCropper();
        // Each picture beyond six lowers the requested size by 50 px. For example, 9 pictures with
        // bitmapSize 1200 request 1200 − 150 = 1050.
        int subScale = Math.max(imageUris.size() - 6, 0);
        // One-picture mode overwrites bitmapSize with 1000, and the value stays for later loads.
        if (isOnePic) {
            bitmapSize = 1000;
        }
        final int size = bitmapSize - subScale * 50;
        uriLoader.setUriSource(getContext(), imageUris.get(index), size);
        uriLoader.setCallback(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {

                // The BitWithUri is kept even when the bitmap is null; addPicture then places
                // nothing, and the chain continues.
                BitWithUri bitWithUri = new BitWithUri(imageUris.get(index), bitmap, index);
                bitWithUri.setSize(size);
                if (collageBitmaps == null) {
                    collageBitmaps = new ArrayList<>();
                }
                collageBitmaps.add(bitWithUri);
                addPicture(bitmap, imageUris.get(index), index, bitWithUri);

                loadPicture(index + 1);
            }
        });
        uriLoader.start2();
    }

    /**
     * Switching diy mode also clears any selection, so no sticker chosen in the other mode stays
     * active.
     */
    public void setIsdiyeditor(boolean isdiyeditor) {
        isDiyEditor = isdiyeditor;
        setDiyMode(isdiyeditor);
        noStickerSelected();
    }

    public void setonepicshow(Bitmap onepicboto) {
        onePicView.setImageBitmap(onepicboto);
        onePicView.setVisibility(VISIBLE);
    }

    private boolean isOnePic = false;

    /**
     * Sets the requested picture size to 2000 on high-memory devices and to 1500 otherwise;
     * loadPicture later lowers it to 1000 while isOnePic is true.
     */
    public void setIsonpic(boolean isonepic) {
        isOnePic = isonepic;
        if (FotoCollageApplication.highMemory) {
            bitmapSize = 2000;
        } else {
            bitmapSize = 1500;
        }
        stickerCanvas.setIsonepic(true);
    }

    public void setCanDraw(boolean draw) {
        stickerCanvas.setCanDraw(draw);
    }

    /**
     * The flag is stored for isShadow. The software layer is set before the shadow view is shown.
     */
    public void setShadow(boolean show) {
        if (show) {
            shadowView.setSoftwareLayer(shadowView);
            shadowView.setVisibility(VISIBLE);
        } else {
            shadowView.setVisibility(GONE);
        }
        shadowEnabled = show;
        invalidate();
    }

    public void setSelectedEditListener(CollageView.SelectEditListener editListener) {
        collageView.setSelectedEditListener(editListener);
    }

    /**
     * Adds a pinned single-picture sticker, padded by borderPadding. The offset and flags are
     * stored so that onCopy can repeat the call with the same settings.
     */
    public void addSticker(Bitmap bgbitmap, float dstX, float dstY,
                                 boolean rememberFlag, int sizeMode) {
        // The offsets and flags are stored before anything else, so onCopy can repeat this call.
        offsetX = dstX + 8;
        offsetY = dstY + 8;
        lockAspect = rememberFlag;
        this.sizeMode = sizeMode;
        try {
            clearStickerSelection();
            FlaggedSticker sticker = new FlaggedSticker(getWidth());
            EventLogger.log("getWidth():" + getWidth());
            sticker.setHidden(rememberFlag);
            sticker.setPinned(true);

            // shrink bitmaps that do not fit the sticker area to 80%, or 60% of their size
            double rate_width = 1;
            double rate_height = 1;
            double base_width = (bgbitmap.getWidth()) + borderPadding * 2;
            // The thresholds are the values of sticker.getStickerId() and sticker.getOriginalId(),
            // compared with the bitmap plus borderPadding on each side.
            if (base_width * rate_width > sticker.getStickerId()) {
                rate_width = 0.8;
                base_width = (bgbitmap.getWidth()) + borderPadding * 2;
                if (base_width * rate_width > sticker.getStickerId()) {
                    rate_width = 0.6;
                }
            }

            double base_height = (bgbitmap.getHeight()) + borderPadding * 2;

            if (base_height * rate_height > sticker.getOriginalId()) {
                rate_height = 0.8;
                base_height = (bgbitmap.getHeight()) + borderPadding * 2;

                if (base_height * rate_height > sticker.getOriginalId()) {
                    rate_height = 0.6;
                }
            }

            Bitmap bitmap1;
            // The applied factor is the product of the width rate and the height rate. For
            // example, 0.8 × 0.6 shrinks the bitmap to 48%, and 0.8 × 0.8 to 64%. Passing the
            // value through a String turns the double into a float.
            if (Float.valueOf("" + (rate_width * rate_height)) < 1) {
                bitmap1 = BitmapUtils2.scaleBitmap(bgbitmap, Float.valueOf("" + (rate_width * rate_height)));
            } else {
                bitmap1 = bgbitmap;
            }

            Bitmap bitmap = null;
            // The padded copy only decides the 1.4 rule below; the sticker itself receives
            // bitmap1.
            bitmap = Bitmap.createBitmap(bitmap1.getWidth() + borderPadding * 2, bitmap1.getHeight() + borderPadding * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            canvas.drawBitmap(bitmap1, borderPadding, borderPadding, null);
            sticker.setBitmap(bitmap1);

            float scale = 1;
            // Size mode 1 keeps scale 1. Other modes fit the longer side to half of the matching
            // threshold. For example, 800×400 with getStickerId() 1080 gives 1080 / 2 / 800 =
            // 0.675.
            if (sizeMode != 1) {
                if (bitmap1.getWidth() > bitmap1.getHeight()) {
                    scale = sticker.getStickerId() / 2f / (bitmap1.getWidth());
                } else {
                    scale = sticker.getOriginalId() / 2f / (bitmap1.getHeight());
                }
            }
            // A padded width under 300 px overrides the scale with 1.4 in every size mode. For
            // example, a 200 px bitmap padded to 210 px gets 1.4.
            if (bitmap.getWidth() < 300) {
                scale = 1.4f;
            }

            Matrix matrix = new Matrix();
            Matrix sticker_move_matrix = new Matrix();
            Matrix sticker_flip_matrix = new Matrix();
            sticker_flip_matrix.postScale(scale, scale);
            // Puts the centre of bitmap1 at (dstX, dstY) before scaling.
            sticker_move_matrix.postTranslate(dstX - (bitmap1.getWidth() / 2), dstY - (bitmap1.getHeight() / 2));

            selectedSticker = sticker;

            stickerCanvas.addSticker(sticker, matrix,
                    sticker_move_matrix, sticker_flip_matrix);

            if (stickerCanvas.getVisibility() != VISIBLE) {
                if (showOnAddFlag) {
                    stickerCanvas.setVisibility(VISIBLE);
                }
            }

            stickerCanvas.resetCanvas();
            // After the canvas redraws, the new sticker receives focus and is marked as touched,
            // so it becomes the active sticker.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setCopyVisible(true);
            transformPanel.setEditVisible(false);
        }
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        loadingListener = listener;
    }

    public ImageLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * Returns 0 before the sticker canvas exists.
     */
    public int getStickerCount() {
        if (stickerCanvas != null) {
            return stickerCanvas.getStickersCount();
        }
        return 0;
    }

    private StickerTextEditor textStickerListener;

    public void setTextStickerInterface(StickerTextEditor editor) {
        this.textStickerListener = editor;
    }

    /**
     * The host's single-picture bar is closed first. A null sticker calls getCurRemoveSticker. A
     * picture sticker leads to the host being told which pictures remain. A plain or text sticker
     * has its bitmap handled and the brush flushed.
     */
    @Override
    public void editButtonClicked(Sticker sticker) {
        editListener.hidesingle();
        if (sticker == null) {
            stickerCanvas.getCurRemoveSticker();
        } else if (sticker instanceof BorderImageSticker) {
            selectedDiySticker = (BorderImageSticker) sticker;
            selectedDiySticker.getBitmap2();
            selectedDiySticker = null;
            stickerCanvas.flushBrush();
            // After flushBrush, an empty diy list sends delimg(null) and clears the picture cache.
            if (stickerCanvas.getDiyStickers() == null || stickerCanvas.getDiyStickers().size() == 0) {
                editListener.delimg((ArrayList<Uri>) null);
                collageBitmaps.clear();//清理下biwmap图片缓存
                return;
            } else {
                // list collects the uris that still have a sticker. uris ends up holding those
                // that lost one. For example, with pictures a, b, c and stickers left for a and c,
                // the bitmap for b is cleared, GalleryActivity.uriList becomes [a, c] and delimg
                // receives [a, c].
                ArrayList<Uri> list = new ArrayList<>();
                ArrayList<Uri> uris = (ArrayList<Uri>) imageUris.clone();
                for (StickerRenderable diysticker : stickerCanvas.getDiyStickers()) {
                    BorderImageSticker diySticker = (BorderImageSticker) diysticker.getSticker();
                    list.add(diySticker.getImageUri());
                    if (uris.contains(diySticker.getImageUri())) {
                        uris.remove(diySticker.getImageUri());
                    }
                }

                // The loop removes from a clone, so the list being iterated is never changed
                // inside the loop.
                ArrayList<BitWithUri> bitmaps1 = (ArrayList<BitWithUri>) collageBitmaps.clone();
                for (BitWithUri bitmap : collageBitmaps) {
                    if (uris.contains(bitmap.getUri())) {
                        bitmap.clearBitmap();
                        bitmaps1.remove(bitmap);
                    }
                }

                GalleryActivity.uriList.clear();
                for (int i = 0; i < bitmaps1.size(); i++) {
                    GalleryActivity.uriList.add(bitmaps1.get(i).getUri());
                }
                collageBitmaps.clear();
                collageBitmaps = bitmaps1;

                editListener.delimg(list);
            }


        } else {

            if (sticker instanceof FlaggedSticker) {
                FlaggedSticker stk = (FlaggedSticker) sticker;
                selectedSticker = stk;
                selectedSticker.getBitmap2();
                selectedSticker = null;
            } else if (sticker instanceof BitmapTextSticker) {
                BitmapTextSticker ts = (BitmapTextSticker) sticker;
                ts.release();
                selectedTextSticker = null;
            }
            stickerCanvas.flushBrush();
        }
        // Every path except the empty-diy return ends with no touch result and all pins cleared.
        stickerCanvas.setTouchResult(false);
        clearStickerSelection();
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        if (sticker instanceof FlaggedSticker) {
            FlaggedSticker stk = (FlaggedSticker) sticker;
            selectedSticker = stk;
            selectedSticker.getPinned();
            for (StickerRenderable renderable : stickerCanvas.getStickers()) {
                Sticker rsticker = renderable.getSticker();
                if (rsticker instanceof FlaggedSticker) {
                    ((FlaggedSticker) rsticker).setPinned(false);
                }
            }
            stk.setPinned(true);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        } else if (sticker instanceof BitmapTextSticker) {
            BitmapTextSticker ts = (BitmapTextSticker) sticker;
            selectedTextSticker = ts;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        } else if (sticker instanceof BorderImageSticker) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
            selectedDiySticker = (BorderImageSticker) sticker;
        }
    }

    @Override
    public void noStickerSelected() {
        stickerCanvas.deselectAll();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
            }
        }, 200);

        selectedSticker = null;
        pickedTextSticker = null;
        if (!isOnePic) {
            selectedDiySticker = null;
        }
        if (editListener != null) {
            editListener.hidesingle();
        }
        clearStickerSelection();
    }

    @Override
    public void onDoubleClicked(Sticker sticker) {
        if (sticker instanceof BitmapTextSticker && textStickerListener != null) {
            selectedTextSticker = (BitmapTextSticker) sticker;
            textStickerListener.editTextSticker(selectedTextSticker.getDrawer());
        }
    }

    @Override
    public void onImageDown(Sticker sticker) {
        transformPanel = stickerCanvas.getImageTransformPanel();
        if (sticker instanceof BorderImageSticker) {
            transformPanel.setCopyVisible(false);
            transformPanel.setEditVisible(true);
            selectedDiySticker = (BorderImageSticker) sticker;
        } else {
            transformPanel.setEditVisible(false);
            if (sticker instanceof FlaggedSticker) {
                transformPanel.setCopyVisible(true);
                selectedSticker = (FlaggedSticker) sticker;
            } else if (sticker instanceof BitmapTextSticker) {
                transformPanel.setCopyVisible(false);
                pickedTextSticker = (BitmapTextSticker) sticker;
            }
            if (editListener != null) {
                editListener.hidesingle();
            }
        }

    }

    @Override
    public void imageup(Sticker sticker) {
        EventLogger.log(sticker.tag);
        if (editListener != null && sticker != null) {
            if (sticker instanceof BorderImageSticker) {
                editListener.ClickEditor((BorderImageSticker) sticker);
            }
        }
    }

    public BorderImageSticker getSelectdiysticker() {
        return selectedDiySticker;
    }

    private Puzzle puzzle;

    public Puzzle getPuzzle() {
        return puzzle;
    }

    public MyStickerCanvasView getSurfaceView() {
        return stickerCanvas;
    }

    public BitmapTextSticker getselectsticker() {
        return pickedTextSticker;
    }

    /**
     * Set by applyFrame for any frame other than position 0. It makes renderBitmap draw the
     * sticker layer even when there are no stickers.
     */
    private boolean forceResult = false;


    /**
     * Pixels added on each side of a bitmap in addSticker.
     */
    private int borderPadding = 5;

    @Override
    public void onStickerTouched(Sticker sticker) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(true);

            }
        });
    }

    /**
     * Unpins every plain sticker and un-mirrors every picture sticker.
     */
    private void clearStickerSelection() {
        for (StickerRenderable renderable : stickerCanvas.getStickers()) {
            Sticker rsticker = renderable.getSticker();
            if (rsticker instanceof FlaggedSticker) {
                ((FlaggedSticker) rsticker).setPinned(false);
            }
        }

        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            if (renderable.getSticker() instanceof BorderImageSticker) {
                ((BorderImageSticker) renderable.getSticker()).setMirrored(false);
            }
        }
    }

    @Override
    public void onCopy(float x, float y) {
        if (selectedSticker != null) {
            Bitmap bitmap = selectedSticker.getBitmap2();
            addSticker(bitmap, x + bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, lockAspect, sizeMode);
        }
    }

    public void setImageMove(CollageView.Direction direction) {
        collageView.setImageMove(direction);
    }

    @Override
    public void onChoosesel(Sticker sticker) {
        if (editListener != null) {
            EventLogger.log("\u70b9\u51fb\u4e86\u8d34\u7eb8\u7f16\u8f91");
            if (sticker != null) {
                if (sticker instanceof BorderImageSticker) {
                    editListener.ClickEditor((BorderImageSticker) sticker);
                }
            } else {
                editListener.ClickEditor((BorderImageSticker) null);
            }
            Answers.getInstance().logCustom(new CustomEvent("tongji")
                    .putCustomAttribute("diyeditor", "clickeditor"));
        }
    }

    public void setClickDiyEditor(ClickDiyEditorListener listener) {
        this.editListener = listener;
    }

    public void sethidesingle(CollageView.HideSingleListener listener) {
        collageView.setHidesingmenu(listener);
    }

    /**
     * 0 means no outline; any other value n uses StickerPalette.brushColors[n − 1]. The default is
     * 1.
     */
    private int framerColorPos = 1;//diycolor

    /**
     * Takes the largest centred region of src that has the target aspect ratio, using integer
     * arithmetic. For example, a 1000×500 source with a 400×400 target gives cropWidth 500 and x
     * 250, so the region is 500×500 at (250, 0).
     */
    public Bitmap cropCenter(Bitmap src, int destWidth, int destHeight) {
        int width = src.getWidth(); // 源图宽度
        int height = src.getHeight(); // 源图高度
        int cropWidth = width;
        int cropHeight = height;

        double rateSrc = width / (double) height;
        double rateDest = destWidth / (double) destHeight;

        if (rateSrc > rateDest) {//如果原始是宽图
            cropWidth = height * destWidth / destHeight;
        } else {
            cropHeight = width * destHeight / destWidth;
        }
        int x = 0, y = 0;
        if (width > cropWidth) {
            x = (width - cropWidth) / 2;
        }
        if (height > cropHeight) {
            y = (height - cropHeight) / 2;
        }
        return Bitmap.createBitmap(src, x, y, cropWidth, cropHeight, null, false);
    }

    @Override
    public void onlongtouch(Sticker sticker) {
        if (editListener != null) {
            editListener.hidesingle();
        }
    }

    @Override
    public void onStickerMoved() {
    }

    @Override
    public void mirror(Sticker sticker) {
    }

    /** The frame chosen last, as the frame list marks it. */
    public int clickPos = 0;

    /** Shows a template's cells; setImages then puts the pictures in them. */
    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
        collageView.setPuzzle(puzzle);
        collageView.setVisibility(VISIBLE);
        shadowView.setPuzzle(puzzle);
        shadowView.invalidate();
    }

    /**
     * Puts the pictures in the cells of the puzzle: each cell takes the picture its template names,
     * or else the next one in order. The pictures are loaded once and kept while the uris stay the
     * same, so changing the template does not load them again.
     */
    public void setImages(ArrayList<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }
        // ArrayList.equals compares the elements in order. The same uris with every picture
        // already loaded only redistributes the pictures over the new template's cells.
        if (imageUris != null && imageUris.equals(uris) && collageBitmaps != null && collageBitmaps.size() == uris.size()) {
            fillCells();
            return;
        }
        imageUris = (ArrayList<Uri>) uris.clone();
        // A fresh list both drops the old pictures and marks this load as the current one for
        // loadCellPicture.
        collageBitmaps = new ArrayList<>();
        if (loadingListener != null) {
            loadingListener.startLoading();
        }
        loadingLayout.setVisibility(VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        loadCellPicture(0, collageBitmaps);
    }

    /** Loads the pictures one after the other into target, until setImages starts another load. */
    private void loadCellPicture(final int index, final ArrayList<BitWithUri> target) {
        if (index >= imageUris.size()) {
            loadingLayout.setVisibility(GONE);
            ((AnimationDrawable) loadingImage.getDrawable()).stop();
            fillCells();
            if (loadingListener != null) {
                loadingListener.endLoading();
            }
            return;
        }
        // The size is computed the same way as in loadPicture: 50 px less for each picture beyond
        // six.
        final int size = bitmapSize - Math.max(imageUris.size() - 6, 0) * 50;
        UriCropper uriLoader = new UriCropper();
        uriLoader.setUriSource(getContext(), imageUris.get(index), size);
        uriLoader.setCallback(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // A callback from a load that setImages has since replaced finds a different list
                // and is dropped.
                if (target != collageBitmaps) {
                    return;
                }
                // A failed picture stops the chain here: no later picture loads, and fillCells
                // does not run.
                if (bitmap == null) {
                    loadingLayout.setVisibility(GONE);
                    collageView.reportError(false);
                    return;
                }
                BitWithUri bitWithUri = new BitWithUri(imageUris.get(index), bitmap, index);
                bitWithUri.setSize(size);
                target.add(bitWithUri);
                loadCellPicture(index + 1, target);
            }
        });
        uriLoader.start2();
    }

    /**
     * Template image indexes are 1-based. Zero or below takes the next picture in order, and the
     * modulo wraps when there are more cells than pictures. For example, with 3 pictures and cell
     * indexes 0, 0, 2, 0, the cells get pictures 0, 1, 1, 2. This method is only reached with at
     * least one picture loaded.
     */
    private void fillCells() {
        if (puzzle == null) {
            return;
        }
        int next = 0;
        for (CollageImageLayout layout : puzzle.getLayouts()) {
            int index = layout.getImageExtras().getImageIndex() - 1;
            if (index < 0) {
                index = next++;
            }
            BitWithUri picture = collageBitmaps.get(index % collageBitmaps.size());
            layout.setBitwithuri(picture);
            layout.setImageSize(picture.getSize());
            try {
                // A cell that runs out of memory reports the error, and the loop still fills the
                // remaining cells.
                layout.setImageBitmap(picture.getBitmap(), null, 1f, 4f);
            } catch (OutOfMemoryError e) {
                collageView.reportError(true);
            }
        }
        shadowView.invalidate();
    }

    /** Puts a new picture in the selected cell, centred. */
    public void replaceSelectedImage(Bitmap bitmap, Uri uri) {
        // The BitWithUri is shared with collageBitmaps, so updating it in place also makes later
        // template changes in fillCells use the new picture.
        CollageImageLayout layout = selectedCell();
        if (layout == null) {
            return;
        }
        BitWithUri picture = layout.getBitwithuri();
        if (picture != null) {
            picture.setUri(uri);
            picture.setBitmap(bitmap);
        }
        layout.replaceBitmap(bitmap, null);
    }

    /**
     * Returns null when no layout is selected.
     */
    private CollageImageLayout selectedCell() {
        ImageLayout layout = collageView.getSelectedLayout();
        return layout == null ? null : layout.getSelectedImageLayout();
    }

    /** The template's pictures at the new collage size, with the padding and corners kept. */
    public void reloadPuzzle() {
        // The view is resized first, because setAllpadding reads the collage size from
        // CollageConfig; the stored padding and corner radius are then applied again.
        refreshLayout();
        setAllpadding(padding);
        setLayoutRound(roundRadius);
    }

    /** Lets the selected cell or picture sticker go; the editor closes its bar itself. */
    public void breakSelected() {
        collageView.clearSelection();
        stickerCanvas.deselectAll();
        selectedDiySticker = null;
        stickerCanvas.invalidate();
    }

    public void onSinglePicBarHidden() {
        collageView.clearSelection();
    }

    /** The single-picture bar is open: the selected cell is marked. */
    public void showOperationTools() {
        collageView.showSelection(true);
    }

    public void flipSelected() {
        CollageImageLayout layout = selectedCell();
        if (layout != null && layout.getBitwithuri() != null) {
            layout.getBitwithuri().toggleMirrorH();
            layout.invalidate();
        }
    }

    public void mirrorSelected() {
        CollageImageLayout layout = selectedCell();
        if (layout != null && layout.getBitwithuri() != null) {
            layout.getBitwithuri().toggleMirrorW();
            layout.invalidate();
        }
    }

    /** Turns the selected picture a quarter clockwise. */
    public void rotateSelected() {
        turnSelected(1);
    }

    /** Turns the selected picture a quarter anticlockwise. */
    public void circularSelected() {
        turnSelected(3);
    }

    /**
     * Three quarter turns clockwise equal one anticlockwise. resetDisplay refits the rotated
     * picture to its cell.
     */
    private void turnSelected(int quarters) {
        CollageImageLayout layout = selectedCell();
        if (layout != null && layout.getBitwithuri() != null) {
            for (int i = 0; i < quarters; i++) {
                layout.getBitwithuri().rotate();
            }
            layout.resetDisplay();
        }
    }

    public void zoomInSelected() {
        zoomSelected(1.1f);
    }

    public void zoomOutSelected() {
        zoomSelected(1 / 1.1f);
    }

    /**
     * Zooms about the cell centre. 1.1 followed by 1 / 1.1 returns the picture to its earlier
     * scale.
     */
    private void zoomSelected(float factor) {
        CollageImageLayout layout = selectedCell();
        if (layout != null) {
            layout.zoom(factor, layout.getWidth() / 2f, layout.getHeight() / 2f);
        }
    }

    /** While the template list is open, no sticker or cell stays selected. */
    public void setTemplateMode(boolean templateMode) {
        if (templateMode) {
            noStickerSelected();
            collageView.clearSelection();
        }
    }

    /** Before a text is added: the sticker layer shows, with nothing selected. */
    public void prepareForText() {
        stickerCanvas.setVisibility(VISIBLE);
        noStickerSelected();
    }

    /** After a text was edited: the text sticker is drawn again with its new text. */
    public void finishTextEdit() {
        if (selectedTextSticker != null) {
            selectedTextSticker.renderBitmap();
        }
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.invalidate();
    }

    public boolean isShadow() {
        return shadowEnabled;
    }

    /** Outlines the picture stickers with palette colour position (0 is no outline). */
    public void setFramerColor(int position) {
        // The position is also stored, so pictures added later use the same outline. The cast
        // assumes every diy sticker is a BorderImageSticker.
        framerColorPos = position;
        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            BorderImageSticker sticker = (BorderImageSticker) renderable.getSticker();
            sticker.setDrawOutline(position != 0);
            if (position != 0) {
                sticker.setPaintColor(StickerPalette.brushColors[position - 1]);
            }
        }
        stickerCanvas.invalidate();
    }

    /** Outlines the picture stickers with a colour of the user's own. */
    public void setFrameColor(int color) {
        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            BorderImageSticker sticker = (BorderImageSticker) renderable.getSticker();
            sticker.setDrawOutline(true);
            sticker.setPaintColor(color);
        }
        stickerCanvas.invalidate();
    }

    /** The border padding keeps to the outside: the cells touch each other. */
    public void marginModeOn() {
        // The stored padding stays in effect, so setAllpadding still shrinks the whole collage.
        allowPadding = false;
        collageView.applyPadding(0);
        shadowView.invalidate();
    }

    /** The border padding also parts the cells. */
    public void marginModeOff() {
        allowPadding = true;
        collageView.applyPadding(padding);
        shadowView.invalidate();
    }

    /**
     * The border is shown around the whole picture (the original ratio of one picture). There the
     * picture view takes the background's place, as renderBitmap reads it; at any other ratio the
     * background shows again.
     */
    public void setShowBorder(boolean show) {
        bgImageView.setIsuse(show);
        bgImageView.setVisibility(show ? INVISIBLE : VISIBLE);
        onePicView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Lays the frame at position of the frame page style over the collage (position 0 is none). */
    public void applyFrame(int position, int style) {
        clickPos = position;
        FrameManager manager = FrameManager.getManager();
        // The FramerStatus style reads the logo list; any other style reads the other list.
        // position must be a valid index in the chosen list.
        java.util.List<FrameManager> frames = style == FrameViewNew.FramerStatus ? manager.getlistlogo() : manager.getlistGala();
        stickerCanvas.setList(frames.get(position).getStringinfo());
        // Any frame other than position 0 forces the sticker layer into renderBitmap.
        forceResult = position != 0;
        stickerCanvas.invalidate();
    }

    /** Loads the picture at uri blurred by radius as the background. */
    public void setBlurBackground(Uri uri, final int radius) {
        // The radius is raised to at least 1. The result goes through setBackground(Bitmap), which
        // resets blurIndex to −1.
        UriCropper uriLoader = new UriCropper();
        uriLoader.setUriSource(getContext(), uri, blurSize);
        uriLoader.setCallback(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    setBackground(FastBlurFilter.blur(BitmapUtils.cropCenter(bitmap, blurSize, blurSize), Math.max(1, radius), true));
                }
            }
        });
        uriLoader.start2();
        // bgUri is set at once, before the asynchronous load finishes.
        bgUri = uri;
    }

    /** Tiles the pattern over the collage's size in the layout, on color, as bean sets it. */
    public void setPatternBackground(Bitmap pattern, int layout, int color, PatternBean bean) {
        // The pattern is sized from the view's current size, so the view must already be laid out.
        PatternConfig config = new PatternConfig(pattern, getWidth(), getHeight(), color, bean);
        setBackground(PatternRenderer.renderPattern(layout, pattern, pattern, config, bean));
    }

    public void setBackgroundInfo(BackgroundInfo info) {
        // A null info only clears currentBackground and leaves the background on screen.
        currentBackground = info;
        if (info != null) {
            setBackground(info);
        }
    }

    public BackgroundInfo getcurBackgroundRes() {
        return currentBackground;
    }

    /** The free-style layer shows in place of the grid. */
    public void refreshDiy() {
        // Clearing puzzle also stops setAllpadding from setting the shadow stroke width.
        puzzle = null;
        collageView.setVisibility(GONE);
        shadowView.setVisibility(GONE);
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.invalidate();
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** Puts the free-style pictures in again, as at the start. */
    public void prepareDiy() {
        // imageUris is cleared first, so setdiyimgs sees no pictures and reloads even when the
        // count is unchanged.
        ArrayList<Uri> uris = imageUris;
        imageUris = null;
        setdiyimgs(uris);
    }

    public void resetView() {
        noStickerSelected();
    }

    /** Sizes the view to the collage size set last. */
    public void refreshLayout() {
        // The view must already have layout params, which it does once attached to its parent.
        CollageConfig config = CollageConfig.getInstance();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) config.getWidth();
        params.height = (int) config.getHeight();
        setLayoutParams(params);
    }

    /** The collage changed from oldWidth x oldHeight to width x height; the stickers follow. */
    public void changeSize(float oldWidth, float oldHeight, float width, float height) {
        refreshLayout();
        rescaleStickers(oldWidth, oldHeight, width, height);
    }

    /**
     * Moves every sticker's centre with the canvas and scales the sticker by the smaller of the two
     * scales, so it keeps its shape.
     */
    public void rescaleStickers(float oldWidth, float oldHeight, float width, float height) {
        // For example, going from 1000×1000 to 1000×1500 gives sx 1 and sy 1.5. A sticker centred
        // at (400, 600) moves by (0, 300) to (400, 900), and its scale factor is min(1, 1.5) = 1.
        float sx = width / oldWidth;
        float sy = height / oldHeight;
        ArrayList<StickerRenderable> all = new ArrayList<>(stickerCanvas.getStickers());
        all.addAll(stickerCanvas.getDiyStickers());
        for (StickerRenderable renderable : all) {
            // The centre in the sticker's own pixels is mapped through its current matrix to
            // canvas coordinates before the move is computed.
            float[] centre = {renderable.getWidth() / 2, renderable.getHeight() / 2};
            renderable.getTransformedMatrix().mapPoints(centre);
            float[] move = {centre[0] * (sx - 1), centre[1] * (sy - 1)};
            Matrix translate = new Matrix();
            translate.setTranslate(move[0], move[1]);
            renderable.concatTranslateMatrix(translate);
            Matrix scale = new Matrix();
            scale.setScale(Math.min(sx, sy), Math.min(sx, sy));
            renderable.concatScaleMatrix(scale);
        }
        stickerCanvas.invalidate();
    }

    /** The selected picture sticker's bitmap changed: its size is read again. */
    public void refreshSelectedSticker() {
        // The sticker is matched by identity, so only the renderable holding selectedDiySticker is
        // resized.
        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            if (renderable.getSticker() == selectedDiySticker) {
                renderable.refreshSize();
            }
        }
        stickerCanvas.invalidate();
    }

    public void selectFirstDiySticker() {
        // Does nothing when there are no picture stickers.
        java.util.List<StickerRenderable> stickers = stickerCanvas.getDiyStickers();
        if (stickers.size() > 0) {
            selectedDiySticker = (BorderImageSticker) stickers.get(0).getSticker();
        }
    }

    public Bitmap getResultBitmap(int reqWidth) {
        return renderBitmap(reqWidth, false);
    }

    /** A brush drawing, centred when it has no place (x below 0). */
    public void addBrushBitmap(Bitmap bitmap, float x, float y, boolean rememberFlag, int sizeMode) {
        // When either x or y is below 0, the drawing is placed at the view centre.
        if (x < 0 || y < 0) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        addSticker(bitmap, x, y, rememberFlag, sizeMode);
    }

    /**
     * A brush drawing at the place it was drawn: its top left corner was at left, top on a canvas
     * canvasWidth wide, and it keeps its size against the collage.
     */
    public void addBrushBitmapAt(Bitmap bitmap, float left, float top, float canvasWidth, float canvasHeight) {
        // Horizontal positions and the size use the width ratio; vertical positions use the height
        // ratio. For example, with a 540-wide drawing canvas on a 1080-wide view, the scale is 2,
        // and a 100 px bitmap whose left edge was at 50 has its centre mapped from 100 to 200.
        float scale = getWidth() / canvasWidth;
        FlaggedSticker sticker = new FlaggedSticker(getWidth());
        sticker.setBitmap(bitmap);
        Matrix move = new Matrix();
        move.postTranslate((left + bitmap.getWidth() / 2f) * scale - bitmap.getWidth() / 2f,
                (top + bitmap.getHeight() / 2f) * getHeight() / canvasHeight - bitmap.getHeight() / 2f);
        Matrix size = new Matrix();
        size.postScale(scale, scale);
        stickerCanvas.addSticker(sticker, new Matrix(), move, size);
        stickerCanvas.resetCanvas();
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.invalidate();
    }

    /** Lets go of the pictures when the editor closes. */
    public void release() {
        // The cells drop their bitmaps before the cached pictures are cleared, then the background
        // references are dropped.
        if (puzzle != null) {
            for (CollageImageLayout layout : puzzle.getLayouts()) {
                layout.setImageBitmap(null);
            }
        }
        if (collageBitmaps != null) {
            for (BitWithUri bitmap : collageBitmaps) {
                bitmap.clearBitmap();
            }
            collageBitmaps.clear();
        }
        backgroundBitmap = null;
        onePicBackground = null;
        bgImageView.setImageBitmap(null);
    }
}
