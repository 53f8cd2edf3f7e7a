/*
 * Singleton ItemSource of 41 background-texture previews (asset images text/bg_texture/1.jpg to
 * 41.jpg), built once in the constructor and served by index.
 */
package mobi.alriro.lib.instatextview.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.BaseRes.ImageSource;
import mobi.alriro.lib.imageres.provider.ItemSource;
import mobi.alriro.lib.instatextview.b.FontPreview;

public class TextureCatalog implements ItemSource {
    private Context context;

    private List<FontPreview> textures;


    private static TextureCatalog instance;

    private TextureCatalog(Context context) {
        this.context = context;
        textures = new ArrayList<FontPreview>();
        StringBuilder stringBuilder = new StringBuilder();
        // i runs from 1 to 41, so index 0 holds 1.jpg and getCount returns 41.
        for (int i = 1; i < 42; i++) {
            stringBuilder.append("text/bg_texture/");
            stringBuilder.append(i);
            stringBuilder.append(".jpg");
            textures.add(createTexture("bt_" + i, stringBuilder.toString()));
            // Resetting the builder keeps each path separate; without this, the second path would
            // begin with the first.
            stringBuilder.setLength(0);
        }
    }

    public static TextureCatalog getInstance(Context context) {
        if (instance == null) {
            // Only the context from the first call is kept; later calls return the same instance
            // and ignore their argument.
            instance = new TextureCatalog(context);
        }
        return instance;
    }

    protected FontPreview createTexture(String name, String filename) {
        FontPreview frame = new FontPreview();
        frame.setContext(context);
        frame.setImageFileName(filename);
        frame.setImageType(ImageSource.ASSERT);
        return frame;
    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public BaseRes getRes(int index) {
        return textures.get(index);
    }
}
