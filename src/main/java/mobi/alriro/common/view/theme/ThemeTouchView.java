/*
 * Draws a list of ThemeBean2 slots and turns touches into slot actions. A down gesture selects the
 * first slot whose bounds contain the point, and a move pans that slot's crop. On release, a quick
 * tap on an empty slot's icon calls addpic. A quick, still tap on a filled slot either zooms it,
 * if it follows a previous tap within 300 ms, or schedules showchoose 300 ms later. A second down
 * within that window cancels the scheduled call. drawPieces renders only the filled slots onto
 * another canvas, for example for export.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mobi.alriro.lib.download.EventLogger;

import java.util.ArrayList;

public class ThemeTouchView extends View {

	private TouchListener touchListener;
	private int lastX, lastY;
	private ArrayList<ThemeBean2> pieces;
	ThemeBean2 activePiece;
	private int downX;
	private int downY;
	
	
	long lastTapTime;
	long downTime;
	
	 /**
	  * The handler posts to the looper of the thread that built the view, normally the UI thread.
	  */
	 private Handler handler = new Handler();
	
	public interface TouchListener {
		void addpic(ThemeBean2 piece);
		void showchoose(ThemeBean2 piece);
	}

	public ThemeTouchView(Context context) {
		super(context);
	}

	public ThemeTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemeTouchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setList(ArrayList<ThemeBean2 > pieces) {
		EventLogger.log(pieces==null);
		this.pieces = pieces;
	}

	public ArrayList<ThemeBean2> getList() {
		return pieces;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pieces == null)
			return super.onTouchEvent(event);
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (ThemeBean2 piece : pieces) {
				// Slots are tested in list order, so where bounds overlap, the earlier slot takes
				// the touch.
				if (piece.getBounds().contains(x, y)) {
					activePiece = piece;
					lastX = x;
					lastY = y;
					downX = x;
					downY = y;
					
					downTime = System.currentTimeMillis();
					
					// A zero lastTapTime means no tap is pending. Setting it to downTime keeps a
					// first tap from counting as a double tap. For example, a first down at 1000
					// ms and a second at 1250 ms gives a gap of 250, under 300, so the queued
					// showchoose is removed.
					if (lastTapTime == 0) {
						lastTapTime = downTime;
					}
					
					// a second tap within 300 ms cancels the pending single-tap action
					if (downTime != lastTapTime
							&& downTime - lastTapTime < 300) {
						handler.removeCallbacksAndMessages(null);
					}
					return true;
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (activePiece != null && activePiece.getBitmap() != null) {
				activePiece.moveCrop((int) event.getX() - lastX, (int) event
						.getY() - lastY);
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP 
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (activePiece != null) {
				if (activePiece.getBitmap() == null
						&& activePiece.getIconRect().contains(x, y)
						&& System.currentTimeMillis() - downTime < 300) {
					touchListener.addpic(activePiece);
					lastTapTime = 0;
					return true;
				}

				// Movement is measured from the down point to the last move position, so a tap
				// must last under 300 ms and stray less than 20 px on each axis.
				if (activePiece.getBitmap() != null
						&& activePiece.getBounds().contains(x, y)
						&& System.currentTimeMillis() - downTime < 300
						&& Math.abs(downX - lastX) < 20 && Math.abs(downY - lastY) < 20 ) {

					if (downTime != lastTapTime
							&& downTime - lastTapTime < 300) {

						EventLogger.log();
						
						activePiece.toggleZoom();
						invalidate();
						lastTapTime = 0;
						
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								touchListener.showchoose(activePiece);
								lastTapTime=0;
								EventLogger.log();
							}
						}, 300);
					}
					return true;
				}

			}
			// Any other release, or a down outside every slot, clears the pending tap time and the
			// selection.
			lastTapTime = 0;
			activePiece = null;
		}

		return super.onTouchEvent(event);
	}

	public void setOntouch(TouchListener l) {
		touchListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(pieces==null)return;

		for (ThemeBean2 p : pieces) {
			p.draw(canvas);
		}
	}

	/**
	 * Draws the pieces that have a bitmap onto the given canvas, scaled to its width.
	 * 
	 * @param canvas target canvas
	 */
	public void drawPieces(Canvas canvas) {

		// s maps view coordinates to the target canvas. A 540 px view drawn onto a 1080 px canvas
		// gives s = 2, so every slot's bounds double.
		float s = (float) canvas.getWidth() / getWidth();

		if (pieces == null)
			return;

		for (ThemeBean2 piece : pieces) {
			if (piece.getBitmap() != null) {
				piece.drawScaled(canvas, s);
			}
		}

	}

}
