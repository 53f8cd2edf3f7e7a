package mobi.alriro.common.template;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.alriro.lib.imageres.ImageRes;

/**
 * One collage template of the catalog: its name, how many pictures it takes and the layout read
 * from its JSON asset (see PuzzleParser for the format).
 */
public class TemplateItem extends ImageRes {

    private int imageNumber;
    private String jsonFileName;
    private String layoutConfig;

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public void setJsonFileName(String jsonFileName) {
        this.jsonFileName = jsonFileName;
    }

    /** Reads the layout from the asset named by the json file name. */
    public void loadTemplate() {
        try {
            InputStream in = context.getAssets().open(jsonFileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads until the stream reports its end with -1.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The asset is decoded as UTF-8.
                layoutConfig = out.toString("UTF-8");
            } finally {
                // The stream is closed in finally, even when a read fails.
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset fails here with the file name, rather than leaving
            // layoutConfig null.
            throw new IllegalStateException("template " + jsonFileName, e);
        }
    }

    /** The template's layout, as PuzzleParser reads it. */
    public String getLayoutConfig() {
        // Null until loadTemplate has succeeded.
        return layoutConfig;
    }
}
