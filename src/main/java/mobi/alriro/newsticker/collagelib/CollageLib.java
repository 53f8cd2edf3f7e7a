package mobi.alriro.newsticker.collagelib;

import android.content.Context;

import mobi.alriro.newsticker.collagelib.model.BitWithUri;

/**
 * Starts the collage library: it keeps the application's context for the parts that read
 * templates and pictures outside an activity.
 */
public class CollageLib {

    /**
     * Must run before CollageUtils.isOverLimit, which reads this context. The application context
     * outlives any single activity.
     */
    public static void init(Context context) {
        BitWithUri.appContext = context.getApplicationContext();
    }
}
