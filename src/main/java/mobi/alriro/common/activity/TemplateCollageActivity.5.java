package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.colorpicker.state.ColorPickerState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.isseiaoki.simplecropview.CropImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.common.R;
import mobi.alriro.common.state.FeatureSwitches;
import mobi.alriro.common.state.ImageHolder;
import mobi.alriro.common.template.TemplateCatalog;
import mobi.alriro.common.template.TemplateItem;
import mobi.alriro.common.utils.UriBatchLoader;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.AdjustBarView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.frame.FrameViewNew;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.common.widget.ratio.RatioScaleBar;
import mobi.alriro.lib.ads.AdmobAdLoader;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.crop.multi.MultiBitmapCropListener;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.instatextview.color.SetColorView;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.collagelib.StaticBean;
import mobi.alriro.newsticker.collagelib.layout.LayoutParser;
import mobi.alriro.newsticker.collagelib.layout.PuzzleLayout;
import mobi.alriro.newsticker.collagelib.layout.PuzzleLayoutBuilder;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.sticker.StickerGroup;
import mobi.alriro.pattern.PatternState;
import mobi.alriro.pattern.RandomPatternLayout;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {

    private BottomBarView bottomBarView;
    FrameViewNew framerlayout;
    private FrameLayout nativeView;
    private RecyclerView iconListView;
    RatioScaleBar scaleLayout;
    CollageOperationView collageOperationView;
    private boolean listshow;
    private View square_top_bar;


    private boolean frameFlag;
    RandomPatternLayout randombglayout;
    private BackgroundListView bgImageListView;
    private AdjustBarView adjustBarView;
    private ProgressAdjustView adjustFilterLayout;

    private ProgressAdjustView adjustPatternLayout;
    private View cqImageView;
    private View zhanwei1;
    private View zhanwei2;
    int scalepos;
    private TextView borderTv;
    private TextView ratioTv;
    private TextView layoutTv;

    private RelativeLayout adjustfiltermenu;


    private SinglePicBar singlePicBarView;

    private RelativeLayout bottomparent;
    private RelativeLayout frameparent, filtermenu, pattern_adjust, randombgparent;
    private LinearLayout scaleparent, menuparent, filterparent, adjustparent;
    private RelativeLayout secondaryMenu;
    private RelativeLayout framercolorrl;
    private InstaTextView instaTextView;

    private FilterBarView filterView;


    private int templateNumber;

    private TemplateAdapter iconListAdapter;
    Bitmap randomBitmap;


    private ArrayList<Uri> uriList;
    private ArrayList<PuzzleLayout> puzzles;

    private ImageHolder backBg;
    public static Bitmap cropbitmap;
    //画笔的bitmap
    public static Bitmap brushBitmap;
    private boolean isdiy = false;
    private boolean isonepic = false;

    private FeatureSwitches saveClickBean;

    AdmobAdLoader adLoader;
    public static View adview;


    private int sys_img_quality;


    // Reload the array then pass to the adapter.
    private void setimgs(final boolean hasChangedRatio) {
        // Nothing to load with no images, so the template list is left as it is.
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        // The thumbnail edge size depends on both the image quality setting and how many images
        // share one template icon.
        int canvasViewWidth = getIconCollageCropSize(sys_img_quality, uriList.size());
        // The list is cloned so the loader works on a snapshot; later edits to uriList during the
        // asynchronous crop do not change which images are loaded.
        UriBatchLoader.loadUris(this, (List<Uri>) uriList.clone(), canvasViewWidth, new MultiBitmapCropListener() {
            @Override
            public void onMultiBitmapCropSuccess(List<Bitmap> bitmapList) {
                // A ratio change rebuilds every layout from the catalog and refreshes the existing
                // adapter; otherwise a fresh adapter is built over the current puzzles list.
                if (hasChangedRatio) {
                    List<TemplateItem> templates = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size());
                    // Clearing before replacing empties the old list for any holder that still
                    // references it, such as the adapter given it earlier.
                    if (puzzles != null) {
                        puzzles.clear();
                    }
                    puzzles = new ArrayList<PuzzleLayout>();
                    LayoutParser builder = new LayoutParser();
                    for (TemplateItem template : templates) {
                        // A new builder is made per template so no geometry from one layout leaks
                        // into the next; size60 is the icon size the layouts are built at.
                        PuzzleLayoutBuilder checkBuilder = new PuzzleLayoutBuilder(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                        builder.parse(template.getLayoutData(), checkBuilder);
                        PuzzleLayout puzzleLayout = checkBuilder.build();
                        puzzles.add(puzzleLayout);
                    }

                    // Without an adapter the rebuilt layouts are kept but not shown until one is
                    // created.
                    if (iconListAdapter != null) {
                        iconListAdapter.updateData(bitmapList, uriList.size(), puzzles);
                        iconListAdapter.notifyDataSetChanged();
                    }

                } else {
                    // The old adapter is released before being dropped so its bitmaps do not
                    // outlive it.
                    if (iconListAdapter != null) {
                        iconListAdapter.release();
                        iconListAdapter = null;
                    }
                    iconListAdapter = new TemplateAdapter(getApplicationContext(), puzzles, uriList.size());
                    iconListAdapter.setPositionClickListener(TemplateCollageActivity.this);
                    // The selection is set before and after the bitmaps are attached so the
                    // highlighted template survives the setBitmaps refresh.
                    iconListAdapter.setSelectedPosition(templateNumber);
                    // The list view may not exist yet when the load finishes first, so it is
                    // created here before the adapter is attached.
                    if(iconListView==null){
                        initrec();
                    }
                    iconListView.setAdapter(iconListAdapter);
                    iconListAdapter.setBitmaps(bitmapList);
                    iconListAdapter.setSelectedPosition(templateNumber);
                }
            }

            @Override
            public void onMultiBitmapCropStart() {
            }

            @Override
            public void onMultiBitmapCropFail() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Static fields outlive the activity, so they are cleared here to stop the destroyed
        // activity and its bitmaps being held.
        adview = null;

        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }
        if (scaleLayout != null) {
            scaleLayout = null;
        }

        cqImageView = null;
        if (collageOperationView != null) {
            collageOperationView.release();

            collageOperationView.destroyDrawingCache();
        }
        collageOperationView = null;
        if (iconListAdapter != null) {
            iconListAdapter.release();
        }
        if (bottomBarView != null) {
            bottomBarView.dispose();
            bottomBarView.destroyDrawingCache();

        }
        bottomBarView = null;
        iconListView = null;

        adjustBarView = null;
        if (filterView != null) {
            filterView.dispose();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        if (framerlayout != null) {
            framerlayout.dispose();
            framerlayout.destroyDrawingCache();
            framerlayout = null;
        }
        if (bgImageListView != null) {
            bgImageListView.dispose();
            bgImageListView.destroyDrawingCache();
            bgImageListView = null;
        }
        if (randombglayout != null) {
            randombglayout.dispose();
            randombglayout = null;
        }

        if (instaTextView != null) {
            SetColorView.chooseListener = null;
            instaTextView.dispose();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }
        brushBitmap = null;
        cropbitmap = null;
        if (backBg != null) {
            backBg.release();
        }
        backBg = null;
        randomBitmap = null;

        // Pattern selection is reset so the next collage opens with the first pattern in both
        // slots.
        PatternState.lastSelected[0] = 0;
        PatternState.lastSelected[1] = 0;

        // Pending delayed runnables (such as menu hide actions) touch views nulled above, so they
        // are removed before the activity goes away.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        CropImageView.c = null;
        saveClickBean = null;
        // The superclass is called last, after every view and bitmap is released.
        super.onDestroy();
    }


    private void addSticker(StickerBitmapLoader sticker) {
        // The sticker is recorded as used even when its bitmap turns out to be unusable and
        // nothing is added.
        getSaveClickBean().setStickerUsed(true);
        if (sticker.getBitmap() == null || sticker.getBitmap().isRecycled())
            return;

        Random random = new Random();

        // Despite the name, this is the screen width minus 200dp and sets the horizontal random
        // range; e.g. 1080px wide at 3x density gives 1080 - 600 = 480, so x falls in 240..719
        // once the 80dp offset is added. nextInt throws if this is zero or less.
        int halfWidth = (int) (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 200));

        float rangeBottom;
        float rangeTop;
        // Vertical placement band depends on screen class: small screens use 86dp to 236dp, wide
        // screens over 590dp use 135dp to 335dp, others 95dp to 295dp.
        if (SysConfig.isMinScreen()) {
            rangeTop = DensityUtils.dp2px(this, 86);
            rangeBottom = DensityUtils.dp2px(this, 150);
        } else {
            if (DensityUtils.getScreenWidth(this) > DensityUtils.dp2px(this, 590)) {
                rangeTop = DensityUtils.dp2px(this, 135);
                rangeBottom = DensityUtils.dp2px(this, 200);
            } else {
                rangeTop = DensityUtils.dp2px(this, 95);
                rangeBottom = DensityUtils.dp2px(this, 200);
            }


        }

        float x = random.nextInt(halfWidth) + DensityUtils.dp2px(this, 80);
        float y = random.nextInt((int) rangeBottom) + rangeTop;


        // A group is laid out around one shared random point, each member shifted by its index so
        // they do not stack.
        if (sticker instanceof StickerGroup) {
            List<StickerBitmapLoader> ln = ((StickerGroup) sticker).getStickers();
            for (int i = 0; i < ln.size(); i++) {
                StickerBitmapLoader s = ln.get(i);
                addSticker(s, x + xOffset(i, ln.size()), y + yOffset(i, ln.size()));
            }
        } else {
            addSticker(sticker, x, y);
        }


    }

    private void addSticker(StickerBitmapLoader sticker, float x, float y) {
        // DIY stickers skip analytics and are added with type 3; all other stickers use type 1.
        if (sticker.getPath().contains("diy")) {
            collageOperationView.addSticker(sticker.getBitmap(), x, y, false, 3);

        } else {
            try {
                if (sticker.getPath().contains("emoji") || sticker.getPath().contains("emoji2")) {
                    // The emoji name is the text between the first slash and the last dot of the
                    // path.
                    String emojiName = sticker.getPath().substring(sticker.getPath().indexOf("/") + 1, sticker.getPath().lastIndexOf("."));
                    FirebaseAnalytics firebaseAnalytics =   AnalyticsHelper.getAnalytics();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("select_emoji", emojiName);
                    firebaseAnalytics.logEvent(AnalyticsHelper.stickerEmoji, bundle1);
                }

                String stickerName;
                // The sticker name is the part before the first underscore, after the first slash
                // when the path is under stickers/. A path without an underscore makes substring
                // throw, which the catch below absorbs.
                if (sticker.getPath().contains("stickers/")) {
                    stickerName = sticker.getPath().substring(sticker.getPath().indexOf("/") + 1, sticker.getPath().indexOf("_"));
                } else {
                    stickerName = sticker.getPath().substring(0, sticker.getPath().indexOf("_"));
                }

                FirebaseAnalytics firebaseAnalytics =   AnalyticsHelper.getAnalytics();

                Bundle bundle = new Bundle();
                // The event key records which editing mode the sticker came from: diy first, then
                // single picture, else collage.
                if (isdiy) {
                    bundle.putString("diy", stickerName);
                } else {
                    if (isonepic) {
                        bundle.putString("onepic", stickerName);
                    } else {
                        bundle.putString("collage", stickerName);
                    }


                }
                firebaseAnalytics.logEvent(AnalyticsHelper.sticker, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.log("sticker - selected " + sticker.getPath());
            // These two stickers do not use their own loaded bitmap but one prepared by the
            // sticker fragment.
            if (sticker.getPath().equals("stickers/foto_1.png")) {


                collageOperationView.addSticker(StickerNewFragment.foto1Bitmap, x, y, false, 1);
            } else if (sticker.getPath().equals("stickers/foto_2.png")) {

                collageOperationView.addSticker(sticker.createBitmap(StickerNewFragment.foto2Source, 1), x, y, false, 1);
            } else {
                collageOperationView.addSticker(sticker.getBitmap(), x, y, false, 1);
            }
        }
    }

    /**
     * Group offsets place up to four stickers: the second and fourth a quarter screen width to the
     * right, the third an eighth to the right only when there are exactly three. Indices past 3
     * get no offset.
     */
    private int xOffset(int i, int len) {
        int xOffset = 0;
        switch (i) {

            case 0:

                break;
            case 1:
                xOffset = DensityUtils.getScreenWidth(this) / 4;
                break;
            case 2:
                xOffset = (len > 3) ? 0 : DensityUtils.getScreenWidth(this) / 8;
                break;
            case 3:
                xOffset = DensityUtils.getScreenWidth(this) / 4;
                break;
        }
        return xOffset;
    }

    /**
     * The third and fourth group members are moved down a sixth of the screen width, forming a
     * second row.
     */
    private int yOffset(int i, int len) {
        int yOffset = 0;
        switch (i) {
            case 0:

                break;
            case 1:

                break;
            case 2:
                yOffset = DensityUtils.getScreenWidth(this) / 6;
                break;
            case 3:
                yOffset = DensityUtils.getScreenWidth(this) / 6;
                break;
        }
        return yOffset;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost open panel, checked in this order, and only leaves the screen
        // when none is open; the event is always reported as unhandled to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (pattern_adjust != null && pattern_adjust.getVisibility() == View.VISIBLE) {
                pattern_adjust.setVisibility(View.GONE);
                // The pattern adjust view is dropped and rebuilt the next time it opens.
                adjustPatternLayout.destroyDrawingCache();
                adjustPatternLayout = null;
                pattern_adjust.removeAllViews();
            } else if (colorPickerPopup != null && colorPickerPopup.b()) {
                ColorPickerState.reset();
                colorPickerPopup.a();
            } else if (frameFlag) {
                if (framerlayout != null) {
                    framerlayout.setUpdate();
                }
            } else if (listshow) {
                hidelistmenu();
            } else if (singlePicBarView != null) {
                hideSinglePicBar();
            } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                hideadjustfilter();
            } else if (instaTextView != null) {
                // The text editor decides whether it consumed back; if not, the picture chooser is
                // opened.
                if (!instaTextView.handleBack()) {
                    startchoosepic(true);
                } else {
                    hidelistmenu();
                    instaTextView = null;
                }
            } else if (adjustFilterLayout != null) {
                removeAdjustLayout();
            } else if (bgImageListView != null && bottomparent.getVisibility() == View.VISIBLE) {
                hidebgview();
            } else if (randombglayout != null && randombgparent.getVisibility() == View.VISIBLE) {
                randombglayout.cancel();
                hidepatternview();
            } else if (framercolorrl.getVisibility() == View.VISIBLE) {
                showframercolor();
            } else {
                dialogCancel();
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    top.defaults.colorpicker.f colorPickerPopup;

    @Override
    public void onClickPosition(View view, int position) {

        // The layout key is stored before the size check, so it changes even when the layout is
        // then rejected.
        StaticBean.setKey(this, uriList.size(), position);
        // Scale position 4 cannot host some layouts; position + 1 is passed because the check
        // counts layouts from 1.
        if (scalepos == 4 && StaticBean.noadd(uriList.size(), position + 1)) {
            Toast.makeText(this, getText(R.string.no_size), Toast.LENGTH_SHORT).show();//无法添加
            return;
        }
        // For a single image the first 17 layouts show the shadow option; others hide it. DIY and
        // single-picture modes keep their shadow state.
        if (position < 17 && uriList.size() == 1) {

            if (!isdiy && !isonepic) {
                bottomBarView.setShadowShow(true);
                collageOperationView.setShadow(true);
            }

        } else {
            if (!isdiy && !isonepic) {
                bottomBarView.setShadowShow(false);
                collageOperationView.setShadow(false);
            }

        }
        // Template switches are ignored while isCanclick is false, but the layout is still marked
        // as used.
        if (isCanclick()) {
            this.templateNumber = position;
            iconListAdapter.setSelectedPosition(position);
            iniPuzzle(2);
        }
        getSaveClickBean().setLayoutUsed(true);
    }


    private void showlistmenu(int id, boolean isinit) {
        square_top_bar.setVisibility(View.GONE);
        if (framercolorrl.getVisibility() == View.VISIBLE)
            framercolorrl.setVisibility(View.GONE);
        // The three tab labels are recoloured so only the active one is white; on first setup the
        // menu is not animated in.
        if (id == R.string.bottom_2border) {
            borderTv.setTextColor(0xffffffff);
            layoutTv.setTextColor(Color.parseColor("#808080"));
            ratioTv.setTextColor(Color.parseColor("#808080"));
            if (!isinit)
                ViewAnimUtils.showUp(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_12scale) {
            ratioTv.setTextColor(0xffffffff);
            layoutTv.setTextColor(Color.parseColor("#808080"));
            borderTv.setTextColor(Color.parseColor("#808080"));
            // Collage mode opens the shared menu, while DIY and single-picture modes open only the
            // scale panel.
            if (!isinit)
                if (!isdiy && !isonepic)
                    ViewAnimUtils.showUp(menuparent, handler);
                else
                    ViewAnimUtils.showUp(scaleparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_3frame) {
            ViewAnimUtils.showUp(frameparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_8filter) {
            ViewAnimUtils.showUp(filterparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_14pattern) {
            ViewAnimUtils.showUp(randombgparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (id == R.string.bottom_1temple) {
            layoutTv.setTextColor(0xffffffff);
            ratioTv.setTextColor(Color.parseColor("#808080"));
            borderTv.setTextColor(Color.parseColor("#808080"));
            if (!isinit)
                ViewAnimUtils.showUp(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtils.showUp(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        }

        listshow = true;
    }

    private void hidelistmenu() {
        try {
            if (collageOperationView != null) {
                collageOperationView.setEditMode(false);
            }

            if (adjustparent.getVisibility() == View.VISIBLE) {
                EventLogger.log("Adjust - seekRound " + AdjustBarView.roundValue + ",seekBar " + AdjustBarView.progressValue);
                ViewAnimUtils.hideDown(secondaryMenu, handler);

            } else if (scaleparent.getVisibility() == View.VISIBLE) {
                if (!isdiy && !isonepic)
                    ViewAnimUtils.hideDown(secondaryMenu, handler);
                else
                    ViewAnimUtils.hideDown(scaleparent, handler);

            } else if (frameparent.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.hideDown(frameparent, handler);
                // Views are removed 300ms later so the hide animation finishes before its content
                // disappears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameparent.removeView(framerlayout);

                    }
                }, 300);

            } else if (filterparent.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.hideDown(filterparent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filtermenu.removeView(filterView);
                        filterView = null;
                    }
                }, 300);

            } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                hideadjustfilter();

            } else {
                ViewAnimUtils.hideDown(menuparent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Every secondary panel is hidden so the next open starts from a clean
                        // state.
                        if (secondaryMenu.getChildCount() > 0)
                            for (int i = 0; i < secondaryMenu.getChildCount(); i++) {
                                secondaryMenu.getChildAt(i).setVisibility(View.GONE);
                            }
                    }
                }, 300);
            }

            // Glide's memory cache is cleared each time a menu closes to free thumbnail bitmaps.
            Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            square_top_bar.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.GONE);
            zhanwei2.setVisibility(View.GONE);
            listshow = false;
        }


    }


}
