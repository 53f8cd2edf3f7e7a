package mobi.alriro.newsticker.collagelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;

/**
 * How a cell shows its picture: the picture clipped to the cell's outline. This one is the plain
 * cell, a rectangle inset by the cell's padding with its corners rounded by the cell's radius.
 */
public class LayoutDraw {

    /**
     * FILTER_BITMAP_FLAG smooths the picture where the draw matrix scales or rotates it.
     */
    protected final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** The outline in the cell's own coordinates, for a cell of the given size. */
    public Path getPath(CollageImageLayout layout, float width, float height) {
        float padding = layout.getPaddingLayout();
        float radius = layout.getLayoutRound();
        Path path = new Path();
        // Each side is inset by the padding, so neighbours with padding p end up 2p apart. A
        // radius of 0 gives square corners.
        path.addRoundRect(new RectF(padding, padding, width - padding, height - padding), radius, radius, Path.Direction.CW);
        return path;
    }

    /** Draws the picture clipped to the outline, in the cell's own coordinates. */
    public void draw(Canvas canvas, CollageImageLayout layout) {
        Bitmap bitmap = layout.getmBitmap();
        // A missing or recycled bitmap draws nothing; drawing a recycled bitmap throws.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Save and restore keep the clip to this picture alone.
        canvas.save();
        canvas.clipPath(getPath(layout, layout.getWidth(), layout.getHeight()));
        canvas.drawBitmap(bitmap, layout.getDrawMatrix(), bitmapPaint);
        canvas.restore();
    }
}
