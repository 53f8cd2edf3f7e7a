/*
 * Lets the user pick photos and hands them to TemplateCollageActivity or LongpicActivity, or
 * returns one URI to the caller. A folder popup chooses which folder a GalleryFragment shows;
 * picks from that fragment arrive in onHasSelected, and camera or external-picker results arrive
 * in onActivityResult. Every chosen image is appended to the static uriList, which the horizontal
 * strip adapter holds as the same object, so the strip, the "(n)" counter and the next button are
 * refreshed by hand after each change. Launch extras set the mode (maximum count, single result,
 * one-picture, DIY, long-picture), and the next button forwards the list and finishes.
 */
package mobi.alriro.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import mobi.alriro.lib.download.EventLogger;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beshield.github.com.base_libs.Utils.ResourceState;
import mobi.alriro.common.R;
import mobi.alriro.common.ads.NativeAdLoader;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.template.TemplateCatalog;
import mobi.alriro.common.utils.ImageCache;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.GallerySelectedAdapter;
import mobi.alriro.common.utils.LinearLayoutManagerCheck;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.base.DeviceFeatureChecker;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.collagelib.CollageLib;
import mobi.alriro.newsticker.util.StickerNavigator;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;

/**
 * Serves as the MediaSelectedListener for the gallery fragment and as the OnSelectDelete target
 * for strip removals. Most state lives in fields set during onCreate and iniActivity, and the
 * selection itself is kept in the static uriList declared near the end of the class.
 */
