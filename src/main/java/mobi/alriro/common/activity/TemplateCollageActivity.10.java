package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.crop.CropActivity;
import mobi.alriro.common.crop.CropForOnepicActivity;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.SinglePicBarDiy;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.instafilter.FilterProcessor;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * Collage editor screen. Bitmaps for the crop and filter screens are passed through the static
 * cropbitmap field, not through the Intent, so it must be set before each startActivityForResult.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {
    /**
     * Holds the ad view while it is detached from collage_ad for the filter screen. A View can
     * have only one parent, so it is removed here before it is shown elsewhere.
     */
    public static View adview;
    /**
     * Shared with the crop and filter activities. It holds whichever bitmap was prepared last, and
     * each new request overwrites it.
     */
    public static Bitmap cropbitmap;
    public RelativeLayout adrl;
    private FilterBarView filterView;
    private BorderImageSticker selectdiysticker;
    CollageOperationView collageOperationView;
    private TemplateAdapter iconListAdapter;
    private ArrayList<Uri> uriList;
    private int templateNumber;
    private BottomBarView bottomBarView;
    private BackgroundListView bgImageListView;
    boolean mirror = false;
    boolean flip=false;
    private SinglePicBar singlePicBarView;

    private boolean isdiy = false;
    private boolean isonepic = false;

    private String tongji = "tongji";
    int scalepos;
    private int seladjustnum;

    private RelativeLayout collage_ad;
    private SinglePicBarDiy singlePicBarView_diy;

    private void createSinglePicBardiy() {
        singlePicBarView_diy = new SinglePicBarDiy(this);
        singlePicBarView_diy.setFlipSelected(flip);
        singlePicBarView_diy.setMirrorSelected(mirror);
        singlePicBarView_diy.setSinglePicListener(new SinglePicBar.SinglePicListener() {
            @Override
            public void onClick(SinglePicBar.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageOperationView.breakSelected();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        // The flag is toggled before selectstickerchange runs. In one-picture mode
                        // set_flip_mirror reads both flags, so this order matters.
                        flip=!flip;
                        selectstickerchange(false);
                        if(singlePicBarView_diy !=null)
                            singlePicBarView_diy.setFlipSelected(flip);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "FLIP"));
                        break;
                    case MIRROR:
                        mirror=!mirror;
                        selectstickerchange(true);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "MIRROR"));
                        if(singlePicBarView_diy !=null)
                            singlePicBarView_diy.setMirrorSelected(mirror);
                        break;
                    case FILTER:
                        singfilter();
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "FILTER"));
                        // Hides the bar 1500 ms after the filter screen is requested. The Runnable
                        // runs through the handler, not at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case CROP:
                        croppic(false);
                        Answers.getInstance().logCustom(new CustomEvent(tongji)
                                .putCustomAttribute("diyeditor", "CROP"));
                        // Same delayed hide as FILTER, after the crop request.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                }
            }
        });
    }

    private void selectstickerchange(boolean ismirror){
        // In one-picture mode at scalepos 0, the flip is written into the pixels and the sticker
        // gets a new bitmap. In every other case only the sticker's flip matrix changes.
        if(isonepic && scalepos==0){
            Matrix matrix=new Matrix();
            // A scale of (-1,1) reverses x (mirror) and (1,-1) reverses y (flip). createBitmap
            // moves the result back to positive coordinates, so a 200x100 bitmap stays 200x100.
            if(ismirror)
                matrix.setScale(-1,1);
            else
                matrix.setScale(1,-1);
            Bitmap bmp=collageOperationView.getSelectdiysticker().getBitmap();
            Bitmap onepicbmp=Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
            collageOperationView.setonepicshow(onepicbmp);
            collageOperationView.getSelectdiysticker().setBitmap(onepicbmp);
        }
        else {
            BorderImageSticker borderImageSticker = collageOperationView.getSelectdiysticker();
            if (borderImageSticker == null) {
                // In one-picture mode with nothing selected, the first diy sticker is used. This
                // needs at least one sticker, because get(0) on an empty list throws.
                if (isonepic)
                    borderImageSticker = (BorderImageSticker) ((StickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0)).getSticker();
                else
                    return;
            }
            // setScale replaces the whole matrix rather than adding to it, so this call keeps only
            // the latest axis.
            Matrix matrix = borderImageSticker.getFlipMatrix();
            if (ismirror)
                matrix.setScale(-1, 1);
            else
                matrix.setScale(1, -1);
            borderImageSticker.setFlipMatrix(matrix);
            // The flip matrix is read at draw time, so the surface must be invalidated for the
            // change to show.
            collageOperationView.getSurfaceView().invalidate();
        }
        if(isonepic)
            set_flip_mirror();
    }
    private void set_flip_mirror() {
        // Does nothing when the one-picture cache entry is missing.
        Bitmap bitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
        if(bitmap==null)
            return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        // Both flags together give postScale(-1,-1), which equals a 180 degree rotation. With
        // neither flag set, the matrix stays identity.
        if (flip&&mirror) {
            m.postScale(-1, -1);   //镜像垂直翻转
        } else if(flip){
            m.postScale(1, -1);   //镜像垂直翻转
        }else if(mirror){
            m.postScale(-1, 1);   //镜像水平翻转
        }
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }

    private void createSinglePicBar() {
        singlePicBarView = new SinglePicBar(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        // Passes the current photo count, which decides whether the delete action is offered.
        singlePicBarView.setDelVisible(uriList.size());
        singlePicBarView.setSinglePicListener(new SinglePicBar.SinglePicListener() {
            @Override
            public void onClick(SinglePicBar.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageOperationView.breakSelected();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FLIP"));
                        collageOperationView.flipSelected();
                        flip=!flip;
                        if(singlePicBarView !=null)
                            singlePicBarView.setFlipSelected(flip);
                        break;
                    case MIRROR:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "MIRROR"));
                        mirror=!mirror;
                        collageOperationView.mirrorSelected();
                        singlePicBarView.setMirrorSelected(mirror);

                        break;
                    case FILTER:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FILTER"));
                        singfilter();
                        break;
                    case CROP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "CROP"));
                        croppic(false);
                        break;
                    case REPLACE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "REPLACE"));
                        showSelectPhotoFragment();
                        break;
                    case ROTATE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ROTATE"));

                        collageOperationView.rotateSelected();
                        break;
                    case CIRCULAR:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "CIRCULAR"));
                        collageOperationView.circularSelected();
                        break;
                    case ZOOM_IN:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ZOOM_IN"));
                        collageOperationView.zoomInSelected();
                        break;
                    case ZOOM_OUT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ZOOM_OUT"));
                        collageOperationView.zoomOutSelected();
                        break;
                    case TOP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "TOP"));
                        collageOperationView.setImageMove(CollageView.Direction.TOP);
                        break;
                    case BOTTOM:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "BOTTOM"));
                        collageOperationView.setImageMove(CollageView.Direction.BOTTOM);
                        break;
                    case LEFT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "LEFT"));
                        collageOperationView.setImageMove(CollageView.Direction.LEFT);
                        break;
                    case RIGHT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "RIGHT"));
                        collageOperationView.setImageMove(CollageView.Direction.RIGHT);
                        break;
                    case DEL:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "DEL"));
                        delpic();
                        break;

                }
            }
        });
    }

    private String SinglePicBar;

    private void delpic() {
        // Returns when no image cell is selected. getSelectedLayout() itself is expected to be
        // non-null here.
        if (collageOperationView.getSelectedLayout().getSelectedImageLayout()==null)
            return;
        Uri uri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
        for (int i = 0; i < uriList.size(); i++) {
            if (uriList.get(i) == uri) {
                uriList.remove(uri);
            }
        }
        // templateMode is turned off only when exactly 20 photos remain. Any other count keeps
        // template mode on.
        if(uriList.size()==20)
            bottomBarView.templateMode=false;
        else
            bottomBarView.templateMode=true;
        // changeMode gets the old templateNumber. The default number is computed only afterwards
        // and then given to the adapter and the puzzle rebuild.
        bottomBarView.changeMode(uriList.size(), templateNumber, true);
        templateNumber = getdefultnum();
        iconListAdapter.setSelectedPosition(templateNumber);
        iniPuzzle(4);
        setimgs(true);
        refreshIcoList(true);
        // Runs after the layout is rebuilt from the shortened uriList, and the background list
        // gets that same list.
        recyAppUriList(uriList);
        if (bgImageListView != null) {
            bgImageListView.setLayoutList(uriList);
        }
        hideSinglePicBar();
    }

    private void croppic(final boolean shape) {
        // There are three sources for the crop bitmap. In diy mode it is the selected sticker,
        // then the remembered selectdiysticker. In one-picture mode it is the raw cache. Otherwise
        // the selected cell's image is decoded again from its uri.
        if (isdiy) {
            if (collageOperationView.getSelectdiysticker() != null) {
                cropbitmap = collageOperationView.getSelectdiysticker().getBitmap();
            } else if (selectdiysticker != null) {
                cropbitmap = selectdiysticker.getBitmap();
            } else {
                String toast = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                return;
            }
            startcrop(shape);
        }else if(isonepic) {
            // Loads straight from the cache. If the entry is missing, cropbitmap is null and the
            // crop screen still starts.
            cropbitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
            startcrop(shape);

        }else{
            if (collageOperationView.getSelectedLayout() == null )
                return;
            if (collageOperationView.getSelectedLayout().getSelectedImageLayout() == null )
                return;
            Uri uri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
            UriCropper uriCropper=new UriCropper();

            // Decodes at the cell's stored image size, not at full resolution.
            uriCropper.setUriSource(getApplicationContext(),uri,collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            uriCropper.setCallback(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    GPUFilterType gpuFilterType=collageOperationView.getSelectedLayout().getSelectedImageLayout().getGpuFilterType();
                    // an unfiltered image is cropped directly, a filtered one gets its filter applied first
                    if(gpuFilterType==GPUFilterType.NOFILTER){
                        cropbitmap = bitmap;
                        startcrop(shape);}
                   else
                        addgputype(bitmap,gpuFilterType);
                }
            });
            uriCropper.execute();
        }
    }
    /**
     * Filtering runs asynchronously. The progress dialog stays up until postFiltered, and then the
     * crop starts without shape mode.
     */
    private void addgputype(Bitmap bitmap, GPUFilterType gpuFilterType) {
        showProcessDialog();
        FilterProcessor.asyncFilter(TemplateCollageActivity.this, bitmap, gpuFilterType, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                cropbitmap = bitmap;
                startcrop(false);
                dismissProcessDialog();
            }
        });
    }

    /**
     * Request code 114 marks crop results. Only the one-picture crop screen gets the isShapeCrop
     * flag.
     */
    private void startcrop(boolean shape) {
        Intent i;
        if (isonepic) {
            i = new Intent(getApplicationContext(), CropForOnepicActivity.class);
            i.putExtra("isShapeCrop", shape);
        }else {
            i = new Intent(getApplicationContext(), CropActivity.class);
        }
        startActivityForResult(i,114);
    }

    private void singfilter() {

        // Any earlier filter bar is released before the isCanclick check, so it is dropped even
        // when this click is then refused.
        if (filterView != null) {
            filterView.recycle();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        if (!isCanclick())
            return;
        // The Intent is built before the asynchronous decode and launched from the callback with
        // request code 113.
        final Intent in=new Intent(getApplicationContext(), AdjustFilterActivity.class);
        if (!isdiy && !isonepic) {
            CollageImageLayout collageImageLayout = null;
            if(collageOperationView.getSelectedLayout()!=null)
                collageImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(collageImageLayout==null|| collageImageLayout.getOriImageUri() == null) {
                String toast = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                return;
            }
            // The selected cell's order is kept so the code 113 result can be matched back to that
            // cell.
            seladjustnum=collageOperationView.getSelectedLayout().getSelectedImageLayout().getOrder();
            // Adjustment info is handed over through a static field on AdjustFilterActivity, like
            // cropbitmap.
            AdjustFilterActivity.info=collageImageLayout.getBitwithuri().getInfo();
            UriCropper uriCropper = new UriCropper();
            uriCropper.setUriSource(getApplicationContext(),collageOperationView.getSelectedLayout().getSelectedImageLayout().getBitwithuri().getUri(), collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            uriCropper.setCallback(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    cropbitmap = bitmap;
                    // The ad view is detached from collage_ad and stored in the static field right
                    // before launch. This lets the filter screen attach it, since a view cannot
                    // have two parents.
                    adview=adrl;
                    collage_ad.removeView(adrl);
                    startActivityForResult(in,113);
                }
            });
            uriCropper.execute();
        }else{
            BorderImageSticker borderImageSticker=null;
            if (collageOperationView.getSelectdiysticker() != null)
                borderImageSticker = collageOperationView.getSelectdiysticker();
            else if (selectdiysticker != null)
                borderImageSticker = selectdiysticker;
            // Filter info is copied only when a sticker is found. In one-picture mode the previous
            // info can remain.
            if (borderImageSticker != null)
                AdjustFilterActivity.info=borderImageSticker.getBitWithUri().getInfo();
            // One-picture mode works from the cached bitmap, so it launches even when no sticker
            // is found.
            if (isonepic) {
                cropbitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
                adview=adrl;
                collage_ad.removeView(adrl);
                startActivityForResult(in,113);
            } else if (borderImageSticker == null) {
                String toast = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                return;
            }else {
                UriCropper uriCropper = new UriCropper();
                // The sticker's source uri is decoded again at its stored size, so the filter
                // works on the source image and not the on-screen sticker bitmap.
                uriCropper.setUriSource(getApplicationContext(), borderImageSticker.getUri(), borderImageSticker.getBitWithUri().getImageSize());
                uriCropper.setCallback(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        cropbitmap = bitmap;
                        adview=adrl;
                        collage_ad.removeView(adrl);
                        startActivityForResult(in,113);
                    }
                });
                uriCropper.execute();
            }
        }
    }
}
