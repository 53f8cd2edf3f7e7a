package mobi.alriro.newsticker.resource;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.res.manager.StickerAssetsManager;

/**
 * The sticker groups. A bundled group lies in the assets as stickers/folder_1.png ...; a pack
 * (online) is downloaded by the shop into .stickers/folder/ as 01.png ... (1.png ... for the
 * UNPADDED ones). DIY holds the user's cut-outs, SPECIAL the recently used stickers and ONLINE
 * the single online stickers. A pack's folder is its shop icon name in lower case.
 */
public enum AssetGroup {
    /**
     * The arguments are folder, sticker count, online, product id, price and tab icon. A count of
     * 0 marks groups whose stickers come from files or preferences.
     */
    DEFAULT("default", 3, false, null, null, R.drawable.sticker_group_default),
    FRAME("foto", 2, false, null, null, R.drawable.sticker_group_foto),
    DIY("diy", 0, false, null, null, R.drawable.sticker_group_diy),
    SPECIAL("history", 0, false, null, null, R.drawable.sticker_activity_history),
    ONLINE("online", 0, false, null, null, R.drawable.sticker_activity_online),
    ADAPTIVE("adaptive", 10, true, null, null, R.drawable.sticker_group_pack),
    FIXED_SIZE("fixed_size", 10, true, null, null, R.drawable.sticker_group_pack),
    UNPADDED_FIRST("unpadded_first", 10, true, null, null, R.drawable.sticker_group_pack),
    UNPADDED_SECOND("unpadded_second", 10, true, null, null, R.drawable.sticker_group_pack),
    UNPADDED_THIRD("unpadded_third", 10, true, null, null, R.drawable.sticker_group_pack),
    HALLOWEEN("halloween", 10, true, StickerBuyHelp.Halloween, "$ 0.99", R.drawable.sticker_group_pack),
    FUNNYFACE("funnyface", 10, true, StickerBuyHelp.Funnyface, "$ 0.99", R.drawable.sticker_group_pack),
    YUMMY("yummy", 10, true, StickerBuyHelp.Yummy, "$ 0.99", R.drawable.sticker_group_pack),
    GOLDEN("golden", 10, true, StickerBuyHelp.Goldenlove, "$ 1.29", R.drawable.sticker_group_pack),
    LOVE3("love3", 10, true, StickerBuyHelp.Love3, "$ 0.99", R.drawable.sticker_group_pack),
    STRANGE("strange", 10, true, StickerBuyHelp.Strangestory, "$ 1.29", R.drawable.sticker_group_pack),
    GIRLBOSS("girlboss", 10, true, StickerBuyHelp.Girlboss, "$ 0.99", R.drawable.sticker_group_pack),
    XMASFONT("xmasfont", 10, true, StickerBuyHelp.Xmasfonts, "$ 0.99", R.drawable.sticker_group_pack);

    /** The group of the history page and of the online page of the sticker screen. */
    public static AssetGroup localGroup = SPECIAL;
    public static AssetGroup onlineGroup = ONLINE;

    private final String folder;
    private final int count;
    private final boolean online;
    private final String productId;
    private final String price;
    private final int icon;
    /**
     * Starts equal to online, so only packs ever need downloading. Enum constants are app-wide, so
     * this state is shared by every screen.
     */
    private boolean needDownload;
    /**
     * A cached manager on the constant, shared by every user of the group.
     */
    private StickerAssetsManager assetsManager;

    AssetGroup(String folder, int count, boolean online, String productId, String price, int icon) {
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

    public String getTitle() {
        // For example, UNPADDED_FIRST becomes "Unpadded first" and GIRLBOSS becomes "Girlboss".
        return name().charAt(0) + name().substring(1).toLowerCase().replace('_', ' ');
    }

    /** The ad-unit key of the pack's rewarded ad (AdUnitKeys). */
    public String getShopKey() {
        // For example, HALLOWEEN gives "sticker_halloween".
        return "sticker_" + folder;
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
