// Stand-in for SimpleCropView (com.isseiaoki:simplecropview 1.1.8, here a fork of it), which the
// registry doesn't serve: an image view that shows its bitmap under a crop frame the user can
// move (drag inside) and resize (drag a corner), and crops the bitmap to that frame: free, a
// fixed ratio, a circle, or a shape read from an asset (a vector drawable's viewport and paths).
// Members only the fork had keep the names the code calls: CropMode.k (the shape mode),
// setpathname, a(CropMode, int, int), the statics c (the last crop, in bitmap pixels) and d (its
// shape, relative to c; null for a rectangle) and the static a(...) that crops a bitmap with them.
package com.isseiaoki.simplecropview;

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
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Unlike SimpleCropView, which draws corner handles by default, this view draws only the shaded
 * overlay, the frame outline and, while touched, guide lines.
 */
public class CropImageView extends ImageView {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    public static Rect c;
    public static Path d;

    public enum CropMode { FREE, CUSTOM, CIRCLE, k }

    public enum ShowMode { SHOW_ON_TOUCH }

    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode;
    private float touchPadding;
    private float initialFrameScale = 1f;
    private float ratioX = 1;
    private float ratioY = 1;
    private Path shape;
    private final RectF shapeBounds = new RectF();
    private final RectF image = new RectF();
    private final RectF frame = new RectF();
    private boolean frameReady;
    private boolean touching;
    private boolean resizing;
    private float anchorX;
    private float anchorY;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchPadding = 15 * getResources().getDisplayMetrics().density;
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * getResources().getDisplayMetrics().density;
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setCustomRatio(int x, int y) {
        // The crop mode is left as it is, so in FREE mode the ratio has no effect, while
        // SimpleCropView's setCustomRatio also switches the mode to CUSTOM.
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    public void a(CropMode mode, int x, int y) {
        cropMode = mode;
        setCustomRatio(x, y);
    }

    /** Reads the shape of CropMode.k from the asset of that name. */
    public void setpathname(String name) {
        shape = null;
        try (InputStream in = getContext().getAssets().open(name)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            Path path = new Path();
            for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
                if (t == XmlPullParser.START_TAG && "vector".equals(parser.getName())) {
                    shapeBounds.set(0, 0, Float.parseFloat(parser.getAttributeValue(ANDROID, "viewportWidth")),
                            Float.parseFloat(parser.getAttributeValue(ANDROID, "viewportHeight")));
                } else if (t == XmlPullParser.START_TAG && "path".equals(parser.getName())) {
                    path.addPath(PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")));
                }
            }
            shape = path;
            ratioX = shapeBounds.width();
            ratioY = shapeBounds.height();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    private void resetFrame() {
        frameReady = false;
        invalidate();
    }

    private Bitmap getBitmap() {
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }

    private boolean fixedRatio() {
        return cropMode != CropMode.FREE;
    }

    private float ratioX() {
        return cropMode == CropMode.CIRCLE ? 1 : ratioX;
    }

    private float ratioY() {
        return cropMode == CropMode.CIRCLE ? 1 : ratioY;
    }

    /** Fits the frame of the crop mode into the shown image, centred, at the initial scale. */
    private boolean layoutFrame() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        if (!frameReady) {
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            getImageMatrix().mapRect(image);
            image.offset(getPaddingLeft(), getPaddingTop());
            float rx = fixedRatio() ? ratioX() : image.width();
            float ry = fixedRatio() ? ratioY() : image.height();
            float s = Math.min(image.width() / rx, image.height() / ry) * initialFrameScale;
            frame.set(image.centerX() - rx * s / 2, image.centerY() - ry * s / 2,
                    image.centerX() + rx * s / 2, image.centerY() + ry * s / 2);
            frameReady = true;
        }
        return true;
    }

    /** The outline of the frame's shape in a rectangle, or null for a plain rectangle. */
    private Path framePath(RectF r) {
        Path path = new Path();
        if (cropMode == CropMode.CIRCLE) {
            path.addOval(r, Path.Direction.CW);
        } else if (cropMode == CropMode.k && shape != null && !shapeBounds.isEmpty()) {
            Matrix m = new Matrix();
            m.setRectToRect(shapeBounds, r, Matrix.ScaleToFit.FILL);
            shape.transform(m, path);
        } else {
            return null;
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutFrame()) {
            return;
        }
        Path outline = framePath(frame);
        if (outline == null) {
            outline = new Path();
            outline.addRect(frame, Path.Direction.CW);
        }
        Path shade = new Path(outline);
        shade.addRect(image, Path.Direction.CW);
        shade.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xaa000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawPath(outline, paint);
        // Guides show only in SHOW_ON_TOUCH while a finger is down, and with no mode set none are
        // drawn, while SimpleCropView shows them always by default.
        if (touching && guideShowMode == ShowMode.SHOW_ON_TOUCH) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!layoutFrame()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = false;
                for (float cx : new float[]{frame.left, frame.right}) {
                    for (float cy : new float[]{frame.top, frame.bottom}) {
                        if (Math.abs(x - cx) <= touchPadding && Math.abs(y - cy) <= touchPadding) {
                            resizing = true;
                            anchorX = cx == frame.left ? frame.right : frame.left;
                            anchorY = cy == frame.top ? frame.bottom : frame.top;
                        }
                    }
                }
                if (!resizing && !frame.contains(x, y)) {
                    return false;
                }
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resize(x, y);
                } else {
                    float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, x - lastX));
                    float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                }
                break;
            default:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Moves the dragged corner to (x, y), keeping the opposite corner, the ratio and the image's bounds. */
    private void resize(float x, float y) {
        float sx = x < anchorX ? -1 : 1;
        float sy = y < anchorY ? -1 : 1;
        float maxW = sx > 0 ? image.right - anchorX : anchorX - image.left;
        float maxH = sy > 0 ? image.bottom - anchorY : anchorY - image.top;
        float min = touchPadding * 2;
        float w = Math.max(min, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - anchorY)));
        if (fixedRatio()) {
            float s = Math.min(Math.max(w / ratioX(), h / ratioY()), Math.min(maxW / ratioX(), maxH / ratioY()));
            w = ratioX() * s;
            h = ratioY() * s;
        }
        frame.set(Math.min(anchorX, anchorX + sx * w), Math.min(anchorY, anchorY + sy * h),
                Math.max(anchorX, anchorX + sx * w), Math.max(anchorY, anchorY + sy * h));
    }

    /** The bitmap cut to the frame; the crop is kept in c and d. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = getBitmap();
        if (!layoutFrame()) {
            return bitmap;
        }
        float scale = bitmap.getWidth() / image.width();
        c = new Rect(Math.round((frame.left - image.left) * scale), Math.round((frame.top - image.top) * scale),
                Math.round((frame.right - image.left) * scale), Math.round((frame.bottom - image.top) * scale));
        d = framePath(new RectF(0, 0, c.width(), c.height()));
        return a(bitmap, getContext(), c, d);
    }

    public static Bitmap a(Bitmap bitmap, Context context, Rect rect) {
        return a(bitmap, context, rect, null);
    }

    /** Cuts the rectangle out of the bitmap, and where a shape is given, clears what lies outside it. */
    public static Bitmap a(Bitmap bitmap, Context context, Rect rect, Path path) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (path == null) {
            return cut;
        }
        Bitmap shaped = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cut, 0, 0, paint);
        return shaped;
    }
}
