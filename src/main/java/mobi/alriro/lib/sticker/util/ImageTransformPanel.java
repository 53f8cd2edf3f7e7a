/*
 * An editing overlay for one selected sticker: it draws a padded border, corner icons and side
 * handles around the sticker's transformed rectangle, and turns touch events into changes of the
 * sticker's translate, scale and rotate matrices. drawControls records each icon's bounds and the
 * text-mode flag, and handleTouch reads them on ACTION_DOWN to choose a state, so a draw must
 * happen before touches are routed. A drag on the zoom corner goes to rotateSticker (scale and
 * rotate about the centre, with angle snapping), a drag on a side handle goes to dragHandle
 * (stretch one axis), and anything else feeds the move, pinch and rotate detectors, whose
 * listeners add into offsetX, offsetY, scaleFactor and rotation. On ACTION_UP each gesture's
 * temporary matrices are folded into the sticker's base matrices and reset to identity, so every
 * gesture starts from the identity. While editing, single-finger strokes are passed to a brush
 * sticker instead.
 */
package mobi.alriro.lib.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.sticker.R;
import mobi.alriro.lib.sticker.core.BrushSticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.core.TextStiker;

/**
 * Per-gesture accumulators (offsets, scaleFactor, rotation) and the chosen State are shared
 * between handleTouch, the gesture listeners and the two drag helpers, and they are reset when a
 * gesture ends.
 */
public class ImageTransformPanel extends Renderable {

    /**
     * Gates translation from the move detector; handleTouch sets it back to true on every
     * ACTION_UP, so an external false lasts for one gesture at most.
     */
    public boolean canMove = true;

    /**
     * -1 means angle snapping is not armed; drawBorder stores the current rotationAngle here when
     * the sticker becomes axis-aligned, and rotateSticker clears it on ACTION_UP.
     */
    private float lastAngle = -1;


    /**
     * Finger position at ACTION_DOWN of a corner or handle drag, the fixed start of the distance
     * and angle comparisons.
     */
    private PointF touchPoint = new PointF();
    /**
     * Sticker centre during a corner drag; during a handle drag, the centre of the handle opposite
     * the one being dragged.
     */
    private PointF anchorPoint;
    private int borderColor = Color.rgb(74, 144, 226);
    private Context context;
    private StickerRenderable sticker;
    private StickerStateCallback stateCallback;

    /**
     * Accumulated pinch rotation in degrees for the current gesture, rebuilt into a fresh rotate
     * matrix on each multi-pointer event.
     */
    private float rotation = 0;
    /**
     * Current drag translation; the move listener adds deltas here and handleTouch writes it into
     * the translate matrix.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Per-gesture scale ratio, reset to 1 on ACTION_UP; pinch, corner drag and handle drag all
     * write it.
     */
    private float scaleFactor = 1;
    /**
     * Divisor for icon half-size, border stroke width and corner padding, so with scale 2 a 40 px
     * icon half-size becomes 20 canvas units.
     */
    private float scale = 1;

    /**
     * Target point checked on ACTION_UP in diy free-rotate mode; 0 in anchorX counts as no target,
     * and a sticker centre within iconSize of it is reported as an offset to it.
     */
    public static int anchorX;
    public static int anchorY;

    /**
     * SpriteChange is set when a different sticker is attached; handleTouch treats it like Normal.
     * The four touch states mean a side handle is held, and SingleFingleTrans means the zoom
     * corner is held.
     */
    public enum State {
        Normal, SpriteChange, SingleFingleTrans, lefttouch, righttouch, toptouch, bottomtouch
    }

    /**
     * Receives the small leftover rotation and the offset to the anchor point when a diy
     * free-rotate gesture ends.
     */
    public interface Refresh {
        void onTransformed(float rotate, float offX, float offY);
    }

    private State state = State.Normal;
    /**
     * Set when the border's left edge is within 2 px of axis-aligned, cleared on corner-drag
     * ACTION_UP; together with snapped it shows the dashed centre guides.
     */
    private boolean snapActive;
    /**
     * True while the corner-drag angle sits exactly on a snap value; reset on every ACTION_DOWN
     * and ACTION_UP of a corner drag.
     */
    public boolean snapped;

    private Drawable zoomIcon;
    private Drawable deleteIcon;
    private Drawable copyIcon;
    private Drawable editIcon;
    private Drawable mirrorIcon;
    private Drawable leftHandle;
    private Drawable topHandle;
    private Drawable bottomHandle;
    private Drawable rightHandle;

    /**
     * In text mode the right handle is not drawn when its centre is at most this far from the zoom
     * icon's centre.
     */
    private float hitRadius = BaseConfig.density * 18;

    private boolean copyVisible = false;
    private boolean deleteVisible = true;
    private boolean editVisible = false;

    private boolean textMode;
    private boolean mirrorMode; //镜像

    private boolean dirtyFlag = false;

    /**
     * Padding around the sticker rectangle; computeCorners divides it by scale, while drawBorder
     * and computeHandles use it as is.
     */
    private float handlePadding = 5.0f;

