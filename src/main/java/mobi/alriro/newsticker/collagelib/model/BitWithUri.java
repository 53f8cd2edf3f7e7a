/*
 * Holds the state of one collage picture: its Uri, an optional decoded Bitmap and its order index.
 * It also holds the edits applied to it: horizontal and vertical flips, rotation in 90-degree
 * steps, a crop Path, a bounding Rect, a size, a height and a GridCallback. It only stores values;
 * the accessors read and write fields directly, and toString prints them all.
 */
package mobi.alriro.newsticker.collagelib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;

import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;

public class BitWithUri {
    /**
     * 是否水平翻转
     */
    private boolean mirrorW=false;
    /**
     * 是否垂直翻转
     */
    private boolean mirrorH=false;

    /**
     * 旋转角度
     */
    private int rotateNum=0;

    private float height;

    private GPUFilterType gpuType;

    private int gpuPos;

    private Uri uri;

    private Bitmap bitmap;

    /**
     * Set only by the constructor; there is no setter.
     */
    private int order;
    int size=0;
    private GridCallback callback;
    private Rect rectF;
    /**
     * 裁剪路径
     */
    private Path cropPath;
    public BitWithUri(Uri uri, Bitmap bitmap, int order) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.order = order;
    }
    public int getOrder(){
        return order;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Drops this object's reference to the bitmap while keeping the Uri.
     */
    public void clearBitmap() {
        this.bitmap = null;

    }

    public boolean isMirrorW() {
        return mirrorW;
    }

    /**
     * XOR with true flips the flag, so two calls restore the original state.
     */
    public void toggleMirrorW() {
        mirrorW ^= true;
    }

    public boolean isMirrorH() {
        return mirrorH;
    }

    public void toggleMirrorH() {
        mirrorH ^= true;
    }

    /**
     * Adds 90 with no wrap-around: four calls give 360, not 0, so readers of getRotateNum must
     * reduce modulo 360 when they need an angle from 0 to 359.
     */
    public void rotate(){
        rotateNum+=90;
    }

    public int getRotateNum() {
        return rotateNum;
    }

    public void setRectF(Rect rectF) {
        this.rectF = rectF;
    }

    public Rect getRectF() {
        return rectF;
    }


    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Static, so one Context is shared by every instance.
     */
    public static Context appContext;

    public Path getCropPath() {
        return cropPath;
    }

    public void setCropPath(Path cropPath) {
        this.cropPath = cropPath;
    }

    public GridCallback getCallback() {
        return callback;
    }

    public void setCallback(GridCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "Bitwithuri{" +
                "uri=" + uri +
                ", bitmap=" + bitmap +
                ", order=" + order +
                ", ismirror_w=" + mirrorW+
                ", ismirror_h=" + mirrorH+
                ", roatenum=" + rotateNum+
                ", bitheight=" + height+
                ", bitsize=" + size +
                ", list=" + callback +
                ", croppath=" + cropPath +
                ", rectF=" + rectF +
                ", gputype=" + gpuType +
                ", gpupos=" + gpuPos +
                '}';
    }
}
