package mobi.alriro.newsticker.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;

/**
 * A cell whose outline is drawn as a stroke: the path keeps its full size and the padding is cut
 * out along its edge, so what lies under the cell shows through there.
 */
public class SpecialPathLayoutDraw extends PathLayoutDraw {

    private final Paint clearPaint;

    public SpecialPathLayoutDraw() {
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.STROKE);
        // CLEAR turns the stroked pixels transparent instead of painting over them.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas, CollageImageLayout layout) {
        Bitmap bitmap = layout.getmBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Path path = getPath(layout, layout.getWidth(), layout.getHeight());
        // The erase happens on an offscreen layer, so the cleared pixels show what lies beneath
        // once the layer is composited. Cleared directly, what is under the cell would be erased
        // as well.
        int count = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, layout.getDrawMatrix(), bitmapPaint);
        float padding = layout.getPaddingLayout();
        // Skipped at 0 because a stroke width of 0 draws a hairline on Android.
        if (padding > 0) {
            // the stroke straddles the edge, so its inner half is the padding
            clearPaint.setStrokeWidth(padding * 2);
            canvas.drawPath(path, clearPaint);
        }
        canvas.restoreToCount(count);
    }
}
