/*
 * Callback interfaces for sticker screens: a key with its AssetGroup, an item click, an ad click
 * carrying a SKU and FrameAssetGroup, or a close; PickListener declares no methods.
 */
package mobi.alriro.newsticker.callback;

import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

public interface ResultListener {
    void onResult(String key, AssetGroup assetgroup);

    /** The listeners of a makeup sticker page (StickerPageFragment). */
    interface ItemClickListener {
        void onItemClick();
    }

    interface AdClickListener {
        void onAdClick(String sku, FrameAssetGroup group);
    }

    interface CloseListener {
        void onClose();
    }

    interface PickListener {
    }
}
