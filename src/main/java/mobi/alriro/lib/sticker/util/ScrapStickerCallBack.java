/*
 * Adds start and end notifications for a scrap action to the sticker state callbacks.
 */
package mobi.alriro.lib.sticker.util;

public interface ScrapStickerCallBack extends StickerStateCallback {
    public void onScrapStart();

    public void onScrapEnd();
}
