/*
 * Decodes sticker images for ImageRes entries, either from app assets or from downloaded files. It
 * shrinks them by a sample size picked from StickerNewFragment.memoryClass. The load methods
 * funnel into decodeBitmap, whose async flag selects a file path (true) or an asset name (false).
 * decodeBitmap returns null when decoding fails. init does its scan once per process, checking on
 * disk every numbered file of each online AssetGroup and FrameAssetGroup to set the group's
 * needDownload flag.
 */
package mobi.alriro.newsticker.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.alriro.lib.download.EventLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.ImageRes;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

public class StickerBitmapLoader extends ImageRes {
    /**
     * Only tested for null: init creates it on the first call and returns early on later ones.
     */
    private static HashMap<String, HashMap> cache;
    
    @Override
    public Bitmap getIconBitmap() {
        Bitmap bmp;
        // ONLINE icons go to ImageRes; CACHE icons are decoded from a file at sample size 3; any
        // other source is read as an asset at sample size 2.
        if(getImageType() != BaseRes.ImageSource.ONLINE) {
            if (getImageType() == BaseRes.ImageSource.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds is switched back to false below, so the decode returns pixels
                // rather than only dimensions.
                options.inJustDecodeBounds = true;
                options.inSampleSize=3;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeFile(getIconFileName(), options);
            }else{
                bmp = decodeBitmap(getResources(), getIconFileName(), false, 2);
            }
            
        }else {
            bmp = super.getIconBitmap();
        }
        return bmp;
    }
    
    public static int defaultSampleSize = 3;
    
    public Bitmap loadBitmapAdaptive() {
        // memoryClass below 100 gives 4, 100 to 199 gives 3, and 200 and up gives 2; e.g. 128
        // gives 3 and 256 gives 2. The image is read from a file path.
        int sampleSize = 2;
        if (StickerNewFragment.memoryClass < 250) {
            if (StickerNewFragment.memoryClass < 100) {
                sampleSize = 4;
            } else if (StickerNewFragment.memoryClass < 200) {
                sampleSize = 3;
            }
        }
        return decodeBitmap(getResources(), getIconFileName(), true, sampleSize);
    }
    
    public Bitmap loadBitmapByMemory() {
        // Like loadBitmapAdaptive but full size at 250 and above: 96 gives 4, 192 gives 3, 240
        // gives 2, 512 gives 1.
        int sampleSize = 1;
        EventLogger.log("memory:" + StickerNewFragment.memoryClass);
        if (StickerNewFragment.memoryClass < 100) {
            sampleSize = 4;
        } else if (StickerNewFragment.memoryClass < 200) {
            sampleSize = 3;
        } else if (StickerNewFragment.memoryClass < 250) {
            sampleSize = 2;
        }
        return decodeBitmap(getResources(), getIconFileName(), true, sampleSize);
    }
    
    
    public Bitmap loadStyledBitmap() {
        // Starts at defaultSampleSize (3) and drops to 2 for names containing "moji" or "fresh".
        // The low-memory check runs last, so memoryClass below 100 forces 4 even for those names.
        // isShowText() is passed as the async flag, choosing file or asset.
        int ss = defaultSampleSize;
    
        if (this.getIconFileName().contains("moji") || this.getIconFileName().contains("fresh")) {
            ss = 2;
        }
        if (StickerNewFragment.memoryClass < 100) {
            ss = 4;
        }
        return decodeBitmap(getResources(), getIconFileName(), isShowText(), ss);
    }
    
    public Bitmap loadBitmapWithSize(int sampleSize) {
        return decodeBitmap(getResources(), getIconFileName(), isShowText(), sampleSize);
    }
    
    /**
     * The path overloads decode the given path instead of the icon file name, at sample size 2
     * unless one is passed.
     */
    public Bitmap loadBitmapFromPath(String path) {
        return decodeBitmap(getResources(), path, isShowText(), 2);
    }
    
    public Bitmap loadBitmapFromPathWithSize(String path, int sampleSize) {
        return decodeBitmap(getResources(), path, isShowText(), sampleSize);
    }
    
    @Override
    public Bitmap loadImage() {
        // A null imageType yields null. RES decodes iconId and ASSERT decodes imageFileName
        // through BitmapUtils2. Otherwise a CACHE iconType decodes the icon file at sample size 1,
        // and anything else falls back to ImageRes.
        if(imageType == null) {
            return null;
        }
        if(imageType == BaseRes.ImageSource.RES) {
            return BitmapUtils2.loadResourceBitmap(getResources(), iconId);
        }
    
        if(imageType == BaseRes.ImageSource.ASSERT) {
            return BitmapUtils2.decodeAssetBitmap(getResources(), imageFileName, 1);
        }
        if (iconType == BaseRes.ImageSource.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize=1;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), options);
        }
        return super.loadImage();
    }
    
    public static void init(Context context) {
        // The context is stored on every call, before the early return, so each later call still
        // replaces it.
        StickerNewFragment.context = context;
        if (cache != null) return;
        if (cache == null) {
            cache = new HashMap<String, HashMap>();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = defaultSampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        /*检测当前需要下载的资源*/
        for (AssetGroup group : AssetGroup.values()) {
            if (group.isOnline()) {
                // Each group has its own try, so an exception in one group leaves the rest of the
                // scan running.
                try {
                    int count = group.getCount();
                    String suffix = group.getSuffix();
                    for (int i = 1; i <= count; i++) {
                        String filename;
                        // Files are numbered from 1. Outside the three UNPADDED groups, numbers
                        // below 10 get a leading zero: with suffix ".png", file 3 is "03.png", but
                        // "3.png" in an unpadded group.
                        if (!group.equals(AssetGroup.UNPADDED_FIRST) && !group.equals(AssetGroup.UNPADDED_SECOND) && !group.equals(AssetGroup.UNPADDED_THIRD)) {
                            if (i < 10) {
                                filename = "0" + i + suffix;
                            } else {
                                filename = i + suffix;
                            }
                        } else {
                            filename = i + suffix;
                        }
                        File file = new File(ResourceDownloader.getStickerPath(group.getFolder() + "/" + filename));
                        // The first missing file marks the group as needing download and stops its
                        // scan. If every file exists, the last step leaves the flag false; a count
                        // of 0 leaves it untouched.
                        if (!file.exists()) {
                            group.setNeedDownload(true);
                            break;
                        } else {
                            group.setNeedDownload(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (FrameAssetGroup group : FrameAssetGroup.values()) {
            if(group.isOnline()){
                try {
                    for (int i = 1; i <= group.getCount(); i++) {
                        // Frame files are never zero-padded: file 3 is "3" plus the suffix.
                        File file = new File(ResourceDownloader.getStickerPath(group.getFolder() + "/" + i + group.getSuffix()));
                        if (!file.exists()) {
                            group.setNeedDownload(true);
                            break;
                        }else {

                            group.setNeedDownload(false);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            
        }
    }

    /**
     * Decodes as RGB_565 at the given sample size. With async true, a missing file, an Exception
     * or an OutOfMemoryError yields null. With async false, name is opened as an asset, and an
     * IOException yields null.
     */
    public Bitmap decodeBitmap(Resources res, String name, boolean async, int sampleSize) {
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        
        Bitmap bitmap = null;
        if (async) {
            if (new File(name).exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(name, options);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {

                InputStream is = res.getAssets().open(name);
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
        }
        
        return bitmap;
    }
}
