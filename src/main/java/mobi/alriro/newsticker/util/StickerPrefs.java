package mobi.alriro.newsticker.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.res.loader.MenuItem;
import mobi.alriro.newsticker.res.manager.StickerMenuManager;

/**
 * The pages of the sticker screen (get*) and of the makeup sticker screen (load*), their tab
 * icons and the tab order saved in the preferences file PREFS_NAME (comma-separated positions;
 * empty means the pages' own order).
 */
public class StickerPrefs {
    public static final String PREFS_NAME = "sticker_prefs";

    /**
     * This list includes both the FRAME and the DIY pages.
     */
    public static List<MenuItem> getStickerList(Context context) {
        return list(new StickerMenuManager(context, true, true));
    }

    public static List<Integer> getGroupIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (MenuItem item : getStickerList(context)) {
            // Every item here is built from an AssetGroup, so getGroup is never null.
            ids.add(item.getGroup().getIcon());
        }
        return ids;
    }

    public static String getGroupOrder(Context context) {
        // Gives "" when no order has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("sticker_order", "");
    }

    public static List<MenuItem> loadStickerList(Context context) {
        return list(new StickerMenuManager(context));
    }

    public static List<Integer> loadIndexes(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (MenuItem item : loadStickerList(context)) {
            // Every item here is built from a FrameAssetGroup, so getAssetGroup is never null.
            ids.add(item.getAssetGroup().getIcon());
        }
        return ids;
    }

    public static String loadSavedOrder(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("brush_order", "");
    }

    /**
     * A copy of the pages, so changing the list leaves the manager untouched.
     */
    private static List<MenuItem> list(StickerMenuManager menu) {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.get(i));
        }
        return items;
    }
}
