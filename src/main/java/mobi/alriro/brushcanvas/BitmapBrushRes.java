/*
 * Holds the settings of a bitmap pattern brush: tiling counts, a flip flag, spacing, opacity, a
 * target pixel size and a locked flag, each kept as a plain field behind a setter.
 */
package mobi.alriro.brushcanvas;

import java.util.ArrayList;
import java.util.List;

public class BitmapBrushRes extends BrushItem {
    private int tileX = 1;
    private int tileY = 1;
    private boolean flipped = false;
    private int selectedIndex = -1;
    private List<String> tags = new ArrayList<String>();
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * PatternBrushStroke scales the icon to this pixel size before repeating it as a shader; both
     * values are 0 until setWidth and setHeight are called.
     */
    private int width;
    private int height;

    private float spacing = 0.15f;

    private int opacity = 120;
    /**
     * When true, DissolveBrushView asks a non-subscriber to unlock on touch-down.
     */
    private boolean locked;
    

    public void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public void setTileY(int tileY) {
        this.tileY = tileY;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
