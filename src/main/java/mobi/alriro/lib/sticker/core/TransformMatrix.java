/*
 * Holds six separate Android matrices for one sticker: origin, scale, rotation, translation, skew
 * and flip. Each starts as identity from the instance initializer, and copyMatrices gives a copy
 * whose matrices are new objects, so changing the copy leaves this one untouched.
 */
package mobi.alriro.lib.sticker.core;

import android.graphics.Matrix;

/**
 * 贴纸的各个变换矩阵
 */
public class TransformMatrix implements Cloneable {
    public Matrix originMatrix;//初始化的矩阵
    public Matrix scaleMatrix;//缩放矩阵
    public Matrix rotateMatrix;//旋转矩阵
    public Matrix translateMatrix;//坐标移动矩阵
    public Matrix skewMatrix;//斜切矩阵
    public Matrix flipMatrix;//翻转矩阵

    {
        originMatrix = new Matrix();
        scaleMatrix = new Matrix();
        rotateMatrix = new Matrix();
        translateMatrix = new Matrix();
        skewMatrix = new Matrix();
        flipMatrix = new Matrix();
    }

    @Override
    public Object clone() {
        return copyMatrices();
    }

    /**
     * super.clone copies only the field references, so each field is then replaced by a new Matrix
     * built from the old one; without that step both objects would share and mutate the same
     * matrices.
     */
    public TransformMatrix copyMatrices() {
        try {
            TransformMatrix transMatrix = (TransformMatrix) super.clone();
            transMatrix.originMatrix = new Matrix(originMatrix);
            transMatrix.scaleMatrix = new Matrix(scaleMatrix);
            transMatrix.rotateMatrix = new Matrix(rotateMatrix);
            transMatrix.translateMatrix = new Matrix(translateMatrix);
            transMatrix.skewMatrix = new Matrix(skewMatrix);
            transMatrix.flipMatrix = new Matrix(flipMatrix);

            return transMatrix;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw this here;
            // sneakyThrow rethrows it unchecked anyway.
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter lets a checked exception leave the method without being
        // declared.
        throw (T) thrown;
    }
}
