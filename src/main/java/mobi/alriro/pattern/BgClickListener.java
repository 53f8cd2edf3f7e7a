package mobi.alriro.pattern;

import android.graphics.Bitmap;

/**
 * What the pattern panel (RandomBgLayout) hands to the editor. Colours are colour ints, except
 * setRandomColor(2), the palette entry, which asks the editor to open its colour picker.
 */
public interface BgClickListener {
    /** A tiling layout of PatternRenderer, 1 to 13. */
    void setRandomLayout(int position);

    /**
     * Check for 2 before treating the value as a colour.
     */
    void setRandomColor(int position);

    /** The picked pattern tile and the background colour that goes with it. */
    void setRandomBackground(Bitmap bitmap, int position);

    void close();

    /** Opens the adjust bar for PatternConfig.mode. */
    void showadjust();

    /** Puts the saved pattern back on the collage, dropping the edits. */
    void startFinally();

    /** Saves the pattern on the collage. */
    void saveFinally();
}
