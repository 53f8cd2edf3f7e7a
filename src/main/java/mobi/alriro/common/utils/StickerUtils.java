/*
 * Checks whether each named sticker and background pack already has its zip at the downloader's
 * path, and if it does, flags the enum constant of the same upper-cased name as not needing
 * download or not online. Both methods log any exception and stop.
 */
package mobi.alriro.common.utils;

import java.io.File;

import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.resource.AssetGroup;

public class StickerUtils {
    public static String[] STICKER_NAMES = new String[]{"halloween", "funnyface", "yummy", "golden", "love3", "strange", "girlboss", "xmasfont"};
    public static String[] BACKGROUND_NAMES = new String[]{"autumn", "yellow", "lovegreen", "makeups", "kimo", "dessert", "halloween", "xmas"};

    public static void disableNewStickers(){
        try {
            for(int i =0; i<STICKER_NAMES.length;i++){
                String stickerPath = ResourceDownloader.getStickerZipPath(STICKER_NAMES[i]);
                File stickerFile = new File(stickerPath);
                if(stickerFile.exists()){
                    // The name is upper-cased to find the constant, e.g. "love3" becomes LOVE3;
                    // valueOf throws for an unknown name, and the catch then skips all the names
                    // after it.
                    AssetGroup.valueOf(STICKER_NAMES[i].toUpperCase()).setNeedDownload(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableNewBackgrounds(){
        try {
            for(int i =0; i<BACKGROUND_NAMES.length;i++){
                String bgPath = ResourceDownloader.getBackgroundZipPath(BACKGROUND_NAMES[i]);
                File bgFile = new File(bgPath);
                if(bgFile.exists()){
                    // The same rule holds here: an unknown name ends the loop for all backgrounds
                    // after it.
                    BackgroundType.valueOf(BACKGROUND_NAMES[i].toUpperCase()).setOnline(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
