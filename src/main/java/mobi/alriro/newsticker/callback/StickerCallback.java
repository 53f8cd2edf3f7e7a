package mobi.alriro.newsticker.callback;

import mobi.alriro.newsticker.resource.AssetGroup;

/**
 * The listeners of a sticker page (StickerFragment).
 */
public interface StickerCallback {
    /** A sticker was picked or unpicked. */
    interface ItemClickListener {
        /**
         * Called after the selection has changed, so the count can be updated.
         */
        void onItemClick();
    }

    /** A locked pack was tapped: buy it. */
    interface ClickByAdListener {
        void onBuyClick(String productKey, AssetGroup group);
    }

    /** Given to a page that may pick a picture to cut a sticker from (the DIY page). */
    interface OpenPickListener {
    }
}
