/*
 * Keeps two ordered sticker layers over an image background, draws them to a canvas, and turns
 * touch input into selection, reordering and callback events. Stickers tagged "fordiy" go to a DIY
 * list that is drawn and hit-tested beneath the main list; within each list, later entries are
 * drawn later and hit-tested first. onTouch first routes a press to the transform panel's handles,
 * then puts the touched sticker into the panel, and passes the remaining events to a
 * GestureDetector whose listener reports taps, long presses and double taps to the state callback.
 * setTransformPanel must be called before onTouch, and no content is drawn until enableDrawing.
 * captureBitmap and captureBackgroundBitmap render either the full scene or only the background,
 * DIY layer and frame into a new bitmap.
 */
package mobi.alriro.lib.sticker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageBackground;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.sticker.util.MoveStickerStateCallback;
import mobi.alriro.lib.sticker.util.Renderer;
import mobi.alriro.lib.sticker.util.ScrapStickerCallBack;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;
import mobi.alriro.lib.sticker.util.StickerMirrorCallBack;
import mobi.alriro.lib.sticker.util.StickerStateCallback;
import mobi.alriro.lib.sticker.util.UPTouchStickerStateCallback;

public class StickersRenderer implements Renderer {

	/**
	 * Built once by the first setTransformPanel call, using that panel's context; later calls keep
	 * it.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Main layer in drawing order: the last entry is drawn on top and is hit-tested first.
	 */
	private LinkedList<StickerRenderable> stickers = new LinkedList<StickerRenderable>();
	// DIY stickers: always drawn below stickers
	private LinkedList<StickerRenderable> diyStickers = new LinkedList<StickerRenderable>();
	/**
	 * Set true by addSticker for any DIY sticker; while false, DIY stickers are neither hit-tested
	 * nor drawn by drawAll, though drawExport still draws them.
	 */
	private boolean hasDiyStickers = false;
	private boolean diyVisible = false;
	// when false, the next exported DIY draw passes false and this resets to true
	private boolean diyDrawEnabled = true;
	private ImageBackground background;
	private ImageBackground exportBackground;
	private ImageTransformPanel transformPanel;
	/**
	 * Starts false, so drawAll and drawExport return before painting anything until enableDrawing
	 * is called.
	 */
	private boolean enabled;
	private Drawframer drawframer;
	/**
	 * When true, a single tap still reports stickerSelected but no longer moves the tapped sticker
	 * to the top.
	 */
	private boolean selectionLocked;
	private boolean dirty = true;
	private boolean pending = false;
	private StickerStateCallback stateCallback;
	 /**
	  * Sticker chosen by the last ACTION_DOWN in onTouch, or null when that press missed.
	  */
	 StickerRenderable selectedSticker;

	/**
	 * Draws a frame layer between the DIY stickers and the main stickers; the flag it receives is
	 * the caller's exporting argument.
	 */
	public interface Drawframer {
		public void draw(Canvas canvas, boolean isVideo);
	}

	public void setDrawframer(Drawframer drawframer) {
		this.drawframer = drawframer;
	}

	public void setHasDiyStickers(boolean has) {
		this.hasDiyStickers = has;
	}

	public void setDiyVisible(boolean visible) {
		this.diyVisible = visible;
	}

	/**
	 * Routes by tag. Adding a brush first removes every brush already in the main list, scanning
	 * backwards so removals don't shift unvisited indices; for example, [brush, A, brush] plus
	 * brush B becomes [A, B]. A DIY sticker already in its list is not added twice.
	 */
	public void addSticker(StickerRenderable sticker) {
		if(sticker.getSticker().tag.equals("brush")) {
			for (int i = stickers.size() - 1; i >= 0; i--) {
				if (stickers.get(i).getSticker().tag.equals("brush")) {
					stickers.remove(i);
				}
			}
			stickers.addLast(sticker);
		} else if (isDiySticker(sticker)) {
			hasDiyStickers = true;
			if (!diyStickers.contains(sticker)) {
				diyStickers.addLast(sticker);
			}
		} else {
			stickers.addLast(sticker);
		}
	}
	/**
	 * Returns the live list, so callers' changes affect drawing and hit-testing directly.
	 */
	public List<StickerRenderable> getStickers() {
		return stickers;
	}
	public List<StickerRenderable> getDiyStickers() {
		return diyStickers;
	}

