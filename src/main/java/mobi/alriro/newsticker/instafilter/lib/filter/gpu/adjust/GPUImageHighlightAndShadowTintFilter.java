/*
 * A one-pass GPUImage filter whose shader computes each pixel's luminance and mixes its colour
 * first towards the shadow tint, then towards the highlight tint. The Java side keeps the
 * intensities and colours in fields and finds the shader's uniform locations in onInit. It pushes
 * all four values in onInitialized, so values given at construction reach the shader, and the
 * setters store and push a new value. The defaults are a black shadow tint and a white highlight
 * tint.
 */
package mobi.alriro.newsticker.instafilter.lib.filter.gpu.adjust;

import android.graphics.Color;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Tints the dark parts of a picture towards one colour and the bright parts towards another, each
 * by its intensity (0 to 1) weighted by how dark or bright the pixel is.
 */
public class GPUImageHighlightAndShadowTintFilter extends GPUImageFilter {

    /**
     * For example, a pixel of luminance 0.2 with shadow intensity 0.5 moves 0.5 × 0.8 = 40% of the
     * way to the shadow colour. It then moves 0.2 × the highlight intensity of the way to the
     * highlight colour, and its alpha is kept.
     */
    public static final String HIGHLIGHT_SHADOW_TINT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float shadowTintIntensity;\n" +
            "uniform lowp float highlightTintIntensity;\n" +
            "uniform lowp vec3 shadowTintColor;\n" +
            "uniform lowp vec3 highlightTintColor;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump float luminance = dot(color.rgb, luminanceWeighting);\n" +
            "    lowp vec3 shadowed = mix(color.rgb, shadowTintColor, shadowTintIntensity * (1.0 - luminance));\n" +
            "    gl_FragColor = vec4(mix(shadowed, highlightTintColor, highlightTintIntensity * luminance), color.a);\n" +
            "}";

    private float shadowTintIntensity;
    private float highlightTintIntensity;
    private float[] shadowTintColor = {0f, 0f, 0f};
    private float[] highlightTintColor = {1f, 1f, 1f};
    private int shadowTintIntensityLocation;
    private int highlightTintIntensityLocation;
    private int shadowTintColorLocation;
    private int highlightTintColorLocation;

    public GPUImageHighlightAndShadowTintFilter(float shadowTintIntensity, float highlightTintIntensity) {
        super(NO_FILTER_VERTEX_SHADER, HIGHLIGHT_SHADOW_TINT_FRAGMENT_SHADER);
        this.shadowTintIntensity = shadowTintIntensity;
        this.highlightTintIntensity = highlightTintIntensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The locations depend on the linked program, so they can only be read after super.onInit
        // has built it.
        shadowTintIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "shadowTintIntensity");
        highlightTintIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "highlightTintIntensity");
        shadowTintColorLocation = GLES20.glGetUniformLocation(getProgram(), "shadowTintColor");
        highlightTintColorLocation = GLES20.glGetUniformLocation(getProgram(), "highlightTintColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(shadowTintIntensityLocation, shadowTintIntensity);
        // This goes through the setter, which also stores the value the field already holds; the
        // other three values are pushed from their fields directly.
        setHighlightTintIntensity(highlightTintIntensity);
        setFloatVec3(shadowTintColorLocation, shadowTintColor);
        setFloatVec3(highlightTintColorLocation, highlightTintColor);
    }

    public void setHighlightTintIntensity(float intensity) {
        highlightTintIntensity = intensity;
        setFloat(highlightTintIntensityLocation, intensity);
    }

    /** An ARGB colour int; its alpha is not used. */
    public void setShadowTintColor(int color) {
        shadowTintColor = rgb(color);
        setFloatVec3(shadowTintColorLocation, shadowTintColor);
    }

    public void setHighlightTintColor(int color) {
        highlightTintColor = rgb(color);
        setFloatVec3(highlightTintColorLocation, highlightTintColor);
    }

    private static float[] rgb(int color) {
        // Scales each 0..255 channel to 0..1: 0xFF8040 gives about {1.0, 0.502, 0.251}.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }
}
