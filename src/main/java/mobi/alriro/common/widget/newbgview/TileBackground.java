/*
 * Produces a square bitmap by repeating a source image across it with a repeating BitmapShader;
 * the source comes from an asset or a file. Each method picks a side length from the screen class
 * and decodes the source. On OutOfMemoryError it requests a collection, then retries with the
 * source sampled down by 2 and the tile at half the side.
 */
package mobi.alriro.common.widget.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;

import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.lib.bitmap.BitmapUtils2;

/**
 * 制作背景tile
 */
public class TileBackground extends BackgroundInfo {
    /**
     * Repeats the imageFileName asset across a square bitmap; on small screens the side is 480 px,
     * otherwise 800 px.
     */
    @Override
    public Bitmap loadImage() {
        // Side length in pixels. An ARGB_8888 bitmap takes 4 bytes per pixel, so 800 px costs 800
        // × 800 × 4 = 2,560,000 bytes and 480 px costs 921,600 bytes.
        int tileSize = 0;
        if (SysConfig.isMinScreen()) {
            tileSize = 480;
        } else {
            tileSize = 800;
        }
        Bitmap img =null;
        Bitmap result = null;
        try {

            img = BitmapUtils2.loadAssetBitmap(getResources(), imageFileName);
            result = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Asks the VM to collect and finalize before retrying, so memory released by the
            // failed attempt can be reused.
            System.gc();
            System.runFinalization();

            // inJustDecodeBounds ends up false, so the retry decodes pixels. inSampleSize 2 halves
            // each dimension of the source, so 400 × 400 becomes 200 × 200. A second
            // OutOfMemoryError here is not caught.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            img = BitmapUtils2.loadAssetBitmapWithOptions(getResources(), imageFileName, opts);
            // The result side halves too: 800 becomes 400, and 480 becomes 240.
            result = Bitmap.createBitmap(tileSize/2, tileSize/2, Bitmap.Config.ARGB_8888);
        }
        Paint pnt = new Paint();
        // With no decoded image the paint has no shader, and drawPaint fills the tile with the
        // paint's default opaque black.
        if (img != null && !img.isRecycled()) {
            // REPEAT on both axes tiles the source from the canvas origin, so drawPaint covers the
            // whole bitmap whatever the source size.
            BitmapShader shader = new BitmapShader(img, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            pnt.setShader(shader);
        }
        pnt.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        canvas.drawPaint(pnt);
        pnt.setShader(null);
        if (img != null) {
            img.isRecycled();
        }
        return result;
    }

    /**
     * Same as loadImage, but it decodes bgFile and uses a 600 px side on small screens. Its
     * out-of-memory retry still reads the asset imageFileName.
     */
    @Override
    public Bitmap loadImageFromFile(File bgFile) {
        // Small screens use 600 px here, not the 480 px of loadImage.
        int tileSize = 0;
        if (SysConfig.isMinScreen()) {
            tileSize = 600;
        } else {
            tileSize = 800;
        }

        Bitmap img =null;
        Bitmap result = null;
        try {
            // decodeFile returns null for a missing or undecodable file rather than throwing; the
            // tile is then filled without a shader.
            img = BitmapFactory.decodeFile(bgFile.toString());
            result = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            img = BitmapUtils2.loadAssetBitmapWithOptions(getResources(), imageFileName, opts);
            result = Bitmap.createBitmap(tileSize/2, tileSize/2, Bitmap.Config.ARGB_8888);
        }
        Paint pnt = new Paint();
        if (img != null && !img.isRecycled()) {
            BitmapShader shader = new BitmapShader(img, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            pnt.setShader(shader);
        }
        pnt.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        canvas.drawPaint(pnt);
        pnt.setShader(null);
        if (img != null) {
            img.isRecycled();
        }
        return result;

    }
}
