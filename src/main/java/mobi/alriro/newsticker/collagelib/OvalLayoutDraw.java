package mobi.alriro.newsticker.collagelib;

import android.graphics.Path;

import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;

/**
 * A round cell: the largest circle that fits the cell inset by its padding.
 */
public class OvalLayoutDraw extends LayoutDraw {

    @Override
    public Path getPath(CollageImageLayout layout, float width, float height) {
        float padding = layout.getPaddingLayout();
        // Clamped at 0, so padding of more than half the shorter side gives an empty circle.
        // Example: 200 x 300 with padding 10 gives radius 90.
        float radius = Math.max(0, Math.min(width, height) / 2 - padding);
        Path path = new Path();
        path.addCircle(width / 2, height / 2, radius, Path.Direction.CW);
        return path;
    }
}
