/*
 * A background resource that reports its kind through bgType and loads its image and icon bitmaps
 * with a memory-aware path for asset-backed entries. For the asset source, the image goes through
 * BitmapUtils2: decodeAssetBitmap when the application's lowMemory flag is set, loadAssetBitmap
 * otherwise. Any other source falls back to ImageRes.
 */
package mobi.alriro.common.template;

import android.graphics.Bitmap;

import java.io.File;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.imageres.ImageRes;

public class BackgroundInfo extends ImageRes {

    /**
     * Defaults to COLOR until setBgType changes it.
     */
    private BackgroundType bgType = BackgroundType.COLOR;

    private String showName;

    /**
     * Local path of the entry; BackgroundManager gives a resource entry its id here.
     */
    private String localPath;

    @Override
    public Bitmap loadImage() {
        // With no image type set, nothing is loaded and ImageRes is not consulted.
        if (imageType == null) {
            return null;
        }
        if (imageType == ImageSource.ASSERT) {
            if (FotoCollageApplication.lowMemory) {
                return  BitmapUtils2.decodeAssetBitmap(getResources(), imageFileName, 2);
            }
            return BitmapUtils2.loadAssetBitmap(getResources(), imageFileName);
        }
        return super.loadImage();
    }

    @Override
    public Bitmap loadImageFromFile(File file) {
        if (imageType == null) {
            return null;
        }
        // For asset entries the file argument is not used; the bitmap comes from imageFileName,
        // just as in loadImage.
        if (imageType == ImageSource.ASSERT) {
            if (FotoCollageApplication.lowMemory) {
                return  BitmapUtils2.decodeAssetBitmap(getResources(), imageFileName, 2);
            }
            return BitmapUtils2.loadAssetBitmap(getResources(), imageFileName);
        }
        return super.loadImageFromFile(file);
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == ImageSource.ASSERT) {
            // Icons use a three-way choice: argument 4 under low memory, 2 under medium memory,
            // and a plain load otherwise. Low memory is tested first, so it wins when both flags
            // are set.
            if (FotoCollageApplication.lowMemory) {
                return  BitmapUtils2.decodeAssetBitmap(getResources(), getIconFileName(), 4);
            } else if (FotoCollageApplication.mediumMemory) {
                return  BitmapUtils2.decodeAssetBitmap(getResources(), getIconFileName(), 2);
            }
            return BitmapUtils2.loadAssetBitmap(getResources(), getIconFileName());
        }
        return super.getIconBitmap();
    }

    public BackgroundType getBgType() {
        return bgType;
    }

    public void setBgType(BackgroundType bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Lists the fields of this class and of ImageRes, for logging.
     */
    @Override
    public String toString() {
        return "BgImageRes{" +
                "bgType=" + bgType +
                ", showName='" + showName + '\'' +
                ", localPath='" + localPath + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
