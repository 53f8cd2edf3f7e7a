package mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Tone curves given as a picture: each channel of the input is looked up along the middle row of
 * the second image, left (0) to right (1), and takes that pixel's value of the same channel.
 */
public class GPUImageToneCurveMapFilter extends GPUImageTwoInputFilter {

    /**
     * The channel value is the horizontal position: red 0.25 reads the pixel a quarter of the way
     * across. Alpha passes through.
     */
    public static final String TONE_CURVE_MAP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float red = texture2D(inputImageTexture2, vec2(color.r, 0.5)).r;\n" +
            "    lowp float green = texture2D(inputImageTexture2, vec2(color.g, 0.5)).g;\n" +
            "    lowp float blue = texture2D(inputImageTexture2, vec2(color.b, 0.5)).b;\n" +
            "    gl_FragColor = vec4(red, green, blue, color.a);\n" +
            "}";

    public GPUImageToneCurveMapFilter() {
        // The curve picture is the second input, set with setBitmap as GPUImageFilterCreator does.
        super(TONE_CURVE_MAP_FRAGMENT_SHADER);
    }
}
