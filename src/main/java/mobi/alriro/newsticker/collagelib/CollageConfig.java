package mobi.alriro.newsticker.collagelib;

import android.content.Context;

/**
 * The collage's size on screen and the scaling that follows from it. The size is static: the
 * editor sets it with setSize and then applyLayout; every view reads it through getInstance.
 */
public class CollageConfig {

    /** A puzzle's ratio scales its corner radius; this is the ratio of a plain puzzle. */
    public static final float DEFAULT_RATIO = 1f;

    /** Width and height of the collage on screen, in pixels. */
    public static float width;
    public static float height;

    /** The longest side a single picture is fitted to: the collage's shorter side. */
    public static float baseSize;

    private static float density = 1f;

    private static CollageConfig instance;

    /**
     * Created on first use and not synchronized. The instance holds no state of its own; every
     * getter reads the static fields.
     */
    public static CollageConfig getInstance() {
        if (instance == null) {
            instance = new CollageConfig();
        }
        return instance;
    }

    /**
     * baseSize follows only once applyLayout runs. scaleValue and scaleRadius read width and
     * height directly.
     */
    public static void setSize(float w, float h) {
        width = w;
        height = h;
    }

    /**
     * Derives what follows from the size set last, and reads the screen density for getPadding.
     */
    public static void applyLayout(Context context) {
        // Until the first call, density stays 1, so getPadding returns dp unchanged.
        density = context.getResources().getDisplayMetrics().density;
        baseSize = Math.min(width, height);
    }

    /**
     * Maps a length measured against source onto target, e.g. a view coordinate onto an output
     * bitmap: 10 with target 1000 and source 500 gives 20.
     */
    public static float mapValue(float value, int target, int source) {
        // source must not be 0: this float division then gives infinity or NaN, not an exception.
        return value * target / source;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** A padding given in dp, in pixels. */
    public float getPadding(float dp) {
        return dp * density;
    }

    /**
     * The padding a view laid over the collage needs so its content lines up with the cells: the
     * collage is inset by the border padding on every side, in the same pixels.
     */
    public float getScaledPadding(float padding) {
        return padding;
    }

    /**
     * A corner roundness (0 square, 1 the most) as a radius in pixels: a roundness of 1 is a
     * quarter of the collage's shorter side.
     */
    public float scaleValue(float roundness) {
        // Example: a 1080 x 1920 collage with roundness 0.5 gives 0.5 * 1080 / 4 = 135 px.
        return roundness * Math.min(width, height) / 4;
    }

    /** The same radius for an output whose longer side is size pixels. */
    public float scaleRadius(float roundness, float size) {
        // Example: that 135 px radius, on an output whose longer side is 3840, becomes 135 * 3840
        // / 1920 = 270.
        return scaleValue(roundness) * size / Math.max(width, height);
    }
}
