/*
 * Describes one aspect-ratio choice: the ratio as whole-number width and height terms, an icon for
 * the selected state beside the icon kept by BaseRes, and the size at which the icon is shown in
 * the picker. RatioList fills the fields through these setters.
 */
package mobi.alriro.common.widget.ratio;

import mobi.alriro.lib.imageres.BaseRes;

public class Ratio extends BaseRes {


    /**
     * Ratio terms, such as 4 and 5 for 4:5; the no-ratio entry uses 0 and 0.
     */
    private int ratioWidth;
    private int ratioHeight;
    private int selectedIconId;

    /**
     * Icon size in units that RatioAdapter multiplies by size1Px.
     */
    private int displayWidth;
    private int displayHeight;


    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }


    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }
}
