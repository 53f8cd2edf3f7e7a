/*
 * Texture preview resource that decodes its asset image into an icon bitmap, or returns null when
 * no file name is set.
 */
package mobi.alriro.lib.instatextview.b;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.imageres.ImageRes;

public class FontPreview extends ImageRes {

    @Override
    public Bitmap getIconBitmap() {
        return getImageFileName() != null ? BitmapUtils2.decodeAssetBitmap(getResources(), this.imageFileName, 2) : null;
    }

}
