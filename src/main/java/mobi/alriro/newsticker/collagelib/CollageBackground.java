package mobi.alriro.newsticker.collagelib;

/**
 * The background a template asks for: one of the pictures blurred (imageIndex, 1-based) or a named
 * background of the background list. A template may ask for neither.
 */
public class CollageBackground {
    private int imageIndex;
    private String backgroundName;

    public CollageBackground(int imageIndex, String backgroundName) {
        this.imageIndex = imageIndex;
        this.backgroundName = backgroundName;
    }

    /**
     * An index of 0 or less means no picture; resetBackground sets 0.
     */
    public boolean usesImage() {
        return imageIndex > 0;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    /**
     * An empty name counts as no background, the same as null.
     */
    public boolean hasBackground() {
        return backgroundName != null && backgroundName.length() > 0;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    /**
     * True when the template asks for neither, so the editor's own background stays.
     */
    public boolean isBackgroundEmpty() {
        return !usesImage() && !hasBackground();
    }

    /** Forgets what the template asked for, so the editor's own background stays. */
    public void resetBackground() {
        imageIndex = 0;
        backgroundName = null;
    }
}
