package mobi.alriro.common.widget.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.BaseRes.ImageSource;
import mobi.alriro.lib.imageres.ImageRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

/**
 * Lazy singleton supplying the three fixed sticker tool buttons as an ItemSource.
 */
public class StickerButtonManager implements ItemSource {

    private static StickerButtonManager instance;

    private List<BaseRes> buttons;

    /**
     * Not synchronized; it is meant to be called from one thread. The first caller's Context is
     * kept for the life of the process.
     */
    public static StickerButtonManager getInstance(Context context){

        if(instance == null){
            instance = new StickerButtonManager(context);
        }

        return instance;
    }

    private StickerButtonManager(Context context){
        buttons = new ArrayList<>();
        buttons.add(createButton(context, "btn_alpha", beshield.github.com.diy_sticker.R.drawable.btn_alpha, 0, null));
        buttons.add(createButton(context, "btn_clear", beshield.github.com.diy_sticker.R.drawable.btn_clear, 0, null));
        buttons.add(createButton(context, "btn_addbrushsticker", beshield.github.com.diy_sticker.R.drawable.btn_addbrushsticker, 0, null));
    }

    /**
     * Creates a button resource whose icon and image are both read from assets, with the given
     * file name; the list shows the icon drawable. No resource holds an int image type, so
     * imageType is not kept.
     */
    private ImageRes createButton(Context context, String name, int icon, int imageType, String imageName){

        ImageRes res = new ImageRes();

        res.setContext(context);
        res.setIconType(ImageSource.ASSERT);
        res.setImageType(ImageSource.ASSERT);
        res.setName(name);
        res.setIconDraw(icon);
        res.setImageFileName(imageName);

        return res;
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public BaseRes getRes(int i) {
        return buttons.get(i);
    }
}
