/*
 * Draws a list of Frambean overlays on top of the image this view shows, after the normal image
 * drawing. Each bean's position and size are given on a 360-unit grid that is mapped onto the
 * canvas, so a bean lands in the same relative spot at any canvas size. Setting a different list
 * triggers a redraw. With a null or empty list, only the image is drawn.
 */
package mobi.alriro.common.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class MyFramelayout extends AppCompatImageView {

    /**
     * Overlays are painted after super.onDraw so they appear above the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!isdraw()){
            drawresult(canvas);

        }

    }

    private ArrayList<Frambean> list;


    public ArrayList<Frambean> getList() {
        return list;
    }


    public void setList(ArrayList<Frambean> list) {
        // Passing the same list instance is ignored, so changes made inside the current list need
        // a separate invalidate to show.
        if(this.list==list)return;
        this.list = list;
        invalidate();
    }

    public MyFramelayout(Context context) {
        super(context);
    }

    public MyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){


    }


    /**
     * Despite the name, true means there is nothing to overlay.
     */
    public boolean isdraw() {
        return list==null||list.size()==0;
    }

    public void drawresult(Canvas canvas){

        // Scale factors map the 360-unit grid to pixels; a 720x1080 canvas gives 2 and 3.
        float diffx= canvas.getWidth()/360f;
        float diffy= canvas.getHeight()/360f;

        int   left,right,top,bottom;

        for(int i=0;i<list.size();i++){
            Frambean bean=list.get(i);
            Bitmap bitmap=bean.getBitmap(getResources(),getWidth());
            // A null bitmap ends the whole loop, so beans after it are not drawn in this pass.
            if(bitmap==null)return;

            // Frambean.all stretches the bitmap over the whole canvas and ignores size and
            // margins.
            if(bean.getPostion()==Frambean.all){
                left=0;right=canvas.getWidth();top=0;bottom=canvas.getHeight();
            }else {

                // Left positions use the left margin, while right positions sit flush with the
                // right edge. Top and bottom work the same way vertically.
                if (diffx == diffy) {

                    if (bean.getPostion() == Frambean.top_left ||bean.getPostion() == Frambean.bottom_left) {
                        left = (int) (bean.getMarginleft() * diffx);
                    } else {
                        left = (int) (canvas.getWidth() - bean.getW() * diffx);
                    }
                    right = left + (int) (bean.getW() * diffx);

                    if (bean.getPostion() == Frambean.top_left || bean.getPostion()==Frambean.top_right) {
                        top = (int) (bean.getMargintop() * diffy);
                    } else {
                        top = (int) (canvas.getHeight() - bean.getH() * diffy);
                    }
                    bottom = top + (int) (bean.getH() * diffy);

                } else if (diffx < diffy) {
                    // On a taller canvas, width and height use the smaller horizontal scale so the
                    // overlay keeps its aspect ratio, while margins still use their own axis. For
                    // 720x1080, a top_right bean with w=100, h=50 and margintop=10 gives left=520,
                    // right=720, top=30 and bottom=130.
                    float diff= Math.min(diffx,diffy);

                    if (bean.getPostion() == Frambean.top_left ||bean.getPostion() == Frambean.bottom_left) {
                        left = (int) (bean.getMarginleft() * diffx);
                    } else {
                        left = (int) (canvas.getWidth() - bean.getW() * diff);
                    }
                    right = left + (int) (bean.getW() * diff);

                    if (bean.getPostion() == Frambean.top_left || bean.getPostion()==Frambean.top_right) {
                        top = (int) (bean.getMargintop() * diffy);
                    } else {
                        top = (int) (canvas.getHeight() - bean.getH() * diff);
                    }
                    bottom = top + (int) (bean.getH() * diff);

                } else {
                    // On a wider canvas, every size and margin uses the horizontal scale, which is
                    // the larger one here.
                    float diff= Math.max(diffx,diffy);

                    if (bean.getPostion() == Frambean.top_left ||bean.getPostion() == Frambean.bottom_left) {
                        left = (int) (bean.getMarginleft() * diff);
                    } else {
                        left = (int) (canvas.getWidth() - bean.getW() * diff);
                    }
                    right = left + (int) (bean.getW() * diff);

                    if (bean.getPostion() == Frambean.top_left || bean.getPostion()==Frambean.top_right) {
                        top = (int) (bean.getMargintop() * diff);
                    } else {
                        top = (int) (canvas.getHeight() - bean.getH() * diff);
                    }
                    bottom = top + (int) (bean.getH() * diff);


                }

            }

            Rect targetRect = new Rect(left, top, right, bottom);

            // A null source rect draws the whole bitmap scaled into the target rect.
            canvas.drawBitmap(bitmap,null,targetRect,null);

            // The bitmap is recycled right after drawing, so it cannot be drawn again on a later
            // pass.
            bitmap.recycle();
        }

    }



}
