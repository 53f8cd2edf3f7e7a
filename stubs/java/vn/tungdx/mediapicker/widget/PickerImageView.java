// Stand-in for android-media-picker's PickerImageView (see MediaItem): a square thumbnail that is
// marked when selected. a(Canvas), the fork's hook that draws the mark, keeps the name the code calls.
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PickerImageView extends ImageView {
    private final Paint paint = new Paint();

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#4285F4"));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        a(canvas);
    }

    protected void a(Canvas canvas) {
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
