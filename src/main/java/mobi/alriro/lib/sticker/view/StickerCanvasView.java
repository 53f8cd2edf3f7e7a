/*
 * A custom View that hosts a sticker editor; nearly every public method forwards to the inner
 * CanvasThread, which owns a StickersRenderer, an ImageTransformPanel and an ImageBackground and
 * passes calls on to them. CanvasThread is a plain inner class that starts no thread, so its work
 * runs on whatever thread calls it. setRenderer or initRenderer must run before most methods,
 * because canvasThread stays null until then and only onDraw checks for null. Each touch goes
 * first to the renderer, then, depending on mirror mode and selection, to an optional StickerTouch
 * listener.
 */
package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import mobi.alriro.lib.sticker.core.BrushSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageBackground;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.StickerStateCallback;

public class StickerCanvasView extends View {

    /**
     * Null until setRenderer or initRenderer runs; onTouchEvent and lockTouch also read its
     * transform panel directly.
     */
    public CanvasThread canvasThread;
    /**
     * One-shot flag: setPendingCrop sets it, and the next drawCanvas clears it after drawing with
     * the pending bounds.
     */
    public boolean cropPending = false;
    /**
     * Last surface size passed to setSurfaceSize; it is zero until the first posted run, which
     * therefore only records the size.
     */
    float surfaceHeight = 0;
    float surfaceWidth = 0;
    /**
     * Passed to the renderer when the CanvasThread is created, and again whenever setIsdiy changes
     * it.
     */
    private boolean isDiy = true;
    private boolean isOnePic = false;
    private boolean canDraw = true;
    private Class<? extends ImageTransformPanel> imageTransformPanelClass;
    private StickerTouch stickerTouch;
    private boolean visible = true;
    private float pendingLeft;
    private float pendingTop;
    private float pendingRight;
    private float pendingBottom;
    /**
     * Returned from onTouchEvent in mirror mode when no sticker is selected and no StickerTouch is
     * set.
     */
    private boolean touchResult = false;
    private boolean touchLocked = false;
    private boolean touchConsumed = false;


    /**
     * A Handler built without arguments binds to the looper of the thread that constructs the
     * view, so setSurfaceSize work runs there later rather than inline.
     */
    private Handler handler = new Handler();

