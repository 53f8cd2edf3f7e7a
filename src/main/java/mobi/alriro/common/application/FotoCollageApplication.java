/*
 * Runs once at process start and fills static configuration that other components read. It checks
 * Google Play services and starts crash reporting and the ad SDK. It chooses ad unit keys and the
 * app name from the package name. It sorts the device into a memory tier from its memory class,
 * which sets the medium font size and sticker sampling. It then loads typefaces, builds the font
 * list, disables patterns whose zips are on disk, derives sizes from the size1 dimension and seeds
 * preferences. Order matters: appContext is null until it is assigned partway through onCreate,
 * and the package checks depend on it.
 */
package mobi.alriro.common.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;

import mobi.alriro.lib.download.EventLogger;
import com.crashlytics.android.Crashlytics;
import com.example.adjustmodle.AdjustConfig;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.common.ConnectionResult;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.utils.StickerUtils;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.common.widget.newbgview.BackgroundInitializer;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.download.NetworkReceiver;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.view.XCRoundRectImageView;
import mobi.alriro.pattern.PatternType;

public class FotoCollageApplication extends MultiDexApplication {

    // memory check
    public static boolean lowMemory = false;
    /**
     * onCreate sets exactly one of the three tier flags.
     */
    public static boolean highMemory = false;
    public static boolean mediumMemory = false;
    /**
     * Memory class in megabytes, as reported by ActivityManager.
     */
    public static int memoryClass;

    public static Typeface mainTypeface;
    public static Typeface mediumTypeface;

    /**
     * Null until onCreate assigns it, so isQuickSquare and isYouCollage throw NullPointerException
     * if called earlier.
     */
    public static Context appContext;

    /**
     * Matched against the running package name in onCreate to pick ad keys and app name.
     */
    public static String fotoCollagePackage = "mobi.alriro.fotocollage";
    public static String collageMakerPackage = "com.myphotos.collagepic.creator";
    public static String photoEditorPackage = "piccollage.collagemaker.photoeditor";
    public static String inSquarePackage = "mobi.alriro.quicksquarenew";
    public static String youCollagePackage = "photoeditor.photocollage.youcollage";

    /**
     * The size1 dimension in pixels; the sticker size limits and the base width are multiples of
     * it.
     */
    public static float size1Px;
    public static int size2Px;

    /**
     * Of the three sizes, onCreate reassigns only fontSizeMedium (12, 14 or 16).
     */
    public static int fontSizeLarge = 22;
    public static int fontSizeMedium = 12;
    public static int fontSizeSmall = 16;

    public static String isDiyKey = "isdiy?";
    public static String isOnePicKey = "isOnepic?";
    public static String isLongPicKey = "islongpic?";
    public static String isOnePicNewKey = "isOnepicNew?";

    public static String extraTag = null;

    public static String appName = "FotoCollage";
    /**
     * Filled from the package versionName; stays null if the lookup fails.
     */
    public static String appVersion = null;

    public static String getAppName() {
        return appName;
    }

    /**
     * Keeps BaseConfig.appName in step with this class's copy.
     */
    public static void setAppName(String appName) {
        FotoCollageApplication.appName = appName;
        BaseConfig.appName = appName;
    }

    public static boolean isQuickSquare() {
        return appContext.getPackageName().equals(inSquarePackage);
    }

