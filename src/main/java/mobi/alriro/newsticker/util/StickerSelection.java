package mobi.alriro.newsticker.util;

import java.util.List;
import java.util.Map;

import mobi.alriro.newsticker.loader.StickerBitmapLoader;

/**
 * The stickers picked on a sticker screen, handed to the editor that opened it: the picked keys in
 * order and each key's sticker. The screens fill it as they close; the editor reads it on resume
 * and sets both back to null.
 */
public class StickerSelection {
    /**
     * Null means nothing was picked, or the editor has already read it. Set both fields together.
     */
    public static List<String> selectedKeys;
    public static Map<String, StickerBitmapLoader> stickerMap;
}
