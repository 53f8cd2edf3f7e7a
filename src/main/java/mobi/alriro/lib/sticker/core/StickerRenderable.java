package mobi.alriro.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.lib.sticker.util.Renderable;

/**
 * 可操作的图片
 */
public class StickerRenderable extends Renderable implements Cloneable {
    /**
     * Shared with every clone made by cloneRenderable; clones get their own transforms but draw
     * through this same sticker.
     */
    private Sticker sticker;
    /** The committed transforms; the panel folds each gesture into them when the finger lifts. */
    private TransformMatrix transformMatrix;
    /**
     * The part of the current gesture that the transform panel sets (identity between gestures),
     * drawn on top of the committed transforms.
     */
    private Matrix liveTranslateMatrix = new Matrix();
    private Matrix liveScaleMatrix = new Matrix();
    private Matrix liveRotateMatrix = new Matrix();
    /**
     * 画笔显示时不显示贴纸
     */
    public static boolean isBrushing = false;

    public static float baseScale;

    public static float defaultWidth;

    /** The longest side a sticker scales up and down to; the Application sets them from size1. */
    public static float maxStickerSize;
    public static float minStickerSize;

    /**
     * The sticker must be non-null: its size is read here before initTransform checks it. The size
     * is cached and only re-read by refreshSize.
     */
    public StickerRenderable(Sticker sticker) {
        super();
        this.sticker = sticker;
        width = sticker.getStickerWidth();
        height = sticker.getStickerHeight();
        EventLogger.log("StickerRenderable  " + sticker.getStickerWidth());
        initTransform();
    }

    public Sticker getSticker() {
        return sticker;
    }

    /**
     * 刷新下图片的尺寸信息
     */
    public void refreshSize() {
        width = sticker.getStickerWidth();
        height = sticker.getStickerHeight();
    }

    /**
     * Text stickers report their current size, since text edits change it. Other stickers return
     * the size cached at construction or at the last refreshSize.
     */
    public float getHeight() {
        if (sticker instanceof TextStiker) {
            return ((TextStiker) sticker).getStickerHeight();
        }
        return height;
    }

    public float getWidth() {
        if (sticker instanceof TextStiker) {
            return ((TextStiker) sticker).getStickerWidth();
        }
        return width;
    }

    @Override
    public Object clone() {
        return cloneRenderable();
    }

    /**
     * Shallow copy: the sticker is shared, and the copy starts from identity transforms rather
     * than this renderable's transforms.
     */
    public StickerRenderable cloneRenderable() {
        try {
            StickerRenderable renderable = (StickerRenderable) super.clone();
            renderable.transformMatrix = new TransformMatrix();
            renderable.liveTranslateMatrix = new Matrix();
            renderable.liveScaleMatrix = new Matrix();
            renderable.liveRotateMatrix = new Matrix();
            return renderable;
        } catch (CloneNotSupportedException e) {
            throw sneakyThrow(e);
        }
    }

    protected void initTransform() {
        if (sticker != null) {
            transformMatrix = new TransformMatrix();
        }
    }

    public Matrix getOriginMatrix() {
        return transformMatrix.originMatrix;
    }

    public void setOriginMatrix(Matrix matrix) {
        transformMatrix.originMatrix = matrix;
    }

    public Matrix getScaleMatrix() {
        return liveScaleMatrix;
    }

    public void setScaleMatrix(Matrix matrix) {
        liveScaleMatrix = matrix;
    }

    public void concatScaleMatrix(Matrix matrix) {
        transformMatrix.scaleMatrix.postConcat(matrix);
    }

    public Matrix getRotateMatrix() {
        return liveRotateMatrix;
    }

    public void setRotateMatrix(Matrix matrix) {
        liveRotateMatrix = matrix;
    }

    /** Adds a rotation, about the sticker centre, to the committed rotation. */
    public void setBaseRotateMatrix(Matrix matrix) {
        transformMatrix.rotateMatrix.postConcat(matrix);
    }

    public Matrix getTranslateMatrix() {
        return liveTranslateMatrix;
    }

    public void setTranslateMatrix(Matrix matrix) {
        liveTranslateMatrix = matrix;
    }

    /** The committed translation, in canvas units. */
    public Matrix getTranslation() {
        return transformMatrix.translateMatrix;
    }

    public void concatTranslateMatrix(Matrix matrix) {
        transformMatrix.translateMatrix.postConcat(matrix);
    }

    public Matrix getSkewMatrix() {
        return transformMatrix.skewMatrix;
    }

    public void setSkewMatrix(Matrix matrix) {
        transformMatrix.skewMatrix = matrix;
    }

    public Matrix getFlipMatrix() {
        return transformMatrix.flipMatrix;
    }

    public void concatFlipMatrix(Matrix matrix) {
        transformMatrix.flipMatrix.postConcat(matrix);
    }

    /**
     * Scratch buffer overwritten on every getTransformedMatrix call for a "fordiy" sticker.
     */
    float[] matrixValues = new float[9];//获取matrix的参数值

