/*
 * Lets the user paint strokes over an image. Each finished stroke is baked into an offscreen ARGB
 * bitmap, and undo and redo are done by rebuilding that bitmap from an optional base sticker plus
 * the remaining strokes. updateSize must run after layout: it fits the view to the image's aspect
 * ratio and creates the bitmap, and until that bitmap exists, released strokes are dropped and
 * nothing is drawn. Touch-down creates a stroke through createStroke, moves feed it points, and
 * release commits it. The listener receives touch and release callbacks, plus pro-required signals
 * driven by locked or premium brushes and by a per-stroke flag copied from proStatus.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.newsticker.bill.SubHelp;

public class DissolveBrushView extends View {

    private BrushStroke currentStroke;
    private BrushItem selectedRes;

    /**
     * Committed strokes, oldest first; undo and redo replay them onto a fresh bitmap.
     */
    public List<BrushStroke> doneStrokes;

    /**
     * Strokes taken off by undo, newest last; cleared when a new stroke is committed.
     */
    public List<BrushStroke> undoStrokes;
    /**
     * Holds the base sticker plus every committed stroke; onDraw only copies it to the screen.
     */
    public Bitmap brushBitmap;
    private boolean firstLayout = true;
    /**
     * Stays -1 until rebuildBitmap has run with layout params; resetBitmap checks this to decide
     * between rebuilding and simply reallocating.
     */
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;
    /**
     * Pixels reserved at the bottom, subtracted from the view height when deciding whether a
     * landscape image gets a top margin.
     */
    private  int bottomHeight;
    FrameLayout.LayoutParams layoutParams;
    private boolean centered;
    /**
     * Brush size in view pixels; it is turned into a fraction of the view width when a stroke
     * starts.
     */
    private float brushSize;
    private BrushActionListener listener;
    /**
     * Copied onto each stroke at release through setFinished.
     */
    private boolean proStatus;

    private StickerRenderable oldSticker;

    public float ratioWidth;
    public float ratioHeight;

    public float scale = 1;
    private Paint paint;
    public boolean isRedoEmpty() {
        return undoStrokes == null || undoStrokes.size() == 0;
    }

    public void setOldBurshSticker(StickerRenderable burshSticker) {
        this.oldSticker = burshSticker;
    }

    public interface BrushActionListener {
        void onBrushTouch();
        void onProRequired(boolean needUnlock);
        void onBrushRelease();
    }

    /**
     * Only the first call resizes the view to the image's aspect ratio. Every call replaces the
     * bitmap, which drops drawn content except oldSticker, while doneStrokes is kept.
     */
    public void updateSize(int originalWidth, int originalHeight) {
        if(firstLayout){
            firstLayout=false;
           adjustLayoutParams(originalWidth, originalHeight);
        }
        rebuildBitmap();
        invalidate();
    }

    /**
     * Takes this view's own current size as the space available, so it must run after layout.
     * Landscape example: a 1600x900 image in a 1080x1920 view with bottomHeight 300 gives
     * newHeight 608 and topMargin (1620-608)/2 = 506. A square image passes through both aspect
     * branches: newHeight equals the width, and the size comes from the portrait branch.
     */
    private void adjustLayoutParams(int originalWidth, int originalHeight){
        int parentWidth = getWidth();
        int parentHeight = getHeight();


        float srcRatio = originalWidth / (float) originalHeight;
       layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            int height = getHeight() - bottomHeight;
            int newHeight = getHeight();
            if(originalWidth >= originalHeight){
                newHeight =  Math.round(getWidth() / srcRatio);
            }
            if(height > newHeight) {
                layoutParams.topMargin = (height - newHeight)/2;
                centered = false;
            } else {
                centered = true;
                layoutParams.gravity = Gravity.CENTER;
            }

            // Portrait example: 900x1600 in a 1080x1920 view gives realWidth 1080, which fits, so
            // the params become 1080x1920.
            if(originalWidth <= originalHeight){
                int realWidth = Math.round(parentHeight * srcRatio);
                if(realWidth > parentWidth){
                    layoutParams.width = parentWidth;
                    layoutParams.height = Math.round(parentWidth / srcRatio);
                }else {
                    layoutParams.width = realWidth;
                    layoutParams.height = parentHeight;
                }
            }else{
                layoutParams.height = newHeight;
                layoutParams.width = parentWidth;
            }

            setLayoutParams(layoutParams);
        }

    }
    public void setBrushPathList(List<BrushStroke> strokeList) {
    }
    /**
     * Sizes the bitmap from the layout params, so they must hold pixel sizes; a negative
     * MATCH_PARENT or WRAP_CONTENT value would make Bitmap.createBitmap throw. Without params the
     * bitmap stays null and strokes are not committed.
     */
    private void rebuildBitmap() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (brushBitmap != null) {
            brushBitmap = null;
        }
        if (layoutParams != null) {
            bitmapWidth = layoutParams.width;
            bitmapHeight = layoutParams.height;
            // A zero size falls back to 360 by 600.
            if (bitmapWidth == 0) {
                bitmapWidth = 360;
            }
            if (bitmapHeight == 0) {
                bitmapHeight = 600;
            }
            brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // The old sticker is painted first so strokes land on top of it.
            if (oldSticker != null) {
                Canvas c = new Canvas(brushBitmap);
                oldSticker.draw(c);
            }
        }
    }

    public DissolveBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        if (doneStrokes == null) {
            doneStrokes = new ArrayList<>();
        }
        if (undoStrokes == null) {
            undoStrokes = new ArrayList<>();
        }
        // Forces a software layer on API 11 and above.
        useSoftwareLayer(this);
    }

    public BrushItem getSelectRes() {
        return selectedRes;
    }

    /**
     * Bitmaps for image-type brushes are loaded at selection, before the next touch builds a
     * stroke from them; solid brushes load nothing.
     */
    public void setSelectBrushRes(BrushItem res) {
        selectedRes = res;
        if (!(res instanceof SolidBrushRes)) {
            if (res instanceof ImageBrushItem) {
                ((ImageBrushItem) res).loadBitmaps(getContext());
            } else if (res instanceof BitmapBrush) {
                ((BitmapBrush) res).loadBitmap();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture. setClickListener
     * must be called before the first touch, because the listener is used without a null check.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke is created only when none is in progress. For a non-subscriber, a
                // premium ImageBrushItem or a locked BitmapBrushRes triggers onProRequired(true),
                // but drawing continues.
                if (currentStroke == null) {
                    currentStroke = createStroke(selectedRes);
                    if(!SubHelp.isSub(getContext())) {
                        if(selectedRes instanceof ImageBrushItem) {
                            if(((ImageBrushItem) selectedRes).isPremium()) {
                                listener.onProRequired(true);
                            }
                        }else if(selectedRes instanceof BitmapBrushRes){
                            if(((BitmapBrushRes) selectedRes).isLocked()) {
                                listener.onProRequired(true);
                            }
                        }

                    }
                    // Scale is brush size over view width. For example, size 40 on a 1000-wide
                    // view gives 0.04, which a stroke turns back into 40 px on a canvas of the
                    // same width.
                    currentStroke.setScale(brushSize / getWidth());
                }
                currentStroke.startStroke(x, y);
                listener.onBrushTouch();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // TrailRenderer strokes take the raw brush size and report whether a redraw is
                    // needed; every other stroke type appends a smoothed point.
                    if (currentStroke instanceof TrailRenderer){
                    if (currentStroke.updateStroke(x, y, brushSize)) {
                        invalidate();
                    }
                }else {
                        currentStroke.addPoint(x, y);
                    invalidate();
                }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    EventLogger.log("pro:"+proStatus);
                    // The stroke's finished flag holds proStatus as of release; undo, redo and
                    // getShowPro read it back.
                    currentStroke.setFinished(proStatus);
                    commitStroke(currentStroke);
                }
                // Cleared even when commitStroke drops the stroke, so the next touch starts a new
                // one.
                currentStroke = null;
                invalidate();
                listener.onBrushRelease();
                break;
        }
        return true;
    }

    /**
     * Drops the stroke entirely when no bitmap exists, which keeps history and image in step. A
     * commit empties the redo list, and the stroke is baked in with anti-aliasing and bitmap
     * filtering forced on for its paint.
     */
    private void commitStroke(BrushStroke stroke) {

        if (brushBitmap == null || brushBitmap.isRecycled()) {
            return;
        }
        doneStrokes.add(stroke);
        undoStrokes.clear();
        Canvas offScr = new Canvas(brushBitmap);
        offScr.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        stroke.draw(offScr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The live stroke is drawn straight onto the screen canvas over the committed bitmap; it
        // is baked in only on release.
        if(brushBitmap != null && !brushBitmap.isRecycled()){
            canvas.drawBitmap(brushBitmap, 0, 0, paint);
            if(currentStroke!=null) {
                currentStroke.draw(canvas);
            }
        }

    }

    public Bitmap getBrushbit(){
        return brushBitmap;
    }


    /**
     * Picks a stroke type by the first matching instanceof check, so the order matters if one
     * brush class extends another. A null brush selects the eraser; a brush of any other type
     * yields null.
     */
    private BrushStroke createStroke(BrushItem resId) {
        if (resId instanceof SolidBrushRes) {
            return new SolidBrushStroke(resId);
        } else if (resId instanceof ColorBrushItem) {
            return new GlowRenderer(resId);
        } else if (resId instanceof DashBrushRes) {
            return new DashBrushStroke(resId, getWidth());
        }
        else if (resId instanceof ImageBrushItem) {
            return new TrailRenderer(resId,brushSize);
        }
        else if (resId instanceof BitmapBrush) {
            return new StampRenderer(resId);
        }  else if (resId instanceof BitmapBrushRes) {////图片画刷
            return new PatternBrushStroke(resId);
        }
        else if (resId instanceof PlainBrushItem) {
            return new ShaderRenderer(resId);
        }else if (resId == null) {////橡皮擦
            return new EraserRenderer(); //null时橡皮擦
        }

        return null;
    }


    /**
     * Rebuilds the image from scratch: a new bitmap, then the old sticker, then every remaining
     * stroke. onProRequired(false) is sent first, then true once for each remaining stroke whose
     * flag is set; two flagged strokes give false, true, true.
     */
    public void undo() {
        if (doneStrokes.size() == 0) {
            return;
        }
        resetBitmap();
        BrushStroke strokeToDelete = doneStrokes.remove(doneStrokes.size() - 1);
        undoStrokes.add(strokeToDelete);
        Canvas offScr = new Canvas(brushBitmap);
        if (oldSticker != null) {
            oldSticker.draw(offScr);
        }
        listener.onProRequired(false);
        for (BrushStroke stroke : doneStrokes) {
            if(stroke.isFinished()) {
                listener.onProRequired(true);
            }
            stroke.draw(offScr);
        }
        invalidate();
    }

    /**
     * Before any sizing it builds the bitmap through rebuildBitmap; afterwards it allocates a
     * blank bitmap of the stored size.
     */
    private void resetBitmap() {
        if (bitmapWidth == -1 || bitmapHeight == -1) {
            rebuildBitmap();
        } else {
            brushBitmap=null;
            brushBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
    }

    public List<BrushStroke> getBrush(){
        return doneStrokes;
    }

    /**
     * Moves the newest undone stroke back into doneStrokes and replays everything, sending the
     * same onProRequired sequence as undo.
     */
    public void redo() {
        if (undoStrokes.size() == 0) {
            return;
        }
        resetBitmap();
        BrushStroke strokeToDelete = undoStrokes.remove(undoStrokes.size() - 1);
        doneStrokes.add(strokeToDelete);
        Canvas offScr = new Canvas(brushBitmap);
        if (oldSticker != null) {
            oldSticker.draw(offScr);
        }
        listener.onProRequired(false);
        for (BrushStroke stroke : doneStrokes) {
            EventLogger.log("pro:"+stroke.isFinished());
            if(stroke.isFinished()) {
                listener.onProRequired(true);
            }
            stroke.draw(offScr);
        }
        invalidate();
    }

    public void setBrushSize(float progress) {
        brushSize=progress;
    }

    /**
     * Drops history and image; isStrokesEmpty and isRedoEmpty treat the null lists as empty.
     */
    public void clearAll() {
        doneStrokes = null;
        undoStrokes = null;

        brushBitmap=null;
    }

    public void setBottomEmployHeight(int employHeight ){
       this.bottomHeight = employHeight;
    }

    public void useSoftwareLayer(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    public void setClickListener(BrushActionListener listener) {
        this.listener = listener;

    }

    public boolean isStrokesEmpty(){
        return doneStrokes == null || doneStrokes.size() == 0;
    }

    /**
     * Returns a mutable copy in the same config, or null when there is no bitmap.
     */
    public Bitmap copyBitmap(int nAlpha)
    {

        if (brushBitmap == null)
            return null;

        return brushBitmap.copy(brushBitmap.getConfig(), true);

    }

    public void setProStatus(boolean isProStatus){
        this.proStatus=isProStatus;
    }
    /**
     * Returns true as soon as any committed stroke carries the flag copied from proStatus.
     */
    public boolean getShowPro(){
        boolean showPro = false;
        for (BrushStroke stroke : doneStrokes) {
            if(stroke.isFinished()) {
                showPro = true;
                break;
            }
        }
        return showPro;
    }

}
