package mobi.alriro.common.view.LongpicView.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

/**
 * One finger stroke that paints the pixels of a source bitmap along its path: the bitmap is laid
 * over the view at (0, 0), so the stroke reveals the same place in it. The stroke is a round-capped
 * line a fifteenth of the source width wide.
 */
public abstract class ParentPaint {
    protected Path path = new Path();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ParentPaint(Bitmap source) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 1500-pixel-wide source gives a stroke 100 pixels wide.
        paint.setStrokeWidth(source.getWidth() / 15f);
        // CLAMP stretches edge pixels beyond the source, so strokes past its bounds take the edge
        // colours.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    /**
     * The whole path is repainted on every draw.
     */
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
