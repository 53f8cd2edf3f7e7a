/*
 * Declares one callback that takes a text sticker's TextRenderer for editing.
 */
package mobi.alriro.common.view;

import mobi.alriro.lib.instatextview.text.TextRenderer;

public interface StickerTextEditor {
    public void editTextSticker(TextRenderer textSticker);
}
