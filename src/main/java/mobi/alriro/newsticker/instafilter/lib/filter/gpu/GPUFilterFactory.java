/*
 * Turns a GPUFilterType into a chain of stock GPUImage filters. createFilter picks the recipe.
 * group wraps each filter in its own GPUImageIntensityFilter and adds them to a
 * GPUImageFilterGroup in argument order, which is the order they run in. levels and vignette build
 * the two filters that need more set-up than a constructor.
 */
package mobi.alriro.newsticker.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Builds the filter of a preset type: a GPUImageFilterGroup whose every filter is a
 * GPUImageIntensityFilter, so callers can set the strength of each.
 */
public class GPUFilterFactory {

    /*
     * The tone-curve and lookup pictures the presets were made from are not in the project, so each
     * type is a plain recipe of GPUImage's own one-pass filters: N natural tweaks, L light and
     * faded looks, S black-and-white and toned looks, A colour casts and moods.
     */
    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        switch (type) {
            case OWN_BITMAP: return group(new GPUImageColorInvertFilter());
            // Brightness adds 0.05 to each channel, then contrast 1.1 stretches values away from
            // mid-grey: 0.6 becomes 0.65, then 0.665.
            case N1: return group(new GPUImageBrightnessFilter(0.05f), new GPUImageContrastFilter(1.1f));
            case N2: return group(new GPUImageSaturationFilter(1.25f));
            case N3: return group(new GPUImageWhiteBalanceFilter(5800f, 0f));
            case N4: return group(new GPUImageWhiteBalanceFilter(4700f, 0f));
            // Exposure multiplies by 2 to the given power: 0.3 gives about 1.23 times, while A12's
            // -0.25 gives about 0.84 times.
            case N5: return group(new GPUImageExposureFilter(0.3f));
            case N6: return group(new GPUImageVibranceFilter(0.6f));
            // Gamma raises each channel to the given power. Below 1 it lightens the mid-tones (0.5
            // to about 0.57 here); above 1 it darkens them, as A14's 1.3 takes 0.5 to about 0.41.
            case L1: return group(new GPUImageGammaFilter(0.8f));
            case L2: return group(new GPUImageContrastFilter(0.85f), new GPUImageBrightnessFilter(0.08f));
            // Shadows 0.35 lifts the dark tones while highlights 1.0 leaves the bright ones alone;
            // A16 pairs 0.2 with 0.8, which also pulls the highlights down.
            case L3: return group(new GPUImageHighlightShadowFilter(0.35f, 1.0f));
            // The black point is raised to 0.12 on all three channels: black becomes 0.12 and
            // mid-grey about 0.56, a faded look.
            case L4: return group(levels(0.12f, 0.12f, 0.12f));
            case L5: return group(new GPUImageBrightnessFilter(0.05f), vignette());
            case S1: return group(new GPUImageGrayscaleFilter());
            case S2: return group(new GPUImageGrayscaleFilter(), new GPUImageContrastFilter(1.4f));
            case S3: return group(new GPUImageSepiaToneFilter(1.0f));
            // Monochrome at full intensity tints the picture's luminance with the given RGBA
            // colour, here a blue; A11 uses a brown at half strength.
            case S4: return group(new GPUImageMonochromeFilter(1.0f, new float[]{0.45f, 0.6f, 0.9f, 1.0f}));
            case S5: return group(new GPUImageGrayscaleFilter(), vignette());
            // Each pixel becomes black or white depending on whether its luminance is below or
            // above 0.5.
            case S6: return group(new GPUImageLuminanceThresholdFilter(0.5f));
            // The RGB filter multiplies the red, green and blue channels: A1 raises red and lowers
            // blue by a tenth, and A2 does the reverse.
            case A1: return group(new GPUImageRGBFilter(1.1f, 1.0f, 0.9f));
            case A2: return group(new GPUImageRGBFilter(0.9f, 1.0f, 1.1f));
            case A3: return group(new GPUImageRGBFilter(0.95f, 1.08f, 0.95f));
            case A4: return group(new GPUImageRGBFilter(1.08f, 0.92f, 1.05f));
            case A5: return group(new GPUImageSaturationFilter(0.6f), new GPUImageContrastFilter(1.1f));
            case A6: return group(new GPUImageSaturationFilter(1.4f), new GPUImageContrastFilter(1.15f));
            case A8: return group(new GPUImageHueFilter(15f));
            case A9: return group(new GPUImageHueFilter(345f));
            case A10: return group(new GPUImageSepiaToneFilter(0.4f));
            case A11: return group(new GPUImageMonochromeFilter(0.5f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
            case A12: return group(new GPUImageExposureFilter(-0.25f), new GPUImageContrastFilter(1.2f));
            case A13: return group(new GPUImageWhiteBalanceFilter(5000f, 40f));
            case A14: return group(new GPUImageGammaFilter(1.3f), new GPUImageSaturationFilter(1.2f));
            case A15: return group(levels(0f, 0f, 0.15f));
            case A16: return group(new GPUImageHighlightShadowFilter(0.2f, 0.8f));
            case A17: return group(new GPUImageVibranceFilter(1.0f), new GPUImageWhiteBalanceFilter(5500f, 0f));
            case A18: return group(new GPUImageSaturationFilter(1.2f), vignette());
            // NOFILTER and any type without a case land here. A plain GPUImageFilter draws its
            // input unchanged, still inside a group, so callers always get the same shape.
            default: return group(new GPUImageFilter());
        }
    }

    /**
     * Each filter gets its own intensity wrapper, so a caller can fade the steps of a recipe
     * separately.
     */
    private static GPUImageFilterGroup group(GPUImageFilter... filters) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        for (GPUImageFilter filter : filters) {
            group.addFilter(new GPUImageIntensityFilter(filter));
        }
        return group;
    }

    /** Lifts the black point of each channel to the given output level. */
    private static GPUImageLevelsFilter levels(float red, float green, float blue) {
        GPUImageLevelsFilter filter = new GPUImageLevelsFilter();
        // The arguments are input min, mid and max, then output min and max. Input 0 to 1 with mid
        // 1 keeps the curve linear, and the output min lifts 0 to the given level.
        filter.setRedMin(0f, 1f, 1f, red, 1f);
        filter.setGreenMin(0f, 1f, 1f, green, 1f);
        filter.setBlueMin(0f, 1f, 1f, blue, 1f);
        return filter;
    }

    private static GPUImageVignetteFilter vignette() {
        // Centred in the frame and black, the vignette begins darkening at distance 0.35 from the
        // centre and is at full strength by 0.85.
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.35f, 0.85f);
    }
}