    /**
     * Four points as x,y pairs: bottom-right (zoom), top-left (delete), bottom-left (copy),
     * top-right (edit or mirror).
     */
    protected float[] cornerPoints;
    /**
     * Four edge midpoints as x,y pairs: left, top, right, bottom.
     */
    protected float[] handlePoints;

    /**
     * Created only in initDrawables, so the no-argument constructor leaves them null until that
     * method is called.
     */
    private MyScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;

    private boolean copyMode = false;
    private boolean locked = false;

    /**
     * Half the side of each drawn icon, in pixels, set from 15 dp in initDrawables; also the
     * half-size of the anchor capture square.
     */
    public int iconSize = 0;

    private Refresh refresh;
    private boolean editing = false;

    /**
     * Set when a finger lifts during a pinch so the restarted move detector's first delta is
     * dropped instead of added to the offsets.
     */
    private boolean skipNextMove = false;
    /**
     * False from a second finger down until the next ACTION_DOWN, so a brush stroke is not resumed
     * by the finger that stays.
     */
    private boolean singlePointer = true;

    public void setRefresh(Refresh refresh) {
        this.refresh = refresh;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Leaves context, drawables and detectors null; initDrawables must run before drawing or touch
     * handling.
     */
    public ImageTransformPanel() {

    }

    public ImageTransformPanel(Context context) {
        initDrawables(context);

    }

    /**
     * Loads the always-used icons and the left and right handles, and creates the three detectors;
     * the mirror icon and top and bottom handles are loaded only by setMirrorMode(true).
     */
    public void initDrawables(Context context) {
        setContext(context);
        borderColor = context.getResources().getColor(R.color.border_color);
        zoomIcon = context.getResources().getDrawable(R.drawable.sticker_zoom);
        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_del);
        copyIcon = context.getResources().getDrawable(R.drawable.sticker_copy);
        editIcon = context.getResources().getDrawable(R.drawable.sticker_editor);
        leftHandle = this.context.getResources().getDrawable(R.drawable.stickertouch);
        rightHandle = this.context.getResources().getDrawable(R.drawable.stickertouch);
        scaleDetector = new MyScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGestureDetector(context, new RotateListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener());
        iconSize = DensityUtils.dip2px(this.context, 15);
    }

    public void setScale(float szie) {
        this.scale = szie;
    }

    public StickerRenderable getSticker() {
        return sticker;
    }

    /**
     * Only a different instance resets the state; passing the current sticker again keeps any
     * handle or corner state in progress.
     */
    public void setSticker(StickerRenderable sticker) {
        if (this.sticker != sticker) {
            this.sticker = sticker;
            state = State.SpriteChange;
        }
    }

    public boolean isMirrorMode() {
        return mirrorMode;
    }

    /**
     * Drawables are loaded only when enabling; turning the mode off keeps them, and the hit tests
     * check mirrorMode first, so they are not read while off.
     */
    public void setMirrorMode(boolean mirrorMode) {
        this.mirrorMode = mirrorMode;
        if (!this.mirrorMode) {
            return;
        }
        mirrorIcon = this.context.getResources().getDrawable(R.drawable.sticker_mirror);
        topHandle = this.context.getResources().getDrawable(R.drawable.stickertouch);
        bottomHandle = this.context.getResources().getDrawable(R.drawable.stickertouch);

    }


    public void setDeleteVisible(boolean operation) {
        deleteVisible = operation;
    }

