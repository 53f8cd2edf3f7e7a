/*
 * Lets the user paint on a sticker with brush strokes whose colour comes from a repeating shader
 * over the mask bitmap. Strokes are kept as paths in screen coordinates. On every change redraw
 * maps them through the inverse of the sticker matrix and renders them over the base bitmap into a
 * fresh drawnBitmap. Undo and redo move paths between two lists, and commit makes drawnBitmap the
 * new base and drops the history. setBitmap must come first to build brushPaint,
 * updateInverseMatrix must come before any stroke, and each stroke runs startStroke, then
 * continueStroke any number of times, then endStroke.
 */
package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;

import java.util.LinkedList;

public class BrushSticker extends Sticker {
	public BrushSticker(int stickerId) {
		super(stickerId);
	}

	private  Bitmap maskBitmap;
	private  Bitmap drawnBitmap;
	private  Paint brushPaint;
	BitmapShader brushShader;
	private  LinkedList<Brushpath> paths;
	private  LinkedList<Brushpath> undonePaths;
	private Matrix inverseMatrix;

	private  Brushpath currentPath;
	private  BtShow showListener;
	private boolean showBrushCursor; // draw a circle at the last stroke point

	public void setShowBrushCursor(boolean showBrushCursor) {
		this.showBrushCursor = showBrushCursor;
	}

	public  void setShowListener(BtShow l) {
		showListener = l;
	}

	@Override
	public void setBitmap(Bitmap b) {
			// The same bitmap object becomes the base, the drawn result and the mask, so the first
			// strokes sample the sticker's own pixels.
			if (b == null || b.isRecycled())
				return;
			if(bitmap!=null){
				bitmap=null;
				drawnBitmap=null;
				maskBitmap=null;
			}
			bitmap=b;
			drawnBitmap=b;
			maskBitmap=b;
			if (bitmap != null) {
				scaleX = StickerRenderable.maxStickerSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
				scaleY = StickerRenderable.minStickerSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
			}
			paint.setAntiAlias(false);
			paint.setFilterBitmap(false);
			brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			brushPaint.setStyle(Style.STROKE);
			brushPaint.setAntiAlias(true);
			brushShader = new BitmapShader(maskBitmap, TileMode.REPEAT, TileMode.REPEAT);
			brushPaint.setStrokeCap(Cap.ROUND);
			// SRC makes each stroke replace the pixels under it with the shaded mask instead of
			// blending. Alpha starts at 0 until setBrushAlpha runs.
			brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			brushPaint.setAlpha(0);
			cursorPaint.setColor(Color.WHITE);
			cursorPaint.setAlpha(200);
	}

	/**
	 * Takes a percentage and maps it to 0–255 with integer math, e.g. 50 gives 50*255/100 = 127.
	 */
	public void setStickerAlpha(int a) {
		stickerAlpha = a;
		paint.setAlpha(stickerAlpha * 255 / 100);
	}

	private int stickerAlpha = 100;

	/**
	 * Needs brushPaint, which exists only after setBitmap. The percent mapping is the same as
	 * setStickerAlpha.
	 */
	public void setBrushAlpha(int a) {
		brushAlpha = a;
		brushPaint.setAlpha(brushAlpha * 255 / 100);
	}

	/**
	 * Stroke width is w*scale/10, e.g. w=30 and scale=2 give 6.0; the value applies to strokes
	 * started afterwards.
	 */
	public void setBrushWidth(int w, float scale) {
		brushWidth = w;
		brushPaint.setStrokeWidth(brushWidth * scale / 10.0f);
	}

	private int brushAlpha = 0;
	private int brushWidth = 0;

	protected PointF lastPoint;
	protected Paint cursorPaint=new Paint();
	
	@Override
	public void draw(Canvas canvas) {
		if (drawnBitmap != null && !drawnBitmap.isRecycled()) {

			canvas.drawBitmap(drawnBitmap, matrix, paint);
		}
		// The cursor is drawn directly in canvas coordinates at the last touch point, without the
		// sticker matrix. Its radius equals the stroke width.
		if(showBrushCursor && lastPoint!=null){
			
			canvas.drawCircle(lastPoint.x, lastPoint.y, brushPaint.getStrokeWidth(), cursorPaint);
		}
	}