    public static boolean isYouCollage() {
        return appContext.getPackageName().equals(youCollagePackage);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 检测是否支持Google服务
        checkGoogleSupport();
        // Crash reporting starts right after the Play services check and before the rest of the
        // setup.
        Fabric.with(this, new Kit[]{new Crashlytics()});

        //初始化 audience network sdk
        if (Build.VERSION.SDK_INT >= 24) {
            // Runs only on API 24 and above; older devices skip this initialization.
            AudienceNetworkAds.initialize(this);
        }

        NewGoogleBillingUtil.setIsAutoAcknowledgePurchase(true);

        //初始化贴纸高度
        SysConfig.AUTO_SIZE = com.android.liuzhuang.library.snowingview.util.SizeUtils.getDefaultSize(this)*3/2 ;
        // An empty value means no quality was ever stored, so AUTO and AUTO_SIZE are written once
        // and later launches keep the saved choice. AUTO_SIZE is the default size times 3 over 2;
        // for example, 1080 gives 1620.
        if(PreferenceUtil.getString(this, PreferenceUtil.Keys.EXPORT_QUALITY,"").equals("")) {
            PreferenceUtil.putString(this,PreferenceUtil.Keys.EXPORT_QUALITY, SysConfig.AUTO);
            PreferenceUtil.putInt(this,PreferenceUtil.Keys.EXPORT_QUALITY_SIZE, SysConfig.AUTO_SIZE);
        }

        appContext = getApplicationContext();

        Typeface tempTypeface = null;

        // A package that matches none of the five names keeps the default app name and skips
        // AdUnitKeys.initialize.
        if (getBaseContext().getPackageName().equals(fotoCollagePackage)) {
            AdUnitKeys.initialize(3);
            setAppName("FotoCollage");
        } else if (getBaseContext().getPackageName().equals(collageMakerPackage)) {
            // Only this package overrides the sticker purchase key.
            StickerBuyHelp.Lovekey = "buy_valentine_day_sticker";
            AdUnitKeys.initialize(2);
            setAppName("CollageMaker");
        } else if (getBaseContext().getPackageName().equals(photoEditorPackage)) {
            AdUnitKeys.initialize(5);
            setAppName("PhotoEditor");
        } else if (getBaseContext().getPackageName().equals(inSquarePackage)) {
            AdUnitKeys.initialize(6);
            setAppName("InSquare");
        } else if (getBaseContext().getPackageName().equals(youCollagePackage)) {
            AdUnitKeys.initialize(7);
            setAppName("YouCollage");
        }

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        // Tiers: 128 MB or less, or API 19 and below, is low (12); 129 to 256 MB is medium (14);
        // anything larger is high (16). For example, 192 MB gives medium, and 512 MB on API 19
        // gives low.
        if (activityManager.getMemoryClass() <= 128 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            lowMemory = true;
            fontSizeMedium = 12;
        } else {
            if (activityManager.getMemoryClass() <= 256) {
                mediumMemory = true;
                fontSizeMedium = 14;
            } else {
                highMemory = true;
                fontSizeMedium = 16;
            }
        }

        // High tier already implies API above 19, so sampling size 2 is set exactly for
        // high-memory devices.
        if(highMemory && Build.VERSION.SDK_INT > 19) { //Build.VERSION_CODES.KITKAT
            StickerBitmapLoader.defaultSampleSize = 2;
        }

        // a failure of the fallback font skips the remaining font setup
        try {
            // Russian locales get Roboto; every other language uses Gotham.
            try {
                String language = Locale.getDefault().getLanguage();
                if (language.equals("ru")) {
                    mainTypeface = Typeface.createFromAsset(getAssets(), "text_fonts/Roboto.ttf") ;
                }else {
                    mainTypeface = Typeface.createFromAsset(getAssets(), "text_fonts/Gotham.otf") ;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainTypeface = Typeface.createFromAsset(getAssets(), "text_fonts/Gotham.otf") ;
            }

            mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Medium.otf");
            StickerNewFragment.memoryClass = memoryClass;

            StickerNewFragment.mediumTypeface = mediumTypeface;       //传递字体
            StickerNewFragment.mainTypeface = mainTypeface;
            // Called only after both typefaces are assigned to StickerNewFragment.
            StickerNewFragment.initTypefaces();

            AdjustConfig.setTypeface(mainTypeface);
            BaseConfig.typeface = mainTypeface; // 默认字体

            // One local variable carries both the medium and the bold Gotham fonts into
            // BaseConfig.
            tempTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Medium.otf");
            BaseConfig.mediumTypeface = tempTypeface;
            tempTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Bold.ttf");
            BaseConfig.boldTypeface = tempTypeface;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The catalog's static context is assigned before the catalog instance is fetched and its
        // fonts are loaded.
        FontCatalog.context = this;
        List<Typeface> tfList = new LinkedList<>();
        FontCatalog fontCatalog = FontCatalog.getInstance();
        int count = fontCatalog.getCount();
        for (int i = 0; i < count; i++) {
            // Loads one typeface per catalog entry, in index order; the list goes to
            // InstaTextView.
            tfList.add(fontCatalog.getFont(i).loadTypeface(getApplicationContext()));
        }
        InstaTextView.setTfList(tfList);

        //use sdk data or cache
        for (int i = 2; i < PatternType.values().length; i++) {
            // The loop starts at index 2, so the first two pattern types are never checked. A type
            // is disabled when its zip exists; for a name "x" the path is storageRoot +
            // "/photocollage//.pattern/x/x.zip".
            PatternType patternType = PatternType.values()[i];
            if(new File(ResourceDownloader.storageRoot + "/photocollage/"
                    + "/.pattern/" + patternType.getName() + "/" + patternType.getName() + ".zip").exists()) {
                patternType.setEnabled(false);
            }
        }

        // The dimension is truncated to whole pixels.
        size2Px = (int) getResources().getDimension(R.dimen.size2);
        size1Px = getResources().getDimension(R.dimen.size1);
        // Limits are 480 and 50 size1 units; for example, a size1 of 3px gives 1440 and 150.
        StickerRenderable.maxStickerSize = size1Px * 480;
        StickerRenderable.minStickerSize = size1Px * 50;

        // The memory class in megabytes becomes the bitmap size limit.
        BitmapUtils.maxSize = activityManager.getMemoryClass();

        StickerNewFragment.context = this;

        XCRoundRectImageView.strokeWidth = size2Px;

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The connectivity receiver singleton is registered from a separate thread rather than
        // inside onCreate itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(NetworkReceiver.getInstance(), intentFilter);
            }
        }).start();

