/*
 * Static helpers that load, sample, flip, scale and release Android bitmaps from resources,
 * assets, external storage, file paths and content URIs. Sampled loading runs in two steps. First,
 * a bounds-only decode (getResourceBoundsOptions or getStreamBoundsOptions) fills outWidth and
 * outHeight. Then computeSampleSize turns those into a divisor, and decodeSampledStream decodes at
 * that reduced size. Several transforms recycle their input once a new bitmap exists, so callers
 * must stop using the source afterwards. The class holds no fields.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class BitmapUtils2 {
    public BitmapUtils2() {
    }

    /**
     * Takes the larger of the rounded height and width ratios so the result fits both bounds, and
     * returns 1 when the image is already within them. Example: 4000x3000 against 1000x1000 gives
     * widthRatio 4 and heightRatio 3, so 4. For 1500x800 against the same bounds, the width ratio
     * rounds 1.5 up to 2, so 2.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;
        if(height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            int heightRatio = Math.round((float)height / (float)reqHeight);
            int widthRatio = Math.round((float)width / (float)reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Fills only the out fields such as outWidth and outHeight without allocating pixels; the
     * recycle guard covers a decoder that returns a bitmap anyway.
     */
    public static BitmapFactory.Options getResourceBoundsOptions(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeResource(res, resId, options);
        if(bm != null && !bm.isRecycled()) {
            bm.recycle();
        }

        return options;
    }

    /**
     * This bounds-only pass reads from the stream to fill outWidth and outHeight, so the stream is
     * consumed before any later full decode.
     */
    public static BitmapFactory.Options getStreamBoundsOptions(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, (Rect)null, options);
        return options;
    }

    /**
     * Expects options already filled by a bounds pass, because computeSampleSize reads outWidth
     * and outHeight; the same object is modified and reused. The stream must still start at the
     * image data.
     */
    public static Bitmap decodeSampledStream(InputStream is, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Hints that let pixel memory be purged and rebuilt from the input when the system is
        // short of memory.
        options.inPurgeable = true;
        options.inInputShareable = true;

        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(is, (Rect)null, options);
        } catch (OutOfMemoryError e) {
            // On running out of memory the sample size rises by one, for example from 2 to 3,
            // shrinking each dimension further before the single retry.
            ++options.inSampleSize;
            bm = BitmapFactory.decodeStream(is, (Rect)null, options);
        }

        return bm;
    }

    /**
     * Reads the orientation column of the URI's first row. Returns -1 when the query throws
     * SQLiteException, yields no cursor or has no rows; the finally block closes the cursor on
     * both the found and not-found paths.
     */
    public static int getImageOrientation(Context context, Uri imageUri) {
        String[] MEDIA_STORE_IMAGE_ORIENTATION_COLUMNS = new String[]{"orientation"};
        Cursor cursor;

        try {
            cursor = context.getContentResolver().query(imageUri, MEDIA_STORE_IMAGE_ORIENTATION_COLUMNS, (String)null, (String[])null, (String)null);
        } catch (SQLiteException e) {
            return -1;
        }

        try {
            if(cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return -1;
    }

    /**
     * Mirroring top to bottom about the centre and then turning 180 degrees about the same point
     * gives a left-right mirror. When b is true and a new bitmap was made, the source is recycled
     * and must not be used again.
     */
    public static Bitmap flipHorizontal(Bitmap srcbmp, boolean b) {
        if(srcbmp == null) {
            return null;
        } else {
            Bitmap resizedBitmap = null;
            Matrix matrix = new Matrix();
            matrix.postScale(1.0F, -1.0F, srcbmp.getWidth() / 2, srcbmp.getHeight() / 2);
            matrix.postRotate(180.0F, (float)(srcbmp.getWidth() / 2), (float)(srcbmp.getHeight() / 2));
            Bitmap tmpbmp = Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(), srcbmp.getHeight(), matrix, true);
            if(b && srcbmp != tmpbmp && srcbmp != null && !srcbmp.isRecycled()) {
                srcbmp.recycle();
            }

            resizedBitmap = tmpbmp;
            return resizedBitmap;
        }
    }

    /**
     * Mirrors top to bottom with a y scale of -1 about the centre; the b flag recycles the source
     * just as in flipHorizontal.
     */
    public static Bitmap flipVertical(Bitmap srcbmp, boolean b) {
        if(srcbmp == null) {
            return null;
        } else {
            Bitmap resizedBitmap = null;
            Matrix matrix = new Matrix();
            matrix.postScale(1.0F, -1.0F, srcbmp.getWidth() / 2, srcbmp.getHeight() / 2);
            Bitmap tmpbmp = Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(), srcbmp.getHeight(), matrix, true);
            if(b && srcbmp != tmpbmp && srcbmp != null && !srcbmp.isRecycled()) {
                srcbmp.recycle();
            }

            resizedBitmap = tmpbmp;
            return resizedBitmap;
        }
    }

    /**
     * Decodes a raw resource at full size with no sampling; the result is null if reading throws
     * IOException or the data is not a decodable image.
     */
    public static Bitmap loadResourceBitmap(Resources res, int id) {
        Bitmap bitmap = null;

        try {
            InputStream is = res.openRawResource(id);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes an asset at full size, and an IOException yields null. If decoding runs out of
     * memory, it requests garbage collection and retries through decodeAssetBitmap at sample size
     * 2, which halves width and height and quarters pixel memory.
     */
    public static Bitmap loadAssetBitmap(Resources res, String imageID) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            try {
                new BitmapFactory.Options();
                is = res.getAssets().open(imageID);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the asset stream even when an OutOfMemoryError
                // escapes to the outer catch.
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            bitmap = decodeAssetBitmap(res, imageID, 2);
        }

        return bitmap;
    }

    /**
     * Passes the caller's options straight to the decoder, so the caller chooses sampling, pixel
     * config or a bounds-only pass; returns null on IOException.
     */
    public static Bitmap loadAssetBitmapWithOptions(Resources res, String imageID, BitmapFactory.Options bitmapFactoryOptions) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            is = res.getAssets().open(imageID);
            bitmap = BitmapFactory.decodeStream(is, (Rect)null, bitmapFactoryOptions);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes at a fixed sample size. Names containing "key" are read as masked assets and
     * unmasked in memory. Other names are tried as an asset and, if that throws IOException, as a
     * file-system path. Any failure is printed and leaves the result null.
     */
    public static Bitmap decodeAssetBitmap(Resources res, String imageID, int sampleSize) {
        InputStream inputStream = null;
        Bitmap b = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Setting this back to false cancels the earlier true, so both branches decode full pixels
        // at the given sample size.
        options.inJustDecodeBounds = false;
        if(imageID.contains("key")) {
            // such assets are stored with every byte XORed with 0x63
            try {
                inputStream = res.getAssets().open(imageID);
                // The total length is unknown until the stream ends, so each unmasked byte is
                // boxed into a list and then copied into a plain array for decodeByteArray.
                ArrayList buffer = new ArrayList();

                int read;
                // read returns -1 at end of stream and 0 to 255 otherwise, so the loop stops
                // exactly at the end of the data.
                while((read = inputStream.read()) > -1) {
                    buffer.add(Byte.valueOf((byte)(99 ^ read)));
                }

                byte[] bytes = new byte[buffer.size()];
                int i = 0;

                for(Iterator iterator = buffer.iterator(); iterator.hasNext(); ++i) {
                    Byte value = (Byte)iterator.next();
                    bytes[i] = value.byteValue();
                }

                b = BitmapFactory.decodeByteArray(bytes, 0, buffer.size(), options);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                inputStream = res.getAssets().open(imageID);
                b = BitmapFactory.decodeStream(inputStream, (Rect)null, options);
                inputStream.close();
            } catch (IOException assetError) {
                // not readable as an asset: try it as a file path
                try {
                    File file = new File(imageID);
                    FileInputStream stream = new FileInputStream(file);
                    if(file.exists()) {
                        b = BitmapFactory.decodeStream(stream, (Rect)null, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * Returns null when the external storage state is not "mounted" or the file cannot be opened,
     * and the caller owns and must close the returned stream. Every occurrence of the storage root
     * is stripped from the path before it is re-joined under that root. Example: with root
     * /storage/emulated/0, both "/storage/emulated/0/a.png" and "a.png" resolve to a.png under the
     * root.
     */
    public static InputStream openExternalStream(Context context, String imageID) {
        if(!Environment.getExternalStorageState().equals("mounted")) {
            return null;
        } else {
            String sdCardRootDirStr = Environment.getExternalStorageDirectory().getPath();
            String realDirStr = imageID.contains(sdCardRootDirStr)?imageID.replace(sdCardRootDirStr, ""):imageID;
            File externalFile = new File(sdCardRootDirStr + "//" + realDirStr);

            try {
                return new FileInputStream(externalFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Decodes an external-storage file at full size via openExternalStream. The result is null
     * when no stream is returned or the data isn't decodable. A failure while closing is printed
     * but keeps the decoded bitmap.
     */
    public static Bitmap loadExternalBitmap(Context context, String imageID) {
        Bitmap bitmap = null;

        try {
            InputStream stream = openExternalStream(context, imageID);
            if(stream != null) {
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } else {
                bitmap = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Reads the _data column from the first row of the content query and returns the empty string
     * when the cursor is null or empty. getColumnIndexOrThrow throws IllegalArgumentException if
     * the provider lacks that column.
     */
    public static String getImagePathFromUri(Context cxt, Uri selectedImageUri) {
        String imgPath = "";
        String[] filePathColumn = new String[]{"_data"};
        Cursor cursor = cxt.getContentResolver().query(selectedImageUri, filePathColumn, (String)null, (String[])null, (String)null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                imgPath = cursor.getString(columnIndex);
            }

            cursor.close();
        }

        return imgPath;
    }

    /**
     * Detaches the drawable's callback and clears the view's image. Returns true only when the
     * view held a BitmapDrawable, and false for a null view or any other drawable.
     */
    public static boolean recycleImageView(ImageView iv) {
        if(iv != null) {
            Drawable d = iv.getDrawable();
            if(d instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)d;
                bitmapDrawable.setCallback((Drawable.Callback)null);
                Bitmap b = bitmapDrawable.getBitmap();
                if(b != null) {
                    b.isRecycled();
                }

                iv.setImageBitmap((Bitmap)null);
                iv.setImageResource(0);
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Scales both axes by the same factor without filtering; for example, 200x100 at 0.5 gives
     * 100x50. The source is recycled unless createBitmap handed back the same object.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, float scale) {
        if(srcBitmap == null) {
            return null;
        } else {
            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(scale, scale);
            Bitmap resizedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, false);
            if(resizedBitmap.equals(srcBitmap)) {
                return resizedBitmap;
            } else {
                srcBitmap.recycle();
                return resizedBitmap;
            }
        }
    }

    /**
     * Maps the codes 6, 3 and 8 to 90, 180 and 270 degrees; every other value, including -1,
     * yields 0.
     */
    public static float getRotationDegrees(int orientation) {
        if(orientation == 6) {
            return 90.0F;
        } else if(orientation == 3) {
            return 180.0F;
        } else {
            return orientation == 8?270.0F:0.0F;
        }
    }
}
