package mobi.alriro.newsticker.resource;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.res.manager.StickerAssetsManager;

/**
 * The makeup (brush) sticker groups. A bundled group lies in the assets as
 * stickers/brush_folder_1.png ...; a pack (online) is downloaded by the shop into
 * .stickers/folder/ as 1.png .... A pack's folder is its shop icon name in lower case.
 */
public enum FrameAssetGroup {
    /**
     * The arguments are folder, sticker count, online, product id, price and tab icon.
     */
    DEFAULT("default", 3, false, null, null, R.drawable.sticker_group_default),
    BACKGROUND("background", 3, false, null, null, R.drawable.sticker_group_background),
    ANIMALFACE("animalface", 10, true, null, null, R.drawable.sticker_group_pack),
    ACCESSORIES("accessories", 10, true, null, null, R.drawable.sticker_group_pack),
    FEMALEHAIRSTYLE("femalehairstyle", 10, true, null, null, R.drawable.sticker_group_pack),
    MANHAIRSTYLE("manhairstyle", 10, true, null, null, R.drawable.sticker_group_pack),
    BEARD("beard", 10, true, null, null, R.drawable.sticker_group_pack),
    LIPS("lips", 10, true, null, null, R.drawable.sticker_group_pack),
    TATOO("tatoo", 10, true, StickerBuyHelp.Brush_Tatoo, "$ 0.99", R.drawable.sticker_group_pack),
    WING("wing", 10, true, StickerBuyHelp.Brush_Wing, "$ 0.99", R.drawable.sticker_group_pack);

    private final String folder;
    private final int count;
    private final boolean online;
    private final String productId;
    private final String price;
    private final int icon;
    /**
     * Starts equal to online. Enum constants are app-wide, so this state is shared by every
     * screen.
     */
    private boolean needDownload;
    /**
     * A cached manager on the constant, shared by every user of the group.
     */
    private StickerAssetsManager assetsManager;

    FrameAssetGroup(String folder, int count, boolean online, String productId, String price, int icon) {
        this.folder = folder;
        this.count = count;
        this.online = online;
        this.productId = productId;
        this.price = price;
        this.icon = icon;
        this.needDownload = online;
    }

    public String getFolder() {
        return folder;
    }

    public int getCount() {
        return count;
    }

    public String getSuffix() {
        return ".png";
    }

    /** A pack that the shop downloads rather than one in the assets. */
    public boolean isOnline() {
        return online;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    /** A paid pack: locked until bought or subscribed. */
    public boolean isBuyable() {
        // In the constants above, a group has a price exactly when it has a product id.
        return productId != null;
    }

    /** The ad-unit key of the pack's rewarded ad (AdUnitKeys). */
    public String getShopKey() {
        // For example, WING gives "brush_sticker_wing"; the brush_ prefix keeps these keys apart
        // from AssetGroup's.
        return "brush_sticker_" + folder;
    }

    /** The tab icon of the group. */
    public int getIcon() {
        return icon;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public StickerAssetsManager getAssetsManager() {
        return assetsManager;
    }

    public void setAssetsManager(StickerAssetsManager assetsManager) {
        this.assetsManager = assetsManager;
    }
}
