/*
 * Smaller variant of the single-picture bar with five buttons: hide, adjust, flip, mirror and
 * crop. It inflates its own layout, sizes it to the screen on displays wider than 540 dp, and
 * sends BREAK, FILTER, FLIP, MIRROR or CROP to a SinglePicBar.SinglePicListener, so one handler
 * can serve both bars. Unlike SinglePicBar, it logs no events and has no delete button or scroll
 * hint.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.util.StickerNavigator;

/***
 * 底部 单张图片处理的菜单栏
 *
 */

public class SinglePicBarDiy extends RelativeLayout {


    /**
     * While no listener is set, every click is dropped.
     */
    private SinglePicBar.SinglePicListener singlePicListener;
    private HorizontalScrollView scrollView;
    private View btnHide,btnAdjust,btnCrop;
    public SinglePicBarDiy(Context context) {
        super(context);
        init();
    }

    private void init() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar_diy, this,true);

        // Same 540 dp rule as SinglePicBar: wide screens stretch the row to the screen width, and
        // narrower ones keep the scroll view reference instead.
        if(DensityUtils.screenWidthDp(getContext())>540){
            findViewById(R.id.single_pic_layout).setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.screenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
            findViewById(R.id.single_pic_layout).setMinimumWidth(DensityUtils.screenWidth(getContext()));
        }else{
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }
        // Must come before the listeners are attached, since the hide, adjust and crop fields are
        // filled there.
        bindViews();
        btnHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singlePicListener!=null){
                    singlePicListener.onClick(SinglePicBar.SinglePicAction.BREAK);
                }
            }
        });
        // The adjust button maps to FILTER, the same action SinglePicBar sends for its adjust
        // button.
        btnAdjust.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singlePicListener!=null){
                    singlePicListener.onClick(SinglePicBar.SinglePicAction.FILTER);
                }
            }
        });
        // Flip and mirror are found by id and get no touch effect, since bindViews gives one only
        // to the three field buttons.
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singlePicListener!=null){
                    singlePicListener.onClick(SinglePicBar.SinglePicAction.FLIP);
                }
            }
        });
        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singlePicListener!=null){
                    singlePicListener.onClick(SinglePicBar.SinglePicAction.MIRROR);
                }
            }
        });
        btnCrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singlePicListener!=null){
                    singlePicListener.onClick(SinglePicBar.SinglePicAction.CROP);
                }
            }
        });
    }
    public void setSinglePicListener(SinglePicBar.SinglePicListener singlePicListener) {
        this.singlePicListener = singlePicListener;
    }
    private void bindViews(){
        btnHide = findViewById(R.id.btn_hide);
        btnAdjust = findViewById(R.id.btn_adjust);
        btnCrop  = findViewById(R.id.btn_crop);
        StickerNavigator.addTouchEffect(btnAdjust);
        StickerNavigator.addTouchEffect(btnCrop);
        StickerNavigator.addTouchEffect(btnHide);
        settexttype(this);
    }
    /**
     * Recursively sets the app typeface on every TextView in the tree. Unlike the SinglePicBar
     * version, it leaves line count and ellipsis unchanged. Null is ignored.
     */
    public void settexttype(View container) {
        if (container == null)
            return;
        if (container instanceof TextView) {
            ((TextView) container).setTypeface(FotoCollageApplication.mainTypeface);
        } else if (container instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                View child = ((ViewGroup) container).getChildAt(i);
                if (child instanceof TextView){
                    ((TextView) child).setTypeface(FotoCollageApplication.mainTypeface);
                }
                else if (child instanceof ViewGroup)
                    settexttype(child);
            }
        }
    }
    /**
     * These setters only change the selected state of the icons. The bar does not call them itself
     * and keeps no mirror or flip state.
     */
    public void setMirrorSelected(boolean select){
        findViewById(R.id.img_mirror).setSelected(select);
    }
    public void setFlipSelected(boolean select){
        findViewById(R.id.img_flip).setSelected(select);
    }
}
