/*
 * Maps a package name string to a fixed display string by comparing it against a chain of literal
 * package names in order, returning the string of the first match or a default when nothing
 * matches.
 */
package mobi.alriro.lib.instatextview.textview;

public class AppNameMapper {

    /**
     * Each test calls equals on pkg, so a null argument throws NullPointerException. Several
     * different packages return the same string.
     */
    public static String getAppName(String pkg) {

        if (pkg.equals("mobi.alriro.collagequick")) {
            return "Quick Grid";
        }

        if (pkg.equals("club.magicphoto.squarequicknew")) {
            return "Square Quick";
        }

        if (pkg.equals("club.magicphoto.bananacam")) {
            return "Look Me";
        }

        if (pkg.equals("mobi.alriro.fotocollage")) {
            return "Hello";
        }

        if (pkg.equals("club.magicphoto.quicksquare")) {
            return "InSquare";
        }

        if (pkg.equals("com.myphotos.collagepic.creator")) {
            return "Hello";
        }

        if (pkg.equals("mobi.alriro.bluevcr")) {
            return "CameraGo";
        }

        if (pkg.equals("mobi.alriro.mymovie")) {
            return "MyMovie";
        }

        if (pkg.equals("mobi.alriro.foodcamera")) {
            return "FoodCamera";
        }

        if (pkg.equals("mobi.alriro.quicksquarenew")) {
            return "InSquare";
        }

        if (pkg.equals("piccollage.collagemaker.photoeditor")) {
            return "Hello";
        }

        if (pkg.equals("photoeditor.photocollage.youcollage")) {
            return "Hello";
        }

        if (pkg.equals("nocrop.photoeditor.squarequick")) {
            return "SquareQuick";
        }
        // Reached only when none of the comparisons above matched, so any unlisted package gets
        // this value.
        return "samplestudio";
    }

}
