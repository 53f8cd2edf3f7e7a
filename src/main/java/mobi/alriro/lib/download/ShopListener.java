package mobi.alriro.lib.download;

/**
 * Callbacks for the host to refresh backgrounds and to open a shop screen for a request code.
 */
public interface ShopListener {
    void backUpdateBg();
    void startShopActivity(int requestCode);
}
