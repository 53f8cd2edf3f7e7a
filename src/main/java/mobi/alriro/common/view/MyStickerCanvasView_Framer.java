/*
 * Draws frame decoration bitmaps over the sticker canvas. `setList` supplies the frames and
 * `attachDrawframer` hooks `drawFrames` into the renderer. The first pass scales each frame from a
 * 360x360 reference layout into a rectangle on the real canvas and caches the bitmap and
 * rectangle. Later passes redraw straight from that cache. The cache is emptied by `setList`, by
 * `reset` and by any draw made while the canvas is paused.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;

import mobi.alriro.common.widget.frame.Frambean;
import mobi.alriro.lib.sticker.view.MyStickerCanvasView;
import mobi.alriro.lib.sticker.view.StickersRenderer;

public class MyStickerCanvasView_Framer extends MyStickerCanvasView {

	/**
	 * Frames to draw, held as the very instance passed to `setList`.
	 */
	private ArrayList<Frambean> frambeans;
	/**
	 * Bitmap and destination rectangle for each frame from the last layout pass. It is null until
	 * `setList` first takes a new list, and `drawFrames` draws nothing while it is null.
	 */
	private ArrayList<CachedFrame> cache;

	public MyStickerCanvasView_Framer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStickerCanvasView_Framer(Context context) {
		super(context);
	}

	public ArrayList<Frambean> getList() {
		return frambeans;
	}

	public void setList(ArrayList<Frambean> list) {
		// Passing the list already held does nothing, even if its contents were edited; `reset()`
		// forces a new layout instead.
		if (this.frambeans == list) {
			return;
		}
		this.frambeans = list;
		if (this.cache == null) {
			this.cache = new ArrayList<CachedFrame>();
		}
		this.clearCache();
		if (null != list) {
			refreshCanvas();
		}
		this.invalidate();
	}

	public void reset() {
		clearCache();
		this.invalidate();
	}

	/**
	 * Drops each cached bitmap reference before emptying the list, so the next `drawFrames` call
	 * lays every frame out again.
	 */
	private void clearCache() {
		if (this.cache != null) {
			for (CachedFrame frame : cache) {
				frame.bitmap = null;
			}

			this.cache.clear();
		}
	}

	/**
	 * Only takes effect once the canvas thread and its renderer exist. The registered callback
	 * skips drawing while the list is null or empty.
	 */
	public void attachDrawframer() {
		if (canvasThread != null && canvasThread.getStickersRenderer2() != null) {
			canvasThread.getStickersRenderer2().setDrawframer(
					new StickersRenderer.Drawframer() {

						@Override
						public void draw(Canvas canvas,
								boolean isPauseCanvas) {
							if (!isListEmpty()) {
								drawFrames(canvas, isPauseCanvas);
							}
						}
					});
		}
	}

	public boolean isListEmpty() {
		return this.frambeans == null || this.frambeans.size() == 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Lays frames out only when the cache is empty. Otherwise it redraws the cached bitmaps at
	 * their cached rectangles without reading `frambeans`.
	 */
	public void drawFrames(Canvas canvas, boolean isPauseCanvas) {
		if (this.cache == null) {
			return;
		}

		// A paused canvas always rebuilds, so every frame is recomputed for this canvas size.
		if (isPauseCanvas) {
			this.cache.clear();
		}

		int startx, endx, starty, endy;
		// frame sizes and margins are given on a 360x360 reference canvas
		final float scalew = (float) canvas.getWidth() / 360;
		final float scaleh = (float) canvas.getHeight() / 360;
		final int canvasw = canvas.getWidth();
		final int canvash = canvas.getHeight();

		// A null bitmap ends the pass early. Frames already added stay cached, so the next call
		// takes the cached branch.
		if (this.cache.isEmpty()) {
			for (int i = 0; i < frambeans.size(); i++) {
				Frambean frambean = frambeans.get(i);
				Bitmap bitmap = frambean.getBitmap(getResources(), getWidth());
				if (null == bitmap) {
					return;
				}
				if (frambean.getPostion() == Frambean.all) {
					endx = canvasw;
					endy = canvash;
					startx = 0;
					starty = 0;
				} else if (frambean.isTopcenter()) {
					// Sized by the smaller axis scale, with the top margin scaled vertically. E.g.
					// a 720x1080 canvas gives scalew 2, scaleh 3, scale 2; w 100, h 50, margintop
					// 10 yields x 260..460, y 30..130.
					float scale = scaleh > scalew ? scalew : scaleh;

					endy = (int) (frambean.getH() * scale) + (int) (frambean.getMargintop() * scaleh);
					startx = (int) (canvasw / 2 - frambean.getW() * scale / 2);
					endx = (int) (canvasw / 2 + frambean.getW() * scale / 2);
					starty = (int) (frambean.getMargintop() * scaleh);
				} else if (frambean.isIsbottomcenter()) {
					float scale = scaleh > scalew ? scalew : scaleh;

					startx = (int) (canvasw / 2 - frambean.getW() * scale / 2);
					endx = (int) (canvasw / 2 + frambean.getW() * scale / 2);
					// Sits flush on the bottom edge; no margin is applied.
					starty = (int) (canvash - frambean.getH() * scale);
					endy = canvash;
				} else if (frambean.isHcenter()) {
					float scale = scaleh > scalew ? scalew : scaleh;

					// Placed by its scaled left margin and sized by the smaller scale.
					startx = (int) (frambean.getMarginleft() * scale);
					endx = (int) (frambean.getW() * scale) + startx;
					// The vertical span is the scaled height, centred on the canvas middle.
					starty = (int) (canvash / 2 - frambean.getH() * scale / 2);
					endy = (int) (canvash / 2 + frambean.getH() * scale / 2);
				} else if (scalew == scaleh) {
					if (frambean.getPostion() == Frambean.top_left
							|| frambean.getPostion() == Frambean.bottom_left) {
						startx = (int) (frambean.getMarginleft() * scalew);
					} else {
						startx = (int) (canvasw - frambean.getW() * scalew);
					}
					endx = (int) (frambean.getW() * scalew) + startx;

					if (frambean.getPostion() == Frambean.top_left
							|| frambean.getPostion() == Frambean.top_right) {
						starty = (int) (frambean.getMargintop() * scaleh);
					} else {
						starty = (int) (canvash - frambean.getH() * scaleh);
					}
					endy = (int) (frambean.getH() * scaleh) + starty;
				} else if (scalew < scaleh) {
					// Here scale always equals `scalew`. A frame whose h is 360 is stretched to
					// end exactly at the canvas bottom.
					float scale = scaleh > scalew ? scalew : scaleh;

					if (frambean.getPostion() == Frambean.top_left
							|| frambean.getPostion() == Frambean.bottom_left) {
						startx = (int) (frambean.getMarginleft() * scalew);
					} else {
						startx = (int) (canvasw - frambean.getW() * scale);
					}
					endx = (int) (frambean.getW() * scale) + startx;

					if (frambean.getPostion() == Frambean.top_left
							|| frambean.getPostion() == Frambean.top_right) {
						starty = (int) (frambean.getMargintop() * scaleh);
					} else {
						starty = (int) (canvash - frambean.getH() * scale);
					}

					if (frambean.getH() == 360) {
						endy = canvash;
					} else {
						endy = (int) (frambean.getH() * scale) + starty;
					}

				} else {
					// Canvas relatively wider: everything scales by `scaleh`. A left-anchored
					// frame whose w is 360 is stretched to end exactly at the right edge.
					if (frambean.getPostion() == Frambean.top_left
							|| frambean.getPostion() == Frambean.bottom_left) {
						startx = (int) (frambean.getMarginleft() * scaleh);
						if (frambean.getW() == 360) {
							endx = canvasw;
						} else {
							endx = (int) (frambean.getW() * scaleh) + startx;
						}

					} else {
						startx = (int) (canvasw - frambean.getW() * scaleh);
						endx = (int) (frambean.getW() * scaleh) + startx;
					}

					if (frambean.getPostion() == Frambean.top_left
							|| frambean.getPostion() == Frambean.top_right) {
						starty = (int) (frambean.getMargintop() * scaleh);
					} else {
						starty = (int) (canvash - frambean.getH() * scaleh);
					}

					endy = (int) (frambean.getH() * scaleh) + starty;
				}

				// Frames are drawn and cached in list order, so later frames paint over earlier
				// ones.
				Rect rect = new Rect(startx, starty, endx, endy);
				canvas.drawBitmap(bitmap, null, rect, null);

				this.cache.add(new CachedFrame(bitmap, rect));
			}
		} else {
			for (CachedFrame frame : cache) {
				canvas.drawBitmap(frame.bitmap, null, frame.rect, null);
			}
		}
	}

	/**
	 * Pairs a frame bitmap with the rectangle it was scaled into.
	 */
	private class CachedFrame {

		private Bitmap bitmap;
		private Rect rect;

		public CachedFrame(Bitmap bitmap, Rect rect) {
			this.bitmap = bitmap;
			this.rect = rect;
		}
	}
}
