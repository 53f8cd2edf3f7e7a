/*
 * Extends UPTouchStickerStateCallback with onCopy, which receives an x and y coordinate.
 */
package mobi.alriro.lib.sticker.util;

/**
 * 复制贴纸的回调
 */
public interface StickerCopyCallBack extends  UPTouchStickerStateCallback{
    public void onCopy(float x, float y);
}
