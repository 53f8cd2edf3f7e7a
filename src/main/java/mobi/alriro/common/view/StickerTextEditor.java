package mobi.alriro.common.view;

import mobi.alriro.lib.instatextview.sticker.TextSticker;

/**
 * Lets a view hand a text sticker to whoever edits it.
 */
public interface StickerTextEditor {
    public void editTextSticker(TextSticker textSticker);
}
