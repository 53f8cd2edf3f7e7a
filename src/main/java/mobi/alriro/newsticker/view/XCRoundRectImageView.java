/*
 * Draws the view's bitmap clipped to a circle or a rounded rectangle, with an optional white
 * outline. onDraw paints a white mask into an offscreen layer and then draws the bitmap over it
 * with SRC_IN. setCircle, setChoose and setColor change what is drawn and request a redraw.
 */
package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class XCRoundRectImageView extends IgnoreRecycleImageView {
  private boolean circle = false; private boolean choose = false;
  public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public XCRoundRectImageView(Context context) {
    this(context, null);
  }

  public XCRoundRectImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  /**
   * Static, so one width applies to every instance. It sets the outline's stroke and also insets
   * the circle outline.
   */
  public static int strokeWidth = 2; // 选中边框的宽度



  /**
   * 设置是否选中
   * 
   * @param choose
   */
  public void setChoose(boolean choose) {
    this.choose = choose;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.setDrawFilter(new PaintFlagsDrawFilter(
        0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
    // Only BitmapDrawable is supported: any other Drawable type fails the cast below, and a null
    // drawable falls back to the parent's drawing.
    Drawable drawable = getDrawable(); // 获取用户设置的图片
    if (drawable != null) {
      Bitmap b = ((BitmapDrawable) drawable).getBitmap(); // 位图

      /** 产生一个同等大小的画布 **/
      int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(),
          null, Canvas.ALL_SAVE_FLAG);
      // This mask is drawn into the layer saved just above, so SRC_IN keeps bitmap pixels only
      // where this opaque paint lands.
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(0xFFFFFFFF);
      paint.setStyle(Paint.Style.FILL);
      paint.setAntiAlias(true);// 设置画笔无锯齿
      RectF oval = new RectF();

      if (circle) { //圆形的mask
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
      } else { //圆角矩形的mask
        oval.set(0, 0, getWidth() , getHeight());
        // The radius scales with screen width: a 1080 px wide screen gives 1080 / 150 = 7.2.
        float radius = DensityUtils.getScreenWidth(getContext()) / 150.0f;
        canvas.drawRoundRect(oval, radius, radius, paint);

      }

      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      if (circle ) {
        if(b!=null&&!b.isRecycled()){
          // This branch follows the view's image matrix, while the rounded branch stretches the
          // whole bitmap to the view bounds.
          canvas.drawBitmap(b, getImageMatrix(), paint);
        }

        // The xfermode is cleared so the outline paints over the masked image. For a 100 px view
        // the integer radius is (100 - 2) / 2 = 49, which keeps the 2 px stroke inside the view.
        if (choose) {
          paint.setXfermode(null);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.STROKE);
          // ..............................圆形边框
          // ...............参数一，参数二是外边框中心圆心的位置，参数三是半径
          // ...............要想去里边框是外边框的宽的一半
          canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - strokeWidth) / 2, paint);
        }
      } else {

        if(b!=null&&!b.isRecycled()){
          Rect r=new Rect(0,0,b.getWidth(),b.getHeight());
          canvas.drawBitmap(b, r, oval, paint);
        }
        if (choose) {
          paint.setXfermode(null);
          paint.setStrokeWidth(strokeWidth);
          paint.setStyle(Paint.Style.STROKE);
          // 四个参数分别是边框的左、上、右、下
          canvas.drawRect(0, 0, getWidth(), getHeight(), paint);//或得该视图的宽和高
        }
      }

      paint.setXfermode(null);
      canvas.restoreToCount(sc);

    } else {
      super.onDraw(canvas);
    }
  }

  public void setCircle(boolean circle) {
    this.circle = circle;
    invalidate();
  }

  /**
   * Fills a 20 by 20 bitmap with the colour, which onDraw then masks and scales like any other
   * image.
   */
  public void setColor(int color) {
    Bitmap bitmap=Bitmap.createBitmap(20, 20,Bitmap.Config.ARGB_8888);
    Canvas canvas=new Canvas(bitmap);
    canvas.drawColor(color);
    setImageBitmap(bitmap);
  }
}
