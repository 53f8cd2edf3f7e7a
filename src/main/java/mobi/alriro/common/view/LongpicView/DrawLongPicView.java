/*
 * Lets the user paint mosaic or eraser strokes over an image drawn to the view's width. setLayout
 * sets ViewWidth and ViewHeight, which setoldBitmap, seMosaicBitmap and setBitmap read to scale
 * their bitmaps and size brushbit, so it must run first. A touch down creates a MosaicPaint over
 * mosaicBitmap or an EraserPaint over oldBitmap, depending on isBrush. Moves extend that stroke
 * and onDraw previews it, and the up event draws it into brushbit for good. getBitmp flattens
 * oldBitmap, the displayed bitmap and brushbit into one image.
 */
package mobi.alriro.common.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.view.LongpicView.paint.EraserPaint;
import mobi.alriro.common.view.LongpicView.paint.MosaicPaint;
import mobi.alriro.common.view.LongpicView.paint.ParentPaint;

public class DrawLongPicView extends View {

    private int offsetY;

    private Bitmap mOutterBitmap;// 用于显示的最终bitmap

    private int mLastX;
    private int mLastY;

    private Bitmap mosaicBitmap;
    private Bitmap oldBitmap;

    /**
     * Created at view size on each setBitmap call and drawn at the view origin without scaling, so
     * it lives in touch coordinates.
     */
    private Bitmap brushbit; // 主要是存储画笔画的效果。

    private Paint mOutterPaint;
    private int ViewWidth;// 当前View的宽
    private int ViewHeight;// 当前View的高

    private Path mPath = new Path();
    private boolean isBrush;// true 是马赛克

    /**
     * Non-null only from a touch down until the matching touch up.
     */
    private ParentPaint nowBrushPath; // 存放当前新建的画笔路径

    public void setPaint(boolean isBrush2) {
        // Read only when the next stroke starts, so a stroke in progress keeps its kind.
        isBrush = isBrush2;
    }

    // 传入boolen值 取出对应的path
    private ParentPaint getPaint(boolean isBrush2) {
        // Each call wraps whichever bitmap the field holds at that moment, so the matching setter
        // must have run first.
        if (isBrush2)
            return new MosaicPaint(mosaicBitmap);
        else
            return new EraserPaint(oldBitmap);
    }

    public DrawLongPicView(Context context) {
        super(context);
    }

    public DrawLongPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawLongPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setoldBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = ViewWidth;
        // 计算缩放比例
        float scaleWidth = ((float) width) / newWidth;
        // Scales to exactly ViewWidth while keeping the aspect ratio: a 1080x2000 bitmap with
        // ViewWidth 540 gives scaleWidth 2 and a 540x1000 result.
        oldBitmap = zoomImage(bitmap, width / scaleWidth, height / scaleWidth);

    }

    public void seMosaicBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = ViewWidth;
        // 计算缩放比例
        float scaleWidth = ((float) width) / newWidth;
        // Same scaling as setoldBitmap, so the mosaic source lines up pixel for pixel with the
        // eraser source.
        mosaicBitmap = zoomImage(bitmap, width / scaleWidth, height / scaleWidth);
        EventLogger.log("bitmap:" + mosaicBitmap.getWidth());
        EventLogger.log("bitmap:" + mosaicBitmap.getHeight());

    }

    // 图片适应屏幕
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片的用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = (float) newWidth / width;
        // The factors are computed separately and createBitmap applies them with filtering, so the
        // result is the requested size (truncated to int) even if the aspect ratio changes.
        float sy = (float) newHeight / height;
        // 设置缩放比例
        matrix.postScale(sx, sy);
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);

    }

    public void setLayout(int newW, int newH) {

        // Needs existing layout params, so the view must already be inflated or attached.
        ViewGroup.LayoutParams ll = this.getLayoutParams();
        ViewWidth = newW;
        ViewHeight = newH;
        ll.width = ViewWidth;
        ll.height = ViewHeight;
        this.setLayoutParams(ll);
    }

    // 用来设置底下的bitmap
    public void setBitmap(Bitmap bitmap, int y) {

        mOutterBitmap = bitmap;
        // A new blank layer replaces the old one, so strokes painted before this call are dropped.
        brushbit = Bitmap.createBitmap(ViewWidth, ViewHeight, Bitmap.Config.ARGB_8888);
        offsetY = y;
        invalidate();

    }

    public Bitmap getBitmp() {
        int width = mOutterBitmap.getWidth();
        int height = mOutterBitmap.getHeight();
        // The output is mOutterBitmap's pixel size with oldBitmap underneath and strokes on top,
        // each stretched to fill it; RGB_565 drops any transparency. oldBitmap and brushbit must
        // be set.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(oldBitmap, null, new Rect(0, 0, width, height), null);
        canvas.drawBitmap(mOutterBitmap, null, new Rect(0, 0, width, height), null);
        canvas.drawBitmap(brushbit, null, new Rect(0, 0, width, height), null);
        return bitmap;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOutterBitmap == null)
            return;
        int width = mOutterBitmap.getWidth();
        int height = mOutterBitmap.getHeight();
        // 设置想要的大小
        int newWidth = ViewWidth;
        // 计算缩放比例
        float scaleWidth = ((float) width) / newWidth;
        // Same width fit as the setters: 1080x3000 with ViewWidth 540 gives a 540x1500 rect at the
        // top left.
        newWidth = (int) (width / scaleWidth);
        int newHeight = (int) (height / scaleWidth);
        // 得到新的图片
        Rect rect = new Rect(0, 0, newWidth, newHeight);
        canvas.drawBitmap(mOutterBitmap, null, rect, null);
        if (brushbit != null && !brushbit.isRecycled()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(brushbit, 0, 0, paint);
            // The stroke in progress is only drawn on screen; it reaches brushbit on touch up.
            if (nowBrushPath != null) {
                EventLogger.log("绘制马赛克");
                nowBrushPath.draw(canvas);

            }
        }

    }

    private void drawMosaic(Bitmap brushbitmap) {
    }

    // 把最新的画笔路径，画在画布上
    private void putBrushToBitmap(ParentPaint curBrushPath) {
        // Without a live layer the finished stroke is discarded.
        if (brushbit == null || brushbit.isRecycled())
            return;
        Canvas cp = new Canvas(brushbit);
        cp.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        curBrushPath.draw(cp);
    }

    // 覆盖touch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        EventLogger.log("点击了画笔3");

        // Truncated view coordinates, the same space brushbit is drawn in.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An open stroke is reused rather than replaced, so a down without a prior up
                // continues it from the new point.
                if (nowBrushPath == null) {
                    nowBrushPath = getPaint(isBrush);
                }
                nowBrushPath.moveTo(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Commits the stroke to brushbit, then clears it so the next down starts fresh.
                if (nowBrushPath != null)
                    putBrushToBitmap(nowBrushPath);
                nowBrushPath = null;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no open stroke only triggers a redraw.
                if (nowBrushPath != null)
                    nowBrushPath.lineTo(x, y);
                invalidate();

                break;
            default:
                break;
        }

        // Consuming every event keeps move and up events coming to this view.
        return true;
    }

    public void clear() {
        // Only references are dropped; onDraw then returns early until setBitmap is called again,
        // and an open stroke is kept.
        mosaicBitmap = null;
        oldBitmap = null;
        mOutterBitmap = null;
        brushbit = null;


    }

}
