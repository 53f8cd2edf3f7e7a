/*
 * Draws the shadow shape as a rounded rectangle over bounds; the radius stays zero, which gives
 * square corners, until setRadius is called.
 */
package mobi.alriro.common.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The shadow of a rectangle with rounded corners. */
public class RectDrawer extends ShapeDrawer {
    private float radius;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
