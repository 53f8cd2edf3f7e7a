/*
 * Extends PickerImageView to carry a Uri and a number. While the view is selected, it covers
 * itself with a tint and draws the number centered on top.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class MyPickerImageView extends PickerImageView {

    private int number;
    private Paint paint ;
    private Rect textBounds;
    private Uri uri;

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        textBounds = new Rect();
    }

    /**
     * Text size is half the view width, and the measured text bounds center it. Example: a 200 px
     * square view gives size 100; bounds 50 wide give x = 75. Subtracting textBounds.left and
     * textBounds.top turns that box corner into the baseline origin drawText expects.
     */
    @Override
    protected void a(Canvas canvas) {
        if(isSelected()){
            paint.setTextSize(getWidth()/2);
            String str= number+"";
            paint.getTextBounds(str,0,str.length(),textBounds);
            int x = (getWidth() - textBounds.width())/2;
            int y = (getHeight()- textBounds.height())/2;
            // Fills the whole canvas with a color parsed from an ARGB hex string before the number
            // is drawn over it.
            canvas.drawColor(Color.parseColor("#994285F4"));
            canvas.drawText(number+"",x-textBounds.left,y-textBounds.top,paint);
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }
}
