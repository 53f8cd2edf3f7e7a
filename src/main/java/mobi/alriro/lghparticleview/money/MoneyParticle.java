/*
 * An image that falls from the top of the view with a slow spin and respawns below the bottom
 * edge. init picks one of eleven asset images at 60% opacity and calls reset. reset places the
 * particle within 15 px of the top and picks its speed and spin. update moves x, y and the matrix
 * by the same step.
 */
package mobi.alriro.lghparticleview.money;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Random;

import mobi.alriro.lghparticleview.core.Particle;

public class MoneyParticle extends Particle {
    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;
    private Random random;
    private float pivotX;
    private float pivotY;

    /**
     * drift is not cleared in reset, so it carries over between respawns.
     */
    private float x, y, rotation, scale, drift = 0.0f, speed;

    public MoneyParticle(int width, int height, Resources resources) {
        super(width, height, resources);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha((int) (255 * 0.6));
        random = new Random();
        bitmap = getBitmap(random.nextInt(11));
        matrix = new Matrix();
        // The bitmap centre, used as the spin pivot after mapping through the matrix.
        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;
        reset();

    }

    public Bitmap getBitmap(int num) {
        String name = null;
        switch (num) {
            case 0:
                name = "img/01.png";
                break;
            case 1:
                name = "img/02.png";
                break;
            case 2:
                name = "img/03.png";
                break;
            case 3:
                name = "img/04.png";
                break;
            case 4:
                name = "img/05.png";
                break;
            case 5:
                name = "img/06.png";
                break;
            case 6:
                name = "img/07.png";
                break;
            case 7:
                name = "img/08.png";
                break;
            case 8:
                name = "img/09.png";
                break;
            case 9:
                name = "img/10.png";
                break;
            case 10:
                name = "img/11.png";
                break;
        }

        return loadBitmap(resources, name, 1);
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void reset() {
        x = random.nextInt(width);
        y = random.nextInt(15);
        scale = random.nextFloat() + 0.5f;
        // speed ranges 5 to 14 px.
        speed = random.nextInt(10) + 5;
        int i = random.nextInt(10);
        // Case 0 is not listed, so rotation keeps its previous value, or 0 on the first reset.
        switch (i) {
            case 1:
            case 2:
                rotation = 0.25f;
                break;
            case 3:
                drift += -random.nextInt(1);
                rotation = -0.35f;
                break;
            case 4:
            case 5:
                rotation = -0.25f;
                break;
            case 6:
            case 7:
                rotation = -0.3f;
                break;
            case 8:
            case 9:
                rotation = 0.35f;
                drift += random.nextInt(1);
                break;
        }
        // Replaces the matrix, dropping the rotation built up before the respawn.
        matrix.setTranslate(x, y);
    }

    @Override
    public void update() {
        x = x + drift;
        // For speed 10 and scale 1.0, the step is 10 / 5 * 1.02 = 2.04 px per pass.
        y = y + (speed * scale / 5) * 1.02f;
        // Only the bottom edge triggers a respawn.
        if (y > height) {
            reset();
        }
        matrix.postTranslate(drift, (speed * scale / 5) * 1.02f);
        float[] loc = new float[]{pivotX, pivotY};
        matrix.mapPoints(loc);
        // The spin accumulates around the centre's current screen position.
        matrix.postRotate(rotation, loc[0], loc[1]);
    }

    /**
     * Supplies MoneyView's threshold; 0 means the offset never wraps.
     */
    public float getThreshold(int offset) {
        return 0;
    }
}
