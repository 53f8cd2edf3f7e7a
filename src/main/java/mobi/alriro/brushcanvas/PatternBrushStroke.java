/*
 * Draws the path as a round-capped line filled with the brush's icon bitmap, which is scaled to
 * the brush's width and height and repeated in both directions.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class PatternBrushStroke extends BrushStroke {
    private Paint paint;
    public static boolean tiled = false;

    public PatternBrushStroke(BrushItem brushRes) {
        super(brushRes);
        BitmapBrushRes res = (BitmapBrushRes) brushRes;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Bitmap bitmap = res.getIconBitmap();
        // The icon is scaled without filtering, and the shader repeats this scaled copy rather
        // than the original.
        bitmap = Bitmap.createScaledBitmap(bitmap,res.getWidth(),res.getHeight(),false);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        // The width is rounded: a 1080-wide canvas at 0.02 gives 21.6, drawn as 22 px.
        int size = Math.round(canvas.getWidth() * scale);
                paint.setStrokeWidth(size);
        canvas.drawPath(path, paint);
    }
}
