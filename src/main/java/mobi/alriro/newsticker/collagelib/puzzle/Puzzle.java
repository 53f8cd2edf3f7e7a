package mobi.alriro.newsticker.collagelib.puzzle;

import java.util.List;

import mobi.alriro.newsticker.collagelib.CollageBackground;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;

/**
 * One collage template made ready to show: its cells in order, the ratio that scales their corner
 * radius, and the background it asks for.
 */
public class Puzzle {
    /**
     * The template's "ratio", or CollageConfig.DEFAULT_RATIO when it has none.
     */
    private final float ratio;
    /**
     * Null when the template gives no background.
     */
    private final CollageBackground background;
    /**
     * The builder's own list, not a copy, in template order.
     */
    private final List<CollageImageLayout> layouts;

    public Puzzle(float ratio, CollageBackground background, List<CollageImageLayout> layouts) {
        this.ratio = ratio;
        this.background = background;
        this.layouts = layouts;
    }

    public float getRatio() {
        return ratio;
    }

    public CollageBackground getBackground() {
        return background;
    }

    public List<CollageImageLayout> getLayouts() {
        return layouts;
    }
}
