package mobi.alriro.newsticker.collagelib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.LayoutDraw;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;

/**
 * One cell of a puzzle: its place on the canvas (fractions of the canvas, so it follows any
 * canvas size), its outline and the picture in it. The picture first fills the cell, centred and
 * cropped, turned and flipped as its BitWithUri says; the display matrix then holds the user's own
 * moves and zoom on top of that.
 */
public class CollageImageLayout extends View {

    /**
     * The frame is kept as given, not copied.
     */
    private final RectF frame;
    private final LayoutDraw layoutDraw;
    private final ImageExtras imageExtras;
    private final int order;
    private String name;

    private Bitmap mBitmap;
    private final Matrix displayMatrix = new Matrix();
    /**
     * Both limits are 1 until setImageBitmap sets them, so zoom has no effect before then.
     */
    private float minZoom = 1f;
    private float maxZoom = 1f;
    private BitWithUri bitwithuri;
    private int imageSize;
    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;
    private float paddingLayout;
    private float layoutRound;

    /** False while a filter is being applied to this cell's picture. */
    public boolean filterFinished = true;

    public CollageImageLayout(Context context, RectF frame, LayoutDraw layoutDraw, ImageExtras imageExtras, int order) {
        super(context);
        this.frame = frame;
        this.layoutDraw = layoutDraw;
        this.imageExtras = imageExtras;
        this.order = order;
        setWillNotDraw(false);
    }

    /** Left, top, right and bottom as fractions of the canvas. */
    public RectF getFrame() {
        return frame;
    }

    public LayoutDraw getLayoutDraw() {
        return layoutDraw;
    }

    public ImageExtras getImageExtras() {
        return imageExtras;
    }

    /** The cell's place in its puzzle. */
    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Where the picture shows, in the parent's coordinates: the cell less its padding. */
    public void fillBounds(RectF bounds) {
        bounds.set(getLeft() + paddingLayout, getTop() + paddingLayout,
                getRight() - paddingLayout, getBottom() - paddingLayout);
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;
        invalidate();
    }

    /** The corner radius in pixels. */
    public float getLayoutRound() {
        return layoutRound;
    }

    public void setLayoutRound(float radius) {
        this.layoutRound = radius;
        invalidate();
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /** Swaps the picture and keeps the moves and zoom. */
    public void setImageBitmap(Bitmap bitmap) {
        // displayMatrix is untouched, so the user's moves and zoom carry over to the new bitmap.
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * Shows bitmap with the given moves and zoom (none when matrix is null), which the user may
     * then zoom between minZoom and maxZoom times.
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        replaceBitmap(bitmap, matrix);
    }

    public void replaceBitmap(Bitmap bitmap, Matrix matrix) {
        // Identity means no user moves: the picture fills the cell, centred.
        if (matrix == null) {
            displayMatrix.reset();
        } else {
            displayMatrix.set(matrix);
        }
        setImageBitmap(bitmap);
    }

    /** A copy of the user's moves and zoom. */
    public Matrix getDisplayMatrix() {
        // A copy, so changes by the caller never reach this cell without a redraw.
        return new Matrix(displayMatrix);
    }

    /** Centres the picture again at its filling size. */
    public void resetDisplay() {
        displayMatrix.reset();
        invalidate();
    }

    /** From bitmap pixels to cell pixels. */
    public Matrix getDrawMatrix() {
        // Steps run in this order: centre the bitmap at the origin, rotate, flip and fill the
        // cell, move to the cell's centre, then apply the user's moves.
        Matrix matrix = new Matrix();
        if (mBitmap == null) {
            return matrix;
        }
        // Only 90 and 270 swap the sides used for fitting.
        int rotation = bitwithuri == null ? 0 : bitwithuri.getRotateNum() % 360;
        // Exclusive or: a template flip and the picture's own mirroring cancel each other.
        boolean mirror = imageExtras != null && imageExtras.isFlipHorizontal();
        boolean flip = imageExtras != null && imageExtras.isFlipVertical();
        if (bitwithuri != null) {
            mirror ^= bitwithuri.isMirrorW();
            flip ^= bitwithuri.isMirrorH();
        }
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        if (rotation == 90 || rotation == 270) {
            float t = bw;
            bw = bh;
            bh = t;
        }
        // The larger scale covers the cell and crops the overflow. Example: a 4000 x 3000 bitmap
        // in a 300 x 300 cell gives max(0.075, 0.1) = 0.1, i.e. 400 x 300, with 50 px cropped on
        // each side.
        float scale = Math.max(getWidth() / bw, getHeight() / bh);
        // Centring first makes the rotation, flip and scale turn about the picture's centre.
        matrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(mirror ? -scale : scale, flip ? -scale : scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        // The user's moves come last, in cell pixels, so a translate distance is the same on
        // screen whatever the bitmap's size.
        matrix.postConcat(displayMatrix);
        return matrix;
    }

    /** Moves the picture by dx, dy cell pixels. */
    public void translate(float dx, float dy) {
        displayMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /** Zooms by factor about px, py, kept between the zoom limits. */
    public void zoom(float factor, float px, float py) {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // The scale is read as the length of the matrix's first column, which stays right under
        // rotation.
        float current = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        // Example: current 1.5, factor 2 and maxZoom 2 give target 2, so the matrix is scaled by 2
        // / 1.5 ≈ 1.33.
        float target = Math.max(minZoom, Math.min(maxZoom, current * factor));
        displayMatrix.postScale(target / current, target / current, px, py);
        invalidate();
    }

    public BitWithUri getBitwithuri() {
        return bitwithuri;
    }

    public void setBitwithuri(BitWithUri bitwithuri) {
        this.bitwithuri = bitwithuri;
    }

    public Uri getOriImageUri() {
        return bitwithuri == null ? null : bitwithuri.getUri();
    }

    /** The longest side the picture was decoded at. */
    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cell's outline and clipping depend on its LayoutDraw: rectangle, oval, path or
        // stroked path.
        layoutDraw.draw(canvas, this);
    }
}
