/*
 * Base type for one animated particle: it keeps the view size and resources given at construction,
 * and subclasses move it in update and paint it in draw. loadBitmap reads an image from the app's
 * assets for subclasses to draw.
 */
package mobi.alriro.lghparticleview.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

public abstract class Particle {

    protected int width;
    protected int height;

    protected Resources resources;

    public Particle(int width, int height, Resources resources) {
        this.width = width;
        this.height = height;
        this.resources = resources;
    }

    public abstract void draw(Canvas canvas);

    public abstract void update();

    /**
     * inJustDecodeBounds is cleared again before decoding, so a full bitmap is returned;
     * inSampleSize 2 would halve each side. On IOException the trace is printed and null is
     * returned.
     */
    public Bitmap loadBitmap(Resources resources, String fileName, int inSampleSize) {

        Bitmap bitmap = null;
        try {
            InputStream in = resources.getAssets().open(fileName);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = inSampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
