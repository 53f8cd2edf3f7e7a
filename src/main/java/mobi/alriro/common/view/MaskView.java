/*
 * Draws four white 3-pixel lines on the view's center axes, leaving a gap around the center: the
 * top line stops 120dp above center, while the left, right and bottom lines stop 130dp from it.
 * The center is worked out again from the view size on every draw.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.lib.util.DensityUtils;

/**
 * 十字交叉线绘制 MaskView
 */
public class MaskView extends View {

    private float[] points = new float[2];
    private float centerY;
    private float centerX;

    private Paint paint;

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * This chains to the two-argument and three-argument constructors, each of which also calls
     * initPaint, so the paint is built three times and the last one is kept.
     */
    public MaskView(Context context) {
        this(context, null);
        initPaint();
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These integer halves are replaced in onDraw by float halves of the width and height.
        centerX = right / 2;
        centerY = bottom / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;

        // The filter adds anti-aliasing and bitmap filtering to everything drawn on this canvas.
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);

        // drawLines reads groups of four floats (x0, y0, x1, y1); on a 1080x1920 view at density 3
        // the top line runs from (540, 0) to (540, 960 − 360 = 600).
        float[] interval = {
                // 竖线
                centerX, 0, centerX, centerY - DensityUtils.dip2px(getContext(), 120f), // 上
                0, centerY, centerX - DensityUtils.dip2px(getContext(), 130f), centerY, // 左
                centerX + DensityUtils.dip2px(getContext(), 130f), centerY, centerX * 2, centerY, // 右
                centerX, centerY + DensityUtils.dip2px(getContext(), 130f), centerX, centerY * 2, // 下

        };
        canvas.drawLines(interval, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.parseColor("#ffffff"));

    }

}
