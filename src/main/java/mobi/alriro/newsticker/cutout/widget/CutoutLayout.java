package mobi.alriro.newsticker.cutout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import mobi.alriro.newsticker.cutout.view.CutoutView;

/**
 * The cut-out screen's work area: the picture with the line or shape that marks the piece to cut
 * (a CutoutView), under whatever panel the screen lays over it.
 */
public class CutoutLayout extends FrameLayout {
    private final CutoutView cutoutView;

    public CutoutLayout(Context context) {
        this(context, null);
    }

    public CutoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first and filling the layout, so views added later are drawn above it.
        cutoutView = new CutoutView(context);
        addView(cutoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEditBitmap(Bitmap bitmap) {
        // Fits at once if the layout already has a size; otherwise setLocationParam does it.
        cutoutView.setBitmap(bitmap);
    }

    /** true: cut along a line drawn by hand; false: cut the shape laid over the picture. */
    public void setDraw(boolean draw) {
        cutoutView.setDraw(draw);
    }

    /** Lays the picked shape (number index in the shape list) over the picture. */
    public void addShape(Bitmap shape, int index) {
        // Replaces any earlier shape and centres the new one on the picture.
        cutoutView.setShape(shape);
    }

    /** Called once the screen is laid out: fits the picture into the area it got. */
    public void setLocationParam(Activity activity) {
        // Also clears any line drawn so far.
        cutoutView.fit();
    }

    public boolean hasCutoutResult() {
        return cutoutView.hasResult();
    }

    /**
     * Null when there is no piece to cut or it lies off the picture.
     */
    public Bitmap getResultBitmap() {
        return cutoutView.getResultBitmap();
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        cutoutView.setOnPointerMoveListener(listener);
    }
}
