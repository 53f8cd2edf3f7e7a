/*
 * Describes one background or image source, and records in sourceType which setter was called
 * last: 1 for a material, 2 for a bitmap, 3 for a preview bitmap, 4 for a Uri, and 0 before any of
 * these. Setting one source leaves the others in place, so only sourceType tells which field is
 * current.
 */
package mobi.alriro.common.state;

import android.graphics.Bitmap;
import android.net.Uri;

import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.pattern.model.PatternBean;

public class ImageHolder {
    private Bitmap bitmap;
    private Uri uri;
    private int sourceType = 0;

    private Bitmap previewBitmap;

    private int index;
    private BackgroundInfo material;

    // 背景比例
    private int scale = 1;

    // 对应的图片选择的位置
    private int selectedIndex = -1;

    // 艺术背景
    private PatternBean pattern;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        sourceType = 2;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        sourceType = 4;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BackgroundInfo getMaterial() {
        return material;
    }

    public void setMaterial(BackgroundInfo material) {
        this.material = material;
        sourceType = 1;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        sourceType = 3;
    }

    /**
     * Drops only the image references; sourceType, material, pattern, scale and the index fields
     * keep their values.
     */
    public void clear() {
        this.bitmap = null;
        this.previewBitmap = null;
        this.uri = null;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Creates an empty PatternBean on first access, so getPattern never returns null.
     */
    private PatternBean ensurePattern() {
        if (this.pattern == null) {
            this.pattern = new PatternBean();
        }
        return this.pattern;
    }

    public PatternBean getPattern() {
        return ensurePattern();
    }

    /**
     * The pattern made by ensurePattern is replaced at once; setPattern(null) leaves the field
     * null until the next getPattern creates a fresh one.
     */
    public void setPattern(PatternBean pattern) {
        ensurePattern();
        this.pattern = pattern;
    }
}
