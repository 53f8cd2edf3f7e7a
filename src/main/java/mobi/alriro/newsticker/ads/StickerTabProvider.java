package mobi.alriro.newsticker.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.ImageRes;
import mobi.alriro.lib.imageres.provider.ItemSource;
import mobi.alriro.newsticker.R;

/**
 * Supplies the fixed sticker tab strip in display order: history, online, sticker, shop. Positions
 * index straight into this list.
 */
public class StickerTabProvider implements ItemSource {
    
    /**
     * Created lazily on first getInstance call; the Context passed that first time is kept by
     * every tab for the life of the process.
     */
    private static StickerTabProvider instance = null;
    private List<BaseRes> tabs;

    private StickerTabProvider(Context context) {
        tabs = new ArrayList<BaseRes>();

        ImageRes ira = createTab(context, "history", R.drawable.sticker_activity_history,0,null);
        tabs.add(ira);

        ira = createTab(context, "online", R.drawable.sticker_activity_online,0,null);
        tabs.add(ira);

        ira = createTab(context, "sticker", R.drawable.sticker_activity_sticker, 0,null);
        tabs.add(ira);

        // Only the shop tab sets a selected icon, and it reuses its normal icon; the other tabs
        // pass 0 for it.
        ira = createTab(context, "shop", R.drawable.img_sticker_shop,R.drawable.img_sticker_shop, null);
        tabs.add(ira);
    }

    /**
     * Not synchronized, so two threads calling it at once could each build an instance. A later
     * call's Context is ignored.
     */
    public static StickerTabProvider getInstance(Context context){
        if (instance==null){
            instance = new StickerTabProvider(context);
        }
        return instance;
    }

    /**
     * Every tab uses ASSERT as both icon and image source; imageFileName is null for all tabs
     * built here.
     */
    private ImageRes createTab(Context context, String name, int iconDraw, int selectIconDraw, String imageFileName) {
        ImageRes ira = new ImageRes();
        ira.setContext(context);
        ira.setIconType(BaseRes.ImageSource.ASSERT);
        ira.setImageType(BaseRes.ImageSource.ASSERT);
        ira.setName(name);
        ira.setIconDraw(iconDraw);
        ira.setSelectIconDraw(selectIconDraw);
        ira.setImageFileName(imageFileName);
        return ira;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public BaseRes getRes(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0..3.
        return tabs.get(position);
    }
}
