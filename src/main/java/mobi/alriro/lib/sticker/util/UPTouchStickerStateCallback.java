/*
 * A sticker state callback that also reports which sticker was touched.
 */
package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

public interface UPTouchStickerStateCallback extends StickerStateCallback {

   void onStickerTouched(Sticker sticker);
}
