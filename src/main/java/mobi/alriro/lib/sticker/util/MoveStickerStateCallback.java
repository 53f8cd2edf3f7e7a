/*
 * Adds a notification for a moved sticker to the sticker state callbacks.
 */
package mobi.alriro.lib.sticker.util;

/**
 * 移动贴纸的回调
 */
public interface MoveStickerStateCallback extends StickerStateCallback {
    void onStickerMoved();
}
