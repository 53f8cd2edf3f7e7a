package mobi.alriro.newsticker.callback;

import mobi.alriro.newsticker.resource.AssetGroup;

/**
 * What the sticker pages ask of the sticker screen: show the new count of picked stickers, open
 * the shop, buy a pack, close.
 */
public interface StickerActionListener {
    void updateCount();

    void openShop();

    /**
     * The SKU and group of the locked pack that was tapped.
     */
    void purchase(String sku, AssetGroup group);

    void finish();
}
