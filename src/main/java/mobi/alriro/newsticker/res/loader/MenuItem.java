package mobi.alriro.newsticker.res.loader;

import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

/**
 * One page of a sticker pager: a sticker group, or a makeup group for the brush stickers.
 */
public class MenuItem {
    /**
     * Exactly one of the two fields is set, by the constructor used; the other stays null.
     */
    private AssetGroup group;
    private FrameAssetGroup assetGroup;

    public MenuItem(AssetGroup group) {
        this.group = group;
    }

    public MenuItem(FrameAssetGroup assetGroup) {
        this.assetGroup = assetGroup;
    }

    public AssetGroup getGroup() {
        return group;
    }

    public FrameAssetGroup getAssetGroup() {
        return assetGroup;
    }
}
