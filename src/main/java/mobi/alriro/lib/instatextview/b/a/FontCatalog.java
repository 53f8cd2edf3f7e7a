/*
 * Lazily built singleton list of TextFont entries in a fixed order: the "Addfont" entry, Roboto,
 * every font file found under the download folder (newest first), then the bundled asset fonts.
 * The static context must be assigned before first use, since createFont hands it to each font.
 * refreshFonts rebuilds the list and refills InstaTextView's typeface list in the same order, so
 * an index into one matches the other.
 */
package mobi.alriro.lib.instatextview.b.a;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes.ImageSource;
import mobi.alriro.lib.instatextview.b.TextFont;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class FontCatalog {
    /**
     * Created by the first getInstance call; refreshFonts reads it directly, so that call must
     * come first.
     */
    private static FontCatalog instance;

    /**
     * A font's position here is its index, and the order from loadFonts keeps it in step with
     * InstaTextView.getTfList().
     */
    ArrayList<TextFont> fonts = new ArrayList<TextFont>();
    public ArrayList<String> fontNames = new ArrayList<String>();
    public static String fontDir = "";
    public static Context context;
    public static String addFontKey = "addfont";
    public static int fontIndex = 0;

    private FontCatalog() {
        loadFonts("");
    }

    public static FontCatalog getInstance() {
        if (instance == null) {
            instance = new FontCatalog();
        }
        return instance;
    }


    //重新获得字体
    public static void refreshFonts() {

        EventLogger.log("字体刷新数据");

        // Clearing first keeps loadFonts from appending a second copy of every entry.
        instance.fonts.clear();
          instance.loadFonts("");
        // The typeface list gets exactly one entry per font, so indexes line up; a font that fails
        // to load leaves a null slot rather than shifting later ones.
        InstaTextView.getTfList().clear();
        for (int i= 0,n = getInstance().getCount(); i<n;i++){
            TextFont tf = getInstance().getFont(i);
            InstaTextView.getTfList().add(tf.loadTypeface(context));
        }
    }
    //放资源 文字
    public void loadFonts(String dir) {

        // Appends to the current list; the constructor calls this on an empty list, and
        // refreshFonts clears the list first.
        fonts.add(createFont("Addfont", "", ""));
        fonts.add(createFont("Roboto","text_fonts/Roboto.ttf","Roboto.png"));
        // Downloaded files take index 2 onward, so every bundled font after this line shifts by
        // the number of files found.
        addDownloadedFonts();
        fonts.add(createFont("Fiolex Girl","text_fonts/Fiolex Girl.TTF","Fiolex Girl.png"));
        fonts.add(createFont("Sail","text_fonts/Sail.otf","Sail.png"));
        fonts.add(createFont("daniel","text_fonts/daniel.ttf","daniel.png"));
        fonts.add(createFont("ADVENTURE","text_fonts/ADVENTURE.otf","ADVENTURE.png"));
        fonts.add(createFont("alittlesunshine","text_fonts/alittlesunshine.ttf","alittlesunshine.png"));
        fonts.add(createFont("DaddysGirl","text_fonts/DaddysGirl.ttf","DaddysGirl.png"));
        fonts.add(createFont("Simplicity","text_fonts/Simplicity.ttf","Simplicity.png"));
        fonts.add(createFont("WALTER","text_fonts/WALTER.ttf","WALTER.png"));
        fonts.add(createFont("SEASIDE","text_fonts/SEASIDE.ttf","SEASIDE.png"));
        fonts.add(createFont("Gotham.otf","text_fonts/Gotham.otf","Gotham.png"));
        fonts.add(createFont("BLACKOUT","text_fonts/BLACKOUT.ttf","BLACKOUT.png"));
        fonts.add(createFont("Geosans","text_fonts/Geosans.ttf","Geosans.png"));
        fonts.add(createFont("INTRO","text_fonts/INTRO.otf","INTRO.png"));
        fonts.add(createFont("Jenna Sue","text_fonts/Jenna Sue.ttf","Jenna Sue.png"));
        fonts.add(createFont("Nuptial Script","text_fonts/Nuptial Script.otf","Nuptial Script.png"));
        fonts.add(createFont("LANGDON","text_fonts/LANGDON.otf","LANGDON.png"));
        fonts.add(createFont("OSTRICH","text_fonts/OSTRICH.ttf","OSTRICH.png"));
        fonts.add(createFont("MidnightConstellations","text_fonts/MidnightConstellations.ttf","MidnightConstellations.png"));
        fonts.add(createFont("Denne Shuffle","text_fonts/Denne Shuffle.ttf","Denne Shuffle.png"));

    }

    // Add downloaded fonts
    private void addDownloadedFonts() {
        // Files in nested folders are included too, via collectFiles.
        List<File> fontFiles = listFilesSorted(ResourceDownloader.storageRoot+"/photocollage/"+"/.font/");
        for (File f : fontFiles) {
                // Named "down" so TextFont.loadTypeface reads it with createFromFile from this
                // absolute path; the same path also fills name2.
                fonts.add(createFont("down",f.getAbsolutePath(),f.getAbsolutePath()));
        }
    }



    // Collects all files under dir, newest first
    public static List<File> listFilesSorted(String dir) {
        List<File> files = new ArrayList<File>();
        files = collectFiles(dir, files);

        if (files != null && files.size() > 0) {
            // Returns 1 when lhs is older, which puts it after rhs: files modified at 100 and 200
            // sort as 200, 100. Equal times keep their listed order, since Collections.sort is
            // stable.
            Collections.sort(files, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File)lhs, (File)rhs);
                }

                public int compareFiles(File lhs, File rhs) {
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return 1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    } else {
                        return - 1;
                    }
                }
            });
        }
        return files;
    }

    public static List<File> collectFiles(String dir, List<File> fileList) {
        File file = new File(dir);
        // A missing path or a plain file adds nothing, and the passed list comes back unchanged.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        // Recursion appends into the same list, so the returned reference is the
                        // argument itself.
                        collectFiles(f.getAbsolutePath(), fileList);
                    } else {
                        fileList.add(f);
                    }
                }
            }
        }
        return fileList;
    }



    protected TextFont createFont(String name,String path, String path2) {
        TextFont font = new TextFont();
        font.setContext(context);
        font.setName(name);
        font.setName2(path2);
        font.setFontPath(path);
        // Every entry is marked as asset-sourced, downloaded ones included; loadTypeface tells
        // them apart by name.
        font.setType(ImageSource.ASSERT);
        return font;
    }

    public int getCount() {
        return fonts.size();
    }

    public TextFont getFont(int index) {
        return fonts.get(index);
    }
}
