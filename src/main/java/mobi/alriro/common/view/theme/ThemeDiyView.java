/*
 * Builds a photo-collage editing surface from four same-sized layers: a background image view, a
 * touch view of theme pieces, a frame canvas and a sticker canvas. setUriList or setdiyimgs hand
 * over photo URIs. loadDiyImage then crops them one at a time through UriCropper, and each crop
 * callback places the photo as a bordered sticker in a randomly chosen CollageSlot layout before
 * starting the next index. Sticker events from the sticker canvas update three selection fields
 * and the transform panel's copy and edit buttons, and deleting a photo sticker prunes the cached
 * crops and GalleryActivity.uriList. getresultbitmap flattens all layers into one export bitmap.
 * setThemeBackground and getresultbitmap rely on the canvas size stored by setLayoutSize.
 */
package mobi.alriro.common.view.theme;

import mobi.alriro.lib.download.EventLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import beshield.github.com.base_libs.Utils.PreferenceUtil;
import mobi.alriro.common.R;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.common.utils.CollageSlot;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.Drawborderimg;
import mobi.alriro.common.view.MyStickerCanvasView_Framer;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.adapter.StickerPalette;
import mobi.alriro.common.widget.frame.Frambean;
import mobi.alriro.common.widget.frame.FrameManager;
import mobi.alriro.common.widget.FlaggedSticker;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.instatextview.render.BitmapTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.MoveStickerStateCallback;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class ThemeDiyView extends RelativeLayout implements MoveStickerStateCallback, StickerCopyCallBack {
    private Drawborderimg bgImageView;
    /**
     * Background bitmap built by setThemeBackground, or a snapshot of bgImageView taken in
     * getresultbitmap when none was built; export replaces it with its center crop.
     */
    Bitmap diyBitmap;
    private ArrayList<Frambean> frameList;
    private MyStickerCanvasView_Framer framerSurfaceView;
    /**
     * Slot positions for the current photo count, chosen by randomizeLayout and indexed by photo
     * position in placeDiyImage; the index must stay below its length.
     */
    CollageSlot[] layoutCells;
    private CollageOperationView.ClickDiyEditorListener operationListener;
    private MyStickerCanvasView_Framer surfaceView;
    private ThemeTouchView touchView;
    /**
     * Static, so it is shared by every instance; it multiplies the on-screen scale of each photo
     * sticker built in addBorderSticker.
     */
    public static float stickerScale = 1.0f;
    private ArrayList<Uri> uriList = null;
    private ImageTransformPanel imageTransformPanel = null;
    /**
     * This and the next two fields hold the last sticker of each kind reported by the canvas
     * callbacks; noStickerSelected clears all three.
     */
    private FlaggedSticker selectedSticker = null;
    private BitmapTextSticker selectedTextSticker = null;
    private BorderImageSticker selectedDiySticker = null;
    private StickerTextEditor textStickerListener = null;
    /**
     * Cropped photos with their URIs, in the order the crops finish; editButtonClicked drops the
     * entries of deleted photos.
     */
    private ArrayList<BitWithUri> collageImages = null;
    /**
     * Created on the constructing thread; touch-result changes and invalidations are posted here
     * so they run after the current callback returns.
     */
    private Handler handler = new Handler();
    /**
     * Pixels of transparent margin added on each side of a copied bitmap in addFramedBitmap.
     */
    private int borderPadding = 5;
    Random random = new Random();
    int canvasWidth = 0;
    int canvasHeight = 0;
    /**
     * Longest side requested from UriCropper before the per-photo reduction in loadDiyImage: 1500
     * with high memory, otherwise 1200.
     */
    int targetSize = 0;
    /**
     * Chooses the photo-sticker outline (0 turns it off) and the brush colour, which is read at
     * index paletteIndex - 1.
     */
    private int paletteIndex = 1;
    /**
     * Half the canvas size from setLayoutSize; onCopy places duplicates at this point.
     */
    float centerX = 0.0f;
    float centerY = 0.0f;

    @Override
    public void onCopy(float f, float f2) {
        if (this.selectedSticker != null) {
            addFramedBitmap(this.selectedSticker.getBitmap2(), this.centerX, this.centerY);
        }
    }

    @Override
    public void onStickerTouched(Sticker sticker) {
        // Posting defers the flag until the canvas has finished handling the current touch.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ThemeDiyView.this.surfaceView.setTouchResult(true);
            }
        });
    }

    @Override
    public void onStickerMoved() {
    }

    @Override
    public void imageup(Sticker sticker) {
    }

    public ThemeDiyView(Context context) {
        super(context);
        initViews();
    }

    public ThemeDiyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public ThemeDiyView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews();
    }

    /**
     * Only surfaceView is registered for sticker callbacks; the framer canvas is given a renderer
     * and made visible but receives no callbacks from here.
     */
    private void initViews() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.themediylayout, this, true);
        this.surfaceView = (MyStickerCanvasView_Framer) findViewById(R.id.surface_view);
        this.framerSurfaceView = (MyStickerCanvasView_Framer) findViewById(R.id.surface_framer);
        this.bgImageView = (Drawborderimg) findViewById(R.id.bgiv);
        this.touchView = (ThemeTouchView) findViewById(R.id.touchview);
        // A larger crop target is used only when the application reports high memory.
        if (FotoCollageApplication.highMemory) {
            this.targetSize = 1500;
        } else {
            this.targetSize = 1200;
        }
        this.bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
        this.surfaceView.initRenderer();
        this.surfaceView.setVisibility(View.VISIBLE);
        this.surfaceView.setStickerCallBack(this);
        this.framerSurfaceView.initRenderer();
        this.framerSurfaceView.setVisibility(View.VISIBLE);
        this.framerSurfaceView.attachDrawframer();
        this.bgImageView = (Drawborderimg) findViewById(R.id.bgiv);
        this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
        // The copy button starts out visible and stays so until loading finishes or a selection
        // changes it.
        this.imageTransformPanel.setCopyVisible(true);
        this.collageImages = new ArrayList<>();
    }

    /**
     * Null or empty lists are ignored. Loading starts at the last index, so only the final URI is
     * cropped and placed before the end-of-list branch runs. For example, with four URIs, index 3
     * goes into layoutCells[3] and loadDiyImage(4) finishes.
     */
    public void setUriList(ArrayList<Uri> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            this.uriList = (ArrayList) arrayList.clone();
            randomizeLayout();
            loadDiyImage(arrayList.size() - 1);
        }
    }

    /**
     * Sizes are truncated to int. For example, 720.6 x 960.4 gives a 720 x 960 canvas and a center
     * of (360.3, 480.2). The two canvases share one LayoutParams object, while the background and
     * touch views each get their own.
     */
    public void setLayoutSize(float f, float f2) {
        int i = (int) f;
        int i2 = (int) f2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i, i2);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(i, i2);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(i, i2);
        this.bgImageView.setLayoutParams(layoutParams);
        this.surfaceView.setLayoutParams(layoutParams2);
        this.framerSurfaceView.setLayoutParams(layoutParams2);
        this.touchView.setLayoutParams(layoutParams3);
        this.canvasWidth = i;
        this.canvasHeight = i2;
        this.centerX = f / 2.0f;
        this.centerY = f2 / 2.0f;
    }

    public ThemeTouchView getTouchview() {
        return this.touchView;
    }

    /**
     * Places a bitmap sticker from design values on a 360-unit grid along the shorter side: i is
     * the width, i3 and i4 the position and i5 the rotation in degrees. With a 1080 x 1440 config
     * the unit is 3 px. For i = 100 and a 600 px wide bitmap the scale is 300 / 600 = 0.5, and x
     * is shifted by 100 * 0.5 / 2 = 25. Exceptions are printed and swallowed.
     */
    public void addBitmapSticker(final Bitmap bitmap, int i, int i2, int i3, int i4, int i5) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                resetStickerStates();
                CollageConfig collageConfig = CollageConfig.getInstance();
                float min = Math.min(collageConfig.getWidth(), collageConfig.getHeight()) / 360.0f;
                // Each sticker is built with the current view width.
                FlaggedSticker flaggedSticker = new FlaggedSticker(getWidth());
                flaggedSticker.setFlipped(false);
                flaggedSticker.setHidden(false);
                Matrix matrix = new Matrix();
                Matrix matrix2 = new Matrix();
                Matrix matrix3 = new Matrix();
                float width = (i * min) / bitmap.getWidth();
                matrix3.postScale(width, width);
                flaggedSticker.setBitmap(bitmap);
                float f = 1.0f - width;
                matrix2.postTranslate((i3 * min) - ((i * f) / 2.0f), (i4 * min) - ((i2 * f) / 2.0f));
                matrix.postRotate(i5);
                // Matrices are passed in the order rotation, translation, scale.
                this.surfaceView.addSticker(flaggedSticker, matrix, matrix2, matrix3);
                if (this.surfaceView.getVisibility() != View.VISIBLE) {
                    this.surfaceView.setVisibility(View.VISIBLE);
                }
                // The canvas is reset right away, but the redraw is posted so it happens after
                // this call returns.
                this.surfaceView.resetCanvas();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThemeDiyView.this.surfaceView.invalidate();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the count decides whether to reload. If the incoming list has as many URIs as the
     * current one, DIY mode is switched back on and nothing reloads, even if the URIs differ.
     * Otherwise all photo stickers and cached crops are dropped and loading restarts at index 0,
     * which also picks a new random layout.
     */
    public void setdiyimgs(ArrayList<Uri> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            if (this.uriList != null && this.uriList.size() != 0 && this.uriList.size() == arrayList.size()) {
                setDiyMode(true);
                return;
            }
            clearDiyStickers();
            this.uriList = (ArrayList) arrayList.clone();
            ArrayList<BitWithUri> arrayList2 = this.collageImages;
            if (arrayList2 == null) {
                this.collageImages = new ArrayList<>();
            } else {
                arrayList2.clear();
            }
            loadDiyImage(0);
        }
    }

    /**
     * Maps a slot from 360-unit design space onto the canvas, centring the square design area on
     * the longer axis. With a 1080 x 1440 config, the unit is 3 and the y offset is (1440 - 1080)
     * / 2 = 180, so a slot at (100, 50) lands at (300, 330).
     */
    public void placeDiyImage(Bitmap bitmap, Uri uri, int i, BitWithUri bitWithUri) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (this.uriList == null || this.uriList.size() == 0) {
                return;
            }
            CollageConfig collageConfig = CollageConfig.getInstance();
            float f = 1.0f;
            float c2 = collageConfig.getWidth();
            float d = collageConfig.getHeight();
            float min = Math.min(c2, d);
            float f2 = min / 360.0f;
            // When the shorter side is under size1Px * 360, the slot scale is reduced by that same
            // ratio.
            if (min < FotoCollageApplication.size1Px * 360.0f) {
                f = min / (FotoCollageApplication.size1Px * 360.0f);
            }
            float f3 = c2 > d ? (c2 - d) / 2.0f : 0.0f;
            float f4 = c2 > d ? 0.0f : (d - c2) / 2.0f;
            // Index 0, or a missing layout, triggers a fresh random layout, so each full load from
            // index 0 may look different.
            if (i == 0 || this.layoutCells == null || this.layoutCells.length == 0) {
                randomizeLayout();
            }
            CollageSlot collageSlot = this.layoutCells[i];
            addBorderSticker(bitmap, f3 + (collageSlot.getPosition().x * f2), (collageSlot.getPosition().y * f2) + f4, collageSlot.getRotation(), uri, collageSlot.getScale() * f, bitWithUri);
        }
    }

    /**
     * Adds a bordered photo sticker centred near (f, f2), rotated by f3 degrees, whose displayed
     * area is about f4 squared. The scale expression reduces to f4 * stickerScale / sqrt(width *
     * height). For example, a 400 x 900 bitmap with f4 = 300 gets 300 / 600 = 0.5 and shows as 200
     * x 450, or 90000 px². Exceptions are printed and swallowed.
     */
    public void addBorderSticker(Bitmap bitmap, float f, float f2, float f3, Uri uri, float f4, BitWithUri bitWithUri) {
        try {
            // Any pinned FlaggedSticker is released and mirroring is cleared before the new
            // sticker is added.
            resetStickerStates();
            BorderImageSticker borderImageSticker = new BorderImageSticker(getWidth());
            borderImageSticker.setFlipped(false);
            borderImageSticker.setStrokeWidth(FotoCollageApplication.size2Px * 1.5f);
            if (this.paletteIndex == 0) {
                borderImageSticker.setDrawOutline(false);
                borderImageSticker.setUseGradient(false);
            } else {
                borderImageSticker.setDrawOutline(true);
                borderImageSticker.setUseGradient(false);
            }
            borderImageSticker.setPaintColor(StickerPalette.brushColors[this.paletteIndex - 1]);
            borderImageSticker.setImageUri(uri);
            borderImageSticker.setFilter(bitWithUri);
            borderImageSticker.setHollow(false);
            borderImageSticker.setShapeStyle(true, -16776961);
            int max = Math.max(bitmap.getHeight(), bitmap.getWidth());
            Matrix matrix = new Matrix();
            Matrix matrix2 = new Matrix();
            Matrix matrix3 = new Matrix();
            float f5 = f4 / max;
            float sqrt = (float) Math.sqrt(f4 * f4 / (bitmap.getHeight() * f5 * bitmap.getWidth() * f5)) * (f5 * stickerScale);
            matrix3.postScale(sqrt, sqrt);
            borderImageSticker.setBitmap(bitmap);
            borderImageSticker.tag = "fordiy";
            // Half of the unscaled bitmap size is subtracted from the target point, so the
            // bitmap's center is what gets positioned.
            matrix2.postTranslate(f - (bitmap.getWidth() / 2), f2 - (bitmap.getHeight() / 2));
            // The new sticker becomes the selected photo sticker without any selection callback.
            this.selectedDiySticker = borderImageSticker;
            matrix.postRotate(f3);
            this.surfaceView.addSticker(borderImageSticker, matrix, matrix2, matrix3);
            if (this.surfaceView.getVisibility() != View.VISIBLE) {
                this.surfaceView.setVisibility(View.VISIBLE);
            }
            this.surfaceView.resetCanvas();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ThemeDiyView.this.surfaceView.invalidate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every BorderImageSticker from the photo-sticker list. Matches are gathered first and
     * removed after the loop, so the list is not changed while it is being iterated. Other sticker
     * types stay.
     */
    private void clearDiyStickers() {
        LinkedList linkedList = new LinkedList();
        Iterator<StickerRenderable> it = this.surfaceView.getDiyStickers().iterator();
        while (it.hasNext()) {
            StickerRenderable next = it.next();
            if (next.getSticker() instanceof BorderImageSticker) {
                ((BorderImageSticker) next.getSticker()).getBitmap2();
                linkedList.add(next);
            }
        }
        if (linkedList.size() > 0) {
            Iterator it2 = linkedList.iterator();
            while (it2.hasNext()) {
                this.surfaceView.getStickersRenderer().removeDiySticker((StickerRenderable) it2.next());
            }
        }
    }

    /**
     * Three cases. A resource background uses its file name as a colour string for the view's
     * background and its icon as the image. A file name containing '#' becomes a 10 x 10 bitmap of
     * that solid colour. Anything else is decoded from the theme folder for theme id i (online) or
     * from assets, then tiled. Any exception, such as a bad colour string or a missing file, is
     * printed and the remaining steps are skipped.
     */
    public void setThemeBackground(BackgroundInfo backgroundInfo, float f, int i) {
        try {
            if (backgroundInfo.getImageType() == BaseRes.ImageSource.RES) {
                this.bgImageView.setBackgroundColor(Color.parseColor(backgroundInfo.getImageFileName()));
                this.bgImageView.setImageResource(backgroundInfo.getIconId());
                // The resource path leaves diyBitmap unchanged, so getresultbitmap uses whatever
                // bitmap it already holds, or a snapshot of this view if it is null.
                this.bgImageView.setIsuse(true);
                return;
            }
            if (backgroundInfo.getImageFileName().contains("#")) {
                this.diyBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                this.diyBitmap.eraseColor(Color.parseColor(backgroundInfo.getImageFileName()));
            } else {
                Bitmap decodeFile;
                if (backgroundInfo.isOnline()) {
                    EventLogger.log("Theme :" + ResourceDownloader.storageRoot + "/photocollage//.theme/" + i + "/" + backgroundInfo.getImageFileName());
                    decodeFile = BitmapFactory.decodeFile(ResourceDownloader.storageRoot + "/photocollage//.theme/" + i + "/" + backgroundInfo.getImageFileName());
                } else {
                    decodeFile = BitmapFactory.decodeStream(getResources().getAssets().open(backgroundInfo.getImageFileName()));
                }
                // The canvas size set by setLayoutSize is needed here; with a zero size,
                // Bitmap.createBitmap throws and the background is left as it was.
                this.diyBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                BitmapShader bitmapShader = new BitmapShader(decodeFile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // The scale makes f tiles span the canvas width. For example, with a 1080 px
                // canvas, f = 3 and a 540 px tile, the scale is 1080 / 3 / 540 ≈ 0.667, giving 360
                // px tiles, three across.
                float width = (this.canvasWidth / f) / decodeFile.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(width, width);
                bitmapShader.setLocalMatrix(matrix);
                paint.setShader(bitmapShader);
                new Canvas(this.diyBitmap).drawRect(0.0f, 0.0f, this.canvasWidth, this.canvasHeight, paint);
            }
            this.bgImageView.setImageBitmap(this.diyBitmap);
            this.bgImageView.setIsuse(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The touch view gets the theme pieces and is redrawn right away.
     */
    public void setTouchList(ArrayList<ThemeBean2> arrayList) {
        this.touchView.setList(arrayList);
        this.touchView.invalidate();
    }

    /**
     * Uses uriList.size() - 1 as the key into the CollageSlot tables and picks one of its variants
     * at random. uriList must be non-empty, and Random.nextInt throws if the slot count is zero.
     */
    public void randomizeLayout() {
        int slotCount = CollageSlot.getSlotCount(this.uriList.size() - 1);
        int nextInt = this.random.nextInt(slotCount);
        this.layoutCells = CollageSlot.getSlots(this.uriList.size() - 1, nextInt);
    }

    private void setDiyMode(boolean z) {
        this.surfaceView.setIsdiy(z);
        this.surfaceView.invalidate();
    }

    /**
     * Loads photos through a chain of asynchronous crops: each crop callback places its photo and
     * then calls this method with the next index. Past the end, the copy and edit buttons are
     * hidden and the listener's endloaddiy is called, so setClickDiyEditor must have been called
     * first. The crop size drops by 50 for each photo beyond six; for example, nine photos with
     * high memory use 1500 - 3 * 50 = 1350.
     */
    public void loadDiyImage(final int i) {
        // Layout is requested before each step, including the final one.
        requestLayout();
        if (i >= this.uriList.size()) {
            this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
            this.imageTransformPanel.setCopyVisible(false);
            this.imageTransformPanel.setEditVisible(false);
            this.surfaceView.invalidate();
            this.operationListener.endloaddiy();
            return;
        }
        UriCropper uriCropper = new UriCropper();
        final int size = this.targetSize - (Math.max(this.uriList.size() - 6, 0) * 50);
        uriCropper.setUriSource(getContext(), this.uriList.get(i), size);
        uriCropper.setCallback(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // The index captured for this crop is stored with it, so each entry records its
                // place in uriList.
                BitWithUri bitWithUri = new BitWithUri(ThemeDiyView.this.uriList.get(i), bitmap, i);
                bitWithUri.setSize(size);
                ThemeDiyView.this.collageImages.add(bitWithUri);
                ThemeDiyView.this.placeDiyImage(bitmap, ThemeDiyView.this.uriList.get(i), i, bitWithUri);
                if (ThemeDiyView.this.collageImages == null) {
                    ThemeDiyView.this.collageImages = new ArrayList();
                }
                ThemeDiyView.this.loadDiyImage(i + 1);
            }
        });
        uriCropper.start2();
    }

    /**
     * Adds a pinned, selected copy of a bitmap, shrunk when it is too large. Width and height each
     * try factors 1, 0.8 and 0.6 against getStickerId() and getOriginalId(), and their product is
     * applied only when it is below 1. For example, a width that fits only at 0.8 with a height
     * that fits at 1 gives 0.8. The result is padded by borderPadding on every side, so 200 x 100
     * becomes 210 x 110.
     */
    public void addFramedBitmap(final Bitmap bitmap, float f, float f2) {
        try {
            resetStickerStates();
            FlaggedSticker flaggedSticker = new FlaggedSticker(getWidth());
            flaggedSticker.setHidden(false);
            flaggedSticker.setPinned(true);
            Double valueOf = Double.valueOf(1.0d);
            Double valueOf2 = Double.valueOf(1.0d);
            if ((bitmap.getWidth() + (this.borderPadding * 2)) * valueOf.doubleValue() > flaggedSticker.getStickerId()) {
                valueOf = Double.valueOf(0.8d);
                if ((bitmap.getWidth() + (this.borderPadding * 2)) * valueOf.doubleValue() > flaggedSticker.getStickerId()) {
                    valueOf = Double.valueOf(0.6d);
                }
            }
            if ((bitmap.getHeight() + (this.borderPadding * 2)) * valueOf2.doubleValue() > flaggedSticker.getOriginalId()) {
                valueOf2 = Double.valueOf(0.8d);
                if ((bitmap.getHeight() + (this.borderPadding * 2)) * valueOf2.doubleValue() > flaggedSticker.getOriginalId()) {
                    valueOf2 = Double.valueOf(0.6d);
                }
            }
            // The product can range from 0.36 to 1 and is converted to float through its string
            // form before scaling.
            Bitmap scaleBitmap = Float.valueOf(String.valueOf(valueOf.doubleValue() * valueOf2.doubleValue())).floatValue() < 1.0f ? BitmapUtils2.scaleBitmap(bitmap, Float.valueOf(String.valueOf(valueOf.doubleValue() * valueOf2.doubleValue())).floatValue()) : bitmap;
            Bitmap createBitmap = Bitmap.createBitmap(scaleBitmap.getWidth() + (this.borderPadding * 2), scaleBitmap.getHeight() + (this.borderPadding * 2), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            // Flag value 3 is ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG, so the padded copy is drawn
            // smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.drawBitmap(scaleBitmap, this.borderPadding, this.borderPadding, (Paint) null);
            flaggedSticker.setBitmap(createBitmap);
            // The sticker scale is half of half the reference size divided by the bitmap's longer
            // dimension.
            float stickerId = scaleBitmap.getWidth() > scaleBitmap.getHeight() ? (flaggedSticker.getStickerId() / 2.0f) / scaleBitmap.getWidth() : (flaggedSticker.getOriginalId() / 2.0f) / scaleBitmap.getHeight();
            float f3 = stickerId / 2.0f;
            Matrix matrix = new Matrix();
            Matrix matrix2 = new Matrix();
            Matrix matrix3 = new Matrix();
            matrix3.postScale(f3, f3);
            // The offset uses the unpadded, scaled bitmap size, not the padded bitmap's size.
            matrix2.postTranslate(f - (scaleBitmap.getWidth() / 2), f2 - (scaleBitmap.getHeight() / 2));
            this.selectedSticker = flaggedSticker;
            this.surfaceView.addSticker(flaggedSticker, matrix, matrix2, matrix3);
            if (this.surfaceView.getVisibility() != View.VISIBLE) {
                this.surfaceView.setVisibility(View.VISIBLE);
            }
            this.surfaceView.resetCanvas();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ThemeDiyView.this.surfaceView.invalidate();
                    ThemeDiyView.this.surfaceView.findFocus();
                    ThemeDiyView.this.surfaceView.setSelected(true);
                    ThemeDiyView.this.surfaceView.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block restores the panel (copy on, edit off) even when adding the
            // sticker failed.
            this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
            this.imageTransformPanel.setCopyVisible(true);
            this.imageTransformPanel.setEditVisible(false);
        }
    }

    /**
     * Handles selection by type. Tapping an unpinned FlaggedSticker pins it; tapping a pinned one
     * deselects everything, so a second tap on the same sticker deselects it. Text and photo
     * stickers are recorded and the touch result is set.
     */
    @Override
    public void stickerSelected(Sticker sticker) {
        if (sticker instanceof FlaggedSticker) {
            this.selectedSticker = (FlaggedSticker) sticker;
            boolean pinned = ((FlaggedSticker) sticker).getPinned();
            // All pins are cleared first, so at most one FlaggedSticker is pinned when this
            // returns.
            Iterator<StickerRenderable> it = this.surfaceView.getStickers().iterator();
            while (it.hasNext()) {
                Sticker other = it.next().getSticker();
                if (other instanceof FlaggedSticker) {
                    ((FlaggedSticker) other).setPinned(false);
                }
            }
            if (pinned) {
                this.surfaceView.deselectAll();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThemeDiyView.this.surfaceView.setTouchResult(false);
                    }
                });
                return;
            }
            ((FlaggedSticker) sticker).setPinned(true);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ThemeDiyView.this.surfaceView.setTouchResult(true);
                }
            });
        } else if (sticker instanceof BitmapTextSticker) {
            this.selectedTextSticker = (BitmapTextSticker) sticker;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ThemeDiyView.this.surfaceView.setTouchResult(true);
                }
            });
        } else if (sticker instanceof BorderImageSticker) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ThemeDiyView.this.surfaceView.setTouchResult(true);
                }
            });
            this.selectedDiySticker = (BorderImageSticker) sticker;
        }
    }

    /**
     * Acts as delete. A null argument falls back to the canvas's getCurRemoveSticker. Photo
     * stickers also update the caches. Example: with uriList [a, b, c] and stickers a and c still
     * present afterwards, b's crop is cleared, GalleryActivity.uriList becomes [a, c] and delimg
     * receives [a, c]. If no photo stickers remain, delimg(null) is called and the method returns
     * early, skipping the touch reset and resetStickerStates.
     */
    @Override
    public void editButtonClicked(Sticker sticker) {
        Sticker curRemoveSticker;
        if (sticker == null) {
            curRemoveSticker = this.surfaceView.getCurRemoveSticker();
        } else {
            curRemoveSticker = sticker;
        }
        if (curRemoveSticker instanceof BorderImageSticker) {
            this.selectedDiySticker = (BorderImageSticker) curRemoveSticker;
            this.selectedDiySticker.getBitmap2();
            this.selectedDiySticker = null;
            this.surfaceView.flushBrush();
            if (this.surfaceView.getDiyStickers() == null || this.surfaceView.getDiyStickers().size() == 0) {
                this.operationListener.delimg(null);
                this.collageImages.clear();
                return;
            } else {
                ArrayList<Uri> arrayList = new ArrayList<>();
                ArrayList arrayList2 = (ArrayList) this.uriList.clone();
                Iterator<StickerRenderable> it = this.surfaceView.getDiyStickers().iterator();
                while (it.hasNext()) {
                    // Each remaining photo-list entry is cast to BorderImageSticker, so any other
                    // type there throws ClassCastException.
                    BorderImageSticker borderImageSticker = (BorderImageSticker) it.next().getSticker();
                    arrayList.add(borderImageSticker.getImageUri());
                    if (arrayList2.contains(borderImageSticker.getImageUri())) {
                        arrayList2.remove(borderImageSticker.getImageUri());
                    }
                }
                // The loop runs over the original list and removes from a clone, so nothing is
                // removed from the list being iterated.
                ArrayList arrayList3 = (ArrayList) this.collageImages.clone();
                Iterator<BitWithUri> it2 = this.collageImages.iterator();
                while (it2.hasNext()) {
                    BitWithUri next = it2.next();
                    if (arrayList2.contains(next.getUri())) {
                        next.clearBitmap();
                        arrayList3.remove(next);
                    }
                }
                // The gallery's shared URI list is rebuilt from the surviving crops, in load
                // order.
                GalleryActivity.uriList.clear();
                for (int i = 0; i < arrayList3.size(); i++) {
                    GalleryActivity.uriList.add(((BitWithUri) arrayList3.get(i)).getUri());
                }
                this.collageImages.clear();
                this.collageImages = arrayList3;
                this.operationListener.delimg(arrayList);
            }
        } else if (curRemoveSticker instanceof FlaggedSticker) {
            this.selectedSticker = (FlaggedSticker) curRemoveSticker;
            this.selectedSticker.getBitmap2();
            this.selectedSticker = null;
            this.surfaceView.flushBrush();
        } else if (curRemoveSticker instanceof BitmapTextSticker) {
            BitmapTextSticker bitmapTextSticker = (BitmapTextSticker) curRemoveSticker;
            bitmapTextSticker.release();
            this.selectedTextSticker = null;
            this.surfaceView.flushBrush();
        } else {
            this.surfaceView.flushBrush();
        }
        this.surfaceView.setTouchResult(false);
        resetStickerStates();
    }

    /**
     * Clears every selection and hides the single-sticker controls; the touch result is reset 200
     * ms later.
     */
    @Override
    public void noStickerSelected() {
        this.surfaceView.deselectAll();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemeDiyView.this.surfaceView.setTouchResult(false);
            }
        }, 200L);
        this.selectedSticker = null;
        this.selectedTextSticker = null;
        this.selectedDiySticker = null;
        if (this.operationListener != null) {
            this.operationListener.hidesingle();
        }
        resetStickerStates();
    }

    @Override
    public void onDoubleClicked(Sticker sticker) {
        // Only text stickers react, and only once a text editor has been set with
        // setTextStickerInterface.
        if ((sticker instanceof BitmapTextSticker) && this.textStickerListener != null) {
            this.selectedTextSticker = (BitmapTextSticker) sticker;
            this.textStickerListener.editTextSticker(this.selectedTextSticker.getDrawer());
        }
    }

    /**
     * Sets button visibility by type: photo stickers show edit and hide copy, FlaggedSticker shows
     * copy, and text hides both. Any other type only hides edit and keeps the copy state.
     */
    @Override
    public void onImageDown(Sticker sticker) {
        this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
        if (sticker instanceof BorderImageSticker) {
            this.imageTransformPanel.setCopyVisible(false);
            this.imageTransformPanel.setEditVisible(true);
            this.selectedDiySticker = (BorderImageSticker) sticker;
        } else {
            this.imageTransformPanel.setEditVisible(false);
            if (sticker instanceof FlaggedSticker) {
                this.imageTransformPanel.setCopyVisible(true);
                this.selectedSticker = (FlaggedSticker) sticker;
            } else if (sticker instanceof BitmapTextSticker) {
                this.imageTransformPanel.setCopyVisible(false);
                this.selectedTextSticker = (BitmapTextSticker) sticker;
            }
        }
        if (this.operationListener != null) {
            this.operationListener.hidesingle();
        }
    }

    /**
     * Does nothing without a listener. A null sticker sends ClickEditor(null), a photo sticker
     * sends ClickEditor with that sticker, and other types are only logged.
     */
    @Override
    public void onChoosesel(Sticker sticker) {
        if (this.operationListener != null) {
            if (sticker != null) {
                EventLogger.log();
                if (sticker instanceof BorderImageSticker) {
                    this.operationListener.ClickEditor((BorderImageSticker) sticker);
                }
            } else {
                this.operationListener.ClickEditor(null);
            }
        }
    }

    public BitmapTextSticker getselectsticker() {
        return this.selectedTextSticker;
    }

    public MyStickerCanvasView_Framer getSurfaceView() {
        return this.surfaceView;
    }

    public MyStickerCanvasView_Framer getSurfaceFramer() {
        return this.framerSurfaceView;
    }

    public void setTextStickerInterface(StickerTextEditor stickerTextEditor) {
        this.textStickerListener = stickerTextEditor;
    }

    /**
     * Does nothing without a selected text sticker. Otherwise it re-renders the text sticker and
     * passes its new width and height to swapStickers; exceptions are printed.
     */
    public void refreshTextSticker() {
        try {
            if (this.selectedTextSticker == null) {
                return;
            }
            this.selectedTextSticker.renderBitmap();
            int bitmapWidth = this.selectedTextSticker.getStickerWidth();
            int bitmapHeight = this.selectedTextSticker.getStickerHeight();
            this.surfaceView.swapStickers(bitmapWidth, bitmapHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideTransformPanel() {
        this.imageTransformPanel = this.surfaceView.getImageTransformPanel();
        this.imageTransformPanel.setCopyVisible(false);
        this.imageTransformPanel.setEditVisible(false);
    }

    /**
     * Looks up the frame list for key str and hands it to the framer canvas.
     */
    public void setbiankuang(String str) {
        this.frameList = null;
        this.frameList = FrameManager.getManager().getMap(str);
        this.framerSurfaceView.setList(this.frameList);
    }

    public void setClickDiyEditor(CollageOperationView.ClickDiyEditorListener onClickEditor) {
        this.operationListener = onClickEditor;
    }

    public BorderImageSticker getSelectdiysticker() {
        return this.selectedDiySticker;
    }

    /**
     * Output width comes from the export-quality preference (default 1024), and height keeps the
     * background view's aspect ratio. For example, a 1080 x 1440 view gives 1024 x 1365. One
     * OutOfMemoryError halves the width (512 x 682); a second one propagates. Layers are drawn in
     * this order: background, touch pieces, frames, stickers.
     */
    public Bitmap getresultbitmap() {
        Bitmap createBitmap;
        int i = PreferenceUtil.getInt(getContext(), PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, 1024);
        float height = (float) this.bgImageView.getHeight() / this.bgImageView.getWidth();
        int i2 = (int) (i * height);
        try {
            createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError unused) {
            // retry at half the size
            i /= 2;
            i2 = (int) (i * height);
            createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        }
        if (createBitmap == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(createBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // With no built background, for example after a resource background, the view itself is
        // drawn into a bitmap of the canvas size.
        if (this.diyBitmap == null) {
            this.diyBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
            this.bgImageView.draw(new Canvas(this.diyBitmap));
        }
        // diyBitmap is replaced by its crop, so later exports start from the cropped bitmap.
        this.diyBitmap = cropCenter(this.diyBitmap, createBitmap.getWidth(), createBitmap.getHeight());
        canvas.drawBitmap(this.diyBitmap, (Rect) null, new Rect(0, 0, createBitmap.getWidth(), createBitmap.getHeight()), (Paint) null);
        this.touchView.drawPieces(canvas);
        Bitmap resultBitmap = this.framerSurfaceView.getResultBitmap();
        // Frame and sticker layers are scaled from their own size to the full output rectangle.
        canvas.drawBitmap(resultBitmap, new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()), new Rect(0, 0, i, i2), (Paint) null);
        Bitmap resultBitmap2 = this.surfaceView.getResultBitmap();
        canvas.drawBitmap(resultBitmap2, new Rect(0, 0, resultBitmap2.getWidth(), resultBitmap2.getHeight()), new Rect(0, 0, i, i2), (Paint) null);
        return createBitmap;
    }

    /**
     * Returns the base crop size, before the per-photo reduction applied in loadDiyImage.
     */
    public int getSize() {
        return this.targetSize;
    }

    /**
     * Unpins every FlaggedSticker and clears mirroring on every photo sticker; it runs before
     * stickers are added and after deletes and deselection.
     */
    private void resetStickerStates() {
        Iterator<StickerRenderable> it = this.surfaceView.getStickers().iterator();
        while (it.hasNext()) {
            Sticker sticker = it.next().getSticker();
            if (sticker instanceof FlaggedSticker) {
                ((FlaggedSticker) sticker).setPinned(false);
            }
        }
        Iterator<StickerRenderable> it2 = this.surfaceView.getDiyStickers().iterator();
        while (it2.hasNext()) {
            StickerRenderable next = it2.next();
            if (next.getSticker() instanceof BorderImageSticker) {
                ((BorderImageSticker) next.getSticker()).setMirrored(false);
            }
        }
    }

    /**
     * Matches by identity and refreshes only the first match; nothing happens if the selected
     * photo sticker is not on the canvas.
     */
    public void refreshSelectedDiySticker() {
        Iterator<StickerRenderable> it = this.surfaceView.getDiyStickers().iterator();
        while (it.hasNext()) {
            StickerRenderable next = it.next();
            if (next.getSticker() == this.selectedDiySticker) {
                next.refreshSize();
                return;
            }
        }
    }

    @Override
    public void mirror(Sticker sticker) {
    }

    @Override
    public void onlongtouch(Sticker sticker) {
    }

    /** Crops the bitmap around its center to the aspect ratio of the given size. */
    public Bitmap cropCenter(Bitmap bitmap, int i, int i2) {
        int i3;
        int i4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ratios are compared as doubles so that integer division does not decide the branch.
        // For example, a 1000 x 500 bitmap with a 400 x 400 target gives 2 > 1, so the crop is 500
        // x 500 at x offset 250.
        if ((double) width / (double) height > (double) i / (double) i2) {
            i3 = (i * height) / i2;
            i4 = height;
        } else {
            i4 = (i2 * width) / i;
            i3 = width;
        }
        // Crop sizes are truncated by integer division, and the offsets center the crop along the
        // axis being trimmed.
        return Bitmap.createBitmap(bitmap, width > i3 ? (width - i3) / 2 : 0, height > i4 ? (height - i4) / 2 : 0, i3, i4, (Matrix) null, false);
    }
}
