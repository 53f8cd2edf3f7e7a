/*
 * An emoji image that rises from the bottom of the view with a sideways drift and a steady spin,
 * then respawns. init picks one of eleven asset images, sets 60% opacity and calls reset. reset
 * places the particle near the bottom edge and picks its speed, drift and spin. update moves x, y
 * and the matrix together, and resets once the particle leaves the view. Only the matrix decides
 * where draw paints the bitmap.
 */
package mobi.alriro.lghparticleview.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import java.util.Random;

import mobi.alriro.lghparticleview.core.Particle;
import mobi.alriro.lib.util.DensityUtils;

public class EmojiParticle extends Particle {
    public EmojiParticle(Context context, int width, int height, Resources resources) {
        super(width, height, resources);
        this.context = context;
        init();
    }

    private Paint paint;
    private Bitmap bitmap;
    private Matrix matrix;
    private float x, y;
    /**
     * Per-pass deltas; a positive dy moves the particle up, because update subtracts it from y.
     */
    private float dx = 0, dy = 0;
    private float rotation;
    private float scale;
    private float baseSpeed;
    private float spawnRange;
    private float pivotX;
    private float pivotY;
    /**
     * Used to get the screen width and to convert dp to pixels in reset.
     */
    private Context context;

    private void init() {
        random = new Random();
        bitmap = getBitmap(random.nextInt(11));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // 255 * 0.6 gives an alpha of 153.
        paint.setAlpha((int) (255 * 0.6));

        matrix = new Matrix();
        // The centre of the bitmap in its own coordinates; integer division makes a width of 101
        // give 50.
        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;
        spawnRange = random.nextInt(300) + 200;

        reset();

    }

    @Override
    public void draw(Canvas canvas) {
        // Clears no flags and sets bitmap filtering on the canvas, which smooths the rotated
        // image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void update() {
        // Below 0.17, dy turns negative and grows by 2% each pass, so the particle speeds
        // downward. Otherwise dy shrinks by 2%, so the rise slows. For example, 0.171 becomes
        // 0.1676 and then -0.171.
        if (dy < 0.17f || dy < 0) {
            dy = -Math.abs(dy) * 1.02f;
        } else {
            dy = Math.abs(dy) * 0.98f;
        }

        x = x + dx;
        y = y - dy;
        // Only the bottom and side edges are checked, so a particle that leaves through the top
        // keeps moving.
        if (y > height || x < 0 || x > width) {
            reset();
        }
        // Moves the matrix by the same step as x and y, then rotates about the centre's current
        // screen position. The rotation adds up over passes, so the image spins in place.
        matrix.postTranslate(dx, -dy);
        float[] loc = new float[]{pivotX, pivotY};
        matrix.mapPoints(loc);
        matrix.postRotate(rotation, loc[0], loc[1]);
    }

    private Random random;

    private void reset() {
        // Uses the screen width, not the view width.
        x = random.nextInt(DensityUtils.getScreenWidth(context));
        // Starts at most 15 dp above the bottom edge.
        y = height - random.nextInt(DensityUtils.dp2px(context, 15f));
        // Ranges 0.5 to 1.5; it only scales the speed, because the matrix is never scaled.
        scale = random.nextFloat() + 0.5f;
        baseSpeed = random.nextInt(DensityUtils.dp2px(context, 10f)) + 5;

        // For baseSpeed 20 and scale 1.0, dy starts at 5 px per pass.
        dy = baseSpeed * scale / 4;
        int i = random.nextInt(10);
        // Cases 1, 3, 5 and 7 drift left; the others drift right. Each pairs with a fixed spin in
        // degrees per pass.
        switch (i) {
            case 0:
                rotation = -1f;
                dx = random.nextFloat();
                break;
            case 1:
                dx = -random.nextFloat();
                rotation = 1f;
                break;
            case 2:
                rotation = -2.5f;
                dx = random.nextFloat();
                break;
            case 3:
                dx = -random.nextFloat();
                rotation = 2.3f;
                break;
            case 4:
                rotation = -2f;
                dx = random.nextFloat();
                break;
            case 5:
                dx = -random.nextFloat();
                rotation = -2.3f;
                break;
            case 6:
                rotation = 2.3f;
                dx = random.nextFloat();
                break;
            case 7:
                dx = -random.nextFloat();
                rotation = 2.5f;
                break;
            case 8:
                rotation = -2.3f;
                dx = random.nextFloat();
                break;
            case 9:
                dx = random.nextFloat();
                rotation = -1.5f;
                break;
        }
        // setTranslate replaces the whole matrix, dropping the rotation built up before the
        // respawn.
        matrix.setTranslate(x, y);
    }

    /**
     * Maps 0 to 10 onto img/01.png to img/11.png; any other number leaves the name null.
     */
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
}
