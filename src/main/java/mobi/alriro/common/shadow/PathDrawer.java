package mobi.alriro.common.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** The shadow of a path given from the top left corner of the bounds. */
public class PathDrawer extends ShapeDrawer {
    protected Path path;

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        // With no path, both shadow layers draw nothing.
        if (path == null) {
            return;
        }
        canvas.save();
        // The path's coordinates are relative to the bounds' corner. Save and restore keep this
        // shift from adding to the layer's offset.
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
