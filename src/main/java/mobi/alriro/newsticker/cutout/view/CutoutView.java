/*
 * Shows a picture fitted into the view, lets the user mark the piece to cut, then renders that
 * piece at the picture's own resolution. imageRect, set by fit, is where the picture sits in view
 * pixels. The line in path and the shape's shapeRect are kept in those same view pixels, and
 * getResultBitmap maps them back to picture pixels through imageRect. draw picks the mode: touches
 * either extend path, or move and pinch shapeRect. fit must run once the view has a size, and
 * again after the size changes, and each run clears the line.
 */
package mobi.alriro.newsticker.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the picture to cut from and what will be cut out of it: a line the finger draws round a
 * piece (draw mode), or a shape laid over the picture that the finger moves and pinches to size.
 */
public class CutoutView extends View {
    public interface OnPointerMoveListener {
        void onPointerMove();
    }

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    /**
     * Starts in draw mode.
     */
    private boolean draw = true;
    private final Path path = new Path();
    /**
     * Set only when a finger lifts, so a line still being drawn doesn't count as a result.
     */
    private boolean pathClosed;
    private Bitmap shape;
    private final RectF shapeRect = new RectF();
    /**
     * Last touch point, clamped to the picture, used to move the shape by the finger's step.
     */
    private float lastX;
    private float lastY;
    private OnPointerMoveListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CutoutView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#4285f4"));
        shapePaint.setAlpha(160);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the shape's centre and keeps its proportions: a 200 by 100 rect
                // with a factor of 1.5 becomes 300 by 150. The half width never falls below 10
                // pixels.
                float factor = detector.getScaleFactor();
                float halfW = Math.max(10, shapeRect.width() * factor / 2);
                float halfH = halfW * shapeRect.height() / shapeRect.width();
                shapeRect.set(shapeRect.centerX() - halfW, shapeRect.centerY() - halfH,
                        shapeRect.centerX() + halfW, shapeRect.centerY() + halfH);
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
        invalidate();
    }

    /** Lays the shape over the middle of the picture, keeping its proportions. */
    public void setShape(Bitmap shape) {
        this.shape = shape;
        placeShape();
        invalidate();
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        this.listener = listener;
    }

    /** Fits the picture into the view's present size and starts the cut afresh. */
    public void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio fits the whole picture: a 2000 by 1000 picture in a 1080 by 1920 view
        // gets 0.54, so it is drawn 1080 by 540 and centred vertically from 690 to 1230.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The old line was drawn in the old placement's pixels, so it is dropped.
        path.reset();
        pathClosed = false;
        placeShape();
        invalidate();
    }

    private void placeShape() {
        if (shape == null || imageRect.isEmpty()) {
            return;
        }
        // The shape is laid 60 percent as wide as the picture's shorter side, and its height
        // follows the shape bitmap's proportions.
        float halfW = Math.min(imageRect.width(), imageRect.height()) * 0.3f;
        float halfH = halfW * shape.getHeight() / shape.getWidth();
        shapeRect.set(imageRect.centerX() - halfW, imageRect.centerY() - halfH,
                imageRect.centerX() + halfW, imageRect.centerY() + halfH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        if (!draw) {
            // Pinches only count in shape mode; the detector sees every event there so it can
            // track a pinch across them.
            scaleDetector.onTouchEvent(event);
        }
        // Clamping keeps the line and the drag steps on the picture.
        float x = Math.max(imageRect.left, Math.min(imageRect.right, event.getX()));
        float y = Math.max(imageRect.top, Math.min(imageRect.bottom, event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (draw) {
                    path.reset();
                    path.moveTo(x, y);
                    pathClosed = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draw) {
                    path.lineTo(x, y);
                } else if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    shapeRect.offset(x - lastX, y - lastY);
                }
                if (listener != null) {
                    listener.onPointerMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (draw) {
                    path.close();
                    pathClosed = true;
                }
                break;
            default:
                break;
        }
        // Stored on every event, including the first touch, so the first move steps from where the
        // finger went down.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        if (draw) {
            canvas.drawPath(path, linePaint);
        } else if (shape != null) {
            // Drawn with alpha 160 so the picture shows through.
            canvas.drawBitmap(shape, null, shapeRect, shapePaint);
        }
    }

    /** Whether there is a piece to cut: a closed line round some area, or a shape. */
    public boolean hasResult() {
        if (bitmap == null) {
            return false;
        }
        if (!draw) {
            return shape != null;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Needs a closed line more than a pixel across in both directions; a tap or a straight
        // stroke fails this.
        return pathClosed && bounds.width() > 1 && bounds.height() > 1;
    }

    /** The piece of the picture inside the line or the shape, at the picture's own size. */
    public Bitmap getResultBitmap() {
        if (!hasResult()) {
            return null;
        }
        // Picture pixels per view pixel; fit keeps the picture's proportions, so one factor serves
        // both axes.
        float scale = bitmap.getWidth() / imageRect.width();
        Matrix toBitmap = new Matrix();
        toBitmap.setTranslate(-imageRect.left, -imageRect.top);
        // View to picture: subtract imageRect's corner, then scale.
        toBitmap.postScale(scale, scale);
        Path mask = new Path();
        RectF bounds = new RectF();
        if (draw) {
            path.transform(toBitmap, mask);
            mask.computeBounds(bounds, true);
        } else {
            toBitmap.mapRect(bounds, shapeRect);
        }
        Rect crop = new Rect();
        bounds.roundOut(crop);
        // The crop is clipped to the picture; if they don't overlap the result is null.
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Drawing stays in picture coordinates; the translation puts the crop's corner at the
        // result's origin.
        canvas.translate(-crop.left, -crop.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (draw) {
            // The filled line or the shape's pixels are drawn first to form the mask.
            canvas.drawPath(mask, paint);
        } else {
            canvas.drawBitmap(shape, null, bounds, paint);
        }
        // SRC_IN keeps the picture only where the mask was drawn and takes the mask's alpha, so
        // pixels outside it stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