	/**
	 * Every touch point is moved 10 units up; continueStroke applies the same shift, so all points
	 * of a path agree.
	 */
	public  void startStroke(float x, float y) {
		PointF lastPoint=new PointF(x, y-10);
		if (paths == null) {
			paths = new LinkedList<Brushpath>();
		}
		if (undonePaths == null) {
			undonePaths = new LinkedList<Brushpath>();
		}
		// A path left open by a startStroke with no endStroke is reused, and its segments continue
		// from the new moveTo.
		if(currentPath==null){
			currentPath = new Brushpath();
		}
		// The paint is copied, so later width or alpha changes leave finished strokes unchanged.
		currentPath.paint = new Paint(brushPaint);
		currentPath.paint.setShader(brushShader);
		currentPath.paint.setStrokeWidth(brushPaint.getStrokeWidth());
		BlurMaskFilter blurMaskFilter;
		// Blur radius is 0.3 of the stroke width, e.g. 6.0 gives 1.8. If construction throws, the
		// stroke is drawn without blur.
		try {
			blurMaskFilter = new BlurMaskFilter(
					brushPaint.getStrokeWidth() * 0.3f,
					BlurMaskFilter.Blur.NORMAL);
			currentPath.paint.setMaskFilter(blurMaskFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentPath.path.moveTo(lastPoint.x, lastPoint.y);
		this.lastPoint = lastPoint;
		redraw();
	}

	/**
	 * Smooths the line with a quadratic curve whose control point is the previous point and whose
	 * end is the midpoint. E.g. from (0,0) to (10,20) the curve ends at (5,10). Requires a prior
	 * startStroke.
	 */
	public  void continueStroke(float x, float y) {
		PointF point = new PointF(x, y-10);
		float midX = (point.x + lastPoint.x) / 2;
		float midY = (point.y + lastPoint.y) / 2;

		currentPath.path.quadTo(lastPoint.x, lastPoint.y, midX, midY);
		lastPoint = point;
		redraw();
	}

	/**
	 * A new stroke clears the redo list, because the undone strokes no longer follow the current
	 * history.
	 */
	public  void endStroke() {
		paths.add(currentPath);
		undonePaths.clear();

		currentPath = null;
		redraw();
	}

	/**
	 * Rebuilds the result from scratch at sticker size: first the base bitmap, then every finished
	 * path, then the open one. Each path is copied before being transformed, so the stored copies
	 * stay in screen coordinates. inverseMatrix must already be set.
	 */
	private  void redraw() {
		Bitmap nb = Bitmap.createBitmap(getStickerWidth(), getStickerHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(nb);
		tempCanvas.drawBitmap(bitmap, 0, 0, null);

		if (paths != null && paths.size() > 0) {
			for (Brushpath b : paths) {
			
				if (b != null && b.path != null) {
					Path path = new Path(b.path);//原路径
					path.transform(inverseMatrix);
					tempCanvas.drawPath(path, b.paint);
				}
			}
		}
		if (currentPath != null && currentPath.path != null) {

			Path path = new Path(currentPath.path);//原路径
			path.transform(inverseMatrix);
			tempCanvas.drawPath(path, currentPath.paint);
		}
		drawnBitmap = null;
		drawnBitmap = nb;
		notifyListener();
	}

	/**
	 * Moves the most recently undone stroke back onto the history and re-renders.
	 */
	public  void redo() {
		if (undonePaths != null && undonePaths.size() > 0) {
			paths.add(undonePaths.getLast());
			undonePaths.removeLast();
			redraw();
		}
	}

	/**
	 * Moves the newest stroke to the redo list. undonePaths is never null here, because
	 * startStroke creates both lists together.
	 */
	public  void undo() {
		if (paths != null && paths.size() > 0) {
			undonePaths.add(paths.getLast());
			paths.removeLast();
			redraw();
		}
	}

	/**
	 * Reports whether redo and undo are currently possible, in that argument order.
	 */
	private  void notifyListener() {
		if (showListener != null) {
			showListener.btshow(
					(undonePaths != null && undonePaths.size() > 0), (paths != null && paths.size() > 0));
		}
	}

	public interface BtShow {
		public void btshow(boolean redo, boolean undo);
	}

	/**
	 * One stroke: its path in screen coordinates and the paint captured when it started.
	 */
	class Brushpath {
		private Path path = new Path();
		private Paint paint;
		public Brushpath() {
			
		}

	}
	/**
	 * Snapshots the inverse of the current sticker matrix; call it again after the matrix changes,
	 * because redraw maps every stored stroke through this snapshot.
	 */
	public  void updateInverseMatrix() {
		inverseMatrix=null;
		inverseMatrix=new Matrix();
		matrix.invert(inverseMatrix);
	}

	/**
	 * Makes the painted result the new base and discards both lists, so undo and redo do nothing
	 * until the next stroke. Unlike notifyListener, this calls the listener directly, so one must
	 * be set.
	 */
	public  void commit() {
		bitmap=null;
		bitmap=drawnBitmap;
		if (paths != null) {
			paths.clear();
		}
		if (undonePaths != null) {
			undonePaths.clear();
		}
		paths = null;
		undonePaths = null;
		showListener.btshow(false, false);
	}

	public  void releaseBitmaps() {
		maskBitmap=null;
		drawnBitmap=null;
	}

	public int getBrushAlpha() {
		return brushAlpha;
	}

	public int getStickerAlpha() {
		return stickerAlpha;
	}

	public int getBrushWidth() {
		return brushWidth;
	}

	/**
	 * Transforms the mask, base and drawn bitmaps with the same matrix, using the base bitmap's
	 * size for all three. The shader is rebuilt so new strokes sample the transformed mask.
	 * drawnBitmap must be non-null.
	 */
	public void applyMatrix(Matrix m) {
		if (bitmap == null||maskBitmap==null)
			return;
		int w=bitmap.getWidth();
		int h=bitmap.getHeight();
		Bitmap bmpPaint=Bitmap.createBitmap(maskBitmap, 0, 0,w, h, m, true);
		maskBitmap=null;
		maskBitmap=bmpPaint;
		brushShader = new BitmapShader(maskBitmap, TileMode.REPEAT, TileMode.REPEAT);
		Bitmap bmpTemp=Bitmap.createBitmap(bitmap, 0, 0,w, h, m, true);
		bitmap=null;
		bitmap=bmpTemp;
		Bitmap bmpDraw=Bitmap.createBitmap(drawnBitmap, 0, 0,w, h, m, true);
		drawnBitmap=null;
		drawnBitmap=bmpDraw;
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

}
