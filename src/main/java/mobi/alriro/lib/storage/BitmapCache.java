/*
 * Saves bitmaps into and loads them from a hidden ".tmpb" folder at the root of external storage.
 * Images are stored as JPEG, as scaled PNG pairs, or as raw pixel dumps. A raw dump comes with a
 * "width:height" side file, so a file written by saveRawBitmap can only be read back by
 * loadRawBitmap under the same name. Every writer locks on the bitmap while it works, so writers
 * in this class never use the same bitmap at once. Failures become a null return or a printed
 * stack trace, never an exception to the caller.
 */
package mobi.alriro.lib.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

public class BitmapCache {
    public static String getCacheDir() {
        // mkdir creates only this last folder, and the path is returned even if the folder could
        // not be created; the later file open then fails.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and returns its full path, or null on any error.
     */
    public static String saveAsJpeg(String name, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                String dstPath = getCacheDir() + "/" + name;
                FileOutputStream fos = new FileOutputStream(dstPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return dstPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveRawBitmap(String name, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                // The buffer holds 4 bytes per pixel to match the ARGB_8888 bitmap that
                // loadRawBitmap creates; for example, 640x480 needs 1,228,800 bytes.
                ByteBuffer bb = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(bb);
                String dstPath = getCacheDir() + "/" + name;
                FileOutputStream fos = new FileOutputStream(dstPath);
                fos.write(bb.array());
                fos.close();
                // The side file stores the size as text, for example "640:480", because the raw
                // pixel file has no header.
                String sizePath = getCacheDir() + "/" + name + ".bmpsize";
                String size = bitmap.getWidth() + ":" + bitmap.getHeight();
                fos = new FileOutputStream(sizePath);
                fos.write(size.getBytes());
                fos.close();
                return dstPath;

            }
        } catch (Exception e) {
            // Unlike the other writers, this one returns null without printing the error.
            return null;
        }
    }

    public static Bitmap loadBitmap(String name) {
        String fileName = getCacheDir() + "/" + name;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling decodes the file at its stored pixel size; decodeFile
        // returns null if the file is missing or cannot be decoded.
        options.inScaled = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    public static Bitmap loadRawBitmap(String name) {
        String fileName = getCacheDir() + "/" + name;
        String sizeName = getCacheDir() + "/" + name + ".bmpsize";
        FileReader fileReader = null;
        FileInputStream fis = null;
        Bitmap bitmap = null;
        BufferedReader stream = null;
        try {
            fileReader = new FileReader(sizeName);
            stream = new BufferedReader(fileReader);
            // A missing or empty side file makes readLine or split fail, and the catch below then
            // returns null.
            String[] sizestr = stream.readLine().split(":");
            // A line that does not split into exactly two parts skips decoding, and the method
            // returns null.
            if (sizestr.length == 2) {
                int width = Integer.valueOf(sizestr[0]);
                int height = Integer.valueOf(sizestr[1]);
                byte[] buffer = new byte[width * height * 4];
                fis = new FileInputStream(fileName);
                fis.read(buffer);
                ByteBuffer bb = ByteBuffer.wrap(buffer);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(bb);
            }
            fileReader.close();
            if (fis != null) {
                fis.close();
            }
            stream.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存Bitmap并将Bitmap缩小
     *
     * @param path_small 小图
     * @param path       大图
     * @param bitmap
     */
    public static void saveScaled(String path_small, String path, Bitmap bitmap) {
        // Writes the full bitmap to path and a reduced copy to path_small; the caller keeps the
        // original, and only the copy is recycled.
        try {
            synchronized (bitmap) {
                FileOutputStream fos = new FileOutputStream(path);
                FileOutputStream fos_new = new FileOutputStream(path_small);
                float scaleX = 1, scaleY = 1;
                if (bitmap.getWidth() > 500) {
                    scaleX = 500.0f / bitmap.getWidth();
                }
                if (bitmap.getHeight() > 500) {
                    scaleY = 500.0f / bitmap.getHeight();
                }
                // Both scale factors are multiplied and applied to each side. For example,
                // 1000x800 gives 0.5 × 0.625 = 0.3125, so the copy is 312x250. A bitmap of 500x500
                // or smaller is copied at its own size.
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleX * scaleY), (int) (bitmap.getHeight() * scaleX * scaleY), true);
                // PNG is lossless, so the quality value 10 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
                newBitmap.compress(Bitmap.CompressFormat.PNG, 10, fos_new);
                fos.flush();
                fos.close();
                fos_new.flush();
                fos_new.close();
                newBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void compressSticker(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // split takes a regular expression, so the leading dot matches any character. The path
        // needs text after the marker: for "a.diysticker1.png" this gives
        // "a.diysticker_small1.png", while a path ending in the marker throws outside the try.
        String[] strs = path.split(".diysticker");
        String smallPath = strs[0] + ".diysticker_small" + strs[1];
        try {
            // If decodeFile returned null, locking here throws, and the catch swallows it.
            synchronized (bitmap) {
                FileOutputStream fos_new = new FileOutputStream(smallPath);
                float scaleX = 1, scaleY = 1;
                if (bitmap.getWidth() > 500) {
                    scaleX = 500.0f / bitmap.getWidth();
                }
                if (bitmap.getHeight() > 500) {
                    scaleY = 500.0f / bitmap.getHeight();
                }
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleX * scaleY), (int) (bitmap.getHeight() * scaleX * scaleY), true);
                newBitmap.compress(Bitmap.CompressFormat.PNG, 10, fos_new);
                fos_new.flush();
                fos_new.close();
                // Unlike saveScaled, this recycles the source as well, because it decoded the
                // source itself.
                bitmap.recycle();
                newBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
