// Stand-in for the snowing-view library's SizeUtils (com.android.liuzhuang.library.snowingview,
// whose coordinates are unknown): the default size is the screen's shorter side in pixels.
package com.android.liuzhuang.library.snowingview.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class SizeUtils {
    public static int getDefaultSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
