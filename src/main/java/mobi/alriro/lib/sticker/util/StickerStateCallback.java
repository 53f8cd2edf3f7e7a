/*
 * Lists the events a listener receives about stickers: selection or no selection, long touch,
 * double click, press and release, the edit button and mirror. Every method except
 * noStickerSelected receives the sticker concerned.
 */
package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

public interface StickerStateCallback {

    public void onlongtouch(Sticker sticker);

    public void noStickerSelected();

    public void stickerSelected(Sticker sticker);

    public void onChoosesel(Sticker sticker);

    public void editButtonClicked(Sticker sticker);

    public void mirror(Sticker sticker);

    public void onDoubleClicked(Sticker sticker);

    public void onImageDown(Sticker sticker);

    public void imageup(Sticker sticker);
}
