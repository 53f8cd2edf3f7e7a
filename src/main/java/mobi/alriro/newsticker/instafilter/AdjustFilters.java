package mobi.alriro.newsticker.instafilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Maps the adjust sliders onto GPUImage filter parameters. Two-sided sliders (brightness,
 * contrast, warmth, saturation, highlights) run from -100 to 100, one-sided ones (sharpen,
 * vignette) from 0 to 100, the colour slider is the hue in degrees; 0 leaves the picture as it is.
 */
public class AdjustFilters {

    /** -100..100 to -0.25..0.25. */
    public static float getBrightnessValue(int value) {
        // For example, 40 gives 0.1.
        return value / 400f;
    }

    /** -100..100 to 0.5..1.5. */
    public static float getContrastValue(int value) {
        // For example, -50 gives 0.75.
        return 1f + value / 200f;
    }

    /**
     * -100..100 to a colour temperature of 4500..8000 K around 5000; GPUImage weighs the cool side
     * about seven times the warm side, so the cool side gets the shorter span.
     */
    public static float getWarmthValue(int value) {
        // -100 gives 4500 K, 100 gives 8000 K, and 0 gives 5000 K, which leaves the white balance
        // neutral.
        return value < 0 ? 5000f + value * 5f : 5000f + value * 30f;
    }

    /** -100..100 to 0..2. */
    public static float getSaturationValue(int value) {
        // For example, 50 gives 1.5.
        return 1f + value / 100f;
    }

    /** 0..100 to 0..2. */
    public static float getSharpenValue(int value) {
        // For example, 25 gives 0.5.
        return value / 50f;
    }

    public static GPUImageBrightnessFilter createBrightnessFilter(int value) {
        return new GPUImageBrightnessFilter(getBrightnessValue(value));
    }

    public static GPUImageContrastFilter createContrastFilter(int value) {
        return new GPUImageContrastFilter(getContrastValue(value));
    }

    public static GPUImageWhiteBalanceFilter createWarmthFilter(int value) {
        // A tint of 0 leaves the green–magenta balance as it is.
        return new GPUImageWhiteBalanceFilter(getWarmthValue(value), 0f);
    }

    public static GPUImageSaturationFilter createSaturationFilter(int value) {
        return new GPUImageSaturationFilter(getSaturationValue(value));
    }

    public static GPUImageHueFilter createColorFilter(int value) {
        // The degrees are passed unchanged, so 0 and 360 look the same.
        return new GPUImageHueFilter(value);
    }

    public static GPUImageHighlightShadowFilter createHighlightsFilter(int value) {
        GPUImageHighlightShadowFilter filter = new GPUImageHighlightShadowFilter();
        adjustFilter(filter, value);
        return filter;
    }

    public static GPUImageSharpenFilter createSharpenFilter(int value) {
        return new GPUImageSharpenFilter(getSharpenValue(value));
    }

    public static GPUImageVignetteFilter createVignetteFilter(float value) {
        GPUImageVignetteFilter filter = new GPUImageVignetteFilter();
        adjustFilter(filter, value);
        return filter;
    }

    /**
     * Sets a highlights or vignette filter from its slider. Highlights below 0 darken the bright
     * parts, above 0 lift the shadows; the vignette darkens the corners more the higher it is.
     */
    public static void adjustFilter(GPUImageFilter filter, float value) {
        // Filters of any other type are left unchanged.
        if (filter instanceof GPUImageHighlightShadowFilter) {
            GPUImageHighlightShadowFilter highlights = (GPUImageHighlightShadowFilter) filter;
            // Only one side moves at a time. 50 gives shadows 0.5 with highlights 1, and -50 gives
            // shadows 0 with highlights 0.5.
            highlights.setShadows(value > 0 ? value / 100f : 0f);
            highlights.setHighlights(value < 0 ? 1f + value / 100f : 1f);
        } else if (filter instanceof GPUImageVignetteFilter) {
            GPUImageVignetteFilter vignette = (GPUImageVignetteFilter) filter;
            // 0 starts the dark ring at 0.75 and 100 at 0.3. The end stays at 1, so higher values
            // spread the darkening inwards.
            vignette.setVignetteStart(0.75f - value * 0.0045f);
            vignette.setVignetteEnd(1.0f);
        }
    }
}
