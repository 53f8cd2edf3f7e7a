package mobi.alriro.newsticker.util;

import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

/**
 * Gives a text the app's main typeface.
 */
public class TypefaceUtils {
    public static void applyTypeface(TextView textView) {
        // Without a loaded typeface the view keeps its own.
        if (BaseConfig.typeface != null) {
            textView.setTypeface(BaseConfig.typeface);
        }
    }
}
