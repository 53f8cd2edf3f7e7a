/*
 * Builds two fixed lists of crop choices once, inside a process-wide singleton created from the
 * application context. The default list holds the free crop first, followed by seven ratios; the
 * extra list holds fifteen entries made by a separate factory. getItems hands out the live lists
 * themselves, so every caller shares them. The ItemSource methods getCount and getRes expose only
 * the default list.
 */
package mobi.alriro.common.crop;

import android.content.Context;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

public class CropManager implements ItemSource {
    /**
     * Created lazily by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static CropManager instance = null;

    private ArrayList<CropItem> defaultItems = new ArrayList<CropItem>();
    private ArrayList<CropItem> extraItems = new ArrayList<CropItem>();

    public static CropManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, taken from whichever context the first caller
            // passes.
            instance = new CropManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True selects the extra list and false the default one; either way the returned list is the
     * manager's own field.
     */
    public ArrayList<CropItem> getItems(boolean isExtra) {
        if (isExtra) {
            return extraItems;
        } else {
            return defaultItems;
        }
    }

    private CropManager(Context context) {
        // The free entry has ratio 0:0 and takes its show text from the crop_free string.
        // CropAdapter2 labels row 0 with that same string, so this entry must stay first.
        defaultItems.add(createFreeItem(context, 36, "C1", R.drawable.crop1,
                R.drawable.crop1_selected, context.getResources().getString(R.string.crop_free), 0, 0));
        // Each ratio is given both as text and as numbers, e.g. "1:1" with width 1 and height 1,
        // or "16:9" with 16 and 9.
        defaultItems.add(createFreeItem(context, 44, "C2", R.drawable.crop2,
                R.drawable.crop2_selected,  "1:1", 1, 1));
        defaultItems.add(createFreeItem(context, 44, "C3", R.drawable.crop3,
                R.drawable.crop3_selected, "4:5", 4, 5));
        defaultItems.add(createFreeItem(context, 36, "C4", R.drawable.crop4,
                R.drawable.crop4_selected, "2:3", 2, 3));
        defaultItems.add(createFreeItem(context, 40, "C5", R.drawable.crop5,
                R.drawable.crop5_selected, "3:4", 3, 4));
        defaultItems.add(createFreeItem(context, 54, "C6", R.drawable.crop6,
                R.drawable.crop6_selected, "4:3", 4, 3));
        defaultItems.add(createFreeItem(context, 54, "C7", R.drawable.crop7,
                R.drawable.crop7_selected, "16:9", 16, 9));
        defaultItems.add(createFreeItem(context, 30, "C8", R.drawable.crop8,
                R.drawable.crop8_selected, "9:16", 9, 16));

        // Every extra entry shares the name C9, gets type 2, and stores its last argument as its
        // ratio text. Its ratio numbers are either small pairs like 1 and 1 or larger pairs such
        // as 360 and 324.
        extraItems.add(
                createItem(context, 52, "C9", R.drawable.a1,
                        "ceshi1", 360, 324, 2, "path/1.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a2,
                        "ceshi2", 1, 1, 2, "path/2.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a3,
                        "ceshi3", 1, 1, 2, "path/3.xml"));
        extraItems.add(
                createItem(context, 56, "C9", R.drawable.a4,
                        "ceshi4", 360, 300, 2, "path/4.xml"));
        extraItems.add(
                createItem(context, 54, "C9", R.drawable.a5,
                        "ceshi5", 1, 1, 2, "path/5.xml"));
        extraItems.add(
                createItem(context, 44, "C9", R.drawable.a6,
                        "ceshi6", 316, 360, 2, "path/6.xml"));
        extraItems.add(
                createItem(context, 44, "C9", R.drawable.a7,
                        "ceshi7", 316, 360, 2, "path/7.xml"));
        extraItems.add(
                createItem(context, 42, "C9", R.drawable.a8,
                        "ceshi8", 1, 2, 2, "path/8.xml"));
        extraItems.add(
                createItem(context, 38, "C9", R.drawable.a9,
                        "ceshi9", 254, 360, 2, "path/9.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a10,
                        "ceshi10", 1, 1, 2, "path/10.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a11,
                        "ceshi11", 1, 1, 2, "path/11.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a12,
                        "ceshi12", 1, 1, 2, "path/12.xml"));
        extraItems.add(
                createItem(context, 50, "C9", R.drawable.a13,
                        "ceshi13", 360, 346, 2, "path/13.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a14,
                        "ceshi14", 1, 1, 2, "path/14.xml"));
        extraItems.add(
                createItem(context, 48, "C9", R.drawable.a15,
                        "ceshi15", 1, 1, 2, "path/15.xml"));
    }

    /**
     * Used for extra items: it sets the show text, type and ratio text but no selected icon, so
     * getSelectedIconRes stays 0.
     */
    private CropItem createItem(Context context, int size, String name, int iconId, String showName, int ratioWidth, int ratioHeight, int resType, String ratioText) {
        CropItem res = new CropItem();
        res.setContext(context);
        res.setName(name);
        res.setShowText(showName);
        res.setIconType(BaseRes.ImageSource.ASSERT);

        res.setRatioWidth(ratioWidth);
        res.setRatioHeight(ratioHeight);
        res.setSize(size);
        res.setIconRes(iconId);
        res.setType(resType);
        res.setRatioText(ratioText);
        return res;
    }

    /**
     * Used for default items: it sets both icon ids but neither type nor ratio text, so type stays
     * -1 and getRatioText returns null.
     */
    private CropItem createFreeItem(Context context, int size, String name, int iconId, int selectedIconRes, String showName, int ratioWidth, int ratioHeight) {
        CropItem res = new CropItem();
        res.setContext(context);
        res.setName(name);
        res.setIconRes(iconId);
        res.setSelectedIconRes(selectedIconRes);
        res.setShowText(showName);
        res.setIconType(BaseRes.ImageSource.ASSERT);
        res.setRatioWidth(ratioWidth);
        res.setRatioHeight(ratioHeight);
        res.setSize(size);
        return res;
    }

    /**
     * Counts only the default items; the extra list can be reached only through getItems(true).
     */
    @Override
    public int getCount() {
        return defaultItems.size();
    }

    @Override
    public BaseRes getRes(int position) {
        return defaultItems.get(position);
    }
}