    public StickerCanvasView(Context context) {
        super(context);
        initView();
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns before touching canvasThread when the value is unchanged, so only a real change
     * needs a renderer to be set.
     */
    public void setIsdiy(boolean j) {
        if (isDiy == j) return;
        isDiy = j;
        canvasThread.renderer.setHasDiyStickers(isDiy);
    }

    public void setIsonepic(boolean k) {
        isOnePic = k;
        canvasThread.renderer.setDiyVisible(isOnePic);
    }

    public void setCanDraw(boolean l) {
        canDraw = l;
        canvasThread.renderer.setDiyDrawEnabled(canDraw);
    }

    private void initView() {
        setWillNotDraw(false);
    }

    /**
     * Replaces the whole CanvasThread, which builds a fresh transform panel and background; it
     * receives the current isDiy value.
     */
    public void setRenderer(StickersRenderer r) {
        canvasThread = createCanvasThread(r);
    }

    public CanvasThread createCanvasThread(StickersRenderer r) {

        return new CanvasThread(r, isDiy);

    }

    public void initRenderer() {
        setRenderer(new StickersRenderer());
    }

    public Bitmap getResultBitmap() {
        return canvasThread.captureBitmap();
    }

    public Bitmap renderResultBitmap(boolean hasMaterial) {
        return canvasThread.renderBitmap(hasMaterial);
    }

    public void setStickerCallBack(StickerStateCallback stickerStateCallback) {
        canvasThread.setStickerCallback(stickerStateCallback);
    }

    /**
     * Only stores the bounds and issues no invalidate, so they take effect at the next draw.
     */
    public void setPendingCrop(float left, float top, float right, float bottom) {
        cropPending = true;
        pendingLeft = left;
        pendingTop = top;
        pendingRight = right;
        pendingBottom = bottom;
    }

    public void resetCanvas() {
        canvasThread.resetRenderer();
    }

    public void refreshCanvas() {
        canvasThread.refreshRenderer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        canvasThread.setWindowFocus(hasWindowFocus);
    }

    public void setImageTransformPanelClass(Class<? extends ImageTransformPanel> cls) {
        imageTransformPanelClass = cls;
    }

    public void setEvent(Runnable run) {
        canvasThread.setEventRunnable(run);
    }

    public void addSticker(Sticker sticker, Matrix rotationMatrix, Matrix translationMatrix, Matrix scaleMatrix) {
        canvasThread.addSticker(sticker, rotationMatrix, translationMatrix, scaleMatrix);
    }

    public void setUse(boolean b) {
        canvasThread.setUseFlag(b);
    }

    public void setStickerRenderable(StickerRenderable renderable) {
        canvasThread.attachRenderable(renderable);
    }

    public void setPanelVisible(boolean visible) {
        canvasThread.setPanelVisible2(visible);
    }

    public void setMirror(boolean enabled) {
        canvasThread.setMirrorEnabled(enabled);
    }

    public void setPicture(boolean b) {
        canvasThread.setPictureEnabled(b);
    }

    public boolean getPanelVisible() {
        return canvasThread.isPanelVisible();
    }

    public void swapStickers(int from, int to) {
        canvasThread.swapStickers(from, to);
    }

    public void clearStickers() {
        canvasThread.clearStickers();
    }

    public List<StickerRenderable> getStickers() {
        return canvasThread.getStickers2();
    }

    public List<StickerRenderable> getDiyStickers() {
        return canvasThread.getDiyStickers2();
    }

    /**
     * Delegates to the renderer's removeSelected, so what gets removed is whatever the renderer
     * has selected.
     */
    public void flushBrush() {
        canvasThread.clearBrushStickers();
    }

    public Sticker getCurRemoveSticker() {
        return canvasThread.getCurRemoveSticker2();
    }

    public void deselectAll() {
        canvasThread.deselectAll();
    }

    public int getStickersCount() {
        return canvasThread.getStickersCount2();
    }

    public int getStickersNoFreePuzzleCount() {
        return canvasThread.getStickersNoFreePuzzleCount2();
    }

    public void setFocusTranslate(PointF f) {
        canvasThread.setFocusTranslate2(f);
    }

    public void setFocusRotate(float rotate) {
        canvasThread.setFocusRotate2(rotate);
    }

    public void setFocusScale(float scale) {
        canvasThread.setFocusScale2(scale);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        canvasThread.onDetached();
    }

    /**
     * Swallows every touch until unlockTouch.
     */
    public void lockTouch() {
        touchLocked = true;
        // In mirror mode the panel's sticker must wrap a BrushSticker, since the cast is
        // unchecked; its cursor is hidden and the view redrawn so the cursor disappears at once.
        if (canvasThread.transformPanel.isMirrorMode() && canvasThread.transformPanel.getSticker() != null) {
            BrushSticker sticker = (BrushSticker) canvasThread.transformPanel.getSticker().getSticker();
            sticker.setShowBrushCursor(false);
        }
        invalidate();
    }

    public void unlockTouch() {
        touchLocked = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view claims every event without passing it to the renderer or the listener.
        if (touchLocked) return true;
        // The renderer always sees the event first, and its selection state, read below, decides
        // where the event goes next; the value handleTouch returns is not used.
        canvasThread.handleTouch(event, this);
        postInvalidate();
        if (canvasThread.transformPanel.isMirrorMode()) {
            // With nothing selected, the listener gets the event; with no listener the view
            // returns touchResult and skips the editing check below.
            if (getCurRemoveSticker() == null && !touchConsumed) {
                if (stickerTouch != null) {
                    stickerTouch.onTouch(event);
                } else {
                    return touchResult;
                }
            } else {
                touchConsumed = false;
            }
            // While editing in mirror mode, the event also goes to stickerTouch when one is
            // set.
            if (canvasThread.transformPanel.isEditing() && stickerTouch != null) {
                stickerTouch.onTouch(event);
            }
            return true;
        } else if (canvasThread.getSelectedRenderable() == null && !touchConsumed) {
            if (stickerTouch != null) {
                stickerTouch.onTouch(event);
            } else {
                return false;
            }
            return false;
        }
        // Otherwise a sticker took the touch, so the view keeps the gesture.
        touchConsumed = false;
        return true;
    }

    public void setStickerTouch(StickerTouch touch) {
        stickerTouch = touch;
    }

    protected void onDraw(Canvas canvas) {
        if (canvasThread != null)
            canvasThread.drawCanvas(canvas);
    }

    public void setTouchResult(boolean b) {
        touchResult = b;
        invalidate();
    }

    /**
     * Called from the CanvasThread constructor, so setImageTransformPanelClass must run before
     * setRenderer to take effect. The class needs an accessible no-argument constructor. If
     * reflection fails, a default panel built with the context is returned, and initDrawables is
     * called only on a reflected panel.
     */
    public ImageTransformPanel createImageTransformPanel() {
        ImageTransformPanel panel;
        if (imageTransformPanelClass != null) {
            try {
                panel = imageTransformPanelClass.newInstance();
                panel.initDrawables(getContext());
                return panel;
            } catch (InstantiationException e) {
                panel = new ImageTransformPanel(getContext());
                e.printStackTrace();
                return panel;
            } catch (IllegalAccessException e) {
                panel = new ImageTransformPanel(getContext());
                e.printStackTrace();
                return panel;
            }
        }
        return new ImageTransformPanel(getContext());
    }

    public interface StickerTouch {
        void onTouch(MotionEvent event);
    }

    /**
     * Rescales each sticker's translation to a new surface size, posted so it runs after the
     * current call. Example: old surface 1000x800, new rect 500x400 and translation (300, 200)
     * give (150, 100). Negative results clamp to 0, and values past the width or height snap to
     * six sevenths of it, so width 700 with tx 750 gives 600.
     */
    public void setSurfaceSize(final RectF rect) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Returns before recording the size, so the next call still scales from the old
                // size.
                if (canvasThread.getStickers2() == null) {
                    return;
                }
                if (surfaceWidth != 0 && surfaceHeight != 0) {
                    for (StickerRenderable renderable : canvasThread.getStickers2()) {
                        // Stops the whole loop at the first locked sticker when the previous
                        // surface was under 400 in both dimensions, leaving that sticker and all
                        // later ones unmoved.
                        if (renderable.getSticker().isLocked() && surfaceWidth < 400 && surfaceHeight < 400) break;
                        float[] values = new float[9];
                        // Indices 2 and 5 of the 3x3 Matrix values hold the x and y translation.
                        renderable.getTranslation().getValues(values);
                        float tx = ((values[2] * rect.width()) / surfaceWidth);
                        float ty = ((values[5] * rect.height()) / surfaceHeight);
                        if (tx < 0) tx = 0;
                        if (0.0f > ty) ty = 0.0f;
                        if (tx > rect.width()) tx = rect.width() - rect.width() / 7;
                        if (ty > rect.height()) ty = rect.height() - rect.height() / 7;
                        // setTranslate resets the matrix to a pure translation, dropping any scale
                        // or rotation it held.
                        renderable.getTranslation().setTranslate(tx, ty);
                    }
                }
                surfaceWidth = rect.width();
                surfaceHeight = rect.height();
            }
        });
    }

    public StickersRenderer getStickersRenderer() {
        return canvasThread.getStickersRenderer2();
    }

    /**
     * Being an inner class, it reads the outer view's crop fields and size and calls its
     * overridable createImageTransformPanel.
     */
    public class CanvasThread {
        private boolean pendingFlag = false;
        private int savedWidth = 0;
        private int savedHeight = 0;
        private StickersRenderer renderer;
        private ImageTransformPanel transformPanel;
        private ImageBackground background;
        private boolean resetFlag;

        private Runnable eventRunnable;

        /**
         * The panel comes from the outer view's createImageTransformPanel and starts hidden;
         * addSticker shows it for ordinary stickers. The background starts with no bitmap and is
         * given to the renderer before the panel is.
         */
        public CanvasThread(StickersRenderer rr, boolean compatible) {
            renderer = rr;
            renderer.setHasDiyStickers(compatible);
            transformPanel = createImageTransformPanel();
            background = new ImageBackground(null);
            renderer.setBackground(background);
            transformPanel.visible = false;
            renderer.setTransformPanel(transformPanel, compatible);
        }

        /**
         * The same callback goes to the renderer and, when one exists, to the panel.
         */
        public void setStickerCallback(StickerStateCallback s) {
            renderer.setStateCallback(s);
            if (transformPanel != null) {
                transformPanel.setStateCallback(s);
            }

        }

        public boolean handleTouch(MotionEvent event, View view) {
            renderer.onTouch(event, isDiy, view);
            return true;
        }

        /**
         * Both capture paths first reset the background to the view's current size, color 0, no
         * bitmap and disabled, then ask the renderer for the bitmap.
         */
        public Bitmap captureBitmap() {
            prepareBackground(0, null, StickerCanvasView.this.getWidth(), StickerCanvasView.this.getHeight(), 0, false);
            return renderer.captureBitmap();
        }

        public Bitmap renderBitmap(boolean hasMaterial) {
            prepareBackground(0, null, StickerCanvasView.this.getWidth(), StickerCanvasView.this.getHeight(), 0, false);
            return renderer.captureBackgroundBitmap(hasMaterial);
        }

        /**
         * Applies the base rotation, then the concatenated translation, then the concatenated
         * scale, before the renderable is added and made the panel's target. sticker.tag must be
         * non-null. The panel is shown for every tag except "fordiy" and "brush", and this method
         * never hides it.
         */
        public void addSticker(Sticker sticker, Matrix rotationMatrix, Matrix translationMatrix, Matrix scaleMatrix) {

            StickerRenderable renderable = new StickerRenderable(sticker);
            renderable.setBaseRotateMatrix(rotationMatrix);
            renderable.concatTranslateMatrix(translationMatrix);
            renderable.concatScaleMatrix(scaleMatrix);
            renderer.addSticker(renderable);
            transformPanel.setSticker(renderable);
            if (!sticker.tag.equals("fordiy") && !sticker.tag.equals("brush")) {
                transformPanel.visible = true;
            }
        }

        public void attachRenderable(StickerRenderable renderable) {
            transformPanel.setSticker(renderable);
        }

        public void setMirrorEnabled(boolean isMirror) {
            transformPanel.setMirrorMode(isMirror);
        }

        public void setPictureEnabled(boolean b) {
            transformPanel.setCopyVisible(b);
        }


        public void setUseFlag(boolean flag) {
            renderer.setSelectionLocked(flag);
        }

        public void setPanelVisible2(boolean visible) {
            transformPanel.visible = visible;
        }

        public boolean isPanelVisible() {
            return transformPanel.visible;
        }


        public void clearStickers() {
            renderer.clearStickers();
        }

        public List<StickerRenderable> getStickers2() {
            return renderer.getStickers();
        }

        public List<StickerRenderable> getDiyStickers2() {
            return renderer.getDiyStickers();
        }

        /**
         * id becomes the background color, and the bitmap reference is stored as given.
         */
        public void prepareBackground(int id, Bitmap background, int w, int h, int v, boolean enabled) {
            this.background.setWidth(w);
            this.background.setHeight(h);
            this.background.setBackgroundColor(id);
            this.background.bitmap = background;
            this.background.setEnabled(enabled);
        }

        public void clearBrushStickers() {
            renderer.removeSelected();
        }

        public Sticker getCurRemoveSticker2() {
            return renderer.getSelectedSticker();
        }

        public void deselectAll() {
            renderer.clearSelection();
        }

        public void swapStickers(int from, int to) {
            renderer.setSelectedPosition(from, to);
        }

        public int getStickersCount2() {
            return renderer.stickerCount();
        }

        public int getStickersNoFreePuzzleCount2() {
            return renderer.countUnlockedStickers();
        }

        public StickerRenderable getSelectedRenderable() {
            return renderer.getLastTouchedSticker();
        }

        public StickersRenderer getStickersRenderer2() {
            return renderer;
        }

        public void onDetached() {

        }

        /**
         * Skipped when there is no renderer; a pending crop replaces the normal draw for one frame
         * only.
         */
        public void drawCanvas(Canvas canvas) {
            if (renderer != null) {
                if (cropPending) {
                    renderer.drawAll(canvas, true, pendingLeft, pendingTop, pendingRight, pendingBottom);
                    cropPending = false;
                } else {
                    renderer.draw(canvas);
                }
            }
        }

        /**
         * Reset and refresh both re-enable drawing in the renderer; reset also raises resetFlag,
         * which setWindowFocus later overwrites with the focus state.
         */
        public void resetRenderer() {
            renderer.enableDrawing();
            resetFlag = true;
        }

        public void refreshRenderer() {
            renderer.enableDrawing();
        }

        public void setWindowFocus(boolean focus) {
            resetFlag = focus;
        }

        public void setEventRunnable(Runnable runnable) {
            eventRunnable = runnable;
        }

        /**
         * Focus offset, rotation and scale only update the panel; nothing here redraws the view.
         */
        public void setFocusTranslate2(PointF f) {
            transformPanel.setOffsetX(f.x);
            transformPanel.setOffsetY(f.y);
        }

        public void setFocusRotate2(float rotate) {
            transformPanel.setRotation(rotate);
        }

        public void setFocusScale2(float scale) {
            transformPanel.setScaleFactor(scale);
        }
    }

}
