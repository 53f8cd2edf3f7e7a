/*
 * Holds one crop choice on top of what BaseRes keeps: its aspect ratio as a width and height pair,
 * a display size, a type code, a ratio text, and the resource ids of its normal and selected
 * icons.
 */
package mobi.alriro.common.crop;

import mobi.alriro.lib.imageres.BaseRes;

public class CropItem extends BaseRes {
    private int size;
    /**
     * Zero, together with ratioHeight, for the free crop entry.
     */
    private int ratioWidth;
    private int ratioHeight;
    /**
     * Stays -1 unless set. CropManager sets 2 for its extra items and leaves the default ratios at
     * -1.
     */
    private int type = -1;
    private String ratioText;
    private int iconRes;
    private int selectedIconRes;

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRatioText(String text) {
        this.ratioText = text;
    }

    public String getRatioText() {
        return ratioText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
