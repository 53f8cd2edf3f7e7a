/*
 * Holds one share target's text and icon resource ids for ShareAdapter.
 */
package mobi.alriro.common.widget.adapter;

public class ShareItem {
    private int textRes;
    private int iconRes;

    public int getTextRes() {
        return textRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
