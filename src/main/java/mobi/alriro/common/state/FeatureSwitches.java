/*
 * Holds thirteen on/off switches for editor features and turns a 1-based position into the
 * matching feature key. Pattern and background exclude each other: calling either setter, even
 * with false, clears the other flag. getFeatureCount gives the highest position getFeatureName
 * understands, so a loop from 1 to that count visits every switch and gets null for each one that
 * is off.
 */
package mobi.alriro.common.state;

/**
 * 功能开启和关闭
 */

public class FeatureSwitches {

    private boolean template;
    private boolean framer;
    private boolean sticker;
    private boolean pattern;
    private boolean ratio;
    private boolean brush;
    private boolean shadow;
    private boolean diySticker;
    private boolean text;
    private boolean filter;
    private boolean background;
    private boolean border;
    private boolean addPic;

    /**
     * Must equal the number of cases in getFeatureName; positions run from 1 to this value.
     */
    private int featureCount = 13;

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public boolean isFramer() {
        return framer;
    }

    public void setFramer(boolean framer) {
        this.framer = framer;
    }

    public boolean isSticker() {
        return sticker;
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }

    public boolean isPattern() {
        return pattern;
    }

    public void setPattern(boolean pattern) {
        // The reset below happens even when pattern is set to false, so turning pattern off also
        // turns background off.
        this.pattern = pattern;
        // 设置艺术图时重置背景
        background = false;
    }

    public boolean isRatio() {
        return ratio;
    }

    public void setRatio(boolean ratio) {
        this.ratio = ratio;
    }

    public boolean isBrush() {
        return brush;
    }

    public void setBrush(boolean brush) {
        this.brush = brush;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isDiySticker() {
        return diySticker;
    }

    public void setDiySticker(boolean diySticker) {
        this.diySticker = diySticker;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
        // 设置背景时重置艺术图
        pattern = false;
    }

    public boolean isBorder() {
        return border;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public boolean isAddPic() {
        return addPic;
    }

    public void setAddPic(boolean addPic) {
        this.addPic = addPic;
    }

    public int getFeatureCount() {
        return featureCount;
    }

    /**
     * Position is 1-based; 0, negative numbers and values above 13 return null, and so does any
     * disabled feature. For example, position 6 gives "brush" while brush is on and null while it
     * is off, so a null does not tell a disabled switch from an out-of-range position.
     */
    public String getFeatureName(int position) {
        switch (position) {
            case 1:
                return isTemplate() ? "template" : null;
            case 2:
                return isFramer() ? "framer" : null;
            case 3:
                return isSticker() ? "sticker" : null;
            case 4:
                return isPattern() ? "pattern" : null;
            case 5:
                return isRatio() ? "ratio" : null;
            case 6:
                return isBrush() ? "brush" : null;
            case 7:
                return isShadow() ? "shadow" : null;
            case 8:
                return isDiySticker() ? "diysticker" : null;
            case 9:
                return isText() ? "text" : null;
            case 10:
                return isFilter() ? "filter" : null;
            case 11:
                return isBackground() ? "background" : null;
            case 12:
                return isBorder() ? "border" : null;
            case 13:
                return isAddPic() ? "addpic" : null;
        }
        return null;

    }
}
