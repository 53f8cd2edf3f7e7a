/*
 * Extends ScrapStickerCallBack with a mirror notification that takes no arguments.
 */
package mobi.alriro.lib.sticker.util;

/**
 * 镜像的回调
 */
public interface StickerMirrorCallBack extends ScrapStickerCallBack{
    public void onMirror();
}