    /**
     * Origin, scale, skew, flip and rotation are applied around the sticker centre: shift the
     * centre to 0,0, apply origin, scale, skew, flip, rotate, then shift back. Translate follows in
     * canvas space. Each live (gesture) matrix is applied after its committed one.
     */
    public Matrix getTransformedMatrix() {
        Matrix tmp = new Matrix();
        tmp.setTranslate(width / 2, height / 2);
        tmp.preConcat(getRotateMatrix());
        tmp.preConcat(transformMatrix.rotateMatrix);
        tmp.preConcat(getFlipMatrix());
        tmp.preConcat(getSkewMatrix());
        tmp.preConcat(getScaleMatrix());
        tmp.preConcat(transformMatrix.scaleMatrix);
        tmp.preConcat(getOriginMatrix());
        tmp.preTranslate(-width / 2, -height / 2);
        tmp.postConcat(transformMatrix.translateMatrix);
        tmp.postConcat(getTranslateMatrix());


        // Clamps the larger axis scale to sticker.scaleX. For example, a limit of 2 and a
        // composed value of 3 post-scale the scale matrix by 2/3. The change is stored, so this
        // getter mutates state.
        if (sticker.tag.equals("fordiy")) {//如果是diy的情况下就加上有关于放大缩小的限制
            tmp.getValues(matrixValues);

            float scaleX = (float) Math.max(Math.hypot(matrixValues[0], matrixValues[3]),
                    Math.hypot(matrixValues[1], matrixValues[4]));
            float scaleY = Math.min(matrixValues[0], matrixValues[4]);
            if (Math.abs(scaleX) > sticker.scaleX) {//保证按比例缩放且最大时有个限制

                scaleX = Math.abs(scaleX) > sticker.scaleX ? sticker.scaleX / Math.abs(scaleX) : 1f;
                Matrix mt = new Matrix();
                mt.postScale(scaleX, scaleX);
                concatScaleMatrix(mt);
                tmp.reset();//再重置

                // Rebuild with exactly the same order as above, or the clamped result will differ
                // from the normal one.
                tmp.setTranslate(width / 2, height / 2);
                tmp.preConcat(getRotateMatrix());
                tmp.preConcat(transformMatrix.rotateMatrix);
                tmp.preConcat(getFlipMatrix());
                tmp.preConcat(getSkewMatrix());
                tmp.preConcat(getScaleMatrix());
                tmp.preConcat(transformMatrix.scaleMatrix);
                tmp.preConcat(getOriginMatrix());
                tmp.preTranslate(-width / 2, -height / 2);
                tmp.postConcat(transformMatrix.translateMatrix);
                tmp.postConcat(getTranslateMatrix());
            }


        }
        return tmp;
    }

    /**
     * Maps the touch point into the sticker's own space, so rotated and skewed stickers are
     * hit-tested exactly. A non-invertible matrix, such as zero scale, never hits.
     */
    public boolean containsPoint(float x, float y) {
        boolean rtv = false;
        // transform matrix actually defines the real bound of sticker
        // so here we compute the touch point by the matrix.
        Matrix invertMatrix = new Matrix();
        Matrix boundMatrix = getTransformedMatrix();
        if (boundMatrix.invert(invertMatrix)) {
            float[] pts = {x, y};
            invertMatrix.mapPoints(pts);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            if (rect.contains(pts[0], pts[1])) {
                rtv = true;
            }
        }
        return rtv;
    }

    public void draw(Canvas canvas) {
        //画笔模式的话如果选中的是brush类型的就不画贴纸

        if (isBrushing) {//如果是带笔模式下就不画brush贴纸
            if (getSticker().tag.equals("brush")) {
                return;
            }
        }
        //如果为隐藏状态的话就不画了
        if (!visible) {
            return;
        }
        // The border offset is added once, then the flag is cleared. Without the clear, every
        // frame would shift the sticker again.
        if (sticker.tag.equals("fordiy")) {//如果是diy相关的贴纸的话首先判断是否将边框扩大
            if (sticker.isBordered()) {

                Matrix tmp = new Matrix();
                tmp.postTranslate(sticker.getBorderX(), sticker.getBorderY());
                concatTranslateMatrix(tmp);
                sticker.setBordered(false);

            }
        }
        // sticker.draw reads this matrix, so it must be set first.
        sticker.matrix = getTransformedMatrix();
        sticker.draw(canvas);
    }

    /**
     * @param canvas 画布
     * @param w      原始宽度
     * @param h      原始高度
     * @param neww   新宽度
     * @param newh   新高度
     * @param draw   是否画新图片
     */
    public void scaleBy(Canvas canvas, float w, float h, float neww,
                        float newh, boolean draw) {
        //如果为隐藏状态的话就不处理
        if (!visible) {
            return;
        }
        // Scale is the square root of the area ratio. For example, 100x100 to 200x200 gives 2. A
        // zero w or h gives an infinite or NaN scale.
        float scale = (float) Math.sqrt((neww * newh) / (w * h));

        float[] p = new float[2];
        // Moves the sticker centre proportionally. For example, a centre at x=50 with w=100 and
        // neww=200 gives offx=50. The offset is post-applied, so it is in canvas units.
        Matrix bounding = getTransformedMatrix();
        p[0] = width / 2;
        p[1] = height / 2;
        bounding.mapPoints(p);
        float oldx = p[0], oldy = p[1];
        float offx = neww * (oldx / w) - oldx;
        float offy = newh * (oldy / h) - oldy;

        transformMatrix.translateMatrix.postTranslate(offx, offy);
        transformMatrix.scaleMatrix.postScale(scale, scale);

        sticker.matrix = getTransformedMatrix();
        if (draw) {
            sticker.draw(canvas);
            EventLogger.log("999999");
        }
    }

    public void scaleByAndDraw(Canvas canvas, float w, float h, float neww,
                               float newh) {
        scaleBy(canvas, w, h, neww, newh, true);
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
