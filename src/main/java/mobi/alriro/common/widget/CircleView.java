/*
 * Draws one filled circle at the centre of the view. Its radius defaults to five times
 * FotoCollageApplication.size1Px and can be changed through setSize, which redraws.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mobi.alriro.common.application.FotoCollageApplication;

public class CircleView extends View {

    private Paint paint ;
    /**
     * Read once when each instance is created, so a later change to size1Px does not affect views
     * that already exist.
     */
    private float radius = 5* FotoCollageApplication.size1Px;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(float radius){
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created on the first draw and then reused: white, with alpha 200 out of
        // 255.
        if(null == paint ){
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(200);
        }
        canvas.drawCircle(canvas.getWidth()/2,canvas.getHeight()/2,radius,paint);
    }
}
