/*
 * Supplies the fixed tab row of the sticker picker as an ItemSource: four image resources built
 * once, in the order history, online, sticker and shop, and read back by index. Only the shop tab
 * has a separate selected icon; the others pass 0.
 */
package mobi.alriro.newsticker.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.ImageRes;
import mobi.alriro.lib.imageres.provider.ItemSource;
import mobi.alriro.newsticker.R;

public class StickerTabProvider implements ItemSource {
    
    /**
     * A single shared instance. Every tab keeps the context of the first getInstance call, and
     * contexts passed later are ignored.
     */
    private static StickerTabProvider instance = null;
    private List<BaseRes> tabs;

    private StickerTabProvider(Context context) {
        tabs = new ArrayList<BaseRes>();

        ImageRes tab = createTab(context, "history", R.drawable.sticker_activity_history,0,null);
        tabs.add(tab);

        tab = createTab(context, "online", R.drawable.sticker_activity_online,0,null);
        tabs.add(tab);

        tab = createTab(context, "sticker", R.drawable.sticker_activity_sticker, 0,null);
        tabs.add(tab);

        tab = createTab(context, "shop", R.drawable.img_sticker_shop,R.drawable.img_sticker_shop, null);
        tabs.add(tab);
    }

    public static StickerTabProvider getInstance(Context context){
        if (instance==null){
            instance = new StickerTabProvider(context);
        }
        return instance;
    }

    /**
     * Marks both the icon and the image as ASSERT sources; the image file name is null for all
     * four tabs.
     */
    private ImageRes createTab(Context context, String name, int iconDraw, int selectIconDraw, String imageFileName) {
        ImageRes tab = new ImageRes();
        tab.setContext(context);
        tab.setIconType(BaseRes.ImageSource.ASSERT);
        tab.setImageType(BaseRes.ImageSource.ASSERT);
        tab.setName(name);
        tab.setIconDraw(iconDraw);
        tab.setSelectIconDraw(selectIconDraw);
        tab.setImageFileName(imageFileName);
        return tab;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public BaseRes getRes(int position) {
        return tabs.get(position);
    }
}
