package beshield.github.com.base_libs.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * The program's one configuration. The display fills density, isPad and the default widths when
 * the class loads; the Application writes context, appName, the typefaces, size1Px and
 * baseWidth at start; BaseActivity writes isRtl; the sticker-version fields follow the online
 * version check in ResourceDownloader.
 */
public class BaseConfig {
    public static Context context;
    public static String appName = "FotoCollage";
    public static Typeface typeface;
    public static Typeface mediumTypeface;
    public static Typeface boldTypeface;

    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static boolean isPad = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    public static boolean isRtl;
    public static float size1Px = density;
    /** The design width (360 size1 units); also the widest a text sticker starts. */
    public static float baseWidth = size1Px * 360;
    /** Shop items give their text area a fixed 100 dp width when set. */
    public static boolean fixedTextWidth;

    /** The save folder setting: preferences file and key. */
    public static final String savePathSpName = "save_path";
    public static final String savePathKey = "save_path";

    // Online sticker version: the server's, the one last shown, and whether the server's is newer.
    public static int serverStickerVersion;
    public static int localStickerVersion;
    public static boolean hasNewStickerVersion;
    public static int refreshCount;
    public static int refreshLimit;
    /** Default of the remote "online_sticker_show_num" setting: a JSON array of {"show": ...}. */
    public static String onlineStickerShowNum = "[]";
    /** Stored as "refresh_local_show" on first start. */
    public static String refreshLocalShowValue = "0";
}
