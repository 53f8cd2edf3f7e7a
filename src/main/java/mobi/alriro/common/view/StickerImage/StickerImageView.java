/*
 * Stacks an ImageView and a sticker canvas of the same size, both centred, so stickers are placed
 * in the canvas's coordinates over the shown picture. setupImage must run before addSticker, which
 * reads the canvas's layout size to place and scale each sticker. addSticker records that first
 * scale so setsize can later resize relative to it. Selection changes from the canvas, addSticker
 * and noStickerSelected reach the OnStickerChangeListener as issel and nosel. getreslutbitmap
 * stretches the canvas's rendered result over a copy of the original picture, and release frees
 * the stickers' bitmaps.
 */
package mobi.alriro.common.view.StickerImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.sticker.core.BrushSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;

/**
 * A picture with a sticker canvas over it, for the makeup screen: brush stickers are placed,
 * moved and sized on it, or painted away and back with the brush, then flattened into the
 * picture at its own size.
 */
public class StickerImageView extends FrameLayout {
    private ImageView imageView;
    private MyStickerCanvasView surfaceView;
    /**
     * The full-size picture that getreslutbitmap copies; it is set by setupImage.
     */
    private Bitmap image;
    private BrushSticker.BtShow btShow;
    private OnStickerChangeListener onStickerChange;
    private boolean touching;
    /**
     * Counter that gives each new BrushSticker its number; it only grows.
     */
    private int stickerCount;
    // the scale each sticker was placed with, which setsize multiplies
    private Map<Sticker, Float> placedScales = new HashMap<>();

    /**
     * issel is called when a sticker becomes selected, nosel when none is.
     */
    public interface OnStickerChangeListener {
        void nosel();

        void issel();
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
        surfaceView = new MyStickerCanvasView(context);
        surfaceView.initRenderer();
        addView(surfaceView);
        // Only the two selection callbacks are passed on; every other event is ignored here.
        surfaceView.setStickerCallBack(new StickerStateCallback() {
            public void onlongtouch(Sticker sticker) {
            }

            public void noStickerSelected() {
                if (onStickerChange != null) {
                    onStickerChange.nosel();
                }
            }

            public void stickerSelected(Sticker sticker) {
                if (onStickerChange != null) {
                    onStickerChange.issel();
                }
            }

            public void onChoosesel(Sticker sticker) {
            }

            public void editButtonClicked(Sticker sticker) {
            }

            public void mirror(Sticker sticker) {
            }

            public void onDoubleClicked(Sticker sticker) {
            }

            public void onImageDown(Sticker sticker) {
            }

            public void imageup(Sticker sticker) {
            }
        });
    }

    /** Shows the picture as large as fits in maxWidth x maxHeight, with the canvas on it. */
    public void setupImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        image = bitmap;
        // Fits the picture inside the box and keeps its aspect ratio: a 2000x1000 picture in
        // 1080x1080 gets scale 0.54 and shows as 1080x540.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        // The canvas's drawing area matches the shown size, not the picture's own size.
        surfaceView.setSurfaceSize(new RectF(0, 0, width, height));
    }

    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    public BrushSticker getSeletedSticker() {
        // Stickers added through addSticker are all BrushStickers, so the cast holds for them.
        return (BrushSticker) surfaceView.getStickersRenderer().getSelectedSticker();
    }

    public void setBtShow(BrushSticker.BtShow btShow) {
        this.btShow = btShow;
    }

    public void setOnstickerchange(OnStickerChangeListener listener) {
        onStickerChange = listener;
    }

    /** Places a sticker in the middle of the picture, a third of its width wide, selected. */
    public void addSticker(Bitmap bitmap) {
        BrushSticker sticker = new BrushSticker(stickerCount++);
        sticker.setBitmap(bitmap);
        sticker.setShowListener(btShow);
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // The sticker's longer side becomes a third of the canvas width: a 300x150 bitmap on a
        // 900-wide canvas gets scale 1.
        float scale = params.width / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix translate = new Matrix();
        // Offsets that centre the bitmap at its unscaled size; the scale is passed to the canvas
        // as a matrix of its own.
        translate.postTranslate((params.width - bitmap.getWidth()) / 2f, (params.height - bitmap.getHeight()) / 2f);
        Matrix size = new Matrix();
        size.postScale(scale, scale);
        // Recorded so setsize can scale relative to this placed size.
        placedScales.put(sticker, scale);
        surfaceView.addSticker(sticker, new Matrix(), translate, size);
        surfaceView.resetCanvas();
        surfaceView.invalidate();
        if (onStickerChange != null) {
            onStickerChange.issel();
        }
    }

    /** Sizes the selected sticker to times its placed size. */
    public void setsize(float times) {
        // Acts on the sticker touched last, and only on one placed through addSticker.
        StickerRenderable renderable = surfaceView.getStickersRenderer().getLastTouchedSticker();
        if (renderable == null || !placedScales.containsKey(renderable.getSticker())) {
            return;
        }
        float scale = placedScales.get(renderable.getSticker()) * times;
        // mapRadius(1) gives the matrix's current scale factor, so scale / now brings the sticker
        // exactly to the target: a sticker placed at 0.5 and now at 0.75 gets a factor of 1 / 0.75
        // from setsize(2), which takes it to 1.0.
        float now = renderable.getTransformedMatrix().mapRadius(1f);
        Matrix resize = new Matrix();
        resize.setScale(scale / now, scale / now);
        renderable.concatScaleMatrix(resize);
        surfaceView.invalidate();
    }

    /** In brush mode strokes paint the selected sticker away or back instead of moving it. */
    public void setisbrush(boolean brush) {
        surfaceView.getImageTransformPanel().setEditing(brush);
        surfaceView.invalidate();
    }

    public void noStickerSelected() {
        surfaceView.deselectAll();
        surfaceView.invalidate();
        if (onStickerChange != null) {
            onStickerChange.nosel();
        }
    }

    /** The controls below take no touch while a finger is on the picture. */
    public boolean canTouch() {
        return !touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any action other than up or cancel counts as touching, including moves and second
        // fingers.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(event);
    }

    /** The picture at its own size with the stickers drawn on it. */
    public Bitmap getreslutbitmap() {
        // A mutable copy, so the original picture stays unchanged.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap stickers = surfaceView.getResultBitmap();
        if (stickers != null) {
            // The canvas result is drawn stretched over the whole copy, which maps the shown size
            // back to the picture's size, with filtering.
            new Canvas(result).drawBitmap(stickers, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    public void release() {
        for (StickerRenderable renderable : surfaceView.getStickers()) {
            if (renderable.getSticker() instanceof BrushSticker) {
                ((BrushSticker) renderable.getSticker()).releaseBitmaps();
            }
        }
        // Forgets the placed scales so the released stickers are no longer referenced here.
        placedScales.clear();
        imageView.setImageBitmap(null);
    }
}