        BitWithUri.appContext = getApplicationContext();
        // Logging is turned off from here on; checkGoogleSupport logged earlier in onCreate.
        EventLogger.setEnabled(false);

        BackgroundType.initValues();
        BackgroundInitializer.initLabels(this);

        StickerUtils.disableNewStickers();
        StickerUtils.disableNewBackgrounds();

        BaseConfig.context = appContext;
        BaseConfig.size1Px = size1Px;
        // The base width is 360 size1 units.
        BaseConfig.baseWidth = size1Px*360;

        //TemplateCollage
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            if (!TextUtils.isEmpty(versionName)) {
                // Keeps the first three characters, e.g. "2.5.1" becomes "2.5". A non-empty
                // versionName shorter than three characters makes substring throw.
                TemplateCollageActivity.version=versionName.substring(0,3);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // One preferences file per version prefix; the isexists flag is written with a synchronous
        // commit on the first launch of that version.
        SharedPreferences sharedPreferences = getSharedPreferences("bottom_" + TemplateCollageActivity.version, MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("isexists", false)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isexists",true);
            edit.commit();
        }

        //在线：文件
        boolean isOnline = PreferenceUtil.contains(this, "sticker_online_only", "refresh_local");
        EventLogger.log("online:文件"+isOnline);
        if(!isOnline)
        {
            PreferenceUtil.put(this,"sticker_online_only", "refresh_local",0);
            PreferenceUtil.put(this,"sticker_online_only", "refresh_local_show",BaseConfig.refreshLocalShowValue);
        }

    }

    /**
     * Called first in onCreate. Without Play services, ResourceDownloader's automatic download and
     * Google source are turned off; otherwise the check only logs.
     */
    private void checkGoogleSupport() {
        if(com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            EventLogger.log("检测 - 支持Google");
        }else {
            ResourceDownloader.autoDownload = false;
            ResourceDownloader.useGoogleSource = false;
            EventLogger.log("检测 - 不支持Google");
        }
    }

}
