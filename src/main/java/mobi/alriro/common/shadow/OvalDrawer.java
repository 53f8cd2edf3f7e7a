package mobi.alriro.common.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The shadow of the oval that fills the bounds. */
public class OvalDrawer extends ShapeDrawer {

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        // The oval is inscribed in bounds, so square bounds give a circle.
        canvas.drawOval(bounds, paint);
    }
}
