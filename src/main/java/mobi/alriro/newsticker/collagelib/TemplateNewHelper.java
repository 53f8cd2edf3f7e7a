package mobi.alriro.newsticker.collagelib;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.alriro.common.template.TemplateCatalog;

/**
 * Marks the templates that came after the user first saw the templates for a photo count, until
 * the user opens them (CollageUtils.setKey).
 */
public class TemplateNewHelper {

    static final String PREFS = "template_new";

    public static boolean isNew(Context context, int imageCount, int position) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String countKey = "count_" + imageCount;
        // The first call for a count records how many templates exist at that time. Templates
        // added later sit at that position or beyond.
        int known = prefs.getInt(countKey, -1);
        if (known == -1) {
            known = TemplateCatalog.getInstance(context).getTemplates(imageCount).size();
            prefs.edit().putInt(countKey, known).apply();
        }
        // Example: with 10 templates recorded, positions 10 and up are new until
        // CollageUtils.setKey marks them.
        return position >= known && !prefs.getBoolean(imageCount + "_" + position, false);
    }
}
