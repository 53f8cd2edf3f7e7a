/*
 * Decodes images from a Uri or a raw resource into bitmaps whose longer side fits a requested
 * size, and center-crops bitmaps to an exact size. decodeUri resolves a file path with
 * getFilePath, reads the bounds to pick a sample size and decodes. It then reads the rotation with
 * _decodeRotation and hands both to scaleBitmap, which rotates and shrinks. decodeResource follows
 * the same steps with no rotation. Exceptions yield null, while an OutOfMemoryError from decoding
 * is not caught and reaches the caller.
 */
package mobi.alriro.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * Returns a filesystem path for file Uris and Uris without a scheme, and the DATA column for
     * content Uris. It returns null for any other scheme, for a null Uri, or when the query finds
     * no row or column.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (null == uri)
            return null;
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.ImageColumns.DATA },
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the rotation in degrees read from EXIF or from BitmapUtils2, or -1 for other schemes
     * and on any failure; scaleBitmap treats -1 like 0.
     */
    private static int _decodeRotation(Context context, Uri uri) {
        String scheme = uri.getScheme();
        try {
            if (scheme != null && scheme.equalsIgnoreCase("file")) {
                final String filePath = uri.getPath();
                ExifInterface ei = new ExifInterface(filePath);
                return (int) BitmapUtils2.getRotationDegrees(ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } else if (scheme != null && scheme.equalsIgnoreCase("content")) {

                int rotate = 0;
                try {
                    // If the content lookup throws, the EXIF of the resolved file path is read
                    // instead; a failure there too ends in the outer catch and -1.
                    rotate = BitmapUtils2.getImageOrientation(context, uri);

                } catch (Exception ep) {
                    final String filePath = BitmapUtils2.getImagePathFromUri(context, uri);
                    ExifInterface ei = new ExifInterface(filePath);
                    rotate = (int) BitmapUtils2.getRotationDegrees(ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                }


                return rotate;
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    public static Bitmap decodeUri(Context context, Uri uri, int size) {


        if (uri == null) {
            return null;
        }
        Bitmap bm = null;


        int rotate = -1;


        // Caps large requests by maxSize. At the default 192, a size of 1800 becomes 1500 while
        // 1400 stays. With maxSize 64 or less, any size above 1200 becomes 1200; above 192, the
        // cap is 2000.
        if (size > 1200) {
            if (maxSize <= 64) {
                size = 1200;
            } else if (maxSize <= 64 * 3 && size > 1500) {
                size = 1500;
            } else if (maxSize > 64 * 3 && size > 2000) {
                size = 2000;
            }
        }
        try {
            int w = 0;
            int h = 0;


            String filePath = getFilePath(context, uri);
            if (TextUtils.isEmpty(filePath)) {
                {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    // The stream is opened twice, once for bounds only and once for pixels,
                    // because the first decode consumes it.
                    InputStream buf = context.getContentResolver()
                            .openInputStream(uri);
                    BitmapFactory.decodeStream(buf, null, opt);
                    buf.close();
                    w = opt.outWidth;
                    h = opt.outHeight;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    int maxNum = Math.max(w, h);
                    double per = (double) maxNum / (double) size;

                    // Example: 4000x3000 with size 1500 gives a ratio of 2.67, rounded up to 3.
                    // The decoder rounds that down to the power of two 2, giving 2000x1500, and
                    // scaleBitmap then brings the long side to 1500.
                    opts.inSampleSize = (int) Math.ceil(per);

                    buf = context.getContentResolver().openInputStream(uri);
                    bm = BitmapFactory.decodeStream(buf, null, opts);
                    buf.close();
                }
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);
                w = opt.outWidth;
                h = opt.outHeight;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                int maxNum = Math.max(w, h);
                double per = (double) maxNum / (double) size;

                opts.inSampleSize = (int) Math.ceil(per);
                bm = BitmapFactory.decodeFile(filePath, opts);
            }

            rotate = _decodeRotation(context, uri);

            bm = scaleBitmap(bm, rotate, size);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return bm;
    }

    public static Bitmap decodeResource(Context context, int resourceId, int size) {
        int orientation = 0;


        BitmapFactory.Options bounds = BitmapUtils2.getResourceBoundsOptions(context.getResources(),
                resourceId);
        Bitmap rawBitmap = null;

        try {
            InputStream is = context.getResources().openRawResource(resourceId);

            // size is passed as both the width and height limit; scaleBitmap then limits the long
            // side to size.
            rawBitmap = BitmapUtils2.decodeSampledStream(is, bounds, size, size);

            is.close();

            rawBitmap = scaleBitmap(rawBitmap, orientation, size);
        } catch (Exception ex) {
            ex.printStackTrace();
            rawBitmap = null;
        }
        return rawBitmap;
    }

    public static int maxSize = 64 * 3;

    /**
     * Rotates bm by rotate degrees unless rotate is -1 or 0. Then, when the longer side is at
     * least ltsize, it scales so that side equals ltsize and keeps the aspect ratio; smaller
     * images keep their size. The input is recycled whenever a new bitmap replaces it, so callers
     * must not use bm afterwards. A null bm gives null.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int rotate, int ltsize) {
        if (bm == null) {
            return null;
        }
        if (rotate != -1) {// 判断旋转角度是否不为0或者-1
            if (rotate != 0) {
                Matrix m = new Matrix();
                // createBitmap with a matrix produces a bitmap sized to the rotated bounds, so a
                // 90-degree turn swaps width and height before the size check below.
                m.setRotate(rotate, bm.getWidth(), bm.getHeight());
                Bitmap tempBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                if ((tempBitmap != bm) && (!bm.isRecycled())) {
                    bm.recycle();
                }
                bm = tempBitmap;
            }
        }


        int width = bm.getWidth();
        int height = bm.getHeight();

        if (bm != null
                && Math.max(bm.getWidth(), bm.getHeight()) >= ltsize) {
            float bi = (float) bm.getWidth() / bm.getHeight();
            // Example: 2000x1500 with ltsize 1500 has a ratio of 1.33, so width becomes 1500 and
            // height 1125. A square or portrait image caps the height instead.
            if (bi > 1) {
                if (width > ltsize)
                    width = ltsize;
                height = (int) (width / bi);
            } else {
                if (height > ltsize)
                    height = ltsize;
                width = (int) (height * bi);
            }
        }

        Bitmap scaled;
        try {
            // Each OutOfMemoryError retries at 90%, then 80%, then 60% of the target size; a
            // fourth failure propagates.
            scaled = Bitmap.createScaledBitmap(bm, width, height, true);
        } catch (OutOfMemoryError e) {
            try {
                scaled = Bitmap.createScaledBitmap(bm, (int)(width*0.9F),(int)(height*0.9F), true);
            } catch (OutOfMemoryError e2) {
                try {
                    scaled = Bitmap.createScaledBitmap(bm, (int)(width*0.8F), (int)(height*0.8F), true);
                } catch (OutOfMemoryError e3) {
                    scaled = Bitmap.createScaledBitmap(bm, (int)(width*0.6F), (int)(height*0.6F), true);
                }
            }
        }
        scaled.getWidth();
        scaled.getHeight();

        // createScaledBitmap can return bm itself when the size is unchanged, and that bitmap must
        // not be recycled.
        if (bm != scaled) {
            bm.recycle();
        }
        return scaled;
    }

    /**
     * 扣取图片矩形居中的部分，缩放到width、height的大小.
     *
     * @return 扣出的图
     */
    public static Bitmap cropCenter(Bitmap srcImage, int width, int height) {
        // Invalid input returns the source object itself, not a new bitmap.
        if (srcImage == null || srcImage.isRecycled() || width <= 0 || height <= 0) {
            return srcImage;
        }
        int maskWIdth = width;
        int maskHeight = height;
        float maskRatio = (float) maskWIdth / maskHeight;
        float srcWidth = srcImage.getWidth();
        float srcHeight = srcImage.getHeight();
        float srcRatio = srcWidth / srcHeight;

        Rect srcRect = new Rect(0, 0, srcImage.getWidth(), srcImage.getHeight());

        // 长宽比跟mask一样，完整的保留在srcRect中
        // 根据比例(bitmap/mask)截取中间区域
        if (maskRatio > srcRatio) {
            // Mask的高度是偏小的一边，所以srcRect在垂直方向上要净出多余的部分
            int dH = (int) (srcWidth * (1.0F / maskRatio));
            // Example: a 1000x1000 source into 200x100 has a mask ratio of 2, so dH is 500, top is
            // 250 and bottom is 750, keeping the middle band at full width.
            int dH2 = srcImage.getHeight() - dH;

            srcRect.top = dH2 / 2;
            srcRect.bottom = srcRect.top + dH;
        } else if (maskRatio < srcRatio) {
            // Mask的宽度是偏小的一边，所以srcRect在水平方向上要净出多余的部分
            int dW = (int) (srcHeight * maskRatio);
            int dW2 = srcImage.getWidth() - dW;

            srcRect.left = dW2 / 2;
            srcRect.right = srcRect.left + dW;
        }

        Bitmap newBmp = null;
        try {
            newBmp = Bitmap.createBitmap(maskWIdth, maskHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // Falls back to ARGB_4444, which needs half the memory of ARGB_8888, if the first
            // allocation fails; an error here too propagates.
            newBmp = Bitmap.createBitmap(maskWIdth, maskHeight, Bitmap.Config.ARGB_4444);
        }

        Canvas cv = new Canvas(newBmp);
        // Draws the chosen source region stretched over the whole target. The source is not
        // recycled, so the caller owns both bitmaps.
        cv.drawBitmap(srcImage, srcRect, new Rect(0, 0, maskWIdth, maskHeight), new Paint());

        return newBmp;
    }
}
