/*
 * Builds a horizontal RecyclerView of editing tools whose icons and labels come from parallel
 * arrays chosen by the mode flags. setupViews inflates the layout, has initItems fill the arrays
 * for full, photo or main mode, and hands them to a BottomBarAdapter. changeMode flips
 * templateMode, rebuilds everything, and then uses setShadowShow to pick the main arrays with or
 * without the shadow item. The labels are static strings that loadLabels must fill from resources
 * before any bar is built; otherwise initItems calls BottomBarListener.addvalue for each label
 * still null. Most later calls go straight to the adapter, so they need setupViews to have run and
 * release not to have.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.AdjustLabels;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.adapter.BottomBarAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;

public class BottomBarView extends FrameLayout {

    private BottomBarListener itemListener;
    private RecyclerView recyclerView;
    private int[] iconsMain;
    private ItemClickListener itemClickListener;
    private boolean fullMode = false;
    private boolean photoMode;
    private String[] labelsMain;
    private String[] labelsNoShadow;
    private BottomBarAdapter adapter;
    /**
     * Comes from the isPro constructor argument and is overwritten by changeMode. When it is true,
     * the main arrays gain the delete item just before the shadow item.
     */
    public boolean templateMode = true;

    private int[] iconsMainNoShadow;
    private boolean simpleMode;
    /**
     * Every field is assigned before setupViews, which reads fullMode, photoMode, simpleMode and
     * templateMode to choose the arrays.
     */
    public BottomBarView(Context context, ItemClickListener itemClickListener, boolean fullMode, boolean photoMode,
                         boolean isPro, BottomBarListener itemListener,boolean simpleMode) {
        super(context);

        this.itemClickListener = itemClickListener;
        this.fullMode = fullMode;
        this.photoMode = photoMode;
        this.itemListener = itemListener;
        this.templateMode = isPro;
        this.simpleMode = simpleMode;
        setupViews();
    }

    // Mode 20 turns template mode off; mode 1 with a count below 17 shows the shadow item.
    public void changeMode(int change, int duration, Boolean isFirst) {
        templateMode = (change == 20)? false:true;
        // setupViews has to run before setShadowShow, so the arrays already reflect the new
        // templateMode when they are pushed to the adapter.
        setupViews();
        if(change == 1&&duration< 17){
            setShadowShow(true);
        }else{
            setShadowShow(false);
        }
    }


    /**
     * This runs again on every changeMode call and inflates the layout into this view afresh,
     * after the old copy is removed. The adapter is rebuilt from the arrays initItems has just
     * filled.
     */
    private void setupViews() {
        // Clears the previous inflation so repeated calls don't stack copies of the layout.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_barnew,this,true);
        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        initItems();
        // Full and photo mode pass true as the last argument, and main mode passes false while
        // also taking the full-mode pair as its second arrays. In every mode the first pair is
        // iconsMain and labelsMain with the selected shadow icon, until setShadowShow swaps it.
        if (fullMode) {
            adapter= new BottomBarAdapter(getContext(), iconsMain, labelsMain, R.mipmap.img_shadow_selected, iconsFull, labelsFull,true);
        } else if (photoMode) {
            adapter= new BottomBarAdapter(getContext(), iconsMain, labelsMain, R.mipmap.img_shadow_selected, iconsSub, labelsSub,true);
        } else {
            adapter= new BottomBarAdapter(getContext(), iconsMain, labelsMain, R.mipmap.img_shadow_selected, iconsFull, labelsFull,false);
        }
        adapter.setItemClickListener( itemClickListener);
            adapter.setFirstItemImage(  R.drawable.img_addfull);
        // Horizontal and not reversed, so the items run left to right in array order.
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills only the arrays for the active mode. The arrays of the other modes keep whatever an
     * earlier call left, or null.
     */
    private void initItems() {
        String[] tmp = {labelTemplate,labelBorder ,labelFrame ,labelBackground , labelSticker ,
                labelFont ,labelClip ,labelFilter ,
                labelBrush ,labelShadow, labelAddImage,
                labelAddImageAlt, labelScale,labelMakeup ,
                labelCrop,labelMirror,labelFlip, labelAdMessageTop
                ,labelPattern};
        // Notify the listener for every label that has not been loaded yet
        for(String label:tmp){
            // Example: before loadLabels runs, all 19 entries of tmp are null, so with a listener
            // set addvalue fires 19 times on each setupViews. Once the labels are loaded, it fires
            // none.
            if(label == null && itemListener!=null){
                itemListener.addvalue();
            }
        }
        // Each icon array pairs by index with the label array after it, so the two must keep the
        // same length and order. Here there are ten tools, starting with the add-image item.
        if (fullMode) {
            iconsFull = new int[]{R.drawable.img_add,
                    R.drawable.btn_scale, R.drawable.btn_framecolor, R.drawable.btn_frame,
                    R.drawable.img_randombg, R.drawable.img_background, R.drawable.img_sticker,
                    R.drawable.img_font,R.drawable.img_diysticker_select , R.drawable.img_brush};
            labelsFull = new String[]{labelAddImage, labelScale ,
                    labelBorder ,labelFrame ,labelPattern ,
                    labelBackground , labelSticker , labelFont , labelClip , labelBrush };
        } else if (photoMode) {
            // Quick-square is checked before simpleMode, the same order showSelectedItems and
            // hideSelectedItems use. The crop icon they swap sits at index 2 here, at index 0 in
            // simple mode and at index 1 otherwise.
            if(FotoCollageApplication.isQuickSquare()){
                iconsSub = new int[]{ R.drawable.btn_scale,R.drawable.img_brushsticker,R.drawable.btn_crop,
                        R.drawable.img_yangshi,R.drawable.btn_frame,
                        R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font,
                        R.drawable.img_diysticker_select,R.drawable.img_filter, R.drawable.img_brush,
                        R.drawable.btn_mirror,
                        R.drawable.btn_flip};
                labelsSub = new String[]{labelScale,labelMakeup, labelCrop ,
                        labelBorder , labelFrame ,
                        labelBackground ,  labelSticker , labelFont , labelClip , labelFilter ,
                        labelBrush , labelMirror,
                        labelFlip};
            }else if(simpleMode){
                iconsSub = new int[]{  R.drawable.btn_crop,
                        R.drawable.img_filter,R.drawable.img_brushsticker,R.drawable.img_back_pattern_scale,
                        R.drawable.double_filter,R.drawable.btn_frame,R.drawable.img_font,
                        R.drawable.img_sticker, R.drawable.img_brush,
                        R.drawable.img_diysticker_select};
                labelsSub = new String[]{  labelCrop,
                        labelFilter,labelMakeup,labelBackground,
                        labelDoubleFilter, labelFrame ,labelFont ,
                        labelSticker , labelBrush , labelClip };

            }else{
                iconsSub = new int[]{R.drawable.btn_scale,R.drawable.btn_crop,
                        R.drawable.img_filter,R.drawable.img_brushsticker,
                        R.drawable.img_randombg,R.drawable.img_background,
                        R.drawable.btn_frame,  R.drawable.img_font,
                        R.drawable.img_sticker, R.drawable.img_brush,
                        R.drawable.img_diysticker_select };
                labelsSub = new String[]{labelScale, labelCrop ,labelFilter, labelMakeup, labelPattern,
                        labelBackground ,labelFrame ,labelFont ,
                        labelSticker , labelBrush , labelClip };
            }

        } else {
                // Both branches build a shadow pair and a no-shadow pair that differ only in the
                // final shadow entry. Template mode adds the delete item labeled labelAddImageAlt,
                // giving 13 and 12 entries against 12 and 11.
                if(templateMode){
                        iconsMain = new int[]{ R.mipmap.img_template, R.drawable.btn_scale,R.mipmap.img_adjust, R.drawable.btn_frame,R.drawable.img_randombg,
                                R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font, R.drawable.img_diysticker_select, R.drawable.img_filter,R.drawable.img_brush,R.drawable.img_del,R.mipmap.img_shadow};

                        labelsMain = new String[]{labelTemplate,labelScale,labelBorder,
                                labelFrame,labelPattern,labelBackground,labelSticker,labelFont,
                                labelClip,labelFilter,labelBrush,labelAddImageAlt,labelShadow};
                    iconsMainNoShadow = new int[]{ R.mipmap.img_template, R.drawable
                            .btn_scale,R.mipmap.img_adjust, R.drawable.btn_frame,R.drawable.img_randombg,
                            R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font, R.drawable.img_diysticker_select, R.drawable.img_filter,R.drawable.img_brush,R.drawable.img_del};

                    labelsNoShadow = new String[]{labelTemplate,labelScale,labelBorder
                            ,labelFrame,labelPattern,labelBackground,labelSticker,labelFont,
                            labelClip,labelFilter,labelBrush,labelAddImageAlt};
                }else{

            iconsMain = new int[]{ R.mipmap.img_template,
                    R.drawable.btn_scale,R.mipmap.img_adjust, R.drawable.btn_frame,R.drawable.img_randombg, R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font, R.drawable.img_diysticker_select, R.drawable.img_filter,
                    R.drawable.img_brush, R.mipmap.img_shadow};
            labelsMain = new String[]{labelTemplate,labelScale,labelBorder,labelFrame,labelPattern,
                    labelBackground,labelSticker,labelFont,
                    labelClip,labelFilter,labelBrush,labelShadow};
            iconsMainNoShadow = new int[]{ R.mipmap.img_template,
                    R.drawable.btn_scale,R.mipmap.img_adjust, R.drawable.btn_frame,R.drawable.img_randombg, R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font, R.drawable.img_diysticker_select, R.drawable.img_filter,
                    R.drawable.img_brush};
            labelsNoShadow = new String[]{labelTemplate,labelScale,labelBorder,
                    labelFrame,labelPattern,labelBackground,
                    labelSticker,labelFont,
                    labelClip,labelFilter,labelBrush};


                }
            }
    }

    /**
     * initItems fills these only in full mode, but setShadowShow passes them in every mode.
     */
    private int[] iconsFull;
    private String[] labelsFull;

    /**
     * These are the photo-mode arrays. showSelectedItems and hideSelectedItems replace the icons
     * but leave labelsSub as it is.
     */
    private int[] iconsSub;
    private String[] labelsSub;

    /**
     * Static and shared by all bars. Each stays null until loadLabels runs, and a null one
     * triggers addvalue in initItems.
     */
    public static String labelTemplate ;
    public static String labelBorder  ;
    public static String labelFrame  ;
    public static String labelPattern  ;
    public static String labelBackground  ;
    public static String labelSticker  ;
    public static String labelFont  ;
    public static String labelClip  ;
    public static String labelFilter  ;
    public static String labelBrush  ;
    public static String labelShadow  ;
    public static String labelAddImage  ;
    public static String labelAddImageAlt  ;
    public static String labelScale  ;
    public static String labelMakeup  ;
    public static String labelCrop  ;
    public static String labelMirror  ;
    public static String labelFlip  ;
    public static String labelAdMessageTop  ;
    public static String labelDoubleFilter  ;
    /**
     * Rebuilds the photo-mode icons with the crop icon in its selected form and pushes them with
     * true. The branches and their order must match initItems, or icons would pair with the wrong
     * labels.
     */
    public void showSelectedItems( ) {

      if(FotoCollageApplication.isQuickSquare())
        iconsSub = new int[]{ R.drawable.btn_scale,R.drawable.img_brushsticker,R.drawable.btn_crop_select,
                R.drawable.img_yangshi,R.drawable.btn_frame,
                R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font,
                R.drawable.img_diysticker_select,R.drawable.img_filter, R.drawable.img_brush,
                R.drawable.btn_mirror,
                R.drawable.btn_flip};
      else if(!simpleMode)
        iconsSub = new int[]{ R.drawable.btn_scale,R.drawable.btn_crop_select,
                R.drawable.img_filter,R.drawable.img_brushsticker,
                R.drawable.img_randombg,R.drawable.img_background,
                R.drawable.btn_frame,  R.drawable.img_font,
                R.drawable.img_sticker, R.drawable.img_brush,
                R.drawable.img_diysticker_select };
      else{
          iconsSub = new int[]{   R.drawable.btn_crop_select,
                  R.drawable.img_filter,R.drawable.img_brushsticker,R.drawable.img_back_pattern_scale,
                  R.drawable.double_filter,R.drawable.btn_frame,R.drawable.img_font,
                  R.drawable.img_sticker, R.drawable.img_brush,
                  R.drawable.img_diysticker_select};
      }
        // Calls the adapter without a null check, so this must not run after release.
        adapter.setListImages(iconsSub, true);

    }

    /**
     * Puts back the plain crop icon at the same index and pushes the icons with false, undoing
     * showSelectedItems.
     */
    public void hideSelectedItems() {
        if(FotoCollageApplication.isQuickSquare())
        iconsSub = new int[]{ R.drawable.btn_scale,R.drawable.img_brushsticker,R.drawable.btn_crop,
                R.drawable.img_yangshi,R.drawable.btn_frame,
                R.drawable.img_background, R.drawable.img_sticker, R.drawable.img_font,
                R.drawable.img_diysticker_select,R.drawable.img_filter, R.drawable.img_brush,
                R.drawable.btn_mirror,
                R.drawable.btn_flip};
        else if(!simpleMode)
        iconsSub = new int[]{  R.drawable.btn_scale,R.drawable.btn_crop,
                R.drawable.img_filter,R.drawable.img_brushsticker,
                R.drawable.img_randombg, R.drawable.img_background,
                R.drawable.btn_frame,  R.drawable.img_font,
                R.drawable.img_sticker, R.drawable.img_brush,
                R.drawable.img_diysticker_select };
        else{
            iconsSub = new int[]{   R.drawable.btn_crop,
                    R.drawable.img_filter,R.drawable.img_brushsticker,R.drawable.img_back_pattern_scale,
                    R.drawable.double_filter,R.drawable.btn_frame,R.drawable.img_font,
                    R.drawable.img_sticker, R.drawable.img_brush,
                    R.drawable.img_diysticker_select};
        }
        adapter.setListImages(iconsSub , false);
    }

    public void resetAdapter() {
        adapter.toggleDimmed();
    }


    /**
     * Showing uses the full main arrays with the selected shadow icon. Hiding uses the arrays
     * without the last shadow entry and the plain shadow icon. Either way the full-mode pair goes
     * along as the second arrays.
     */
    public  void    setShadowShow(boolean show){


if(show)
        adapter.setData( iconsMain,labelsMain, R.mipmap.img_shadow_selected,
                iconsFull,  labelsFull);
    else{
    adapter.setData( iconsMainNoShadow,labelsNoShadow, R.mipmap.img_shadow,
            iconsFull,  labelsFull);
}


        // The adapter has to be told after setData, or the RecyclerView keeps showing the old
        // items.
        adapter.notifyDataSetChanged();
        invalidate();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }





    /**
     * initItems calls this once for each label that is still null.
     */
    public interface BottomBarListener {
        void addvalue();
    }

    /**
     * This method and the two after it check the adapter for null, so unlike the other adapter
     * calls they do nothing after release.
     */
    public void setShadowImage(boolean show){
        if(adapter != null) {
            adapter.setUseAltLastImage(show);
        }
    }

    public Boolean getShadowImage(){
        if(adapter != null) {
           return adapter.isUseAltLastImage();
        }
        return false;
    }

    public void setisfull(boolean b){
        if(adapter != null) {
            adapter.setFirstItemAlt(b);
        }
    }

    /**
     * Drops the references to the arrays, listener, adapter and list. After this, methods that use
     * the adapter unchecked throw NullPointerException until changeMode runs setupViews again.
     */
    public void release() {
        iconsMain = null;
        labelsMain = null;
        itemClickListener = null;
        adapter = null;
        recyclerView = null;
    }

    public void setBordertype(  int type) {
        adapter.setFrameIndex(type);
    }

    /**
     * Must run before any BottomBarView is built, and it also fills the AdjustLabels strings.
     * labelAddImage and labelAddImageAlt read the same resource, so both show the same text.
     */
    public  static void loadLabels(Context context) {
        labelTemplate = context.getString(R.string.bottom_1temple);
        labelBorder  = context.getString(R.string.bottom_2border);
        labelFrame  = context.getString(R.string.bottom_3frame);
        labelBackground  = context.getString(R.string.bottom_4background);
        labelSticker  = context.getString(R.string.bottom_5sticker);
        labelFont  = context.getString(R.string.bottom_6font);
        labelClip  = context.getString(R.string.bottom_7clip);
        labelFilter  = context.getString(R.string.bottom_8filter);
        labelBrush  = context.getString(R.string.bottom_9brush);
        labelShadow  = context.getString(R.string.bottom_10shadow);
        labelAddImage  = context.getString(R.string.bottom_11addimg);
        labelAddImageAlt  = context.getString(R.string.bottom_11addimg);
        labelScale  = context.getString(R.string.bottom_12scale);
        labelMakeup  = context.getString(R.string.bottom_13makeup);
        labelCrop  = context.getString(R.string.singlebar_12crop);
        labelMirror  = context.getString(R.string.singlebar_3mirror);
        labelFlip  = context.getString(R.string.singlebar_2flip);
        labelAdMessageTop  = context.getString(R.string.ad_messenge_top);
        labelPattern  = context.getString(R.string.bottom_14pattern);
        labelDoubleFilter  = context.getString(R.string.bottom_15doubeFilter);

        AdjustLabels.BRIGHTNESS = context.getResources().getString(mobi.alriro.common.R.string
                .adjust_brightness);
        AdjustLabels.VIGNETTE = context.getResources().getString(R.string.adjust_vignette);
        AdjustLabels.SHARPEN = context.getResources().getString(R.string.adjust_sharpen);
        AdjustLabels.HIGHLIGHTS = context.getResources().getString(R.string.adjust_highlights);
        AdjustLabels.COLOR = context.getResources().getString(R.string.adjust_color);
        AdjustLabels.SATURATION = context.getResources().getString(R.string.adjust_saturation);
        AdjustLabels.WARMTH = context.getResources().getString(R.string.adjust_warmth);
        AdjustLabels.CONTRAST = context.getResources().getString(R.string.adjust_contrast);
    }
}
