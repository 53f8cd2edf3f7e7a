package beshield.github.com.base_libs.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-off into the template editor: two photos (the first and second entry) that are to trade
 * places when the template is built; the editor clears the list once it has swapped them.
 */
public class FreeUtils {
    public static List<Uri> intoTemplateUriList = new ArrayList<>();
}
