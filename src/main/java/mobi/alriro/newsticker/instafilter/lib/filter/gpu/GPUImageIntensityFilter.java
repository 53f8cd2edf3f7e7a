package mobi.alriro.newsticker.instafilter.lib.filter.gpu;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Gives a one-pass filter a strength: it draws the wrapped filter, then lays its own input over
 * the result with alpha 1 - intensity, so 1 is the full filter and 0 the unfiltered input.
 */
public class GPUImageIntensityFilter extends GPUImageFilter {

    private final GPUImageFilter filter;
    private float intensity = 1.0f;

    public GPUImageIntensityFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The group knows only this wrapper, so the wrapped filter is set up, sized and destroyed
        // along with it.
        filter.ifNeedInit();
    }

    @Override
    public void onDestroy() {
        filter.destroy();
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        filter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
        // At full strength the second draw is skipped; values above 1 act as 1. GL clamps the
        // blend colour to 0..1, so values below 0 act as 0.
        if (intensity >= 1.0f) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // For example, intensity 0.7 gives alpha 0.3, so the result is 0.3 input plus 0.7
        // filtered.
        GLES20.glBlendColor(0f, 0f, 0f, 1.0f - intensity);
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // Turned off so that later passes draw without blending.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
