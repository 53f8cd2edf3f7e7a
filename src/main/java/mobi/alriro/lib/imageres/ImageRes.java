/*
 * Extends the icon resource with a second image described by imageType, imageId and imageFileName.
 * loadImage and loadImageFromFile use the same dispatch. RES reads the drawable imageId and ASSERT
 * reads the asset imageFileName through the inherited getResources, while a null or any other
 * source yields null. A context must be set before either call.
 */
package mobi.alriro.lib.imageres;

import android.graphics.Bitmap;

import java.io.File;

import mobi.alriro.lib.bitmap.BitmapUtils2;

/**
 * 一个图标的资源，包括图片即相关数据
 */
public class ImageRes extends BaseRes {
	/**
	 * TITLE and SCALE are the values fitType can take; in this class fitType is only reported by
	 * toString.
	 */
	public enum FitType{TITLE,SCALE};
	private FitType fitType;
    protected String imageFileName;
    /**
     * Starts at 0 and is read only by the RES branches of the two load methods.
     */
    private int imageId;
    protected ImageSource imageType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public ImageSource getImageType() {
        return imageType;
    }

    public void setImageType(ImageSource imageType) {
        this.imageType = imageType;
    }

    public Bitmap loadImage() {
        if (imageType == null)
            return null;
        if (imageType == ImageSource.RES)
            return BitmapUtils2.loadResourceBitmap(getResources(), imageId);
        if (imageType == ImageSource.ASSERT)
            return BitmapUtils2.loadAssetBitmap(getResources(), imageFileName);
        return null;
    }
	public Bitmap loadImageFromFile(File file){
		if(imageType == null)
			return null;
		if(imageType == ImageSource.RES)
			return BitmapUtils2.loadResourceBitmap(getResources(), imageId);
		if(imageType == ImageSource.ASSERT)
			return  BitmapUtils2.loadAssetBitmap(getResources(), imageFileName);
		return null;
	}

	@Override
	public String toString() {
		return "WBImageRes{" +
				"fitType=" + fitType +
				", imageFileName='" + imageFileName + '\'' +
				", imageID=" + imageId +
				", imageType=" + imageType +
				", iconFileName='" + iconFileName + '\'' +
				", selectIconFileName='" + selectIconFileName + '\'' +
				", iconID=" + iconId +
				", iconType=" + iconType +
				", context=" + context +
				", asyncIcon=" + asyncIcon +
				'}';
	}
}
