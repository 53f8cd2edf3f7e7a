/*
 * Holds one Bitmap in a static field shared by the whole process; it is null until assigned.
 */
package mobi.alriro.lib.bitmaps;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap bitmap = null;
}
