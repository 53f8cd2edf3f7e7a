/*
 * Carries a dash brush's ARGB color; the default of -1 is opaque white.
 */
package mobi.alriro.brushcanvas;

public class DashBrushRes extends BrushItem {
    int color = -1;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
