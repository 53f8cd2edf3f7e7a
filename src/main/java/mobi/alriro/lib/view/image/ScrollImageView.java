package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tiles its bitmap drawable across the canvas and shifts it a little on each frame to loop it; the
 * drawable must be a BitmapDrawable.
 */
public class ScrollImageView extends ImageView {

    /**
     * the direction of scrolling
     *
     * @see Orientation#HORIZONTAL
     * @see Orientation#VERTICAL
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * control the speed of scrolling
     * <p>a negative value means it will go to the opposite direction<br>
     * <code>0</code> means no scrolling
     *
     * @see #start()
     * @see #stop()
     */
    private float  speed;
    /**
     * control the direction
     */
    public  Orientation  orientation;
    /**
     * reused clip bounds of the canvas
     */
    private Rect     clipBounds = new Rect();
    /**
     * Start of the first tile; it only decreases and is wrapped back into one tile length on each
     * draw.
     */
    private float    offset;
    private boolean running;

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = null;
        if(getDrawable() != null){
            bitmap = ((BitmapDrawable) this.getDrawable()).getBitmap();
        }
        if(bitmap==null || canvas==null || orientation==null){
            super.onDraw(canvas);
            return;
        }

        // Aspect ratio of the bitmap, used to scale one tile to the canvas width or height.
        float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
        canvas.getClipBounds(clipBounds);

        // Orientation has no default value; nothing is tiled until it is set.
        switch (orientation) {
            case VERTICAL:
                // Wrap the offset into one tile length
                while (offset  <= -canvas.getWidth() / ratio) {
                    offset += canvas.getWidth() / ratio;
                }
                // Fill the canvas with the bitmap
                for (float y = offset; y < canvas.getHeight(); y += canvas.getWidth() / ratio) {
                    canvas.drawBitmap(bitmap,
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new RectF(0, getFlippedX(canvas.getWidth() / ratio, y), canvas.getWidth(),
                                    getFlippedX(canvas.getWidth() / ratio, y) + canvas.getWidth() / ratio),
                            null);
                }
                break;

            case HORIZONTAL:
                // Same with vertical
                while (offset <= -canvas.getHeight() * ratio) {
                    offset += canvas.getHeight() * ratio;
                }

                // Tiles are canvas height times the ratio wide, starting at offset and laid end to
                // end.
                for (float x = offset; x < canvas.getWidth(); x += canvas.getHeight() * ratio) {
                    canvas.drawBitmap(bitmap,
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new RectF(getFlippedY(canvas.getHeight() * ratio, x), 0,
                                    getFlippedY(canvas.getHeight() * ratio, x) + canvas.getHeight() * ratio,
                                    canvas.getHeight()),
                            null);
                }
                break;

            default:
        }

        // Advance the offset and request the next frame
        if (running) {
            if (speed != 0) {
                // Only the magnitude moves the offset; the sign of speed is applied by the flip
                // helpers.
                offset -= Math.abs(speed);

                // postInvalidateOnAnimation needs API 16 or later, so older versions invalidate
                // directly.
                if(Build.VERSION.SDK_INT<=16){
                    invalidate();
                }else{
                    postInvalidateOnAnimation();
                }
            }
        }
    }

    /**
     * Returns the top position of a tile for vertical scrolling,
     * flipped when speed < 0.
     */
    private float getFlippedX(float maxSize, float x) {
        // Ratio of the clip bounds, read from the last draw, not of the bitmap.
        float ratio = clipBounds.width() / (float) clipBounds.height();

        // the opposite direction, meaning speed<0
        if (speed < 0) {
            x = clipBounds.width() / ratio - maxSize - x;
        }
        return x;
    }

    /**
     * Returns the left position of a tile for horizontal scrolling,
     * flipped when speed < 0.
     */
    private float getFlippedY(float maxSize, float y) {
        float ratio = clipBounds.width() / (float) clipBounds.height();

        // the opposite direction, meaning speed<0
        if (speed < 0) {
            y = clipBounds.height() * ratio - maxSize - y;
        }
        return y;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling starts on attach and stops on detach, so it only runs while the view is on
        // screen.
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Start scrolling
     */
    public void start() {
        // The guard stops repeated calls from queuing extra frames.
        if (!running) {
            running = true;
            if(Build.VERSION.SDK_INT<=16){
                invalidate();
            }else{
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Stop scrolling
     */
    public void stop() {
        if (running) {
            running = false;
            // One last redraw after running is cleared, and the offset is not advanced again.
            invalidate();
        }
    }

    /**
     * Set the scroll speed
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        // Zero keeps the frames coming only until the next draw, which then stops redrawing.
        this.speed = speed;
        if (running) {
            if(Build.VERSION.SDK_INT<=16){
                invalidate();
            }else{
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Set the scroll direction
     *
     * @param ori
     */
    public void setOrientation(Orientation ori) {
        orientation = ori;
        if (running) {
            if(Build.VERSION.SDK_INT<=16){
                invalidate();
            }else{
                postInvalidateOnAnimation();
            }
        }
    }

    protected ScrollImageView() {
        super(null);
    }

    public ScrollImageView(Context context) {
        super(context);
    }

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
