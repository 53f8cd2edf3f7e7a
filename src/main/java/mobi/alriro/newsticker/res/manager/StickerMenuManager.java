package mobi.alriro.newsticker.res.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.res.loader.MenuItem;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

/**
 * The pages of a sticker pager, in order: the bundled groups, then the packs already downloaded.
 * The history and online groups have pages of their own in the sticker screen.
 */
public class StickerMenuManager {
    private final List<MenuItem> items = new ArrayList<>();

    /** The makeup (brush) sticker pages. */
    public StickerMenuManager(Context context) {
        // Given the application context, which outlives any screen.
        StickerBitmapLoader.init(context.getApplicationContext());
        for (FrameAssetGroup group : FrameAssetGroup.values()) {
            // needDownload starts true for every online pack, so a pack gets no page until
            // setNeedDownload(false).
            if (!group.isNeedDownload()) {
                items.add(new MenuItem(group));
            }
        }
    }

    /** The sticker pages; the date stickers (FRAME) and the cut-outs (DIY) when asked for. */
    public StickerMenuManager(Context context, boolean withFrame, boolean withDiy) {
        StickerBitmapLoader.init(context.getApplicationContext());
        for (AssetGroup group : AssetGroup.values()) {
            // The pages follow the enum's declaration order. Skipped: the history and online
            // groups, packs still to download, and FRAME or DIY unless asked for.
            if (group == AssetGroup.SPECIAL || group == AssetGroup.ONLINE || group.isNeedDownload()
                    || (group == AssetGroup.FRAME && !withFrame) || (group == AssetGroup.DIY && !withDiy)) {
                continue;
            }
            items.add(new MenuItem(group));
        }
    }

    public MenuItem get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }
}
