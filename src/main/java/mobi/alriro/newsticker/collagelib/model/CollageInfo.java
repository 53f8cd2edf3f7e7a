/*
 * Holds one picture's edit state for the adjust screen: the preset filter with its type and
 * strength, the slider entries, and one GPU filter per slider. clear builds every slider filter at
 * value 0. There are no setters for the slider filters, so a slider changes through the object its
 * getter returns. getFilterGroups lists the filters in a fixed order, and getFilter wraps that
 * list in a new group for rendering.
 */
package mobi.alriro.newsticker.collagelib.model;

import beshield.github.com.base_libs.AdjustLabels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import mobi.alriro.newsticker.instafilter.AdjustFilters;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUImageIntensityFilter;

/**
 * What the adjust screen did to one picture: the preset filter with its strength, one filter per
 * adjust slider and the sliders' values. getFilter renders them all, preset first.
 */
public class CollageInfo implements GridCallback {

    /** Adds the noise slider; off, as the adjust list keeps red, green and blue at 8 to 10. */
    public static boolean zaodianEnabled = false;

    /**
     * A fragment shader that adds to each pixel's colour an offset computed from its texture
     * coordinate, clamps the result to 0 to 1 and keeps alpha.
     */
    private static final String NOISE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + noise * 0.5, 0.0, 1.0), color.a);\n" +
            "}";

    /**
     * The preset filter; getFilterGroups puts it first, so the group runs the sliders on its
     * output.
     */
    private GPUImageFilter filter;
    /**
     * The preset's type and strength as the adjust screen shows them; clear sets them to no filter
     * and 100.
     */
    private GPUFilterType selectType;
    private int filterProgress;
    /**
     * Null until setList is called; clear drops it again.
     */
    private ArrayList<AdjustLabels> list;
    private GPUImageBrightnessFilter brightness;
    private GPUImageContrastFilter contrast;
    private GPUImageWhiteBalanceFilter warmth;
    private GPUImageSaturationFilter saturation;
    private GPUImageHueFilter color;
    private GPUImageHighlightShadowFilter highlights;
    private GPUImageSharpenFilter sharpen;
    private GPUImageVignetteFilter vignette;
    /**
     * The noise filter, wrapped so its strength can be set; it is listed only while zaodianEnabled
     * is on.
     */
    private GPUImageIntensityFilter zaodian;

    public CollageInfo() {
        clear();
    }

    /** Back to no preset at full strength, every slider at 0 and no slider values. */
    public void clear() {
        // Every filter object is made anew, so groups built before a clear keep the old objects
        // and later groups get the new ones.
        filter = GPUFilterFactory.createFilter(null, GPUFilterType.NOFILTER);
        selectType = GPUFilterType.NOFILTER;
        filterProgress = 100;
        list = null;
        brightness = AdjustFilters.createBrightnessFilter(0);
        contrast = AdjustFilters.createContrastFilter(0);
        warmth = AdjustFilters.createWarmthFilter(0);
        saturation = AdjustFilters.createSaturationFilter(0);
        color = AdjustFilters.createColorFilter(0);
        highlights = AdjustFilters.createHighlightsFilter(0);
        sharpen = AdjustFilters.createSharpenFilter(0);
        vignette = AdjustFilters.createVignetteFilter(0);
        // The noise pass pairs the library's no-op vertex shader with the noise fragment shader,
        // and starts at intensity 0 like the sliders.
        zaodian = new GPUImageIntensityFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, NOISE_FRAGMENT_SHADER));
        zaodian.setIntensity(0f);
    }

    /** A new group of the preset (element 0 of getFilterGroups) and the adjust filters. */
    @Override
    public GPUImageFilter getFilter() {
        // A new group on each call, built on the same filter objects as any earlier group since
        // the last clear.
        return new GPUImageFilterGroup(getFilterGroups());
    }

    /** The preset filter, as GPUFilterFactory makes it. */
    public void setFilter(GPUImageFilter filter) {
        // Does not change selectType; setFilterType sets that separately.
        this.filter = filter;
    }

    public List<GPUImageFilter> getFilterGroups() {
        // The order is fixed: preset, brightness, contrast, warmth, saturation, colour,
        // highlights, sharpen, vignette. Noise comes last when it is enabled, so the list has nine
        // entries with the flag off and ten with it on.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>(Arrays.asList(
                filter, brightness, contrast, warmth, saturation, color, highlights, sharpen, vignette));
        if (zaodianEnabled) {
            filters.add(zaodian);
        }
        return filters;
    }

    public void setFilterType(GPUFilterType selectType) {
        this.selectType = selectType;
    }

    public GPUFilterType getSelectType() {
        return selectType;
    }

    public int getFilterProgress() {
        return filterProgress;
    }

    public void setFilterProgress(int filterProgress) {
        this.filterProgress = filterProgress;
    }

    /** The adjust screen's slider entries (AdjustLabels). */
    public ArrayList<AdjustLabels> getList() {
        return list;
    }

    public void setList(ArrayList<AdjustLabels> list) {
        this.list = list;
    }

    /**
     * The same object that getFilterGroups lists, so a value set on it shows in the next
     * getFilter.
     */
    public GPUImageBrightnessFilter getBrightness() {
        return brightness;
    }

    public GPUImageContrastFilter getContrast() {
        return contrast;
    }

    public GPUImageWhiteBalanceFilter getWarmth() {
        return warmth;
    }

    public GPUImageSaturationFilter getSaturation() {
        return saturation;
    }

    public GPUImageHueFilter getColor() {
        return color;
    }

    public GPUImageHighlightShadowFilter getHighlights() {
        return highlights;
    }

    public GPUImageSharpenFilter getSharpen() {
        return sharpen;
    }

    public GPUImageVignetteFilter getVignette() {
        return vignette;
    }

    public GPUImageIntensityFilter getZaodian() {
        return zaodian;
    }
}
