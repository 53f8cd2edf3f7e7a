package mobi.alriro.common.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The shadow of a path whose padding is cut along its outline as a stroke (DrawPathLayout). For
 * an export, renderBitmap paints the shape's visible area into a bitmap of the output's size, for
 * the caller to blur.
 */
public class SpecialPathDrawer extends PathDrawer {
    /**
     * Read once, so offsets use the density of the context given at construction.
     */
    private final float density;
    private float strokeWidth;
    private int width;
    private int height;

    public SpecialPathDrawer(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The padding cut along the outline. */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** The size of the bitmaps renderBitmap makes. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The shape's visible area, lowered by offsetDp as light from above casts it. */
    public Bitmap renderBitmap(float offsetDp) {
        // Bitmap.createBitmap rejects a zero size. Before setSize, the result is therefore a blank
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (path == null) {
            // With no path, the bitmap comes back fully transparent.
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        // Converts the offset to pixels. For example, 4 dp at density 2 lowers the shape by 8 px.
        canvas.translate(bounds.left, bounds.top + offsetDp * density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the outline, so doubling it clears exactly strokeWidth inside
            // the edge. For example, 5 gives a 10 px stroke, 5 px of it inside.
            paint.setStrokeWidth(strokeWidth * 2);
            // CLEAR turns the stroked pixels transparent, which cuts the padding out of the black
            // fill.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }
}
