package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.DebugLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.LinkedList;

import mobi.alriro.common.R;
import mobi.alriro.common.bean.BackgroundBean;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.pattern.RandomBgLayout;
import mobi.alriro.pattern.bean.PatternBean;

/**
 * 模板界面
 *
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener,ItemClickListener,ShopListener {

    CollageOperationView collageOperationView;
    //选取背景图片标志
    public static int SIZE_PICK_IMAGE = 6;



    private boolean isChangeBlur = false;//标识是否改动模糊背景

    private BackgroundListView bgImageListView;
    private View square_top_bar,zhanwei1;

    private RelativeLayout bottomparent;
    private RelativeLayout randombgparent;


    RandomBgLayout randombglayout;


    private String clicktag="color";

    private ProgressAdjustView adjustFilterLayout;//背景模糊进度条

    private BackgroundBean backBg;
    private ArrayList<Uri> uriList;

    private int bgprogress=13;
    private boolean isopen=false;
    public static String BG_FREE;
    public static String BG_DOWNLOADING;
    public static String BG_TEXT;

    private boolean isdiy=false;
    private  boolean isonepic=false;
    private String tongji="tongji";
    private PatternBean bean;

    private boolean bgUriFlag;

    private int bgad;
    private BackgroundType bgtype;
    private Uri bguri;

    private void clickBgListBar() {
        // The list view is built once, on first use. The strings are read before it is created
        // because StickerNewFragment.downloadingTip must be set by then.
        if (bgImageListView == null) {


            BG_FREE=getResources().getString(R.string.ad_messenge_top);
            BG_DOWNLOADING=getResources().getString(R.string.sticker_downloading);
            BG_TEXT=getResources().getString(R.string.bottom_4background);

            StickerNewFragment.downloadingTip = BG_DOWNLOADING;

            bgImageListView = new BackgroundListView(TemplateCollageActivity.this,false);
            // The list receives the photos of this collage, so the blur entries can offer them.
            bgImageListView.setLayoutList(uriList);
            bgImageListView.setClickByAd(new BackgroundListView.BuyListener() {
                @Override
                public void setBuyID(String id) {
                    bygoogle(id);
                }
            });
            bgImageListView.setBgClick(new BackgroundListView.BackgroundListener() {
                @Override
                public void chooseimg() {

                    Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("photo", "choosephoto"));
                    Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", "photo"));
                    EventLogger.log("Bg - " + "photo");

                    try {
                        if (adjustFilterLayout!=null){
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        Intent intent_photo = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent_photo.setType("image/*");
                        // The picked image comes back under request code SIZE_PICK_IMAGE.
                        startActivityForResult(intent_photo, SIZE_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if(bgImageListView != null){
                        bgImageListView.refreshHome();
                    }

                }

                @Override
                public void setbgblur(Uri uri, final int index, String style) {

                    Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", "choosephoto"));
                    Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", "blur"));
                    EventLogger.log("Bg - " + "blur" + (index + 1));

                    if (adjustFilterLayout != null) {
                        // Any open adjust bar is hidden and removed after the same 400 ms
                        // animation delay.
                        ViewAnimUtils.hideDown(adjustFilterLayout, handler);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    bottomparent.removeView(adjustFilterLayout);
                                    adjustFilterLayout = null;
                                    adjustFilterLayout.destroyDrawingCache();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 400);

                    }
                    if (adjustFilterLayout!= null){
                        adjustFilterLayout.setVisibility(View.VISIBLE);

                    }



                    // Picking the same blur uri again, with no color picked in between, only sets
                    // isopen so showadjust reopens the slider. It does not crop again.
                    if (bguri == uri&&!choose){
                        isopen=true;
                        choose = false;
                        return;
                    }
                    // Cleared on every blur pick, so a color choice counts only once.
                    choose = false;

                    bgprogress=0;

                    if (bgprogress == 0) {

                        CropHelper.crop(TemplateCollageActivity.this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                            @Override
                            public void onBitmapCropFinish(Bitmap bitmap) {
                                isChangeBlur = true;
                                collageOperationView.setBackground(bitmap);
                                dismissProcessDialog();
                                clicktag = "img-postion-0";
                                bgUriFlag=true;
                                backBg.setPreviewBitmap(bitmap);
                            }
                        });
                    } else {
                        collageOperationView.setBlurBackground(uri,bgprogress);

                        backBg.setUri(uri);
                        backBg.setIndex(bgprogress);
                    }

                    clicktag = "img-postion-1";


                    isChangeBlur = true;
                    bguri=uri;

                    isopen=false;
                    bgUriFlag=true;
                    // A new background drops the remembered picked color.
                    oldcolor=0;
                    getSaveClickBean().setBackground(true);
                    try {
                        FirebaseAnalytics analytics = AnalyticsHelper.getAnalytics();
                        // The analytics key names the screen mode. DIY wins over one-picture, and
                        // anything else counts as collage.
                        String val = "";
                        if (isdiy) {
                            val = "diy";
                        }else if (isonepic){
                            val="onepic";
                        }else {
                            val = "collage";
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(val, "blur");

                        analytics.logEvent(AnalyticsHelper.background, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void setBackground(BackgroundInfo backgroundInfo) {

                    try {

                        // A color entry whose path is "#" opens the custom color picker instead of
                        // being applied as a background.
                        if (backgroundInfo.getType() == BackgroundType.COLOR && backgroundInfo.getPath().equals("#")) {
                            showchoosecolorpop(choosecolortype_bg);
                            return;
                        }
                        oldcolor=0;

                        String s = backgroundInfo.getPath();
                        String[] s1 = s.split("/");
                        String s2 = backgroundInfo.getType().getName();
                        // The last path segment names the chosen item in the analytics events. A
                        // path without "/" is used whole.
                        String s3 = s1[s1.length - 1];
                        Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute(s2, s3));
                        Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", s2));
                        EventLogger.log("Bg -  use " + s2 + "/" + s3);

                        FirebaseAnalytics analytics = AnalyticsHelper.getAnalytics();

                        // Part of the type name after its last "/". lastIndexOf gives -1 when
                        // there is none, so the whole name is used.
                        String key = s2.substring(s2.lastIndexOf("/") + 1);

                        Bundle bundle = new Bundle();

                        String val = "";
                        if (isdiy){
                            val="diy";
                        }else if(isonepic){
                            val="onepic";
                        }else {
                            val = "collage";
                        }

                        bundle.putString(val, key);

                        analytics.logEvent("m_bg", bundle);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Applying the material clears the blur state and bguri, so a later blur pick
                    // of any uri crops again.
                    collageOperationView.setBackground(backgroundInfo);
                    backBg.setMaterial(backgroundInfo);
                    getSaveClickBean().setBackground(true);
                    isChangeBlur = false;
                    bguri=null;
                    bgUriFlag=true;
                    isopen=false;

                    if(bgImageListView != null){
                        bgImageListView.refreshHome();
                    }
                }



                @Override
                public void close() {
                    hidebgview();
                }

                @Override
                public void showad(BackgroundType type) {


                    // A rewarded unlock needs at least one download source enabled. Otherwise it
                    // only shows the network hint.
                    if (!(ResourceDownloader.useGoogleSource || ResourceDownloader.useQiniuSource)) {
                        Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Kept so the result of the rewarded screen can be matched to the background
                    // type that asked for it.
                    bgtype = type;
                    Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
                    // The extra key is "bg_" plus the type name, e.g. "bg_" followed by the name
                    // that getName returns.
                    intent.putExtra("bgkey", "bg_"+type.getName());
                    DebugLog.log("ID bg_"+type.getName());
                    // bgad is the request code that the result of this screen comes back with.
                    startActivityForResult(intent, bgad);

                }

                @Override
                public void showadjust() {
                    if (isopen){
                        if (adjustFilterLayout!=null){
                            adjustFilterLayout.setProgress(0);
                        }
                        addbgAdjustLayout();
                    }

                    DebugLog.log();
                }

                @Override
                public void hideadjust() {



                    // Ignores the hide request while clicks are blocked.
                    if (!isCanclick()){
                        return;
                    }
                    if (adjustFilterLayout != null) {

                        if (adjustFilterLayout.getVisibility() != View.GONE) {
                            ViewAnimUtils.hideDown(adjustFilterLayout, handler);
                            // The 400 ms delay lets the hide animation run before the view is
                            // removed and the reference is dropped. showadjust then builds a new
                            // one.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        bottomparent.removeView(adjustFilterLayout);
                                        adjustFilterLayout = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, 400);


                        }



                    }
                }

                @Override
                public void startShopping(boolean b) {
                    startShopActivity(2);
                }
            });

            bottomparent.addView(bgImageListView);
        }

        // Animates the panel in only when it is not already visible, so repeat taps do not restart
        // the animation.
        if (bottomparent.getVisibility() != View.VISIBLE) {

            bgImageListView.setVisibility(View.VISIBLE);
            ViewAnimUtils.showUp(bottomparent, handler);
        }

    }
    private boolean choose;

    /**
     * Does nothing if the panel is already gone. Otherwise it restores the top bar and hides the
     * placeholder and the adjust bar.
     */
    private void hidebgview() {
        if (bottomparent.getVisibility() == View.GONE) {
            return;
        }
        square_top_bar.setVisibility(View.VISIBLE);

        zhanwei1.setVisibility(View.GONE);

        if (adjustFilterLayout != null){
            adjustFilterLayout.setVisibility(View.GONE);
        }

        if (bgImageListView != null) {
            // The animation is skipped when the list view was never built.
            ViewAnimUtils.hideDown(bottomparent, handler);

        }
    }


    private void hidepatternview(){
        if (randombgparent.getVisibility() == View.GONE) {
            return;
        }
        DebugLog.log("关闭");
        // The pattern layout is reset before it is hidden, so reopening starts fresh.
        randombglayout.reset();
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);

        if (randombglayout!=null){

            ViewAnimUtils.hideDown(randombgparent,handler);
        }
    }



    int oldcolor;
    Bitmap randomBitmap;
    int randomLayout;
    int randomColor;


    private InstaTextView instaTextView;

    private int choosecolortype_bg;
    private int choosecolortype_fr;
    private int choosecolortype_random;
    private int choosecolortype_textt;
    private int choosecolortype_texto;

    private String choosecolorbg;
    private String choosecolorfr;
    private String choosecolortt;
    private String choosecolortb;
    private String choosecolorto;

    top.defaults.colorpicker.f colorPickerPopup;

    /**
     * Opens the color picker for one target: background, frame, pattern or a text color. The saved
     * history for that target is loaded first, so colorlist matches the type.
     */
    private void showchoosecolorpop(final int type){
        setcolorlist(type);
        // -65536 marks "no current color found". If it is still set below, the newest saved color
        // is used as the start value instead.
        int bgcolor=-65536;
        if (type == choosecolortype_bg){
            if (collageOperationView.getBgcolor() != 0) {
                bgcolor = collageOperationView.getBgcolor();
            }
        }else if(type == choosecolortype_fr){
            // Frame color is read from the first DIY sticker, so this branch needs at least one
            // DIY sticker on the surface.
            StickerRenderable stickerRenderable = collageOperationView.getSurfaceView().getDiyStickers().get(0);
            BorderImageSticker sticker = (BorderImageSticker) stickerRenderable.getSticker();
            bgcolor =  sticker.getPaintColor();
        }
        if (bgcolor == -65536&&colorlist!=null&& colorlist.size() > 0) {
            bgcolor = colorlist.getFirst();
        }

        colorPickerPopup = new top.defaults.colorpicker.f.a(this)
                .a(bgcolor)
                .a(false)
                .b(true)
                .c(false)
                .a();


        colorPickerPopup.a(new top.defaults.colorpicker.f.b() {
            public void onColorPicked(int oldcolor) {

                if (type == choosecolortype_bg){
                    collageOperationView.setbgcolor(oldcolor);
                    // Marks that a plain color was picked after a blur background. The next blur
                    // pick of the same uri then re-crops instead of only reopening the adjust bar.
                    choose=true;
                    TemplateCollageActivity.this.oldcolor=oldcolor;
                }else if (type == choosecolortype_random){
                    randomColor = oldcolor;
                    // A pattern color takes effect only once a pattern bitmap has been chosen.
                    // Until then the color is only stored in randomColor.
                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap,randomLayout,randomColor,getPatternBean());

                    }
                }else if(type == choosecolortype_fr){
                    collageOperationView.setFrameColor(oldcolor);

                }else if (type>=choosecolortype_textt&&type<=choosecolortype_texto){
                    DebugLog.log();
                    instaTextView.setColor(type,oldcolor);
                }
                setcolortolocal(oldcolor,type);
            }

            @Override
            public void onColor(int color, boolean fromUser, boolean propagate) {
                super.onColor(color, fromUser, propagate);
            }

            public void close() {

            }
        } ,colorlist);



    }
    private LinkedList<Integer> colorlist;

    /**
     * Created lazily and then reused, so every pattern background shares one bean.
     */
    private PatternBean getPatternBean(){
        if (bean == null){
            bean = new PatternBean();
        }
        return bean;
    }

    /**
     * Maps type 0 to 4 to the stored name for background, frame and three text colors. Any other
     * value returns null.
     */
    private String gettypename(int type){
        String name = null;
        switch (type){
            case 0:
                name =choosecolorbg;
                break;
            case 1:
                name =choosecolorfr;
                break;
            case 2:
                name =choosecolortt;
                break;
            case 3:
                name =choosecolortb;
                break;
            case 4:
                name =choosecolorto;
                break;
        }
        return name;
    }



    /**
     * Saves a picked color into the recent-colors list for this picker type. If the color is
     * already in the list, it returns right away, so the order and the stored preference stay as
     * they were.
     */
    private void setcolortolocal(int oldcolor,int type){

        for (Integer integer : colorlist) {
            if (integer ==oldcolor){
                return;
            }
        }
        // The newest color goes to the front, so it is also the first one kept by the cap below.
        colorlist.addFirst(oldcolor);

        StringBuilder sb=new StringBuilder();
        // Only the first five colors are written back. The string keeps a trailing comma, e.g.
        // [1,2,3,4,5,6] is stored as "1,2,3,4,5,". The list in memory keeps all six until the next
        // setcolorlist call reloads it.
        int max=5;
        for (int i=0;i<max&&i<colorlist.size();i++){
            sb.append(colorlist.get(i));
            sb.append(",");
        }
        // The preferences file name and the key are both the name from gettypename, so each picker
        // type keeps its own history.
        SharedPreferences.Editor edit = getSharedPreferences(gettypename(type), MODE_PRIVATE).edit();
        edit.putString(gettypename(type),sb.toString());
        edit.commit();

    }
    /**
     * Fills colorlist from the stored string for this type. The same list object is cleared and
     * reused rather than replaced.
     */
    private void setcolorlist(int type){
        if (colorlist == null){
            colorlist = new LinkedList<>();
        }else {
            colorlist.clear();
        }
        SharedPreferences spf = getSharedPreferences(gettypename(type), MODE_PRIVATE);
        String string = spf.getString(gettypename(type), null);
        if (!TextUtils.isEmpty(string)){
            // A trailing comma leaves an empty last token, and the isEmpty check below skips it. A
            // token that is not a number makes new Integer throw.
            String[] strings = string.split(",");
            for (String s : strings) {
                if (!TextUtils.isEmpty(s)){
                    colorlist.addLast(new Integer(s));
                }
            }
        }


    }
}