public class GalleryActivity
        extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, OnSelectDelete, MediaSelectedListener {

    /**
     * Folder paths shown in the popup, where index 0 is the literal "all". Index i lines up with
     * photoPath index i for the thumbnail and with the escaped path key in photoSize for the
     * count.
     */
    private ArrayList<String> folderList;
    public final int REQUEST_CAMERA = 6;
    /**
     * Thumbnail file for each popup row, kept index-aligned with folderList; entry 0 is the newest
     * large image overall, shown on the "all" row.
     */
    private ArrayList<String> photoPath;
    public final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public final int MAGZINE_ACTIVITY = 2;
    public final String SELECT_ID_KEY = "select_id_key";
    /**
     * Image count per folder, keyed by the path with each single quote doubled (the same form used
     * in the SQL), plus "all" for the unfiltered total and 0 for the GooglePhotos row.
     */
    private Map<String, Integer> photoSize;
    private GallerySelectedAdapter selectedListAdapter;
    public final String GooglePhotos = "Google Photos";
    /**
     * Set in onCreate from the package check; only when true does iniActivity insert the extra
     * external-app row into the popup lists.
     */
    private boolean isGoogleInsta;
    private Handler handler = new Handler();
    private ArrayList<MediaItem> mediaItemList = new ArrayList<>();
    /**
     * MediaStore row created by takePicture as the camera's output target; it is appended on a
     * camera result and deleted on a camera cancel.
     */
    private Uri tempUri;
    /**
     * Launch mode read from START_ACTIVITY_KEY: COLLAGE_ACTIVITY by default, MAGZINE_ACTIVITY,
     * SELECT_SINGLE or restart.
     */
    private int startActivtyType = 1;
    private TextView selectImageNum;
    // 跳转不同页面
    public static final int COLLAGE_ACTIVITY = 1; // 跳至拼图
    public static final int SELECT_SINGLE = 3;
    private RecyclerView recyclerView;
    /**
     * Upper bound on uriList before showselectmore is shown instead of adding more. It starts at
     * 10 and onCreate replaces it with MAX_SELECT_PIC_KEY (default 20), with 1 for SELECT_SINGLE,
     * or with FotoCollageApplication.fontSizeMedium in long-picture mode.
     */
    private int selectSum = 10;
    private int magzineID = 0;
    private TextView selectedText;
    private boolean isOnePic = false;
    private boolean isOnepicNew = false;
    private boolean islongpic;

    public int getSelectSum() {
        return selectSum;
    }

    public boolean isOnePic() {
        return isOnePic;
    }

    public static final String START_ACTIVITY_KEY = "start_activity_key";
    public static final String MAX_SELECT_PIC_KEY = "max_select_pic_key";
    private TextView menu_tv;
    private View topbar;
    /**
     * Static, so it keeps its value after this activity ends; onCreate sets it for single or
     * one-picture mode and onResume clears it in the restart mode.
     */
    private static boolean isSingle = false;
    public static boolean getIsSingle() {
        return isSingle;
    }
    /**
     * SharedPreferences file and key for the first-use hint; longpress caches the stored flag,
     * true until the first selection writes false.
     */
    private String spName = "gallery";
    private String spLongpress = "longpress";
    private boolean longpress;

    /**
     * Counts entries of the static uriList whose string form equals that of u, so a repeated pick
     * is visible; the same URI added twice gives 2, and a null u or an empty list gives 0.
     */
    public static int urinum(Uri u){
        int re=0;
        if(u!=null&&uriList!=null&&uriList.size()!=0) {
            for (Uri uri : uriList) {
                if(uri.toString().equals(u.toString())){
                    re++;
                }
            }
        }
        return re;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }
        isGoogleInsta = isAppInstalled("com.google.android.apps.photos");

        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read before iniActivity runs, because the label text, the first
            // fragment's limit and the cap checks in the button listeners all use selectSum and
            // startActivtyType.
            startActivtyType = intent.getIntExtra(START_ACTIVITY_KEY, COLLAGE_ACTIVITY);
            selectSum = intent.getIntExtra(MAX_SELECT_PIC_KEY, MAX_IMAGE_SUM);
            if (startActivtyType == MAGZINE_ACTIVITY) {
                magzineID = intent.getIntExtra(SELECT_ID_KEY, 0);
            }else  if (startActivtyType == SELECT_SINGLE) {
                // Forcing 1 also routes addimg into its single-result branch and makes
                // starthomepage just finish.
                selectSum=1;
            }
        }
        isOnePic=intent.getBooleanExtra(FotoCollageApplication.isOnePicKey,false);
        isOnepicNew=intent.getBooleanExtra(FotoCollageApplication.isOnePicNewKey,false);
        islongpic=intent.getBooleanExtra(FotoCollageApplication.isLongPicKey,false);
        // Long-picture mode overrides whatever maximum the extras gave.
        if(islongpic){
            selectSum=FotoCollageApplication.fontSizeMedium;
        }
        menu_tv=(TextView)findViewById(R.id.menu_tv);



        menu_tv.setTypeface(FotoCollageApplication.mainTypeface);
        findViewById(R.id.menu_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is rebuilt on each tap; the button background set next is switched
                // back by the popup's dismiss listener.
                showPopupWindow();

                findViewById(R.id.btn_home_gallery_click).setBackgroundResource(R.drawable.btn_home_gallery_other);


            }
        });

        topbar=findViewById(R.id.top_bar_fl);
        // iniActivity must run before the block below, since it assigns bottomBar and pager that
        // the block changes.
        iniActivity();
        // Single or one-picture mode hides the selected-image strip and removes the pager's bottom
        // margin so the grid fills the freed space.
        if(startActivtyType == SELECT_SINGLE||intent.getBooleanExtra(FotoCollageApplication.isOnePicKey,false)){
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)pager.getLayoutParams();
            linearParams.bottomMargin = 0 ;
            pager.setLayoutParams(linearParams);
           isSingle=true;
        }
        new Thread(){
            TemplateCatalog manage = TemplateCatalog.getInstance(getApplication());
        }.start();
        EventLogger.init();
        LongpicActivity.islongpic = false;
        // getKey reads isDiy and isOnePic, so both must be set first; isDiy is assigned inside
        // iniActivity.
        NativeAdLoader.getInstance(getKey(0), getKey(1));

        CollageLib.init(this);
        initFirebaseStore();

    }

    PopupWindow popupWindow;

    /**
     * Shows the folder list as a popup anchored just below the top bar. Each row's adapter reads
     * the outer photoPath and photoSize lists, so the popup is only valid after iniActivity has
     * filled them.
     */
    private void showPopupWindow( ) {
        View view= LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        RecyclerView select=(RecyclerView)view.findViewById(R.id.select);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        select.setLayoutManager(manager);
        select.setAdapter(new RecycleAdapter(this,folderList));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Worked height: a 1920 px screen with a 150 px top bar gives 1770 px, or 1740 px when
        // DeviceFeatureChecker reports support.
        int height = dm.heightPixels;
        if (DeviceFeatureChecker.isFeatureSupported(this)) {
             popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height - topbar.getHeight() - 30);
        }else{
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height - topbar.getHeight());
        }
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with focusable and outside-touchable lets taps outside
        // the popup and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);//点击空白地区退出窗口
        popupWindow.setTouchable(true);//这个窗口是否可被触摸
        popupWindow.setContentView(view);//设置弹出布局
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            int[] location = new int[2];
            topbar.getLocationOnScreen(location);
            // Uses the top bar's on-screen coordinates so the popup's top edge sits exactly at the
            // bar's bottom edge.
            popupWindow.showAtLocation(topbar, Gravity.NO_GRAVITY, location[0], location[1] + topbar.getHeight());

            // Dims the window to half while the popup is open; the dismiss listener below restores
            // full opacity.
            backgroundAlpha(0.5f);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);//设置屏幕透明度
                findViewById(R.id.btn_home_gallery_click).setBackgroundResource(R.drawable.btn_home_gallery_click);
            }
        });

    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 1 is fully opaque and 0.5 is the dimmed
        // state used behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    private  boolean canclick=true;
    private boolean isCanclick(){
        if(canclick){
            canclick=false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick=true;
                }
            },500);
            return true;
        }
        return false;
    }
    /**
     * Binds views and listeners, scans the media folders and shows the first GalleryFragment. It
     * can run again after a storage grant, which rebuilds the folder lists and replaces the
     * fragment.
     */
    private void iniActivity() {
      isDiy=getIntent().getBooleanExtra(FotoCollageApplication.isDiyKey,false);
        View back = findViewById(R.id.gallery_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthomepage();
            }
        });
            ((TextView)findViewById(R.id.tv_long)).setTypeface(FotoCollageApplication.mainTypeface);

        StickerNavigator.addTouchEffect(back, findViewById(R.id.btn_collage_back));
        okButtn = findViewById(R.id.gallery_next);
        StickerNavigator.addTouchEffect(okButtn);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        cover_ll=(LinearLayout)findViewById(R.id.cover_ll);
        cover_img=(ImageView)findViewById(R.id.cover_img);
        // Lifting the finger on the enlarged preview hides it; returning true consumes every touch
        // so nothing reaches the views underneath.
        cover_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    cover_ll.setVisibility(View.GONE);
                }
                return true;
            }
        });
        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EventLogger.log("Grllery - click camera");
                //调用系统相机intent
                if (uriList.size() >= selectSum&&startActivtyType != SELECT_SINGLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showselectmore();

                        }
                    });
                }else {

                    // takePicture runs here only when requestPermission reports access already
                    // granted; otherwise onRequestPermissionsResult resumes the flow.
                    if(requestPermission(Manifest.permission.CAMERA)){
                        takePicture();
                    }



             }

            }
        });
        photobt=findViewById(R.id.btn_gallery);
        View photobtn=findViewById(R.id.btn_gallery_native);
        StickerNavigator.addTouchEffect(photobt, photobtn);

        photobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log("Grllery - click gallery");
                // Same cap check as the camera button, so the external picker is never started
                // once the list is full.
                if (uriList.size() >= selectSum&&startActivtyType != SELECT_SINGLE) {
                    showselectmore();
                }else {

                    //启动外部 gallery ，搜索所有图片
                    try {
                        // The picked image comes back in onActivityResult under REQUEST_PICK; a
                        // launch failure is only logged.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICK);
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                }

            }
        });

       selectImageNum = (TextView) findViewById(R.id.gallery_num);
        selectedText=(TextView)findViewById(R.id.tv_selected);
        if(isDiy){
            String s=getResources().getText(R.string.gallery_selected2).toString() ;
            selectedText.setText(s);
        }else    if(islongpic){
            // Long-picture mode rewrites the label by replacing the number fontSizeSmall-1 in the
            // shared string with the current selectSum.
            String s=getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(FotoCollageApplication.fontSizeSmall-1), String.valueOf(selectSum)) ;
            selectedText.setText(s);
        }

        selectImageNum.setTypeface(FotoCollageApplication.mainTypeface);
        selectedText.setTypeface(FotoCollageApplication.mainTypeface);

        pager = (LinearLayout) findViewById(R.id.pager);

        // 得到所有有图片folder
        folderList = findFolder();
        // "all" is inserted after the scan, so the DCIM folder that findFolder moved to pathList
        // index 0 ends up at index 1, matching the DCIM thumbnail at photoPath index 1.
        folderList.add(0, "all");
        if (isGoogleInsta) {
            try {
                // The extra row needs at least three entries so index 2 exists; the three inserts
                // keep folderList, photoPath and photoSize aligned, with an empty thumbnail
                // because the row draws a bundled drawable.
                if (folderList.size() > 2) {
                    folderList.add(2, GooglePhotos);
                    photoPath.add(2, "");
                    photoSize.put(GooglePhotos, 0);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list, then refreshes the strip, the counter, the next button
                // and the fragment's marks in that order.
                if(uriList.size()>0){
                    uriList.clear();
                    selectImageNum.setText("(0)");
                    selectedListAdapter.notifyDataSetChanged();
                    onHasNoSelected();
                    onSelectDeletePos();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                // Returns true only for a second finger going down, so multi-finger gestures on
                // the strip are claimed by this listener and then dropped by the empty
                // onTouchEvent; single taps and scrolls pass through.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        return true;
                }
                return false;
            }

            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManagerCheck(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapter receives the uriList object itself, so later additions and removals only
        // need a notify call, not a new list.
        selectedListAdapter = new GallerySelectedAdapter(this, uriList);
        selectedListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 单击删除图片
                if (recyclerView != null && recyclerView.getScrollState() == 0) {
                    // Guards against a stale position after the list was cleared elsewhere.
                    if (uriList.size() > position) {
                        uriList.remove(position);
                        selectedListAdapter.notifyItemRemoved2(position);
                        recyclerView.scrollToPosition(position - 1);
                        selectImageNum.setText("(" + String.valueOf(selectedListAdapter.getItemCount()) + ")");
                        onHasNoSelected();
                        onSelectDeletePos();
                    }
                }
            }
        });
        recyclerView.setAdapter(selectedListAdapter);
        // The long-press hint shows until the first selection in onHasSelected stores false.
        SharedPreferences sharedPreferences= getSharedPreferences(spName, Context.MODE_PRIVATE);
        longpress=sharedPreferences.getBoolean(spLongpress,true);
        if(longpress){
                   findViewById(R.id.rl_long).setVisibility(View.VISIBLE);


        }
        // The first fragment shows folderList index 0 ("all") with multi-photo picking, no video,
        // an empty preselection and selectSum as its limit.
        galleryFragment=GalleryFragment.newInstance(new MediaOptions.Builder().canSelectMultiPhoto(true).canSelectMultiVideo(false).selectPhoto().setMediaListSelected(new ArrayList<>()).build(),
                    folderList.get(0),selectSum,null);
            replaceFragment(galleryFragment);



    }

    /**
     * Scans MediaStore for images over 100000 bytes, newest first, and returns one path per
     * containing folder in first-seen order, with a DCIM folder moved to the front. As side
     * effects it rebuilds photoPath (newest image overall, then newest image per folder) and
     * photoSize (count per folder plus "all"). Any failure during the scan is caught, leaving
     * whatever was gathered up to that point.
     */
    private ArrayList<String> findFolder() {
        ArrayList<String> pathList = new ArrayList<String>();
        photoPath = new ArrayList<String>();
        photoSize = new HashMap<String, Integer>();

        try {
            Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cur != null) {
                // The "all" count comes from an unfiltered query, so it also includes the small
                // images and GIFs that the folder counts leave out.
                photoSize.put("all", cur.getCount());
            }
            // 获取所有的文件夹名
            String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED};
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.ImageColumns.SIZE + ">?", new String[]{"100000"}, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor != null) {
                cursor.moveToFirst();

                // The first row's file, the newest large image, becomes the "all" thumbnail at
                // photoPath index 0; the loop then continues from the second row.
                String photoPathStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                EventLogger.log("-------"+photoPathStr);
                photoPath.add(photoPathStr);
                while (cursor.moveToNext()) {
                    // Column 1 is DATA in the projection above; the folder is the text before the
                    // last slash, so "/s/DCIM/Camera/a.jpg" gives "/s/DCIM/Camera".
                    String folderPath = cursor.getString(1);
                    if (folderPath != null && folderPath.lastIndexOf("/") >= 1) {
                        folderPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
                        photoPathStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        // The first row seen for a folder wins, and rows are newest first, so each
                        // folder's thumbnail is its newest large image.
                        if (!pathList.contains(folderPath)) {
                            pathList.add(folderPath);
                            photoPath.add(photoPathStr);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Searching from index 1 skips the "all" thumbnail. Example: [new, /x/a.jpg,
        // /s/DCIM/Camera/b.jpg] becomes [new, /s/DCIM/Camera/b.jpg, /x/a.jpg], placing the DCIM
        // thumbnail where the DCIM folder will sit after "all" is inserted.
        int m = -1;
        for (int k = 1; k < photoPath.size(); k++) {
            if (photoPath.get(k).contains("DCIM")) {
                m = k;
                break;
            }
        }
        if (m != -1) {
            String str = photoPath.remove(m);
            if (photoPath.size() > 0) {
                photoPath.add(1, str);
            } else {
                photoPath.add(str);
            }
        }

        // Matching move in pathList, to index 0 rather than 1, because "all" is only added to the
        // folder list by iniActivity.
        int index = -1;
        for (String str : pathList) {
            if (str.contains("DCIM")) {
                index = pathList.indexOf(str);
                break;
            }
        }
        if (index != -1) {
            pathList.add(0, pathList.remove(index));
        }
        // 获取每个folder下的图片张数
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
            // Doubling single quotes keeps the SQL literal intact, so "/s/it's" becomes
            // "/s/it''s"; this escaped form is also the photoSize key, which the popup adapter
            // recomputes the same way.
            if (path.contains("'")) {
                path = path.replace("'", "''");
            }
            // This matches files directly inside the folder only. For /a/b, /a/b/x.jpg matches;
            // /a/b/c/x.jpg and /a/bc/x.jpg do not.
            String selection = MediaStore.Images.Media.DATA + " LIKE '" + path + "/%'" + " AND " + MediaStore.Images.Media.DATA + " NOT LIKE '" + path + "/%/%'";
            if (TextUtils.isEmpty(selection)) {
                selection += " " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
            } else {
                selection += " AND " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
            }
            // For "/s/DCIM/Camera" the final selection is "_data LIKE '/s/DCIM/Camera/%' AND _data
            // NOT LIKE '/s/DCIM/Camera/%/%' AND _data NOT LIKE '%.gif' AND _size>?" with "100000"
            // bound to the placeholder.
            selection = selection + " AND " + MediaStore.Images.ImageColumns.SIZE + ">?";
            final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, new String[]{"100000"}, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

            if (cursor != null) {
                // Only the row count is needed, so the cursor is closed right after reading it.
                photoSize.put(path, cursor.getCount());
                cursor.close();
            }
        }
        return pathList;
    }

    private GalleryFragment galleryFragment;
    private LinearLayout cover_ll;
    private ImageView cover_img;
    @Override
    protected void onResume() {
        super.onResume();

        // In the restart mode the static uriList still holds earlier picks, so the next button and
        // the current count are shown again on return.
        if (startActivtyType == GalleryActivity.restart) {
            okButtn.setOnClickListener(clickOkListener);
            okButtn.setVisibility(View.VISIBLE);
            String size = "0";
            if (uriList != null) {
                size = String.valueOf(uriList.size());
            }
            String selectI = "(" + size + ")";
            selectImageNum.setText(selectI);
            isSingle=false;
        }


        if (uriList != null) {
            if( startActivtyType == GalleryActivity.restart&&( !getIntent().getBooleanExtra(FotoCollageApplication.isOnePicKey,false))){
                okButtn.setOnClickListener(clickOkListener);
                okButtn.setVisibility(View.VISIBLE);
                String size = "0";
                if (uriList != null) {
                    size = String.valueOf(uriList.size());
                }
                String selectI = "(" + size + ")";
                selectImageNum.setText(selectI);
            }

            // In one-picture mode any leftover static selection is cleared so each visit starts
            // empty.
            if (getIntent().getBooleanExtra(FotoCollageApplication.isOnePicKey,false) ) {
                uriList.clear();
            }
        }

    }
    private boolean isopen=false;
    private void cyclerUriList() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(uriList.size() - 1);
        }
    }


    public void onBackStackChanged() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The static list may have changed while this activity was stopped, so the strip is
        // redrawn on return.
        if (uriList.size() > 0) {
            selectedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Empties the shared ImageCache each time the activity leaves the screen.
        ImageCache imageCache = ImageCache.getInstance();
        imageCache.clearCache();
    }

    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            popupWindow = null;
        }
        if (photoSize != null) {
            photoSize.clear();
            photoSize = null;
        }
        if (photoPath != null) {
            photoPath.clear();
            photoPath = null;
        }

        // Clears Glide's memory cache through both the application context and this activity.
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get(this).clearMemory();
        if (handler != null) {
            // Drops runnables posted through this handler so none runs after destruction; the
            // field is then nulled.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        selectedListAdapter.recycleBitmaps();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds the popup's folder rows. It reads the outer photoPath and photoSize by the same
     * position, so the three collections must stay aligned for thumbnails and counts to match
     * their names.
     */
    class RecycleAdapter extends RecyclerView.Adapter<viewHolder>{
        Context context;
        ArrayList<String> folderList;

        private RecycleAdapter(Context context,ArrayList<String> folderList){
            this.context=context;
            this.folderList=folderList;
        }


        @Override
        public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.gallery_pop, parent, false);
            return new viewHolder(view);
        }



        @Override
        public void onBindViewHolder(viewHolder holder, final int position) {

            // The row name is the segment after the last slash, so "/s/DCIM/Camera" shows
            // "Camera"; "all" has no slash, stays whole, and shows the recent label.
            if(folderList.get(position).substring(folderList.get(position).lastIndexOf("/") + 1, folderList.get(position).length()).equals("all")){
                holder.gallery_name.setText(R.string.recent);
            }else {
                holder.gallery_name.setText( folderList.get(position).substring(folderList.get(position).lastIndexOf("/") + 1, folderList.get(position).length()));
            }

            // The GooglePhotos row shows a bundled icon and no count.
            if(photoPath.size()>0&&folderList.get(position).equals(GooglePhotos)){

                Glide.with(context).load(R.drawable.googlephotos).into(holder.gallery_img);
            }else if(photoPath.size()>0){
                Glide.with(context).load(photoPath.get(position)).into(holder.gallery_img);
                String f=folderList.get(position);
                if (f.contains("'")) {
                    f = f.replace("'", "''");
                }
                // The lookup key is rebuilt with the same quote doubling findFolder used when
                // storing the counts.
                holder.gallery_num.setText(""+String.valueOf(photoSize.get(f)));

            }
            //点击事件
            StickerNavigator.addTouchEffect(holder.gallery_rl);
            holder.gallery_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folderList.get(position).equals(GooglePhotos)) {
                        //启动外部 gallery，搜索所有图片
                        try {
                            // Restricts the picker to the photos app package and launches only
                            // when something resolves, so without a handler the popup simply stays
                            // open; the result returns under REQUEST_PICK.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            intent.setPackage("com.google.android.apps.photos");
                            intent.setType("image/*");
                            if (intent.resolveActivity(context.getPackageManager())!=null) {
                                startActivityForResult(intent, REQUEST_PICK);
                                popupWindow.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other row replaces the grid with a new fragment for that folder and
                        // sets the menu title to the folder name or the recent label.
                        GalleryFragment f=GalleryFragment.newInstance(new MediaOptions.Builder().canSelectMultiPhoto(true).canSelectMultiVideo(false).selectPhoto().setMediaListSelected(new ArrayList<>()).build(),
                                folderList.get(position),selectSum,null);
                               replaceFragment(f);
                        if(folderList.get(position).substring(folderList.get(position).lastIndexOf("/") + 1, folderList.get(position).length()).equals("all")){
                            menu_tv.setText(R.string.recent);
                        }else {
                            menu_tv.setText( folderList.get(position).substring(folderList.get(position).lastIndexOf("/") + 1, folderList.get(position).length()));
                        }
                        popupWindow.dismiss();
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return folderList.size();
        }
    }
     /**
      * Holds the four views of one popup row, looked up once per created view and given the app
      * typeface.
      */
     class viewHolder extends  RecyclerView.ViewHolder{
         ImageView gallery_img;
         TextView gallery_name;
         TextView gallery_num;
         RelativeLayout gallery_rl;

        viewHolder( View view) {
             super(view);
             gallery_img=(ImageView) view.findViewById(R.id.gallery_img);
             gallery_name=(TextView) view.findViewById(R.id.gallery_name);
             gallery_num=(TextView) view.findViewById(R.id.gallery_num);
             gallery_rl=(RelativeLayout)view.findViewById(R.id.gallery_rl);
             gallery_num.setTypeface(FotoCollageApplication.mainTypeface);
             gallery_name.setTypeface(FotoCollageApplication.mainTypeface);
         }
     }

    public void onSuccess(MediaItem data) {
    }

    @Override
    public void onHasSelected(List<MediaItem> selectedItems) {
        if(isOnePic) {

            MediaItem ma = selectedItems.get(0);
            if (ma != null && ma.getUriOrigin() != null) {
                BottomBarView.loadLabels(this);
                Intent intent = new Intent(this, TemplateCollageActivity.class);
                intent.putExtra(FotoCollageApplication.isOnePicKey, isOnePic);
                intent.setData(ma.getUriOrigin());
                startActivity(intent);
                finishThis();
            }

        } else if (startActivtyType == SELECT_SINGLE) {
            MediaItem ma = selectedItems.get(0);
            if (ma != null && ma.getUriOrigin() != null) {

                Intent intent = new Intent();
                intent.putExtra(SELECT_SINGLE_RESULT_URI_KEY, ma.getUriOrigin().toString());
                setResult(RESULT_OK, intent);
            }
            finish();
        } else
            if (uriList.size() < selectSum) {
            mediaItemList.clear();

            for (MediaItem ma : selectedItems) {
                mediaItemList.add(ma);
            }

            if (mediaItemList.size() > 0) {
                okButtn.setOnClickListener(clickOkListener);
                okButtn.setVisibility(View.VISIBLE);
                if (selectedListAdapter != null) {
                    for (MediaItem ma : mediaItemList) {
                        uriList.add(ma.getUriOrigin());
                    }
                    // The first real selection hides the hint and stores false with a synchronous
                    // commit, so the hint never returns on later launches.
                    if (longpress) {

                        findViewById(R.id.tv_long).setVisibility(View.GONE);
                        SharedPreferences sharedPreferences = getSharedPreferences(spName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(spLongpress, false);
                        editor.commit();
                        longpress = false;

                    }
                    // Only the last position is announced as inserted.
                    selectedListAdapter.notifyItemInserted(uriList.size() - 1);
                    recyclerView.scrollToPosition(uriList.size() - 1);
                    selectImageNum.setText("(" + String.valueOf(selectedListAdapter.getItemCount()) + ")");
                }
            }
        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    showselectmore();

                }
            });

        }


    }


    /**
     * With nothing selected the next button is hidden and its listener removed, so it cannot fire
     * on an empty list.
     */
    public void onHasNoSelected() {
        if (uriList.size() == 0) {
            okButtn.setOnClickListener(null);
            okButtn.setVisibility(View.GONE);

        }

    }

    //调用系统gallery获取url
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String result = "";
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera app wrote its output into tempUri; the adapter check ensures
                // iniActivity has already run.
                if (selectedListAdapter != null && tempUri != null) {
                   addimg(tempUri);
                    Answers.getInstance ().logCustom ( (CustomEvent)(Object)new CustomEvent(tongji)
                            .putCustomAttribute("choosepictype", "CAMERA"));
                }
            } else if (requestCode == REQUEST_PICK) {
                Uri u;
                try {

                        // Content URIs are turned into a File through the crop library helper and
                        // wrapped as a file URI; other URIs are used as they came. Missing result
                        // data throws here and ends in the "no image" toast.
                        if (data.getData().toString().contains("content")) {
                            File file = com.isseiaoki.simplecropview.util.Utils.getFileFromUri(this, data.getData());
                            u = Uri.fromFile(file);

                        } else {
                            u = data.getData();
                        }
                    Answers.getInstance ().logCustom ( (CustomEvent)(Object)new CustomEvent(tongji)
                            .putCustomAttribute("choosepictype", "OTHERPICK"));

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Uricanuse rejects URIs whose stream cannot be opened before they reach the list.
                if(!Uricanuse(u)){

                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(u!=null){
                    addimg(u);
                }else {
                    Toast.makeText(FotoCollageApplication.appContext, R.string.noimg, Toast.LENGTH_LONG).show();
                }



            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            EventLogger.log(("RESULT_CANCELED"));
            // 6 equals REQUEST_CAMERA; a cancelled capture deletes the MediaStore row takePicture
            // inserted, so no empty entry is left behind.
            if (requestCode == 6) {
                deleteTemp();
            }

        }
    }

    /**
     * Event name passed to every Answers CustomEvent logged in this class.
     */
    private String tongji="tongji";
    /**
     * Adds one picked image. With selectSum 1 the activity finishes at once, after opening the
     * editor in one-picture mode or setting the single-URI result otherwise. In other modes the
     * URI is appended and the next button shown; the cap is checked by the camera and gallery
     * buttons before the pick starts, not here.
     */
    private void addimg(Uri uri) {
        EventLogger.log("添加图片");
        if (selectSum == 1) {
            boolean b=getIntent().getBooleanExtra(FotoCollageApplication.isOnePicKey,false);
            EventLogger.log(b);
            if (b) {
                BottomBarView.loadLabels(this);
                Intent intent = new Intent();
                intent.setClass(this, TemplateCollageActivity.class);
                intent.putExtra(FotoCollageApplication.isOnePicKey, true);
                intent.setData(uri);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent();
                intent.putExtra(SELECT_SINGLE_RESULT_URI_KEY, uri.toString());
                setResult(RESULT_OK, intent);

            }
            finishThis();
        } else {

            okButtn.setVisibility(View.VISIBLE);
            okButtn.setOnClickListener(clickOkListener);

            uriList.add(uri);
            selectedListAdapter.notifyItemInserted(uriList.size() - 1);
            recyclerView.scrollToPosition(uriList.size() - 1);
            selectImageNum.setText("(" + String.valueOf(selectedListAdapter.getItemCount()) + ")");
        }
    }
    /**
     * Returns false only when opening the stream throws FileNotFoundException; a null stream or
     * any other throwable counts as usable, and an opened stream is closed before returning true.
     */
    public static boolean Uricanuse(Uri uri) {
        boolean check = true;
        InputStream inputStream;
        try {
            inputStream = FotoCollageApplication.appContext.getContentResolver().openInputStream(uri);
            if (null == inputStream) {
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }catch (Throwable e) {
            return true;
        }


            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        return check;
    }


      private View bottomBar;
    private LinearLayout pager;

    private boolean isDiy=false;


    private View okButtn;
    private View photobt;

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which leaves info null
     * and yields false.
     */
    private boolean isAppInstalled(String str) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        return info != null;
    }

    /**
     * Returns true when write-storage access is already granted; otherwise it requests the passed
     * permission under EXTERNAL_STORAGE_REQ_CODE and returns false, leaving the caller to continue
     * from onRequestPermissionsResult.
     */
    public boolean requestPermission(String permission) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        EXTERNAL_STORAGE_REQ_CODE);
            } else {
               ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        EXTERNAL_STORAGE_REQ_CODE);
            }
            return false;
        }

        return true;
    }

    /**
     * A camera grant takes the picture; a camera denial leaves the screen as it is. For other
     * requests, on grant, the screen is rebuilt through iniActivity on the next loop pass. On deny
     * or cancel (an empty result array), the activity closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Camera results are matched by permission name rather than request code, because
        // takePicture also asks for the camera under EXTERNAL_STORAGE_REQ_CODE; without this check
        // a camera denial would close the activity.
        if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            }
            return;
        }
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iniActivity();
                        }
                    });
                } else {
                    finishThis();
                }
                return;
            }
        }
    }
      /**
       * Shows or hides the full-size preview overlay; showing with a null uri keeps whatever image
       * was loaded last. The overlay also hides itself when the finger lifts.
       */
      public void cover(Boolean show,Uri uri){
        if(show){
            cover_ll.setVisibility(View.VISIBLE);
            if(uri!=null){
                Glide.with(getApplicationContext()).load(uri).into(cover_img);
            }

        }else {
           cover_ll.setVisibility(View.GONE);
        }



      }

    @Override
    public void onSelectDeletePos() {
        galleryFragment.notifyMediaAdapterData();
    }

    /**
     * Runs the forward step 200 ms after the tap. isopen is set before finishing, so a second
     * tap's delayed run returns without launching again. Only long-picture mode and the
     * COLLAGE_ACTIVITY or restart types act; in other modes, such as MAGZINE_ACTIVITY, the tap has
     * no effect.
     */
    private View.OnClickListener clickOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isopen){
                        return;
                    }
                    ArrayList<String> list=new ArrayList<>();
                    for (Uri uri : uriList) {
                        list.add(uri.toString());
                    }
                    if(islongpic){
                        // Long-picture mode opens LongpicActivity without extras.
                        Intent intent= new Intent(GalleryActivity.this,LongpicActivity.class);
                        startActivity(intent);
                        isopen=true;
                        finishThis();
                        return;
                    }
                    if (startActivtyType == GalleryActivity.COLLAGE_ACTIVITY||startActivtyType == restart){
                        BottomBarView.loadLabels(GalleryActivity.this);
                        Intent intent = new Intent(GalleryActivity.this, TemplateCollageActivity.class);
                        // Passes the URIs as strings plus their count; three picks give
                        // image_Number 3 and the analytics value "collage_3", or "diy_3" in DIY
                        // mode.
                        intent.putStringArrayListExtra("uris", list);
                        intent.putExtra("image_Number", list.size());
                            boolean b = getIntent().getBooleanExtra(FotoCollageApplication.isDiyKey, false);
                            intent.putExtra(FotoCollageApplication.isDiyKey, b);

                        startActivity(intent);
                        // Analytics calls are wrapped so a failure there cannot stop the activity
                        // from finishing.
                        try {
                            Bundle bundle = new Bundle();
                            if(b){
                                bundle.putString("gallerypage", "diy_" + list.size());
                                AnalyticsHelper.getAnalytics().logEvent(AnalyticsHelper.clickOptions, bundle);
                                Answers.getInstance ().logCustom ( (CustomEvent)(Object)new CustomEvent(tongji)
                                        .putCustomAttribute("choosepicnumdiy", "num"+list.size()));
                            }else{
                                bundle.putString("gallerypage", "collage_" + list.size());
                                AnalyticsHelper.getAnalytics().logEvent(AnalyticsHelper.clickOptions, bundle);
                                Answers.getInstance ().logCustom ( (CustomEvent)(Object)new CustomEvent(tongji)
                                        .putCustomAttribute("choosepicnumcollage", "num"+list.size()));
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EventLogger.log("selected " + list.size());
                        isopen=true;
                        finishThis();
                    }
                }
            },200);

        }
    };

    public static final int ADD_SINGLE=4;
    public static final int REQUEST_PICK=9;
    public static final String SELECT_SINGLE_RESULT_URI_KEY="select_single_result_key";
    public final static int MAX_IMAGE_SUM = 20;
    /**
     * The selection, static so it outlives activity instances; the strip adapter holds this same
     * object, and it is emptied by the delete button and by onResume in one-picture mode.
     */
    public static ArrayList<Uri> uriList = new ArrayList<Uri>();
    public static final int restart=102;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through starthomepage, the same path as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           starthomepage();
        }
        return false;
    }

    /**
     * Explains why no more images can be added. The order matters: a cap of 20 shows the generic
     * limit first, then DIY and long-picture modes show their own texts, and any other cap shows
     * nothing.
     */
    public void showselectmore(){
            if(selectSum==20){
                Toast.makeText(this,R.string.selectmorethan20,Toast.LENGTH_SHORT).show();
                return;

            }

        if(isDiy){
            Toast.makeText(this,R.string.selectmorethan12,Toast.LENGTH_SHORT).show();
            return;
        }
        if(islongpic){
            Toast.makeText(this,getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(FotoCollageApplication.fontSizeSmall-1), String.valueOf(selectSum)),Toast.LENGTH_SHORT).show();
            return;
        }


    }

    /**
     * Starts the camera. If a rationale should be shown, it asks for the camera permission again
     * and continues in onRequestPermissionsResult; otherwise it inserts a JPEG MediaStore row
     * dated now and passes its URI as EXTRA_OUTPUT. An insert failure shows an error toast without
     * launching, and a failed launch shows the no-camera toast.
     */
    private void takePicture(){



        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},EXTERNAL_STORAGE_REQ_CODE);
        }else {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                tempUri = GalleryActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }catch (Exception e){
                e.printStackTrace();
                tempUri = null;
                Toast.makeText(this, getString(R.string.errortoast),Toast.LENGTH_SHORT).show();
                return;
            }

            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraIntent.addFlags(3);
            if (tempUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                cameraIntent.putExtra("android.intent.extra.videoQuality", 1);

            }
            try {

                GalleryActivity.this.startActivityForResult(cameraIntent, REQUEST_CAMERA);

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(GalleryActivity.this, R.string.nocamera,Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Opens camera 0 and writes its own parameters back; true whenever open succeeded, even if
     * setting the parameters then threw, and the camera is always released.
     */
    public boolean isCameraCanUse() {
        boolean canUse = false;
        Camera camera = null;
        try {
            camera = Camera.open(0);
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
        }
        if (camera != null) {
            camera.release();
            canUse = true;
        }
        return canUse;
    }

    /**
     * Removes the MediaStore row takePicture created for a capture that never happened.
     */
    private void deleteTemp() {
        if (tempUri != null) {
            getContentResolver().delete(tempUri, null, null);
        }
    }

    /**
     * With selectSum 1 outside one-picture mode the activity just finishes back to its caller.
     * Otherwise it starts the home action matching the app name with NEW_TASK and CLEAR_TASK, sets
     * CropImageView.c to null and finishes.
     */
    private void starthomepage() {
                        if((selectSum==1&&!isOnePic)){
                            finishThis();
                        }else {


                            Intent intent = new Intent();
                            if (FotoCollageApplication.getAppName().equals("CollageMaker")) {

                                intent.setAction("collagemaker_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else if (FotoCollageApplication.getAppName().equals("PhotoEditor")) {
                                intent.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else if (FotoCollageApplication.getAppName().equals("FotoCollage")) {

                                intent.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else if (FotoCollageApplication.getAppName().equals("InSquare")) {

                                intent.setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            } else if (FotoCollageApplication.getAppName().equals("YouCollage")) {
                                intent.setAction("youcollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            }
                            startActivity(intent);
                            CropImageView.c = null;
                            finishThis();

                        }

    }
    public void finishThis(){
        finish();
    }

    /**
     * Returns an ad unit key by index: 0 for the native banner, 1 for the banner, each chosen by
     * DIY, one-picture or normal mode. When AdUnitKeys.enabled is set, a fixed test id replaces
     * the key and a toast says so. Any other index gets the default banner key.
     */
    public String getKey(int i) {
        switch (i) {
            case 0:
                String key;
                if (isDiy) {
                    key = AdUnitKeys.getInstance().getKey("nativebanner_edit_diy");
                } else
                if (isOnePic) {
                    key = AdUnitKeys.getInstance().getKey("nativebanner_edit_onepic");
                } else {
                    key = AdUnitKeys.getInstance().getKey("nativebanner_edit");
                }
                if (AdUnitKeys.enabled) {
                    Toast.makeText(this, "广告测试用户原生", Toast.LENGTH_SHORT).show();
                    key = "ca-app-pub-3940256099942544/2247696110";
                }
                return key;
            case 1:
                if (isDiy) {

                    // For the fotoCollagePackage build the DIY banner uses a fixed literal instead
                    // of a lookup.
                    if(getBaseContext().getPackageName().equals(FotoCollageApplication.fotoCollagePackage)){
                        key="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                    }else {
                        key = AdUnitKeys.getInstance().getKey("editBannerkey_diy");
                    }
                } else
                if (isOnePic) {
                    key = AdUnitKeys.getInstance().getKey("editBannerKey_onepic");
                } else {
                    key = AdUnitKeys.getInstance().getKey("editBannerkey");
                }
                if (AdUnitKeys.enabled) {
                    Toast.makeText(this, "广告测试用户横幅", Toast.LENGTH_SHORT).show();
                    key = "ca-app-pub-3940256099942544/6300978111";
                }
                return key;
        }

        return AdUnitKeys.getInstance().getKey("editBannerkey");

    }

    private void replaceFragment(GalleryFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.pager, fragment);

        // commitAllowingStateLoss lets the replace happen even after the activity state has been
        // saved, such as from a posted runnable, without throwing.
        transaction.commitAllowingStateLoss();


    }



    /**
     * Flags ResourceState.resourcesMissing when the resource directory is empty or cannot be
     * listed (listFiles returns null for a missing directory, which ends in the catch), then
     * fetches either the remote config or the online sticker version depending on
     * ResourceDownloader.useGoogleSource.
     */
    private void initFirebaseStore(){

        try {
            File file = new File(ResourceDownloader.getPhotocollagePath(""));
            if (file.listFiles().length < 1) {
                ResourceState.resourcesMissing = true;
            }
        }catch (Exception e1){
            e1.printStackTrace();
            ResourceState.resourcesMissing = true;
        }
        if (ResourceDownloader.useGoogleSource) {
            ResourceDownloader.fetchRemoteConfig(this);
        }else {
            ResourceDownloader.fetchOnlineStickerVersion(this);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
