package mobi.alriro.newsticker.resource.sticker;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.loader.StickerBitmapLoader;

/**
 * A sticker made of several stickers, which the editor lays out side by side.
 */
public class StickerGroup extends StickerBitmapLoader {
    /**
     * The returned list is this one, not a copy; callers add the members to it.
     */
    private final List<StickerBitmapLoader> stickers = new ArrayList<>();

    public List<StickerBitmapLoader> getStickers() {
        return stickers;
    }
}
