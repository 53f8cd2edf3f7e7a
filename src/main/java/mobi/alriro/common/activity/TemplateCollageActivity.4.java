package mobi.alriro.common.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.diy_sticker.NewCutoutActivity;
import com.isseiaoki.simplecropview.CropImageView;
import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.BackBgBean;
import mobi.alriro.common.brush.Tem_BrushActivity;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.OperationListener;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.frame.FrameManager;
import mobi.alriro.common.widget.frame.FrameViewNew;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.common.widget.newbgview.BgBannerActivity;
import mobi.alriro.common.widget.newbgview.BgItemView;
import mobi.alriro.common.widget.newbgview.BgSelectListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleItem;
import mobi.alriro.pattern.PatternLock;
import mobi.alriro.pattern.RandomBgLayout;

/**
 * Collage editor screen. Most of its work happens in onActivityResult, which sends each
 * child-screen result back into the collage view, the background list or the selected sticker,
 * depending on the request code.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, OperationListener, TemplateAdapter.PositionClickListener, BgSelectListener, ShopListener {

    private BottomBarView bottomBarView;
    private RecyclerView iconListView;
    private BackgroundListView bgImageListView;
    private TemplateAdapter iconListAdapter;

    private ArrayList<Uri> uriList;
    private InstaTextView instaTextView;
    RandomBgLayout randombglayout;

    private boolean isChangeBlur = false;

    boolean mirror = false;
    boolean flip = false;

    public static Bitmap brushBitmap;
    public static Bitmap cropbitmap;
    public Bitmap mBitmap;

    public static int SIZE_PICK_IMAGE = 6;
    public static int SIZE_PICK_fordiy = 7;
    public static View adview;
    private BackBgBean backBg;
    private boolean bgUriFlag;
    private RelativeLayout bottomparent;
    private View btn_template_pro;
    CollageOperationView collageOperationView;
    private RelativeLayout collage_ad;
    FrameManager frameManager;
    FrameViewNew framerlayout;
    private ArrayList<PuzzleItem> puzzles;
    private BorderImageSticker selectdiysticker;
    private int templateNumber;
    private String clicktag = "color";
    private boolean isdiy = false;
    private boolean isonepic = false;
    private int bgad;
    private BackgroundType bgtype;
    private int framerad;
    int scalepos;

    /**
     * The order matters. The static bitmaps are cleared first. The three unlock results return
     * early. Results that need no data are handled before the null-data return, and the remaining
     * branches all depend on data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These static bitmaps are released on every result, whatever the request code, so they do
        // not outlive the screen that filled them.
        brushBitmap = null;
        cropbitmap = null;
        // -1 is Activity.RESULT_OK. bgad and framerad are both 0 unless assigned, so an OK result
        // for request code 0 is taken by the background branch and never reaches the DIY sticker
        // branch below.
        if(resultCode==-1&&requestCode==bgad){
            hidebglock();
            return;
        }else if(resultCode==-1&&requestCode==framerad){
            hideframerlock();
            return;
        }else if(resultCode==-1&&requestCode==PatternLock.REQUEST_CODE){
            hidePatternlock();
            return;
        }
        // This runs before the data check because the refresh result may come back without an
        // Intent.
        if(requestCode==BgItemView.requestCode&&resultCode==BgBannerActivity.resultRefresh){
            com.a.a.a.a("更新背景");
            if(bottomparent.getVisibility()==View.VISIBLE){
                if(bgImageListView!=null) {
                    bgImageListView.refreshCurrent();
                }
            }

        }
        // This is checked before the null-data return, since closing the subscription screen need
        // not return data. The flag is set before isSub is queried.
        if(requestCode==SubActivity.RESULT_CANCEL&&resultCode==SubActivity.RESULT_CLOSE){
            SubHelp.isSUb=true;
            if(SubHelp.isSub(FotoCollageApplication.appContext)){
                collage_ad.setVisibility(View.GONE);
                btn_template_pro.setVisibility(View.GONE);
                if(randombglayout!=null){
                    randombglayout.subSuccess();
                }
                if(framerlayout!=null)
                    framerlayout.subSuccess();
                if(bgImageListView!=null){
                    bgImageListView.refreshAll();
                }
            }
        }

        // This is restarted whatever the result code is, and before the data check.
        if(requestCode==1033){
            startchoosepic(false);
        }
        if (data == null) {
            return;
        }
        // A single picked image replaces the one in the selected layout. The extra must be
        // present, or Uri.parse fails.
        if (requestCode==3) {
            Uri selectUri = Uri.parse(data.getStringExtra("select_single_result_key"));
           onHasSelected(selectUri);
        } else if(requestCode==4){
            // The picked image is appended. The template is then reset to the default for the new
            // count, and the puzzles, images and icon list are rebuilt in that order.
            Uri i = Uri.parse(data.getStringExtra("select_single_result_key"));
            uriList.add(i);
            getSaveClickBean().setAddPic(true);
            if(bottomBarView != null && uriList != null && uriList.size() != 0){
                bottomBarView.changeMode(uriList.size(),templateNumber,true);
                // 20 turns template mode off. Any other count leaves it on.
                if(uriList.size() == 20){
                    bottomBarView.templateMode = false;
                }else {
                    bottomBarView.templateMode = true;
                }
                // The template index is recomputed after changeMode, so the adapter selects a
                // template that matches the new image count.
                templateNumber=getdefultnum();
                iconListAdapter.setSelectedPosition(templateNumber);
                iniPuzzle(1);
                setimgs(true);

                refreshIcoList(true);
                recyAppUriList(uriList);
                 if(i==null){
                     return;
                 }
                try {
                    if(bgImageListView!=null) {
                        bgImageListView.setLayoutList(uriList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(requestCode==SIZE_PICK_IMAGE&&data!=null){
            final Uri uri=data.getData();
            if(uri!=null) {
                showProcessDialog();
                CropHelper.crop(this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap croppedBitmap) {
                        isChangeBlur=true;
                        collageOperationView.setBackground(croppedBitmap);
                        dismissProcessDialog();

                        //自定义画布之后点击模糊值的tag
                        clicktag = "img-postion-0";
                        bgUriFlag = true;
                        backBg.setPreviewBitmap(croppedBitmap);
                        getSaveClickBean().setBackground(true);
                        try {
                            if(uri==null){
                                return;
                            }
                            if(bgImageListView!=null)
                                bgImageListView.addPhoto(uri);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }else if(requestCode==0){
            getSaveClickBean().setDiySticker(true);
            ArrayList<String> diylist=data.getStringArrayListExtra("data");
            addDiySticker(diylist);
        }
        else if (requestCode == 1111&&resultCode == Activity.RESULT_OK) {//Tem_BrushActivity返回的bitmap
            getSaveClickBean().setBrush(true);
            mBitmap = Tem_BrushActivity.resultBitmap;
            Tem_BrushActivity.resultBitmap = null;
            if(mBitmap==null){
                return;
            }
            float x=data.getFloatExtra("topx",-1);
            float y=data.getFloatExtra("topy",-1);
            float allx=data.getFloatExtra("allx",-1);
            float ally=data.getFloatExtra("ally",-1);
            // The code checks only topx for -1, the missing-extra default. It then places the
            // bitmap at a default position instead of at the returned coordinates.
            if(x==-1){
                collageOperationView.addBrushBitmap(mBitmap, x, y, false, 1);
            }else {
              collageOperationView.addBrushBitmapAt(mBitmap, x, y, allx, ally);
            }
            Tem_BrushActivity.resultBitmap = null;
            System.gc();
            System.runFinalization();
        }else if(requestCode == 113){
            try {
                collage_ad.addView(adview);
                adview=null;
            }catch (Exception e){
                e.printStackTrace();
            }

            if(resultCode==-1){
               changeselbit(false);
            }
        }else if(requestCode == 114&&resultCode == Activity.RESULT_OK){
            BitWithUri info = null;
            Rect rec=null;
            try {
                if (isdiy||isonepic) {
                    if (collageOperationView.getSelectdiysticker() == null) {
                        return;
                    }
                    info = collageOperationView.getSelectdiysticker().getFilter();
                    rec=new Rect(CropImageView.c);
                    info.setRectF(rec);
                    com.a.a.a.a(CropImageView.d==null);
                    // The path is copied and the static is cleared, so a later crop without a path
                    // does not reuse this one.
                    if(CropImageView.d!=null) {
                        Path path = new Path(CropImageView.d);
                        info.setCropPath(path);
                        CropImageView.d=null;
                    }else {
                        info.setCropPath((Path)null);
                    }
                } else {
                    if (collageOperationView != null && getselectlayout() != null) {
                        info = getselectlayout().getBitwithuri();
                        info.setRectF(new Rect(CropImageView.c));
                    }
                }
            }catch (Exception e){
              e.printStackTrace();
            }
            if(info==null){
               return;
            }
            // In single-picture mode the uncropped original is reloaded from cache, and the
            // filter, then crop and flip, are applied to it again.
            if(isonepic){
                Bitmap oribit=BitmapCache.loadRawBitmap("onpic_cacheone");
                Bitmap bitmap=getfilterbit(oribit,info);
                bitmap=getOnepiccropandflip(bitmap);
                // For scale position 0 the canvas is resized to the bitmap. Stickers are rescaled
                // only when the width or height really changed. For example, going from 1000x1000
                // to 1000x1500 rescales them.
                if(scalepos==0){
                    float w=CollageConfig.width;
                    float h=CollageConfig.height;
                    changesize(bitmap.getWidth(),bitmap.getHeight());
                    float nw=CollageConfig.width;
                    float nh=CollageConfig.height;
                    //重新更新值。
                    collageOperationView.refreshLayout();
                    collageOperationView.setonepicshow(bitmap);
                    collageOperationView.getSelectdiysticker().setBitmap(bitmap);
                      if(h!=nh||w!=nw){
                          collageOperationView.rescaleStickers(w,h,nw,nh);
                      }
                }else {

                    BorderImageSticker sticker = collageOperationView.getSelectdiysticker();
                    if (sticker == null) {
                        String info1 = getString(R.string.errortoast);
                        Toast.makeText(getApplicationContext(), info1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The difference in size is split evenly to keep the sticker centred. For
                    // example, a 400 wide sticker with a 300 wide bitmap gives an offset of 50.
                    // Integer division rounds toward zero.
                    int newx=(sticker.getStickerWidth()-bitmap.getWidth())/2;
                    int newy=(sticker.getStickerHeight()-bitmap.getHeight())/2;
                    sticker.setBitmap(bitmap);
                    if(newx!=0||newy!=0){
                        sticker.setBorder(true,newx,newy);
                        collageOperationView.refreshStickerPosition();
                    }
                }
                collageOperationView.getSurfaceView().invalidate();
                return;
            }else {

                Bitmap bitmap = BitmapCache.loadRawBitmap("fotocollagepic_adjust.jpg");
                if (bitmap == null) {
                    return;
                }
                // The adjusted bitmap is taken to be unflipped, so the mirror and flip flags are
                // reset.
                mirror = false;
                flip = false;
                if (isdiy) {
                    BorderImageSticker sticker = collageOperationView.getSelectdiysticker();
                    if (sticker == null) {
                        String info1 = getString(R.string.errortoast);
                        Toast.makeText(getApplicationContext(), info1, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int newx=(sticker.getStickerWidth()-bitmap.getWidth())/2;
                    int newy=(sticker.getStickerHeight()-bitmap.getHeight())/2;
                    sticker.setBitmap(bitmap);
                    if(newx!=0||newy!=0){
                        sticker.setBorder(true,newx,newy);
                        collageOperationView.refreshStickerPosition();
                    }
                    collageOperationView.getSurfaceView().invalidate();

                }else {
                    if (collageOperationView != null) {
                        try {
                            Bitmap newbitmap=getfilterbit(bitmap,info);
                            CollageImageLayout selectlayout=getselectlayout();
                            CollageImageLayout imageLayout=selectlayout;
                            imageLayout.setImageBitmap(
                                    newbitmap,
                                    imageLayout.getDisplayMatrix(),
                                    1.0f,
                                    4f
                            );
                            info.setRectF(new Rect(CropImageView.c));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }

            }
        }else if(requestCode==SIZE_PICK_fordiy){
            Uri uri=data.getData();
            if(uri!=null) {
               if(uriList==null){
                   uriList=new ArrayList<>();
               }
               uriList.add(uri);
               // The bar is marked full when the count reaches one less than fontSizeSmall.
               if(uriList.size()==FotoCollageApplication.fontSizeSmall-1){
                   if(bottomBarView!=null)
                     bottomBarView.setisfull(true);
               }
                collageOperationView.setUriList(uriList);
                if(bgImageListView!=null) {
                    bgImageListView.setLayoutList(uriList);
                }
                recyAppUriList(uriList);
                getSaveClickBean().setAddPic(true);
            }else {
                Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }

        }else if(requestCode==AddStickerActivity.BrushStickekr&&resultCode==RESULT_OK){
            changeselbit(true);
        }else if(requestCode==236&&resultCode==RESULT_OK){
            int num=data.getIntExtra("num",1);
            com.a.a.a.a(num);
            instaTextView.setSelectNum(num);
        }else if ((data!=null)&&(requestCode ==10)) {
            Uri uri = data.getData();
            Intent cutintent = new Intent(getApplicationContext(), NewCutoutActivity.class);
            cutintent.putExtra("uri", uri.toString());
            startActivityForResult(cutintent, 4132);
        }else if((data!=null)&&(requestCode ==4132)){
            com.a.a.a.a("图案");
            if(randombglayout!=null)
                randombglayout.refreshPatterns();
        }
    }
    /**
     * Applies the adjusted bitmap from the cache. With isDiy true, the bitmap is filtered and set
     * on the selected sticker. Otherwise it is applied to the selected sticker in DIY or
     * single-picture mode, or to the selected image layout. In both of those cases the pending
     * AdjustFilterActivity.info is moved onto the target and then cleared.
     */
    private void changeselbit(boolean isDiy) {

            String path="fotocollagepic_adjust.jpg";
            com.a.a.a.a(isDiy+"  "+path);
            Bitmap bitmap = BitmapCache.loadRawBitmap(
                    path
            );
            if(isDiy){
                BorderImageSticker sticker=collageOperationView.getSelectdiysticker();
                if(sticker!=null){
                    String oripicpath="onpic_cacheone";
                    // The unfiltered bitmap is saved as the single-picture original, so a later
                    // crop can start from it.
                    BitmapCache.saveRawBitmap(oripicpath,bitmap);
                    BitWithUri call=sticker.getFilter();
                    Bitmap bit=getfilterbit(bitmap,call);
                    bit=getOnepiccropandflip(bit);
                    if(isonepic){
                        if(scalepos==0){
                            collageOperationView.setonepicshow(bit);
                        }
                    }

                    // The selection is read again before the bitmap is set, and the code returns
                    // if it became null meanwhile.
                    sticker=collageOperationView.getSelectdiysticker();
                    if(sticker==null){
                        return;
                    }
                    com.a.a.a.a();
                    sticker.setBitmap(bit);
                    collageOperationView.getSurfaceView().invalidate();
                    collageOperationView.refreshSelectedSticker();
                }
            }else {
                if(isdiy||isonepic){
                    BorderImageSticker sticker=collageOperationView.getSelectdiysticker();
                    if(sticker==null){
                        // The pending filter info is dropped even when there is no sticker to take
                        // it.
                        AdjustFilterActivity.info=null;
                        return;
                    }

                    Bitmap bitmap1=getOnepiccropandflip(bitmap);
                    int newx=(sticker.getStickerWidth()-bitmap1.getWidth())/2;
                    int newy=(sticker.getStickerHeight()-bitmap1.getHeight())/2;
                    sticker.setBitmap(bitmap1);
                    sticker.getFilter().setCallback(AdjustFilterActivity.info);
                    AdjustFilterActivity.info=null;
                    if(newx!=0||newy!=0){
                        sticker.setBorder(true,newx,newy);
                        collageOperationView.refreshStickerPosition();
                    }
                    collageOperationView.getSurfaceView().invalidate();
                    collageOperationView.refreshSelectedSticker();
                    collageOperationView.setonepicshow(bitmap1);
                }else {
                    CollageImageLayout imageLayout = getselectlayout();
                    // An existing crop rectangle is applied again, so the adjusted image keeps the
                    // user's crop.
                    if(imageLayout.getBitwithuri().getRectF()!=null)
                        bitmap= CropImageView.a(bitmap,getApplicationContext(),
                            imageLayout.getBitwithuri().getRectF(),imageLayout.getBitwithuri().getCropPath());
                    imageLayout.setImageBitmap(
                            bitmap,
                            imageLayout.getDisplayMatrix(),
                            1.0f,
                            4f
                    );
                    imageLayout.getBitwithuri().setCallback(AdjustFilterActivity.info);
                    AdjustFilterActivity.info=null;
                }

            }
    }
    public void hidePatternlock() {
        try {
            randombglayout.hideLock();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves a false ad flag under the frame manager's key and then refreshes the frame list.
     */
    public void hideframerlock() {
        try {
            SharedPreferences sp = getSharedPreferences(FrameManager.Framerspkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(frameManager.getADKey(), false);
            editor.commit();
            frameManager.setShowAd(false);
            framerlayout.update();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves a false ad flag under the current background type's name and then reloads the list.
     * bgtype must be set before this is called.
     */
    public void hidebglock(){
        SharedPreferences saveBg = getSharedPreferences("bgadshow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveBg.edit();
        editor.putBoolean(bgtype.getName(), false);
        editor.commit();
        if(bgImageListView!=null)
            bgImageListView.reloadCurrent();
    }

    public void BuyDoen(){
        if(bgImageListView!=null)
            bgImageListView.reloadCurrent();
    }
    /**
     * Fades the view out once. With fillAfter false the view shows again when the animation ends,
     * so the caller must hide it. A null view or a negative duration is ignored.
     */
    public void setHideAnimation(View fundManagerlayout, int duration){
        if(fundManagerlayout==null||duration<0){
            return;
        }
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation1.setDuration(duration);
        alphaAnimation1.setFillAfter(false);
        fundManagerlayout.startAnimation(alphaAnimation1);
    }

    /**
     * Four or more images use a third of the per-image width, fewer use a fifth. For example,
     * width 1080 with 4 images gives 1080/4/3 = 90. A count of 0 throws ArithmeticException.
     */
    public int getIconCollageCropSize(int screenWith, int count) {
        int iconWidth;
        if (count >= 4) {
            iconWidth = screenWith / count/3;
        } else {
            iconWidth = screenWith / count/5;
        }
        return iconWidth;
    }

    private void showSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);

    }

    private void addSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 4);
    }


    /**
     * The image list is updated only when the template's slot count equals the list size. The
     * selected image is matched by reference, not with equals, so an equal but distinct Uri is not
     * replaced.
     */
    public void onHasSelected(final Uri uri) {// ImageLayout change pic
        final  UriCropper uc=new UriCropper();
        if (collageOperationView!=null&&collageOperationView.getSelectedLayout()!=null&&collageOperationView.getSelectedLayout().getSelectedImageLayout() != null){
            final CollageImageLayout selectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(puzzles.get(templateNumber).getImageLayoutList().size()==uriList.size()){
                if(uriList.size()!=1){
                    for (int i=0;i<uriList.size();i++){
                        if(uriList.get(i)==selectedImageLayout.getOriImageUri()) {
                            uriList.set(i, uri);
                            if(bgImageListView!=null) {
                                bgImageListView.setBgIndex(i);
                            }
                            break;
                        }
                    }
                }else {
                    uriList.set(0,uri);
                    if(bgImageListView!=null)
                        bgImageListView.setBgIndex(0);
                }
                setimgs(false);

                recyAppUriList(uriList);
            }
            // This null check comes after uri may already have been written into the list above.
            if (uri == null || selectedImageLayout == null) {
                return;
            }
            uc.setUriSource(this,uri,selectedImageLayout.getImageSize());
            uc.setCallback(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap videoBitmap) {
                    if (videoBitmap != null && !videoBitmap.isRecycled()) {
                        collageOperationView.replaceSelectedImage(videoBitmap, uri);
                    }
                }
            });
            uc.start2();
        }
    }

    /**
     * With isAll true the adapter is set again, which rebuilds every row. Otherwise only the data
     * and the selection are updated.
     */
    private void refreshIcoList(Boolean isAll){
        if(iconListAdapter!=null&&puzzles!=null&&uriList!=null&&iconListView!=null){
            iconListAdapter.updateData(puzzles,uriList.size());
            if(isAll)
                iconListView.setAdapter(iconListAdapter);
            iconListAdapter.setSelectedPosition(templateNumber);
        }
    }
}