	/**
	 * Only touches the main list; DIY stickers need removeDiySticker.
	 */
	public void removeSticker(StickerRenderable sticker) {
		stickers.remove(sticker);
	}

	public void removeDiySticker(StickerRenderable sticker) {
		diyStickers.remove(sticker);
	}

	public void enableDrawing() {
		enabled = true;
	}

	public void disableDrawing() {
		enabled = false;
	}

	/**
	 * Leaves the DIY list and the transform panel's sticker as they are.
	 */
	public void clearStickers() {
		stickers.clear();
	}

	public int stickerCount() {
		return stickers.size();
	}

	public int countUnlockedStickers() {
		int count = 0;
		if (stickers != null && stickers.size() > 0) {
			for (int i = 0; i < stickers.size(); i++) {
				StickerRenderable sticker = stickers.get(i);
				if (!sticker.getSticker().isLocked()) {
					count++;
				}
			}
		}
		return count;
	}



	public void setSelectionLocked(boolean selectionLocked) {
		this.selectionLocked = selectionLocked;
	}

	/**
	 * The same object serves as both the on-screen and the export background.
	 */
	public void setBackground(ImageBackground background) {
		this.background = background;
		this.exportBackground = this.background;
	}

	public void setTransformPanel(final ImageTransformPanel transformPanel,
			boolean arrowsVisible) {
		this.transformPanel = transformPanel;

		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(this.transformPanel
					.getContext(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDown(MotionEvent e) {
							StickerRenderable s = findStickerAt(e.getX(), e.getY());
							if(s != null) {
                                if(stateCallback!=null){
                                    stateCallback.onImageDown(s.getSticker());
                                }
                            }else {
                                if(stateCallback!=null){
                                    stateCallback.noStickerSelected();
                                }

							}
                            
							return false;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
							StickerRenderable sticker = findStickerAt(e.getX(),
									e.getY());
							if (sticker != null) {
								if (stateCallback != null) {
									stateCallback.onlongtouch(sticker.getSticker());
								}
							}

						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {

						}

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							// selectStickerAt also fires stickerSelected. Removing and re-adding
							// the sticker moves it to the end of its own list, so it is drawn on
							// top and found first by later hit tests.
							StickerRenderable sticker = selectStickerAt(
									e.getX(), e.getY());
							if (sticker != null) {
								if (!selectionLocked) {
									if (isDiySticker(sticker)) {
										removeDiySticker(sticker);
									} else {
										removeSticker(sticker);
									}
									addSticker(sticker);
									if (stateCallback != null) {
										stateCallback.imageup(sticker.getSticker());
									}
								}
							}
							return true;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							StickerRenderable sticker = findStickerAt(
									e.getX(), e.getY());
							if (stateCallback != null && sticker != null) {
								stateCallback.onDoubleClicked(sticker.getSticker());
							}
							return false;
						}

					});
		}
	}

	/**
	 * Acts on the sticker held by the transform panel, not on selectedSticker, and empties the
	 * panel afterwards.
	 */
	public void removeSelected() {
		StickerRenderable selected = transformPanel.getSticker();
		if (selected != null) {
			if (isDiySticker(selected)) {
				diyStickers.remove(selected);
			} else {
				stickers.remove(selected);
			}
			transformPanel.setSticker(null);
		}
	}

	private boolean isDiySticker(StickerRenderable sticker) {
		return sticker.getSticker().tag.equals("fordiy");
	}

	public Sticker getSelectedSticker() {

		StickerRenderable selectedSticker = transformPanel.getSticker();

		return selectedSticker != null ? selectedSticker.getSticker() : null;
	}

	/**
	 * Only hides the panel; its sticker stays set, so getSelectedSticker and removeSelected still
	 * act on it.
	 */
	public void clearSelection() {
		if (transformPanel != null) {
			transformPanel.visible = false;
		}
	}

	/**
	 * x and y are written to the selected sticker's width and height; stickers that use a custom
	 * size are left alone.
	 */
	public void setSelectedPosition(int x, int y) {
		StickerRenderable selected = transformPanel.getSticker();
		if (selected != null && !selected.getSticker().isUseCustomSize()) {
			selected.width = x;
			selected.height = y;
		}
	}

	/**
	 * Searches topmost first: the main list from its end, then the DIY list from its end while
	 * hasDiyStickers is set, matching the draw order. Invisible stickers and main-list brushes
	 * never match; null means nothing was hit.
	 */
	public StickerRenderable findStickerAt(float x, float y) {
		for (int i = stickerCount() - 1; i >= 0; i--) {
			StickerRenderable s = stickers.get(i);

			if (s.visible) {
				if (s.containsPoint(x, y) && !s.getSticker().tag.equals("brush")) {
					return s;
				}
			}
		}
		// 能显示diy设置贴图才让点击设置
		if (hasDiyStickers) {
			for (int i = diyStickers.size() - 1; i >= 0; i--) {
				StickerRenderable s = diyStickers.get(i);

				if (s.visible) {
					if (s.containsPoint(x, y)) {
						return s;
					}
				}

			}
		}

		return null;
	}

	/**
	 * Same search as findStickerAt, but reports the hit through stickerSelected before returning
	 * it.
	 */
	public StickerRenderable selectStickerAt(float x, float y) {
		for (int i = stickerCount() - 1; i >= 0; i--) {
			StickerRenderable s = stickers.get(i);
			if (s.visible) {
				if (s.containsPoint(x, y) && !s.getSticker().tag.equals("brush")) {
					if (stateCallback != null) {
						stateCallback.stickerSelected(s.getSticker());
					}
					return s;
				}
			}
		}
		// 能显示diy设置贴图才让点击设置
		if (hasDiyStickers) {
			for (int i = diyStickers.size() - 1; i >= 0; i--) {
				StickerRenderable s = diyStickers.get(i);
				if (s.visible) {
					if (s.containsPoint(x, y)) {
						if (stateCallback != null) {
							stateCallback.stickerSelected(s.getSticker());
						}
						return s;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Early returns on ACTION_DOWN hand the event to the panel without passing it to the gesture
	 * detector.
	 */
	public boolean onTouch(MotionEvent event, boolean canMoveLeft, View v) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// While the panel is editing, every press goes straight to it, with no hit-testing or
			// selection change.
			if(transformPanel.isEditing()){
				return transformPanel.handleTouch(event);
			}

			// Looked up before the handle checks because the edit and mirror branches pass it to
			// callbacks.
			StickerRenderable touchedSticker = findStickerAt(event.getX(), event.getY());

			// Handle checks come before selection, so a press on a handle stays with the panel
			// even when it lies over another sticker.
			if(transformPanel.isHitZoom((int) event.getX(),(int) event.getY())){
				return transformPanel.handleTouch(event);
			}
			if(transformPanel.isHitRight((int) event.getX(),(int) event.getY())){
				return transformPanel.handleTouch(event);
			}

			//在镜像模式下handle hit top bottom event
			if(transformPanel.isMirrorMode() && transformPanel.isHitLeft((int) event.getX(),(int) event.getY())){

				return transformPanel.handleTouch(event);
			}
			if(transformPanel.isMirrorMode() && transformPanel.isHitRight((int) event.getX(),(int) event.getY())){

				return transformPanel.handleTouch(event);
			}
			if(transformPanel.isMirrorMode() && transformPanel.isHitBottom((int) event.getX(),(int) event.getY())){

				return transformPanel.handleTouch(event);
			}
			if(transformPanel.isMirrorMode() && transformPanel.isHitTop((int) event.getX(),(int) event.getY())){

				return transformPanel.handleTouch(event);
			}

			if(transformPanel.isHitDelete((int) event.getX(),(int) event.getY())){
				if (stateCallback != null) {
					stateCallback.editButtonClicked(transformPanel.getSticker() != null ? transformPanel.getSticker().getSticker() : null);
				}
				return true;
			}else if (transformPanel.isHitEdit((int) event.getX(), (int) event.getY())) {
				if (stateCallback != null) {
					// The panel's sticker is passed only when the pressed point lands on a DIY
					// sticker; otherwise onChoosesel gets null.
					if (touchedSticker != null && isDiySticker(touchedSticker))
						stateCallback.onChoosesel(transformPanel.getSticker() != null ? transformPanel.getSticker().getSticker() : null);
					else
						stateCallback.onChoosesel(null);
				}
				return transformPanel.handleTouch(event);
			}else if (transformPanel.isHitMirror((int) event.getX(), (int) event.getY())) {
				if (stateCallback != null) {
					if (touchedSticker != null)
						stateCallback.mirror(touchedSticker.getSticker());
					else
						stateCallback.mirror(null);
				}
				return true;

			}else if(transformPanel.isHitCopy((int) event.getX(),(int) event.getY())) {
				if (stateCallback != null && stateCallback instanceof StickerCopyCallBack) {
					transformPanel.canMove = false;
					((StickerCopyCallBack) stateCallback).onCopy(event.getX(), event.getY());
				}
				// One press can fire both onCopy and onMirror when the callback implements both
				// interfaces.
				if (stateCallback != null && stateCallback instanceof StickerMirrorCallBack) {
					((StickerMirrorCallBack) stateCallback).onMirror();
				}
				return true;
			}

			// Pressing empty space while the panel shows only hides it and consumes the press; the
			// sticker stays in the panel.
			if(touchedSticker == null && transformPanel.visible){
				this.clearSelection();
				return true;
			}


			// A miss while the panel is hidden empties both the panel and selectedSticker.
			if (touchedSticker != null && !touchedSticker.getSticker().tag.equals("brush")) {
				transformPanel.visible = true;
				selectedSticker = touchedSticker;
				transformPanel.setSticker(touchedSticker);
				if (stateCallback instanceof MoveStickerStateCallback){
					((MoveStickerStateCallback) stateCallback).onStickerMoved();
				}
			} else {
				transformPanel.setSticker(null);
				selectedSticker = null;
				if (stateCallback != null) {

				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(stateCallback != null){
				StickerRenderable touchedSticker = findStickerAt(event.getX(), event.getY());
				if(touchedSticker != null){
					if(stateCallback instanceof UPTouchStickerStateCallback){
						((UPTouchStickerStateCallback)stateCallback).onStickerTouched(touchedSticker.getSticker());
					}
				}

				// Fires on every release that has a callback, whether or not a sticker was hit.
				if(stateCallback instanceof ScrapStickerCallBack){
					((ScrapStickerCallBack)stateCallback).onScrapEnd();
				}
			}
		}


		// The detector's result is ignored; the return value always comes from the panel.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return transformPanel.handleTouch(event);
	}

	public void draw(Canvas canvas) {
		drawAll(canvas, false, 0.0f, 0.0f, 0.0f, 0.0f);

	} 

	/**
	 * b decides whether the drawframer layer is included.
	 */
	public void drawCanvas(Canvas canvas, boolean b) {
		drawExport(canvas, false, 0.0f, 0.0f, 0.0f, 0.0f, b);
		
	}

	/**
	 * Paints the background, DIY layer, drawframer, main stickers and panel controls in that
	 * order, so later layers cover earlier ones. The draw filter is set even when drawing is
	 * disabled.
	 */
	public void drawAll(Canvas canvas, boolean exporting, float left, float top,
			float right, float bottom) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		if (!enabled) {
			return;
		}

		if (background != null) {
			background.draw(canvas);
		}

		// DIY贴图始终绘制在贴图之下(diyStickers永远在stickers之下)
		if (diyStickers != null) {
			if (hasDiyStickers) {
				for (StickerRenderable sticker : diyStickers) {
					// With diyDrawEnabled false, only the first DIY sticker of this pass gets
					// scaleBy with false; the flag then resets, so with three DIY stickers the
					// second and third use scaleByAndDraw.
					if (exporting) {
						// 导出时：根据diyDrawEnabled选择绘制方式
						if (diyDrawEnabled) {
							sticker.scaleByAndDraw(canvas, left, top, right, bottom);
						} else {
							sticker.scaleBy(canvas, left, top, right, bottom, false);
							diyDrawEnabled = true;
						}
					} else {
						sticker.draw(canvas);
					}
				}
			}
			// When the DIY list is non-empty but hasDiyStickers is false, the first entry still
			// gets scaleBy with false during export, though no DIY sticker is drawn.
			if (exporting && !hasDiyStickers && !diyStickers.isEmpty()) {
				diyStickers.get(0).scaleBy(canvas, left, top, right, bottom, false);
			}
		}

		// drawframer: on top of DIY
		if (drawframer != null) {
			drawframer.draw(canvas, exporting);
		}

		// Then draw all stickers
		if (stickers != null) {
			for (StickerRenderable sticker : stickers) {
				if (exporting) {
					sticker.scaleByAndDraw(canvas, left, top, right, bottom);
				} else if (transformPanel.isEditing()) {
					if (sticker == transformPanel.getSticker()) {
						sticker.draw(canvas);
					}
				} else {

					sticker.draw(canvas);
				}
			}
		}

		if (transformPanel != null) {
			transformPanel.drawControls(canvas);
		}
	}


	/**
	 * Unlike drawAll, this ignores hasDiyStickers and diyDrawEnabled and never draws main stickers
	 * or controls.
	 */
	public void drawExport(Canvas canvas, boolean exporting, float left, float top,
						  float right, float bottom, boolean diyDisplaying) {

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		if (!enabled) {
			return;
		}

		if (exportBackground != null) {
			exportBackground.draw(canvas);
		}

		// DIY贴图始终绘制在贴图之下
		if (diyStickers != null ) {
			for (StickerRenderable sticker : diyStickers) {
				if (exporting) {
					sticker.scaleByAndDraw(canvas, left, top, right, bottom);
				} else {
					sticker.draw(canvas);
				}
			}
			if (exporting && !hasDiyStickers && !diyStickers.isEmpty()) {
				diyStickers.get(0).scaleBy(canvas, left, top, right, bottom, false);
			}
		}


		if (diyDisplaying && drawframer != null) {
			drawframer.draw(canvas, exporting);
		}

	}

	/**
	 * Renders at view size; the canvas scale maps background image units to view pixels, so a
	 * 540-wide image in a 1080-wide view gives sx 2.
	 */
	public Bitmap captureBitmap() {

		// The panel is hidden before drawing and is not shown again afterwards.
		if (transformPanel != null) {
			if (transformPanel.visible) {
				transformPanel.visible = false;
			}
		}

		int w = background.getViewWidth();
		int h = background.getViewHeight();
		float sx = (float) w / background.getWidth();
		float sy = (float) h / background.getHeight();

		Bitmap bmp = null;
		// On OutOfMemoryError it retries at half size, then at quarter and eighth size with
		// ARGB_4444, which uses two bytes per pixel instead of four. For example, 1080x1920 needs
		// about 8.3 MB, 540x960 about 2.1 MB, and 270x480 in 4444 about 0.26 MB. If every attempt
		// fails, null is returned.
		try {
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			try {
				bmp = Bitmap.createBitmap(w / 2, h / 2, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e1) {
				try {
					bmp = Bitmap.createBitmap(w / 4, h / 4,
							Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e2) {
					try {
						bmp = Bitmap.createBitmap(w / 8, h / 8,
								Bitmap.Config.ARGB_4444);
					} catch (OutOfMemoryError e3) {
					}
				}
			}
		}
		if (bmp != null) {
			Canvas c = new Canvas(bmp);

			//创建背景缩放倍数
			c.scale(sx, sy);
			draw(c);
		}

		return bmp;
	}

	/**
	 * Like captureBitmap but uses exportBackground and drawCanvas; the pending argument, not the
	 * field of that name, decides whether the drawframer layer is drawn.
	 */
	public Bitmap captureBackgroundBitmap(boolean pending) {


		if (transformPanel != null) {
			if (transformPanel.visible) {
				transformPanel.visible = false;
			}
		}

		int w = exportBackground.getViewWidth();
		int h = exportBackground.getViewHeight();
		float sx = (float) w / exportBackground.getWidth();
		float sy = (float) h / exportBackground.getHeight();

		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			try {
				bmp = Bitmap.createBitmap(w / 2, h / 2, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e1) {
				try {
					bmp = Bitmap.createBitmap(w / 4, h / 4,
							Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e2) {
					try {
						bmp = Bitmap.createBitmap(w / 8, h / 8,
								Bitmap.Config.ARGB_4444);
					} catch (OutOfMemoryError e3) {
					}
				}
			}
		}
		if (bmp != null) {
			Canvas c = new Canvas(bmp);
			c.scale(sx, sy);

			drawCanvas(c,pending);
		}

		return bmp;
	}

	public void setStateCallback(StickerStateCallback stateCallback) {
		this.stateCallback = stateCallback;
	}

	/**
	 * After removeSelected this can still return the removed sticker, since only the panel is
	 * emptied.
	 */
	public StickerRenderable getLastTouchedSticker() {
		return selectedSticker;
	}

	/**
	 * Has no effect on drawExport or on on-screen drawing.
	 */
	public void setDiyDrawEnabled(boolean enabled) {
		this.diyDrawEnabled = enabled;
	}
}
