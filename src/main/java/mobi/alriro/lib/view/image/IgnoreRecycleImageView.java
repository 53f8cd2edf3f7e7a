/*
 * Wraps ImageView so a recycled bitmap never reaches the canvas: onDraw checks the current
 * drawable first and draws nothing for that frame.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that skips drawing while its bitmap has been recycled, instead of throwing from
 * onDraw.
 */
public class IgnoreRecycleImageView extends ImageView {

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a BitmapDrawable exposes its bitmap; other drawables, and no drawable at all, go
        // straight to normal drawing.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                // Returning before super.onDraw skips the whole frame, so the view stays blank
                // until a live bitmap is set.
                return;
            }
        }
        super.onDraw(canvas);
    }
}
