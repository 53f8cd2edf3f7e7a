package mobi.alriro.newsticker.collagelib;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import mobi.alriro.common.template.TemplateCatalog;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleBuilder;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleParser;

/**
 * Template rules the editor asks about.
 */
public class CollageUtils {

    /** The most rows of cells the limited ratio (the flat one) can show. */
    private static final int MAX_ROWS = 3;

    /**
     * Whether the template (1-based, among those for imageCount photos) stacks more rows of cells
     * than the limited ratio can show.
     */
    public static boolean isOverLimit(int imageCount, int templateNumber) {
        // Null until CollageLib.init has run.
        Context context = BitWithUri.appContext;
        // The puzzle is built only to read its cells' frames; it is never shown.
        PuzzleBuilder builder = new PuzzleBuilder(context, 0);
        new PuzzleParser().parse(TemplateCatalog.getInstance(context).getTemplates(imageCount)
                .get(templateNumber - 1).getLayoutConfig(), builder);
        // Rows are counted as distinct top fractions, compared exactly. Example: a 2 x 2 grid has
        // tops 0 and 0.5, which is two rows.
        Set<Float> rows = new HashSet<>();
        for (CollageImageLayout layout : builder.build().getLayouts()) {
            rows.add(layout.getFrame().top);
        }
        return rows.size() > MAX_ROWS;
    }

    /** Records that the template at position for imageCount photos was opened: it is new no more. */
    public static void setKey(Context context, int imageCount, int position) {
        // The key is photo count and position, e.g. "3_5". TemplateNewHelper.isNew reads the same
        // key, so both must keep this format.
        context.getSharedPreferences(TemplateNewHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(imageCount + "_" + position, true).apply();
    }
}
