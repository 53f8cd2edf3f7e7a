/*
 * Draws a filled circle centred in the view, with a radius given as a fraction of the shorter side
 * that moves back and forth between minSize and maxSize. Each onDraw call picks the direction,
 * draws the circle, then posts a task 20 ms later that steps the ratio by speed and invalidates
 * the view. That invalidation triggers the next onDraw, so the animation keeps itself going while
 * the view is drawn.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import mobi.alriro.common.application.FotoCollageApplication;

/**
 *循环放大缩小的实心圆
 *
 */

public class PulseView  extends View{
    private Paint paint;
    private Handler handler = new Handler();
    /**
     * Fraction of min(width, height) used as the radius. Starting at 0.4 with speed 0.006, it
     * passes maxSize after nine steps (0.454) and only then turns, so it can overshoot each bound
     * by up to one step.
     */
    float radiusRatio=0.4f;
    private boolean growing=true;//在放大
    private float speed=0.006f;
    private float maxSize=0.45f;
    private float minSize=0.35f;


    public PulseView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(3* FotoCollageApplication.size1Px);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(radiusRatio>maxSize){
            growing=false;
        }
        else if(radiusRatio<minSize)
            growing = true;
        canvas.drawCircle(getWidth()/2,getHeight()/2, Math.min(getWidth(),getHeight())*radiusRatio,paint);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (growing) {
                    radiusRatio += speed;
                } else {
                    radiusRatio -= speed;
                }
                invalidate();
            }
        }, 20);
    }

    public void setcolor(int color){
        paint.setColor(color);
    }

    public void setSpeed(float s){
        speed=s;
    }
    public void setMaxsize(float f){
        maxSize=f;
    }
    public void setMinsize(float f){
        minSize=f;
    }

}
