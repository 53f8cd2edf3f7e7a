/*
 * Describes one selectable icon resource: its name, optional label text, drawable ids, and where
 * its image comes from. getIconBitmap chooses a loader from iconType. RES reads the drawable
 * iconId and ASSERT reads the asset iconFileName, both through the Resources of the context given
 * to setContext. That makes setContext a required step before loading from those two sources.
 * Every other source falls back to the stored iconBitmap field, and toString dumps all fields for
 * logging.
 */
package mobi.alriro.lib.imageres;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtils2;

/**
 * 一个图标的资源，包括图片即相关数据
 */
public class BaseRes {
    protected String onlineResName;
	
	public int getIconDraw() {
		return iconDraw;
	}

	public void setIconDraw(int iconDraw) {
		this.iconDraw = iconDraw;
	}

	protected int iconDraw;

	public int getSelectIconDraw() {
		return selectIconDraw;
	}

	public void setSelectIconDraw(int selectIconDraw) {
		this.selectIconDraw = selectIconDraw;
	}

	protected int selectIconDraw;

	public void setIsShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	private boolean isShowText = false;
	
	public Boolean isShowText(){
		return isShowText;
	}
	
	private String showText;

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getShowText() {
		return showText;
	}
	
	private int textColor = 0;

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	private String name = "";
    protected String iconFileName;
    /**
     * -1 means no resource id is set; when this holds and iconFileName is also null, getIconBitmap
     * returns null before looking at iconType.
     */
    protected int iconId = -1;
    protected ImageSource iconType;
    protected Context context;
    private Bitmap iconBitmap;
    protected Boolean asyncIcon = false;
    private boolean isNew = false;
	private String managerName;

    public void setBitmapListener(BitmapCallback bitmapListener) {
    }

    public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null while no context has been set, and that null is passed unchanged to the
	 * BitmapUtils2 loaders.
	 */
	public Resources getResources(){
		if(context != null){
			return context.getResources();
		}
		return null;
	}
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public ImageSource getIconType() {
        return iconType;
    }

    public void setIconType(ImageSource iconType) {
        this.iconType = iconType;
    }

	/**
	 * This method stores nothing, so with iconType RES every call goes back to loadResourceBitmap
	 * for the same iconId.
	 */
	public Bitmap getIconBitmap() {
		if (iconFileName == null && iconId == -1)
			return null;
		if (iconType == ImageSource.RES)
			return BitmapUtils2.loadResourceBitmap(getResources(), iconId);
		if (iconType == ImageSource.ASSERT)
			return BitmapUtils2.loadAssetBitmap(getResources(), iconFileName);
		return iconBitmap;
	}
	public void setOnlineResName(String onlineResName){
		this.onlineResName = onlineResName;
	}
    public boolean isOnline(){
        return isOnline;
    }

    public void setOnline(boolean isOnline){
        this.isOnline = isOnline;
    }

    /**
     * Only RES and ASSERT pick a loader in getIconBitmap; FILTERED, ONLINE, CACHE and COLOR all
     * return the stored iconBitmap.
     */
    public enum ImageSource{ RES,ASSERT,FILTERED,ONLINE,CACHE,COLOR}

	@Override
	public String toString() {
		return "WBRes{" +
				"name='" + name + '\'' +
				", iconFileName='" + iconFileName + '\'' +
				", iconDraw=" + iconDraw +
				", selectIconFileName='" + selectIconFileName + '\'' +
				", selecticonDraw=" + selectIconDraw +
				", iconID=" + iconId +
				", iconType=" + iconType +
				", context=" + context +
				", iconBitmap=" + iconBitmap +
				", asyncIcon=" + asyncIcon +
				", isNew=" + isNew +
				", managerName='" + managerName + '\'' +
				", isShowText=" + isShowText +
				", showText='" + showText + '\'' +
				", textColor=" + textColor +
				", isCircle=" + isCircle +
				", onlineResName='" + onlineResName + '\'' +
				", isOnline=" + isOnline +
				'}';
	}

	private boolean isCircle=false;
	protected boolean isOnline = false;
    protected String selectIconFileName;

    public void setSelectIconFileName(String selectIconFileName) {
        this.selectIconFileName = selectIconFileName;
    }

}
