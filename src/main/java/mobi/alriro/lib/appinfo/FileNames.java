/*
 * Maps an app package name to a short alias string. It compares the name, exactly and
 * case-sensitively, against a fixed chain of package literals and returns the first match's alias,
 * or "charmingapps" when none matches.
 */
package mobi.alriro.lib.appinfo;

/**
 * 根据应用包名获取对应的名字。
 */
public class FileNames {
    /**
     * 返回包名对应的应用名字
     * @param pkgName 表示应用的包名
     * @return 表示对应的名字
     */
    public static String aliasFor(String pkgName) {
        // The argument's own equals is called, so pkgName must not be null or a
        // NullPointerException is thrown. Aliases come back in their own casing, e.g.
        // "mobi.alriro.videomaster" gives "VideoCut" while "mobi.alriro.collagequick" gives
        // "quickgrid".
        if (pkgName.equals("mobi.alriro.collagequick")) {
            return "quickgrid";
        }

        if (pkgName.equals("club.magicphoto.squarequicknew")) {
            return "squarequick";
        }

        if (pkgName.equals("club.magicphoto.bananacam")) {
            return "lookme";
        }

        if (pkgName.equals("mobi.alriro.fotocollage")) {
            return "photocollage";
        }

        if (pkgName.equals("mobi.alriro.videomaster")) {
            return "VideoCut";
        }

        if (pkgName.equals("club.magicphoto.quicksquare")) {
            return "quicksquare";
        }

        if (pkgName.equals("com.myphotos.collagepic.creator")) {
            return "collagemaker";
        }

        if (pkgName.equals("mobi.alriro.quicksquarenew")) {
            return "quicksquarenew";
        }

        if (pkgName.equals("mobi.alriro.piccollage")) {
            return "photomixer";
        }

        if (pkgName.equals("mobi.alriro.pixelart")) {
            return "pixelart";
        }

        if (pkgName.equals("mobi.alriro.bluevcr")) {
            return "CameraGo";
        }

        if (pkgName.equals("mobi.alriro.mymovie")) {
            return "MyMovie";
        }
        if(pkgName.equals("mobi.alriro.foodcamera")){
            return "FoodCam";
        }

        if(pkgName.equals("nocrop.photoeditor.squarequick")){
            return "SquareQuick";
        }

        if(pkgName.equals("piccollage.collagemaker.photoeditor")){
            return "PhotoEditor";
        }

        if(pkgName.equals("photoeditor.photocollage.youcollage")){
            return "YouCollage";
        }

        // Any unlisted name, including the empty string, ends here and yields "charmingapps".
        return "charmingapps";
    }
}
