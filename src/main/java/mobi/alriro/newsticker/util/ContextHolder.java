package mobi.alriro.newsticker.util;

import android.content.Context;

import beshield.github.com.base_libs.Utils.BaseConfig;

/**
 * The app-wide context is BaseConfig.context; a screen that may be the first one started (as
 * through a share) sets it from its own application context.
 */
public class ContextHolder {
    public static void init(Context context) {
        // Always the application context, so the static field keeps no screen alive.
        BaseConfig.context = context.getApplicationContext();
    }
}