    /**
     * Copy mode shows the copy button with the mirror image; leaving it restores the copy image
     * and hides the button. Needs the context set first.
     */
    public void setCopyMode(boolean mode) {
        copyMode = mode;
        if (mode) {
            copyVisible = true;
            copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_mirror);
        } else {
            copyVisible = false;
            copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_copy);
        }

    }

    /**
     * Runs every frame: recomputes corners from the current transform, sets textMode and moves
     * every icon's bounds, which the hit tests then read. Draws nothing with no sticker, when
     * hidden, when the sticker reports flipped, or while editing.
     */
    public void drawControls(Canvas canvas) {
        if (sticker == null) {
            return;
        }

        if (!this.visible || sticker.getSticker().isFlipped() || editing) {
            return;
        }

        computeCorners();
        drawBorder(canvas);

        if (this.sticker.getSticker() instanceof TextStiker) {
            textMode = ((TextStiker) this.sticker.getSticker()).isEditable();
        } else {
            textMode = false;
        }

        // Canvas-unit half-size of each icon, so the icons keep their on-screen size when the
        // canvas is scaled.
        float w = iconSize / scale;
        float h = iconSize / scale;

        zoomIcon.setBounds((int) (cornerPoints[0] - w), (int) (cornerPoints[1] - h), (int) (cornerPoints[0] + w),
                (int) (cornerPoints[1] + h));
        zoomIcon.draw(canvas);

        if (deleteVisible) {
            deleteIcon.setBounds((int) (cornerPoints[2] - w), (int) (cornerPoints[3] - h), (int) (cornerPoints[2] + w),
                    (int) (cornerPoints[3] + h));
            deleteIcon.draw(canvas);
        }

        if (copyVisible) {
            copyIcon.setBounds((int) (cornerPoints[4] - w), (int) (cornerPoints[5] - h), (int) (cornerPoints[4] + w),
                    (int) (cornerPoints[5] + h));
            copyIcon.draw(canvas);
        }

        if (editVisible) {
            editIcon.setBounds((int) (cornerPoints[6] - w), (int) (cornerPoints[7] - h), (int) (cornerPoints[6] + w),
                    (int) (cornerPoints[7] + h));
            editIcon.draw(canvas);
        }

        if (mirrorMode || textMode) {
            computeHandles();
        }

        // The right handle is drawn at half the icon size, but after drawing its bounds are
        // widened back to full size so the touch target is larger than the image; with iconSize 40
        // and scale 1 it draws 40 px wide and hit-tests 80 px wide.
        if (textMode) {

            w = (w / 2);
            h = (h / 2);

            rightHandle.setBounds((int) (handlePoints[4] - w), (int) (handlePoints[5] - h), (int) (handlePoints[4] + w),
                    (int) (handlePoints[5] + h));
            Rect bounds = rightHandle.getBounds();
            Rect zoomBounds = zoomIcon.getBounds();
            int distance = (int) Math.sqrt(Math.pow(bounds.centerX() - zoomBounds.centerX(), 2) + Math.pow(bounds.centerY() - zoomBounds.centerY(), 2));
            // When the right handle would overlap the zoom icon it is neither drawn nor widened,
            // and its half-size bounds stay in place.
            if (distance <= hitRadius) {
            } else {
                rightHandle.draw(canvas);
                leftHandle.setBounds((int) (handlePoints[0] - w), (int) (handlePoints[1] - h), (int) (handlePoints[0] + w),
                        (int) (handlePoints[1] + h));
                w *= 2;
                h *= 2;
                rightHandle.setBounds((int) (handlePoints[4] - w), (int) (handlePoints[5] - h), (int) (handlePoints[4] + w),
                        (int) (handlePoints[5] + h));
            }
        }
        // Mirror mode puts the mirror icon on the top-right corner (the same spot as the edit
        // icon) and draws all four side handles at half the icon size.
        if (mirrorMode == false) {

        } else {
            mirrorIcon.setBounds((int) (cornerPoints[6] - w), (int) (cornerPoints[7] - h), (int) (cornerPoints[6] + w),
                    (int) (cornerPoints[7] + h));
            mirrorIcon.draw(canvas);

            w = w / 2;
            h = h / 2;
            leftHandle.setBounds((int) (handlePoints[0] - w), (int) (handlePoints[1] - h), (int) (handlePoints[0] + w),
                    (int) (handlePoints[1] + h));
            leftHandle.draw(canvas);

            topHandle.setBounds((int) (handlePoints[2] - w), (int) (handlePoints[3] - h), (int) (handlePoints[2] + w),
                    (int) (handlePoints[3] + h));
            topHandle.draw(canvas);

            rightHandle.setBounds((int) (handlePoints[4] - w), (int) (handlePoints[5] - h), (int) (handlePoints[4] + w),
                    (int) (handlePoints[5] + h));
            rightHandle.draw(canvas);

            bottomHandle.setBounds((int) (handlePoints[6] - w), (int) (handlePoints[7] - h), (int) (handlePoints[6] + w),
                    (int) (handlePoints[7] + h));
            bottomHandle.draw(canvas);
        }

    }

    float offsetHandle;
    /**
     * True for a sticker whose tag is "fordiy"; such stickers get a dashed border and the
     * ACTION_UP snap report.
     */
    private boolean isDiyMode() {
        return this.sticker != null && this.sticker.getSticker().tag.equals("fordiy");

    }

    /**
     * Reads the wrapped sticker's flipped field; used only to gate the diy ACTION_UP report.
     */
    private boolean isFreeRotate() {

        return this.sticker != null && this.sticker.getSticker().flipped;

    }

    /**
     * Draws the padded outline as four separate segments, and only for stickers that are not
     * locked, so a locked sticker shows icons but no border.
     */
    private void drawBorder(Canvas canvas) {
        Paint borderPaint = new Paint();
        borderPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2) / scale);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);

        if (isDiyMode()) {
            borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 1));
            borderPaint.setAlpha(200);
        }

        float p = handlePadding;
        float[] pa = new float[]{0 - p, 0 - p, sticker.getWidth() + p,
                0 - p, sticker.getWidth() + p, sticker.getHeight() + p, 0 - p, sticker.getHeight() + p};
        // Maps the padded local corners (top-left, top-right, bottom-right, bottom-left) into
        // canvas coordinates.
        sticker.getTransformedMatrix().mapPoints(pa);//将一组点通过矩阵M进行转换

        if (!sticker.getSticker().isLocked()) {//判断子贴是否锁住了
            Path path = new Path();

            borderPaint.setStyle(Paint.Style.STROKE);//画笔类型为STROKE
            path.moveTo(pa[0], pa[1]);//分别将(pa[0],pa[1]),(pa[2],pa[3]),(pa[4],pa[5]),(pa[6],pa[7])去连线
            path.lineTo(pa[2], pa[3]);
            canvas.drawPath(path, borderPaint);
            path.reset();
            path.moveTo(pa[2], pa[3]);
            path.lineTo(pa[4], pa[5]);
            canvas.drawPath(path, borderPaint);

            path.reset();
            path.moveTo(pa[4], pa[5]);
            path.lineTo(pa[6], pa[7]);
            canvas.drawPath(path, borderPaint);

            path.reset();
            path.moveTo(pa[6], pa[7]);
            path.lineTo(pa[0], pa[1]);
            canvas.drawPath(path, borderPaint);

            // These compare top-left with bottom-left: the x gap is near 0 when that edge is
            // vertical (0 or 180 degrees) and the y gap near 0 when it is horizontal (about 90
            // degrees), so either means the sticker is axis-aligned and snapping is armed at the
            // current angle.
            float width = Math.abs(pa[0] - pa[6]);
            float height = Math.abs(pa[1] - pa[7]);
            if (width < 2 || height < 2) {
                lastAngle = rotationAngle;
                snapActive = true;
            }

            // Draws four dashed spokes from points one sixth of the shorter side inside each edge
            // midpoint to the centre; a 300x120 sticker gets snapLen 20 and spokes from (150,20),
            // (150,100), (20,60), (280,60) to (150,60), all mapped through the sticker transform.
            if (snapActive && snapped) {
                borderPaint.setColor(Color.parseColor("#C5C5C5"));
                borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 1));
                borderPaint.setAlpha(200);
                float snapLen = Math.min(sticker.getHeight(), sticker.getWidth());
                float h = sticker.getHeight() / 2;
                float w = sticker.getWidth() / 2;
                snapLen = snapLen / 6;

                float[] pa2 = new float[]{
                        sticker.getWidth() / 2, 0 + snapLen, w, h,
                        sticker.getWidth() / 2, sticker.getHeight() - snapLen, w, h,
                        0 + snapLen, sticker.getHeight() / 2, w, h,
                        sticker.getWidth() - snapLen, sticker.getHeight() / 2, w, h
                };

                sticker.getTransformedMatrix().mapPoints(pa2);
                path.reset();
                path.moveTo(pa2[0], pa2[1]);
                path.lineTo(pa2[2], pa2[3]);
                path.moveTo(pa2[4], pa2[5]);
                path.lineTo(pa2[6], pa2[7]);
                path.moveTo(pa2[8], pa2[9]);
                path.lineTo(pa2[10], pa2[11]);
                path.moveTo(pa2[12], pa2[13]);
                path.lineTo(pa2[14], pa2[15]);
                path.close();
                canvas.drawPath(path, borderPaint);
            }
        }
    }

    /**
     * Entering editing refreshes the brush sticker's inverse matrix and leaving commits it; both
     * cast the wrapped sticker to BrushSticker, so a non-brush sticker must not be put in editing.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            enableBrushMode();
        } else {
            disableBrushMode();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Returns false only when no sticker is attached; every other event is consumed, even when
     * nothing changes.
     */
    public boolean handleTouch(MotionEvent event) {
        if (sticker == null) {
            return false;
        }

        if (editing) {
            // While editing, touches never move, scale or rotate the sticker; a non-brush sticker
            // simply swallows them.
            if (sticker.getSticker() instanceof BrushSticker) {

                BrushSticker brushSticker = ((BrushSticker) sticker.getSticker());
                //第二根手指按下时结束当前笔画，单指模式设置为false
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    singlePointer = false;
                    if (brushSticker != null) {
                        brushSticker.setShowBrushCursor(false);
                        brushSticker.endStroke();
                    }
                }
                //初始状态为true，可以绘制，这时如果将屏幕上所有的手指都离开后，再次出现需要设置为true
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    singlePointer = true;
                }
                //多指的情况下不需要绘制执行任何操作
                if (event.getPointerCount() > 1) {
                    return true;
                }
                if (singlePointer) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        brushSticker.startStroke(event.getX(), event.getY());
                        brushSticker.setShowBrushCursor(true);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        brushSticker.continueStroke(event.getX(), event.getY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        brushSticker.setShowBrushCursor(false);
                        brushSticker.endStroke();
                    }
                }
            }
            return true;
        }

        // Picks the gesture once per touch: the zoom corner wins over handles, and mirror-mode
        // handles are tried left, right, top, bottom. If nothing is hit the state stays as it was,
        // which is Normal after a finished drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            snapped = false;
            if (isHitZoom((int) event.getX(), (int) event.getY())) {
                state = State.SingleFingleTrans;
            } else {

                if (mirrorMode) {
                    if (isHitLeft((int) event.getX(), (int) event.getY())) {
                        state = State.lefttouch;
                    } else if (isHitRight((int) event.getX(), (int) event.getY())) {
                        state = State.righttouch;
                    } else if (isHitTop((int) event.getX(), (int) event.getY())) {
                        state = State.toptouch;
                    } else if (isHitBottom((int) event.getX(), (int) event.getY())) {
                        state = State.bottomtouch;
                    }
                }
            }

            // Text stickers outside mirror mode have only the right handle as a stretch target.
            if (textMode) {
                if (!mirrorMode && !isHitZoom((int) event.getX(), (int) event.getY())) {
                    if (isHitRight((int) event.getX(), (int) event.getY())) {
                        state = State.righttouch;
                    }
                }
            }

            // reset the move offsets.
            offsetX = 0;
            offsetY = 0;

        }

        // Corner and handle drags bypass the move and pinch code entirely for the rest of the
        // gesture.
        if (state == State.SingleFingleTrans) {
            rotateSticker(event);
            return true;
        } else if (state == State.lefttouch) {
            //长度缩放
            dragHandle(event);
            return true;
        } else if (state == State.righttouch) {
            dragHandle(event);
            return true;
        } else if (state == State.toptouch) {
            dragHandle(event);
            return true;
        } else if (state == State.bottomtouch) {
            dragHandle(event);
            return true;
        }

        // The detectors only update the shared accumulators through their listeners; the matrices
        // are rebuilt further down.
        if (event.getPointerCount() >= 2 && !mirrorMode) { // pinch zooming and rotating detected.
            scaleDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);

            // When one of the pinch fingers lifts, the offsets are reseeded from the current
            // translation and the move detector restarts on the remaining finger, with its first
            // delta skipped.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                float[] point = new float[]{0, 0};
                sticker.getTranslateMatrix().mapPoints(point);
                offsetX = point[0];
                offsetY = point[1];
                moveDetector.handleStartEvent(MotionEvent.ACTION_DOWN, event);
                skipNextMove = true;
            }
        }

        // The translate matrix is replaced each event with the absolute accumulated offset, not a
        // per-event delta.
        if (moveDetector.onTouchEvent(event)) {
            if (visible && canMove) {
                Matrix moveMatrix = new Matrix();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float[] point = new float[]{offsetX, offsetY};
                    sticker.getTranslateMatrix().mapPoints(point);
                    offsetX = point[0];
                    offsetY = point[1];
                }
                moveMatrix.postTranslate(offsetX, offsetY);
                sticker.setTranslateMatrix(moveMatrix);
            }
        }

        // Both matrices are rebuilt from scratch on each multi-pointer event from the accumulated
        // scaleFactor and rotation.
        if (event.getPointerCount() >= 2 && !mirrorMode) {
            Matrix scaleMatrix = new Matrix();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scaleFactor = sticker.getScaleMatrix().mapRadius(scaleFactor);
            }
            scaleMatrix.postScale(scaleFactor, scaleFactor);
            sticker.setScaleMatrix(scaleMatrix);

            Matrix rotationMatrix = new Matrix();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float[] matrixValues = new float[9];
                sticker.getRotateMatrix().getValues(matrixValues);
                // For a pure rotation by t, MSCALE_X is cos t and MSKEW_X is -sin t, so atan2
                // gives -t and the negation restores t; at 30 degrees, atan2(-0.5, 0.866) is -30,
                // giving 30.
                double radians = Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]);
                rotation = rotation + ((float) Math.toDegrees(radians) * -1);
            }
            rotationMatrix.postRotate(rotation);
            sticker.setRotateMatrix(rotationMatrix);
        }

        // Translation and scale are concatenated into the base matrices, but the rotate matrix
        // replaces the base rotation, because it already holds an absolute angle.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            canMove = true;
            //将变换过后的矩阵设置给绝对矩阵以备重用
            sticker.concatTranslateMatrix(sticker.getTranslateMatrix());
            sticker.setTranslateMatrix(new Matrix());

            sticker.concatScaleMatrix(sticker.getScaleMatrix());
            sticker.setScaleMatrix(new Matrix());

            sticker.setBaseRotateMatrix(sticker.getRotateMatrix());
            sticker.setRotateMatrix(new Matrix());

            scaleFactor = 1;
            rotation = 0;
            offsetX = 0;
            offsetY = 0;

            if (textMode) {
                if (sticker.getSticker() instanceof TextStiker) {
                    ((TextStiker) sticker.getSticker()).resetScale();
                }
            }

            // Reports the sticker's leftover tilt and, when its centre is within iconSize of the
            // anchor, the offset to reach it: anchor (500,400), iconSize 40, centre (480,410)
            // gives offset (20,-10); a centre outside the square or anchorX 0 gives (0,0).
            if (isDiyMode()) {
                if (isFreeRotate()) {
                    float[] matrixValues = new float[9];
                    Matrix matrixNow = sticker.getSticker().matrix;
                    matrixNow.getValues(matrixValues);
                    // No negation here, so f is minus the sticker's rotation; a sticker at 2
                    // degrees gives -2, which fixRotation keeps, while 10 degrees gives -10, which
                    // becomes 0.
                    float f = (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
                    f = fixRotation(f);
                    float[] fArr = new float[2];
                    fArr[0] = sticker.getWidth() / 2;
                    fArr[1] = sticker.getHeight() / 2;
                    matrixNow.mapPoints(fArr);

                    if (anchorX != 0) {
                        RectF zoomRegion = new RectF(anchorX - iconSize, anchorY - iconSize,
                                anchorX + iconSize, anchorY + iconSize);
                        if (!zoomRegion.contains(fArr[0], fArr[1])) {
                            fArr[0] = 0;
                            fArr[1] = 0;
                        }
                    } else {
                        fArr[0] = 0;
                        fArr[1] = 0;
                    }

                    if (refresh != null) {
                        // A zero x after the capture test marks the no-capture case, so the offset
                        // is computed only when the centre was captured.
                        if (fArr[0] != 0) {
                            fArr[0] = anchorX - fArr[0];
                            fArr[1] = anchorY - fArr[1];
                        }
                        refresh.onTransformed(f, fArr[0], fArr[1]);
                    }
                }
            }
        }
        return true;
    }

    // only small angles within 3 degrees are kept, larger ones become 0
    private float fixRotation(float f) {
        // Both bounds are inclusive: 3.0 and -3.0 pass unchanged, 3.1 gives 0.
        if (-3 > f || f > 3) {
            return 0;
        } else {
            return f;
        }
    }

    public void setCopyVisible(boolean flag) {
        this.copyVisible = flag;
    }

    public void setEditVisible(boolean scale) {
        this.editVisible = scale;
    }

    /**
     * All hit tests read the bounds drawControls set on the last frame, so they follow the sticker
     * as drawn, not its latest matrix.
     */
    public boolean isHitCopy(int x, int y) {

        if (copyVisible) {
            return copyIcon.getBounds().contains(x, y);
        } else {
            return false;
        }

    }

    public boolean isHitEdit(int x, int y) {

        if (editVisible) {
            return editIcon.getBounds().contains(x, y);
        } else {
            return false;
        }
    }

    public boolean isHitMirror(int x, int y) {

        if (mirrorMode) {
            return mirrorIcon.getBounds().contains(x, y);
        } else {
            return false;
        }
    }

    public boolean isHitLeft(int x, int y) {

        if (mirrorMode) {
            return leftHandle.getBounds().contains(x, y);
        } else {
            return false;
        }

    }

    public boolean isHitRight(int x, int y) {

        if (mirrorMode || textMode) {
            return rightHandle.getBounds().contains(x, y);
        } else {
            return false;
        }
    }

    public boolean isHitTop(int x, int y) {

        if (mirrorMode) {
            return topHandle.getBounds().contains(x, y);
        } else {
            return false;
        }
    }

    public boolean isHitBottom(int x, int y) {

        if (mirrorMode) {
            return bottomHandle.getBounds().contains(x, y);
        } else {
            return false;
        }

    }

    /**
     * Unlike copy and edit, zoom and delete tests ignore visibility and use whatever bounds were
     * last set.
     */
    public boolean isHitZoom(int x, int y) {
        return zoomIcon.getBounds().contains(x, y);
    }

    public boolean isHitDelete(int x, int y) {

        return deleteIcon.getBounds().contains(x, y);
    }

    /**
     * Offset of the starting touch from the sticker centre; it decides the drag direction.
     */
    private float diffX, diffY;
    /**
     * Slope and intercept of the line through the starting touch with the slope of the
     * centre-to-touch direction, used for diagonal stretches.
     */
    private float slope;
    private float intercept;
    /**
     * These flags name which finger coordinate the stretch follows: verticalDrag tracks x,
     * horizontalDrag tracks y.
     */
    private boolean verticalDrag = false;
    private boolean horizontalDrag = false;

    //长度缩放
    public void dragHandle(MotionEvent event) {
        // The centre is read first to classify the direction, then anchorPoint is replaced by the
        // opposite handle's centre, which is the fixed end the length is measured from.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            anchorPoint = getStickerCenter();

            diffX = touchPoint.x - anchorPoint.x;
            diffY = touchPoint.y - anchorPoint.y;

            anchorPoint = getHandleCenter();//返回handle的中心（state）

            // Touch within 9 px of the centre's x tracks vertical distance, touch within 9 px of
            // its y tracks horizontal distance, and anything else is measured along the
            // centre-to-touch line.
            if (-9f < diffX && diffX < 9f) {//x轴方向左右拉伸

                horizontalDrag = true;
                offsetHandle = anchorPoint.y - touchPoint.y;
            } else if (-9f < diffY && diffY < 9f) {//y轴方向上下拉伸
                verticalDrag = true;
                offsetHandle = anchorPoint.x - touchPoint.x;
            } else {//斜着拉伸
                slope = diffY / diffX;
                intercept = touchPoint.y - slope * touchPoint.x;
                offsetHandle = distance(anchorPoint, touchPoint);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            Matrix scaleMatrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            float newDist = 0f;
            float mx = 0f;
            float my = 0f;

            // Example: opposite handle at x 400, touch down at 200 gives offsetHandle 200; finger
            // at 150 gives newDist 250, diff 50, mx 25, scaleFactor 1.25 and a translation of
            // (-25, 0).
            if (verticalDrag) {//上下拉伸
                //拉伸后的长度 减去 贴纸原长度
                newDist = anchorPoint.x - event.getX();
                float diff = newDist - offsetHandle;
                mx = diff / 2.0f;
            } else if (horizontalDrag) { //左右拉伸

                newDist = anchorPoint.y - event.getY();
                float diff = newDist - offsetHandle;
                my = diff / 2.0f;
            } else {
                // Projects the finger onto the drag line via the perpendicular through it; for the
                // line y = x and a finger at (10,0), k is -1, b is 10 and the foot is (5,5).
                float k = -1 / slope;
                float b = event.getY() - (k * event.getX());
                float x = (b - intercept) / (slope - k);
                float y = ((slope * x) + intercept);
                PointF closeP = new PointF(x, y);
                newDist = distance(anchorPoint, closeP);
                float diff = newDist - offsetHandle;
                float diff2 = (diff / 2.0f);
                // Splits half the length change into x and y parts along the line; the sign of x
                // follows which side of the starting touch the projected point lies on.
                mx = (float) Math.sqrt(((double) diff2 * diff2) / (1.0f + (slope * slope)));
                if (x > touchPoint.x) {
                    mx = 0 - mx;
                }
                my = slope * mx;
            }

            scaleFactor = (newDist / offsetHandle);

            // Left and right handles scale only x, top and bottom only y.
            if (state == State.lefttouch || state == State.righttouch) {
                scaleMatrix.postScale(scaleFactor, 1);
            } else if (state == State.toptouch || state == State.bottomtouch) {
                scaleMatrix.postScale(1, scaleFactor);
            }

            // Text stickers are re-measured at the new factor and take the measured size, instead
            // of being scaled by a matrix, and their translate matrix stays identity.
            if (this.sticker.getSticker() instanceof TextStiker) {
                TextStiker textSticker = (TextStiker) this.sticker.getSticker();
                int[] size = textSticker.measureLines(scaleFactor);
                StickerRenderable renderable = getSticker();
                renderable.width = size[0];
                renderable.height = size[1];

            } else {
                sticker.setScaleMatrix(scaleMatrix);


                moveMatrix.setTranslate(mx * -1, my * -1);
            }

            sticker.setTranslateMatrix(moveMatrix);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Folds the stretch into the base matrices, ends the drag, and clears the direction
            // flags so the next ACTION_DOWN classifies again.
            sticker.concatScaleMatrix(sticker.getScaleMatrix());
            sticker.setScaleMatrix(new Matrix());

            sticker.concatTranslateMatrix(sticker.getTranslateMatrix());
            sticker.setTranslateMatrix(new Matrix());

            state = State.Normal;

            if (this.sticker.getSticker() instanceof TextStiker) {
                TextStiker textSticker = (TextStiker) this.sticker.getSticker();
                textSticker.resetScale();
            }

            horizontalDrag = false;
            verticalDrag = false;
            scaleFactor = 1;
        }
    }

    //旋转
    public void rotateSticker(MotionEvent event) {

        // Corner drag: the scale is the ratio of current to starting finger distance from the
        // centre, and the rotation is the angle between those two vectors, both absolute for the
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            anchorPoint = getStickerCenter();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // The scrap callback fires on every move event of a corner drag, not once per gesture.
            if (stateCallback != null && stateCallback instanceof ScrapStickerCallBack) {
                ((ScrapStickerCallBack) stateCallback).onScrapStart();
            }
            Matrix rotationMatrix = new Matrix();

            // anchorPoint is null if no sticker was attached at ACTION_DOWN.
            if (anchorPoint == null || touchPoint == null) {
                return;
            }

            float oldDistance = distance(anchorPoint, touchPoint);
            //拖拽时的距离
            float newDistance = distance(anchorPoint, new PointF(event.getX(), event.getY()));
            //大小倍数 >1表示放大
            scaleFactor = (newDistance / oldDistance);
            // Finger twice as far from the centre as at touch-down gives scale 2.
            rotationMatrix.setScale(scaleFactor, scaleFactor, 0, 0);
            sticker.setScaleMatrix(rotationMatrix);


            Vector2D origin = new Vector2D(anchorPoint.x, anchorPoint.y);

            Vector2D p0 = new Vector2D(touchPoint.x, touchPoint.y);
            p0.subtract(origin);

            Vector2D p1 = new Vector2D(event.getX(), event.getY());
            p1.subtract(origin);
            //获取绕点的角度
            rotationAngle = (float) Math.toDegrees(p1.angleBetween(p0));

            // Snap windows apply only once drawBorder has armed lastAngle: with lastAngle 0, 3.5
            // becomes 0, 89 becomes 90, -179 becomes -180, and 10 stays and leaves snapped false.
            if (lastAngle != -1) {
                if (rotationAngle > lastAngle + -5 && rotationAngle < lastAngle + 5) {
                    rotationAngle = lastAngle + 0;
                } else if (rotationAngle > lastAngle + 88 && rotationAngle < lastAngle + 92) {
                    rotationAngle = lastAngle + 90;
                } else if (rotationAngle < lastAngle + -88 && rotationAngle > lastAngle + -92) {
                    rotationAngle = lastAngle + -90;
                } else if (rotationAngle < lastAngle + -178 && rotationAngle > lastAngle + -182) {
                    rotationAngle = lastAngle + -180;
                }

                if (rotationAngle == lastAngle + 0 ||
                        rotationAngle == lastAngle + 90 ||
                        rotationAngle == lastAngle + -90 ||
                        rotationAngle == lastAngle + -180) {
                    snapped = true;
                } else {
                    snapped = false;
                }
            }
            rotationMatrix = new Matrix();
            rotationMatrix.setRotate(rotationAngle);
            sticker.setRotateMatrix(rotationMatrix);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Disarms snapping so the next corner drag must realign before it snaps again.
            snapActive = false;
            lastAngle = -1;
            scaleFactor = 1;
            snapped = false;
            sticker.concatScaleMatrix(sticker.getScaleMatrix());
            sticker.setScaleMatrix(new Matrix());

            sticker.setBaseRotateMatrix(sticker.getRotateMatrix());
            sticker.setRotateMatrix(new Matrix());

            state = State.Normal;
        }
    }

    /**
     * Latest corner-drag angle, which drawBorder reads to arm snapping.
     */
    private float rotationAngle;

    /**
     * These let outside code seed the per-gesture accumulators, which handleTouch otherwise resets
     * on ACTION_DOWN and ACTION_UP.
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /** Turns the selected sticker about its centre. */
    public void rotate(float degrees) {
        // Sets the base rotation to exactly this angle, discarding the earlier base rotation, and
        // leaves the temporary rotate matrix untouched.
        if (sticker == null) {
            return;
        }
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(degrees);
        sticker.setBaseRotateMatrix(rotationMatrix);
    }

    private void computeCorners() {
        // Padding is divided by scale here so the icons sit the same screen distance from the
        // sticker at any canvas zoom.
        float p = handlePadding / scale;
        float[] pa = new float[8];

        pa[0] = sticker.getWidth() + p;
        pa[1] = sticker.getHeight() + p;
        pa[2] = 0 - p;
        pa[3] = 0 - p; // top-left
        pa[4] = 0 - p;
        pa[5] = sticker.getHeight() + p; // bottom-left
        pa[6] = sticker.getWidth() + p; // top-right
        pa[7] = 0 - p;

        Matrix m = sticker.getTransformedMatrix();
        m.mapPoints(pa);
        cornerPoints = pa;
    }

    private void computeHandles() {
        // Midpoints are computed in local sticker coordinates and then mapped, so the handles
        // follow rotation.
        float p = handlePadding;
        float[] pa = new float[]{0 - p, sticker.getHeight() / 2, sticker.getWidth() / 2, 0 - p,
                sticker.getWidth() + p, sticker.getHeight() / 2, sticker.getWidth() / 2, sticker.getHeight() + p};
        sticker.getTransformedMatrix().mapPoints(pa);
        handlePoints = pa;
    }

    /**
     * Centre of the untransformed rectangle, mapped into canvas coordinates; null without a
     * sticker.
     */
    private PointF getStickerCenter() {
        if (sticker == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        Matrix m = sticker.getTransformedMatrix();
        float[] point = new float[]{rect.centerX(), rect.centerY()};
        m.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    // center of the handle opposite to the one being dragged
    private PointF getHandleCenter() {
        // bottomtouch and any other state fall into the last branch and use the top handle.
        Rect rect;
        if (state == State.lefttouch) {
            rect = rightHandle.copyBounds();
        } else if (state == State.righttouch) {
            rect = leftHandle.copyBounds();
        } else if (state == State.toptouch) {
            rect = bottomHandle.copyBounds();
        } else {
            rect = topHandle.copyBounds();
        }
        return new PointF(rect.centerX(), rect.centerY());
    }

    private float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(((p2.x - p1.x) * (p2.x - p1.x)) + ((p2.y - p1.y) * (p2.y - p1.y)));
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Casts without checking, so this needs the wrapped sticker to be a BrushSticker.
     */
    private void enableBrushMode() {
        if (sticker == null) {
            return;
        }
        BrushSticker brushSticker = ((BrushSticker) sticker.getSticker());
        brushSticker.updateInverseMatrix();
    }

    /**
     * Commits the brush sticker's strokes when editing ends; same cast rule as above.
     */
    private void disableBrushMode() {
        if (sticker == null) {
            return;
        }
        BrushSticker brushSticker = ((BrushSticker) sticker.getSticker());
        brushSticker.commit();
    }

    public void setStateCallback(StickerStateCallback mStateCallback) {
        this.stateCallback = mStateCallback;
    }

    /**
     * Compounds into the gesture's scaleFactor, so two 1.5 steps give 2.25, clamped to 2; since it
     * resets to 1 on ACTION_UP, the limit is relative to the scale at gesture start.
     */
    private class ScaleListener extends MyScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(MyScaleGestureDetector detector) {
            scaleFactor = scaleFactor * detector.getScaleFactor();
            // keep the scale factor between 0.5 and 2
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 2.0f));
            return true;
        }
    }

    /**
     * Subtracts each detector step from the accumulated rotation, which handleTouch turns into the
     * rotate matrix.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotation = rotation - detector.getRotationDegrees();
            return true;
        }
    }

    /**
     * Adds each move delta into the shared offsets, which handleTouch then writes into the
     * translate matrix.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector, MotionEvent event) {
            if (skipNextMove) {
                skipNextMove = false;
                return true;
            }

            PointF d = detector.getMoveDelta();
            offsetX = offsetX + d.x;
            offsetY = offsetY + d.y;
            return true;
        }
    }

}
