/*
 * Lays out a list of image Uris as rotated, scaled DiyItemView children of a RelativeLayout and
 * tracks which child is selected. setUriList resets the layout and calls loadImage, which crops
 * one Uri at a time and, in each crop callback, places the bitmap at a CollageSlot position before
 * loading the next index, so items are added in list order. Each item reports a touch-down through
 * DiyViewListener; the view stores it in selectedItem and unselects the rest, while a touch on
 * empty space reaches onTouchEvent and clears the selection. onDraw outlines the selected item in
 * this layout's coordinates.
 */
package mobi.alriro.common.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.CollageSlot;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.sticker.R;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class TestDiyView extends RelativeLayout {
    /**
     * Cropped bitmaps paired with their Uri and list index, appended in loading order.
     */
    private ArrayList<BitWithUri> bitmapItems;
    private ArrayList<Uri> uriList;

    private DiyItemView selectedItem;
    /**
     * Crop time budget in ms handed to UriCropper; set when index 0 loads.
     */
    int animDuration = 0;

    private ArrayList<DiyItemView> items = new ArrayList<>();
    /**
     * Slot set chosen for the current image count; image i uses positions[i].
     */
    private CollageSlot[] positions;
    private Random random;

    private float borderWidth;
    Paint borderPaint;


    public TestDiyView(Context context) {
        super(context);
        init();
    }

    public TestDiyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        random = new Random();
        borderPaint = new Paint();
        borderPaint.setColor(0xffffffff);
        borderPaint.setStrokeWidth(1 * 3 * FotoCollageApplication.size1Px);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderWidth = 3 * FotoCollageApplication.size1Px;
    }


    public void setUriList(ArrayList<Uri> uriList) {
        // Null or empty lists are ignored. A reload happens only when no list is stored yet or the
        // size differs, so a new list of the same size with other Uris leaves the current items in
        // place.
        if (uriList == null || uriList.size() == 0)
            return;
        if (this.uriList == null || this.uriList.size() == 0 || this.uriList.size() != uriList.size()) {
            // Stores a copy, so changes to the caller's list do not shift the indices the pending
            // crop callbacks read.
            this.uriList = (ArrayList<Uri>) uriList.clone();
            // The old list's images, and the selection among them, go before the new list's are
            // placed.
            removeAllViews();
            items.clear();
            selectedItem = null;
            if (this.bitmapItems == null) {
                this.bitmapItems = new ArrayList<>();
            } else {
                this.bitmapItems.clear();
            }
            loadImage(0);
        }

    }
    public void choosePositions() {
        // Slot sets are keyed by image count minus one, so 3 images use key 2, and one of the
        // available sets is picked at random.
        int maxSlots = CollageSlot.getSlotCount(uriList.size() - 1);
        //获得随机数
        int rnd = random.nextInt(maxSlots);
        positions = CollageSlot.getSlots(uriList.size() - 1, rnd);
    }
    public void loadImage(final int index) {
        // The chain stops once index passes the last Uri; each step starts from the previous
        // crop's callback, so only one crop runs at a time.
        requestLayout();
        if (index >= uriList.size()) {
            invalidate();
            return;
        }
        if (index == 0) {
            // The budget is 1500 ms when highMemory is set and 1200 ms otherwise.
            if (FotoCollageApplication.highMemory) {
                animDuration = 1500;
            } else {
                animDuration = 1200;
            }
        }
        //Bitmap裁剪获取图片
        UriCropper cropper = new UriCropper();
        // Beyond six images each extra one takes 50 ms off the budget: 10 Uris on a high-memory
        // device give 1500 - 50*4 = 1300 ms.
        int uriSize = Math.max(uriList.size() - 6, 0);
        cropper.setUriSource(getContext(), uriList.get(index), animDuration - 50 * uriSize);
        cropper.setCallback(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap src) {
                // The item is placed before the next load starts; a null or recycled bitmap is
                // skipped by placeBitmap but still recorded, and the chain goes on.
                placeBitmap(src, uriList.get(index), index);
                if (bitmapItems == null) {
                    bitmapItems = new ArrayList<>();
                }
                bitmapItems.add(new BitWithUri(uriList.get(index), src, index));
                loadImage(index + 1);
            }
        });
        cropper.start2();
    }
    private void placeBitmap(Bitmap src, Uri uri, int index) {
        if (src == null || src.isRecycled()) return;
        if (uriList == null || uriList.size() == 0)
            return;
        //获得当前画框的大小
        CollageConfig collageConfig = CollageConfig.getInstance();
        float width = collageConfig.getWidth();
        float height = collageConfig.getHeight();

        // Slot coordinates assume a 360-unit square; layoutScale maps them to the frame's shorter
        // side, e.g. a 1080x720 frame gives 720/360 = 2.
        float layoutMin = Math.min(width, height);
        float layoutScale = layoutMin / 360f;
        float srcScale = 1f;
        // srcScale shrinks images only when the frame's shorter side is under 360 size units;
        // otherwise it stays 1.
        if (layoutMin < 360f * FotoCollageApplication.size1Px) {
            srcScale = layoutMin / (360f * FotoCollageApplication.size1Px);
        }

        float dx = 0f, dy = 0f;
        // Centres the square on the longer axis: for 1080x720, dx = 180 and dy = 0.
        if (width > height) {
            dx = (width - height) / 2;
        } else {
            dy = (height - width) / 2;
        }
        //------------放置位置及角度的确定
        if (index == 0 || positions == null || positions.length == 0) {
            choosePositions();
        }
        // Assumes the chosen slot set has at least one entry per Uri.
        CollageSlot slot = positions[index];
        PointF pf = new PointF(slot.getPosition());
        // A slot at (100, 50) in the 1080x720 frame lands at (180 + 200, 0 + 100) = (380, 100).
        float px = dx + pf.x * layoutScale;
        float py = dy + pf.y * layoutScale;
        float rot = slot.getRotation();
        float bitScale = srcScale * slot.getScale();
        addItem(src, px, py, rot, uri, bitScale);
    }

    public void addItem(Bitmap bitmap, float px, float py, float rot, Uri uri, float bitScale) { //(  ,放置位置,角度,  ,倍率)
        final DiyItemView item = new DiyItemView(getContext());
        item.setBitmap(bitmap);
        item.setUri(uri);
        item.setSelected(true);
        //根据目标scale计算图片的真实大小（缩放比例）
        float baseScale = bitScale / Math.max(bitmap.getHeight(), bitmap.getWidth());
        //根据真实图片大小动态确定item大小
        float realScale = (float) Math.sqrt(bitScale * bitScale / (bitmap.getHeight() * baseScale * bitmap.getWidth() * baseScale)) * baseScale;
        // The item is twice the scaled bitmap on each axis: (int)141.4*2 = 282 and (int)70.7*2 =
        // 140.
        int iwidth = (int) (bitmap.getWidth() * realScale) * 2;
        int iheight = (int) (bitmap.getHeight() * realScale) * 2;
        // The item's centre goes to (px, py).
        float centerX = px - iwidth / 2f;
        float centerY = py - iheight / 2f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iwidth, iheight); //大小
        params.setMargins((int) centerX, (int) centerY, 0, 0);//边界
        item.setLayoutParams(params);
        // fitToBitmap must follow setLayoutParams, since it reads the item size; for the 282x140
        // item and 200x100 bitmap it picks min(1.41, 1.4) = 1.4.
        item.setRotation(rot); //角度
        item.fitToBitmap();
        addView(item);
        // A quick tap plays the adddiyimg animation and raises the item above its siblings.
        item.setItemClick(new DiyItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.adddiyimg);
                animation.setFillAfter(false);
                item.startAnimation(animation);
                bringChildToFront(item);
            }
        });
        items.add(item);
        // A touch-down on any item makes it the selection and unselects all others.
        item.setDiyTouch(new DiyViewListener() {
            @Override
            public void onViewSelected(DiyItemView scaleTouchView) {
                selectedItem = scaleTouchView;
                clearOtherSelections();
            }
        });
    }

    /**
     * Leaves only selectedItem selected; with selectedItem null it unselects every item.
     */
    private void clearOtherSelections() {
        for (DiyItemView view : items) {
            if (view != selectedItem) {
                view.setIsselect(false);
            }
        }
    }

    public void deselectAll() {
        selectedItem = null;
        clearOtherSelections();
    }

    public DiyItemView getSelitem() {
        return selectedItem;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached by touches that no item consumed, such as taps on empty space, and clears the
        // selection.
        EventLogger.log();
        deselectAll();
        return super.onTouchEvent(event);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedItem != null) {
            canvas.save();
            // Left and top come from the item's layout box, the right edge is widened by scaleX,
            // and the bottom is taken unscaled; all grow by borderWidth.
            RectF frameRect = new RectF(
                    selectedItem.getLeft() - borderWidth,
                    selectedItem.getTop() - borderWidth,
                    selectedItem.getLeft() + selectedItem.getWidth() * (selectedItem.getScaleX()) + borderWidth,
                    selectedItem.getBottom() + borderWidth);
            Path framePath = new Path();
            framePath.addRect(frameRect, Path.Direction.CCW);
            canvas.drawRect(frameRect, borderPaint);
            canvas.restore();
        }
    }
}
