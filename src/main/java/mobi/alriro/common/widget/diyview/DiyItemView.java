/*
 * Draws one bitmap through a Matrix over a solid fill and, while selected, a border and seven
 * circular handles whose on-screen size does not change with the view's own scale. A touch selects
 * the item and tells a DiyViewListener, a quick press and release is reported to an
 * ItemClickListener as a click, and every event is then passed to a ScaleTouchHandler. After each
 * touch the view copies its current left and top into its RelativeLayout.LayoutParams margins, so
 * setLayoutParams must have been called before the first touch. Handle rectangles are built only
 * while a selected view draws, so their getters return null until then.
 */
package mobi.alriro.common.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.alriro.common.application.FotoCollageApplication;

public class DiyItemView extends View {

    private Bitmap bitmap;
    private Matrix matrix;
    private Paint paint;

    private boolean selected = false;

    private RectF leftHandle;
    private RectF rightHandle;
    private RectF topHandle;
    private RectF bottomHandle;
    private RectF removeHandle;
    private RectF mirrorHandle;
    private RectF scaleHandle;
    /**
     * Sizes in screen units; drawing divides them by getScaleX or getScaleY so they look the same
     * however the view is scaled.
     */
    private float borderStroke;
    private float handleSize;

    private ScaleTouchHandler gestureHelper;
    /**
     * Set by fitToBitmap and applied to the matrix there.
     */
    private float scale;


    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a click from a drag.
     */
    private long pressTime;


    private Uri uri;
    private ItemClickListener itemClickListener;
    private DiyViewListener diyTouchListener;

    public DiyItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        matrix = new Matrix();
        gestureHelper = new ScaleTouchHandler(this, getContext());
        paint.setColor(0xffffffff);//白色

        paint.setStyle(Paint.Style.FILL);

        borderStroke = 1 * FotoCollageApplication.size1Px;
        handleSize = 8 * FotoCollageApplication.size1Px;
    }

    /**
     * Needs the bitmap and layout params to be set first. The smaller of the two ratios makes the
     * whole bitmap fit: a 400x200 bitmap in a 200x200 item gives min(0.5, 1.0) = 0.5 and is drawn
     * at 200x100. postScale composes with the current matrix, so a second call shrinks the image
     * again.
     */
    public void fitToBitmap() {
        if (bitmap != null) {
            scale = Math.min((float) getLayoutParams().width / bitmap.getWidth(), (float) getLayoutParams().height / bitmap.getHeight());
            matrix.postScale(scale, scale);
            //缩放，是与0,0点进行缩放，如果原图不在0,0点则看不见了
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If the actual layout is smaller than the requested params, it is grown in place to the
        // requested width or height, keeping the left and top edges.
        if (getWidth() < getLayoutParams().width) {
            layout(getLeft(), getTop(), getLeft() + getLayoutParams().width, getBottom());
        }
        if (getHeight() < getLayoutParams().height) {
            layout(getLeft(), getTop(), getRight(), getTop() + getLayoutParams().height);
        }
        // Fills the whole view before the bitmap, so any area the scaled bitmap does not cover
        // shows this colour.
        canvas.drawColor(0xff0000ff);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        if (selected) {
            drawControls(canvas);
        }
    }


    private void drawControls(Canvas canvas) {
        // The border is inset by one handle size divided by the view's scale, so on screen the
        // inset stays handleSize: with handleSize 8 and scaleX 2 it is 4 view pixels, which the
        // scale doubles back to 8.
        PointF start = new PointF(handleSize / getScaleX(), handleSize / getScaleY());
        PointF end = new PointF(getWidth() - handleSize / getScaleX(), getHeight() - handleSize / getScaleY());

        // 绘上下两条线
        paint.setStrokeWidth(borderStroke / getScaleY());
        canvas.drawLine(start.x, start.y, end.x, start.y, paint);
        canvas.drawLine(start.x, end.y, end.x, end.y, paint);
        // 绘左右两条线
        paint.setStrokeWidth(borderStroke / getScaleX());
        canvas.drawLine(start.x, start.y, start.x, end.y, paint);
        canvas.drawLine(end.x, start.y, end.x, end.y, paint);

        // 绘制触摸点（圓形）
        layoutHandles();
        canvas.drawOval(leftHandle, paint);
        canvas.drawOval(rightHandle, paint);
        canvas.drawOval(topHandle, paint);
        canvas.drawOval(bottomHandle, paint);
        canvas.drawOval(removeHandle, paint);
        canvas.drawOval(mirrorHandle, paint);
        canvas.drawOval(scaleHandle, paint);
    }

    private void layoutHandles() {
        // hw and hh are half a handle's width and height in view coordinates, so each handle rect
        // is 2*hw by 2*hh.
        float hw = handleSize / getScaleX();
        float hh = handleSize / getScaleY();
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Four handles sit at the middle of the edges; the remove, mirror and scale handles sit at
        // the top-left, bottom-left and bottom-right corners.
        leftHandle = new RectF(0, cy - hh, hw * 2, cy + hh);
        rightHandle = new RectF(getWidth() - 2 * hw, cy - hh, getWidth(), cy + hh);
        topHandle = new RectF(cx - hw, 0, cx + hw, 2 * hh);
        bottomHandle = new RectF(cx - hw, getHeight() - 2 * hh, cx + hw, getHeight());
        removeHandle = new RectF(0, 0, 2 * hw, 2 * hh);
        mirrorHandle = new RectF(0, getHeight() - 2 * hh, 2 * hw, getHeight());
        scaleHandle = new RectF(getWidth() - 2 * hw, getHeight() - 2 * hh, getWidth(), getHeight());
    }

    /**
     * These getters return the rects from the most recent selected draw, or null if there has been
     * none.
     */
    public RectF getRectremove() {
        return removeHandle;
    }

    public RectF getRectmirror() {
        return mirrorHandle;
    }

    public RectF getRectscale() {
        return scaleHandle;
    }

    public RectF getRectleft() {
        return leftHandle;
    }

    public RectF getRectright() {
        return rightHandle;
    }

    public RectF getRecttop() {
        return topHandle;
    }

    public RectF getRectbottom() {
        return bottomHandle;
    }

    public void setItemClick(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A press selects this item and notifies the listener, which in TestDiyView unselects the
        // other items.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            setIsselect(true);
            if (diyTouchListener != null) {
                diyTouchListener.onViewSelected(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 100 ms of the press counts as a click; longer presses are handled
            // only as gestures.
            if ((System.currentTimeMillis() - pressTime) < 100) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        }
        //委托给Gesture检测
        gestureHelper.onTouch(event);
        // Keeps the margins in step with where the view now sits, so a later layout pass puts it
        // back in the same place.
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
        // Consuming every event means touches that land on an item do not reach TestDiyView's own
        // onTouchEvent.
        return true;
    }

    /**
     * Invalidates so the handles appear or disappear at once.
     */
    public void setIsselect(boolean select) {
        this.selected = select;
        invalidate();
    }

    public void setDiyTouch(DiyViewListener diyTouchListener) {
        this.diyTouchListener = diyTouchListener;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The cast throws ClassCastException for any other params type.
        layoutParams = (RelativeLayout.LayoutParams) params;
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
