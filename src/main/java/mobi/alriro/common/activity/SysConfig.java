/*
 * Static image-size settings for the app. The export sizes are derived from the fixed quality
 * value returned by getImageQuality. There is also a small-screen check and a routine that logs
 * the device's memory state.
 */
package mobi.alriro.common.activity;

import android.app.ActivityManager;
import android.content.Context;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.util.DensityUtils;

/**
 * Application cconfigure
 * 
 * 
 */
public class SysConfig {
    public static String AUTO ="auto";//自动选择分辨率
    public static String MIX = "mix";
    public static String MAX = "max";
    public static String facebook_award_id="YOUR_FACEBOOK_PLACEMENT_ID";
    public static int AUTO_SIZE=0;
    public static int MINIMGSIZE=250;
    public static int MIX_SIZE =1024;
    public static int MAX_SIZE =2048;
    /**
     * Computed once at class load: 2048*0.5 gives 1024, 2048*0.7 = 1433.6 truncates to 1433, and
     * LARGE is 2048.
     */
    public static int MINI =(int) ((getImageQuality())*0.5f);
    public static int MIDDLE =(int) ((getImageQuality())*0.7f);
    public static int LARGE =getImageQuality();

    /**
     * Declared after MINI, so static initialisation order makes it 1024.
     */
    public static int EXPORT_SIZE=MINI;

    public static int getImageQuality() {
        return 2048;
    }

    public static boolean isMinScreen() {
        // Uses the screen width reported by DensityUtils; 480 or less counts as a small screen.
        if(DensityUtils.getScreenWidth(FotoCollageApplication.appContext) <= 480) {
            return true;
        }
        return false;
    }


    /**
     * 手机系统内存情况
     */
    private void getSystemMemory() {
        ActivityManager memmanager = (ActivityManager)FotoCollageApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
        memmanager.getMemoryInfo(mMemoryInfo);
        // Heap limit of this process, in megabytes.
        long maxMemory = Runtime.getRuntime().maxMemory()/ (1024 * 1024);
        EventLogger.log("maxMemory:"+Long.toString(maxMemory));
        // 系统剩余内存
        long nonMemory = (mMemoryInfo.availMem >> 10)/1024 ;
        EventLogger.log("系统剩余内存:"+nonMemory+"m");
        // 判断系统是否处于低内存运行
        boolean mLowMemory = mMemoryInfo.lowMemory; // true;if system is in
        // low memory
        EventLogger.log("系统是否处于低内存运行：" + mLowMemory);
        // Same bytes-to-megabytes conversion, applied to the level at which the system reports low
        // memory.
        long mThresHold = (mMemoryInfo.threshold>>10)/1024;
        // System low memory threshold
        EventLogger.log("当系统剩余内存低于" + (mThresHold) + "m" + "时就看成低内存运行");
        
    }
}
