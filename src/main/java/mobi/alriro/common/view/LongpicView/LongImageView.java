/*
 * Shows a tall bitmap by cutting it into 1000-pixel-high slices and stacking them, scaled to the
 * view's width, with an optional overlay bitmap drawn unscaled at a given y. setBitmap does the
 * slicing and asks for a redraw, and onDraw places each slice by its index. setLayout fixes the
 * view width from the screen width and takes the height from the caller.
 */
package mobi.alriro.common.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import mobi.alriro.lib.download.EventLogger;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.listener.OnLoadOverListener;
import mobi.alriro.lib.util.DensityUtils;

public class LongImageView extends View {
    private Bitmap mOutterBitmap;
    private List<Bitmap> bitmapList;
    private int partY;
    private Bitmap partBitmap;

    private OnLoadOverListener load;

    public void setLoad(OnLoadOverListener load) {
        this.load = load;
    }


    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOutterBitmap == null)
            return;
        // All slices except the last are 1000 pixels high, so slice 0 gives the common size.
        int longheight = bitmapList.get(0).getHeight();// 拆分后的bitmap的高
        int longwidth = bitmapList.get(0).getWidth();// 拆分后的bitmap的宽
        //设置新图片的比例
        float longscaleWidth = (float) longwidth / getWidth();//长图的
        for (int i = 0; i < bitmapList.size(); i++) {
            if (i == bitmapList.size() - 1) {
                // The last slice is stretched to the view's bottom instead of its own scaled
                // height.
                RectF rec = new RectF(0, i * 1000 / longscaleWidth, (float) longwidth / longscaleWidth, getHeight());
                canvas.drawBitmap(bitmapList.get(i), null, rec, null);
            } else {
                RectF rec = new RectF(0, i * 1000 / longscaleWidth, (float) longwidth / longscaleWidth, (i + 1) * longheight / longscaleWidth);
                canvas.drawBitmap(bitmapList.get(i), null, rec, null);
            }
        }
        if (partBitmap != null) {
            // Drawn at view pixels (0, partY) without scaling, over the slices.
            canvas.drawBitmap(partBitmap, 0, partY, null);
        }

    }

    public void setLayout(int varH) {
        ViewGroup.LayoutParams ll = this.getLayoutParams();
        // The screen width less 50 units of size1Px.
        ll.width = (int) (DensityUtils.getScreenWidth(getContext()) - FotoCollageApplication.size1Px * 50);
        ll.height =  varH;
        this.setLayoutParams(ll);
    }

    // 用来设置底下的bitmap，按1000像素高度拆分
    public void setBitmap(Bitmap bitmap) {
        mOutterBitmap = bitmap;
        // The count is the height divided by 1000, rounded up: height 2500 gives 2.5 and so 3
        // slices of 1000, 1000 and 500; height 2000 gives exactly 2.
        float sliceRatio = mOutterBitmap.getHeight() / 1000f;
        int sliceCount = (int) sliceRatio;
        if (sliceRatio > sliceCount) {
            sliceCount++;
        }
        EventLogger.log(sliceRatio);
        EventLogger.log(sliceCount);

        bitmapList = new ArrayList<>();
        for (int i = 0; i < sliceCount; i++) {
            if (sliceCount - i == 1) {


                // The last slice takes whatever height is left after the full slices.
                Bitmap bitmap2 = Bitmap.createBitmap(mOutterBitmap, 0, i * 1000, mOutterBitmap.getWidth(),
                        mOutterBitmap.getHeight() - (i * 1000));
                bitmapList.add(bitmap2);
            } else {
                Bitmap bitmap2 = Bitmap.createBitmap(mOutterBitmap, 0, i * 1000, mOutterBitmap.getWidth(), 1000);
                bitmapList.add(bitmap2);
            }
        }
        invalidate();

    }

    public void setPartBitmap(Bitmap bitmap, int m_y) {
        partBitmap = bitmap;
        partY = m_y;
        invalidate();
    }

    public void clear() {
        // partBitmap is kept, but onDraw returns early until setBitmap is called again.
        bitmapList = null;
        mOutterBitmap = null;
    }

}
