package beshield.github.com.base_libs;

/**
 * One entry of the adjust bar: its icons, title, slider range and its live, default and saved
 * (restored on cancel) slider values, and whether it differs from the default.
 */
public class AdjustLabels {
    // Titles, filled from the string resources by BottomBarView.loadLabels.
    public static String BRIGHTNESS = "Brightness";
    public static String CONTRAST = "Contrast";
    public static String WARMTH = "Warmth";
    public static String SATURATION = "Saturation";
    public static String COLOR = "Color";
    public static String HIGHLIGHTS = "Highlights";
    public static String SHARPEN = "Sharpen";
    public static String VIGNETTE = "Vignette";
    public static String ZAODIAN = "Noise";

    private boolean modified;
    private final int selectedIcon;
    private final String title;
    private final int max;
    private int value;
    private final int originalValue;
    private final int icon;
    private int savedValue;

    public AdjustLabels(boolean modified, int selectedIcon, String title, int max, int value, int originalValue, int icon) {
        this.modified = modified;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.max = max;
        this.value = value;
        this.originalValue = originalValue;
        this.icon = icon;
        this.savedValue = value;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getOriginalValue() {
        return originalValue;
    }

    /** The value confirmed last, which cancel goes back to. */
    public int getCancelValue() {
        return savedValue;
    }

    public void setSavedValue(int savedValue) {
        this.savedValue = savedValue;
    }
}
