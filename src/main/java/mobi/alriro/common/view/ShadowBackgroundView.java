/*
 * Draws soft shadows under each cell of a collage puzzle, either on screen in onDraw or onto a
 * separate canvas in drawShadows. For each layout both paths fill the cell's bounds, pick a drawer
 * from the layout's draw type through setShape, square oval bounds, then give the drawer bounds,
 * depth settings and, for path cells, a path before drawing. One set of drawer instances and the
 * currentShape reference are reused for every cell, so each cell overwrites the previous cell's
 * drawer state. onDraw draws nothing until setPuzzle has been called, and drawShadows reads the
 * puzzle's layouts directly, so it also needs setPuzzle first.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import mobi.alriro.common.shadow.DepthLevel;
import mobi.alriro.common.shadow.OvalDrawer;
import mobi.alriro.common.shadow.PathDrawer;
import mobi.alriro.common.shadow.RectDrawer;
import mobi.alriro.common.shadow.ShadowConfig;
import mobi.alriro.common.shadow.ShapeDrawer;
import mobi.alriro.common.shadow.SpecialPathDrawer;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.OvalLayoutDraw;
import mobi.alriro.newsticker.collagelib.PathLayoutDraw;
import mobi.alriro.newsticker.collagelib.SpecialPathLayoutDraw;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.model.CurveLayout;
import mobi.alriro.newsticker.collagelib.model.DrawPathLayout;
import mobi.alriro.newsticker.collagelib.model.PolygonLayout;

public class ShadowBackgroundView extends View {
    private OvalDrawer ovalShape;
    private RectDrawer rectShape;
    private PathDrawer pathShape;
    private SpecialPathDrawer specialPathShape;
    private ShadowConfig depthConfig;

    /**
     * Drawer used for the cell being drawn; it always points at one of the four drawer fields
     * above and starts as the rect drawer.
     */
    private ShapeDrawer currentShape = null;
    /**
     * Scratch rectangle reused by onDraw for every cell, so no rectangle is allocated per frame.
     */
    private RectF bounds;
    /**
     * Corner rounding of the cells; multiplied by puzzleRatio to get the rect shadow radius.
     */
    private float layoutRound = 0;

    /**
     * Handed only to the special-path drawer, and only in onDraw.
     */
    private float pathStrokeWidth;

    public ShadowBackgroundView(Context context) {
        super(context);
        initShapes();
    }

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShapes();
    }

    private void initShapes() {
        // Depth level 3 settings used by onDraw; drawShadows builds its own rescaled copy for each
        // cell instead.
        depthConfig = new ShadowConfig();
        depthConfig.setDepthLevel(getContext(), DepthLevel.Depth3);

        ovalShape = new OvalDrawer();
        rectShape = new RectDrawer();
        pathShape = new PathDrawer();
        specialPathShape = new SpecialPathDrawer(getContext());
        currentShape = rectShape;
        bounds = new RectF();
    }

    public enum ShapeType {
        RECT, OVAL, PATH, SPECIAL_PATH
    }


    /**
     * True selects the rect drawer and false the oval one; the path drawers cannot be reached
     * through this overload.
     */
    @Deprecated
    public void setShape(boolean rect) {
        if (rect) {
            if (!(currentShape instanceof RectDrawer)) {
                currentShape = rectShape;
            }
        } else {
            if (!(currentShape instanceof OvalDrawer)) {
                currentShape = ovalShape;
            }
        }
    }

    /**
     * Only the currentShape reference changes; the chosen drawer keeps whatever bounds and path it
     * was last given. A null or unmatched type leaves the current drawer in place.
     */
    public void setShape(ShapeType shapeType) {
        if (shapeType == ShapeType.RECT) {
            if (!(currentShape instanceof RectDrawer)) {
                currentShape = rectShape;
            }
        } else if (shapeType == ShapeType.OVAL) {
            if (!(currentShape instanceof OvalDrawer)) {
                currentShape = ovalShape;
            }
        } else if (shapeType == ShapeType.PATH) {
            if (!(currentShape instanceof PathDrawer)) {
                currentShape = pathShape;
            }
        } else if (shapeType == ShapeType.SPECIAL_PATH) {
            if (!(currentShape instanceof SpecialPathDrawer)) {
                currentShape = specialPathShape;
            }
        }
    }

    private Puzzle puzzle;

    /**
     * Stays at the default ratio until setPuzzle reads the puzzle's own ratio.
     */
    private float puzzleRatio = CollageConfig.DEFAULT_RATIO;

    /**
     * The puzzle must be non-null, since its ratio is read here; the ratio is read only once, so a
     * later ratio change needs another call. Nothing is invalidated, so the view shows the new
     * puzzle on its next draw.
     */
    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;

        puzzleRatio = puzzle.getRatio();
    }

    /**
     * No redraw is requested; the value is used on the next onDraw or drawShadows call.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public void setPathStrokeWidth(float pathStrokeWidth) {
        this.pathStrokeWidth = pathStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (puzzle == null) {
            return;
        }

        List<CollageImageLayout> layouts = puzzle.getLayouts();
        for (CollageImageLayout layout : layouts) {

            layout.fillBounds(bounds);

            // Layout bounds are in content coordinates, so they are shifted by the left and top
            // padding; e.g. a cell at left 10 with padding 8 is drawn from 18.
            bounds.left += getPaddingLeft();
            bounds.right += getPaddingLeft();
            bounds.top += getPaddingTop();
            bounds.bottom += getPaddingTop();

            CollageConfig config = CollageConfig.getInstance();

            // The radius is ratio times rounding, e.g. ratio 2 and rounding 5 give 10, then scaled
            // by the config. It is set on the rect drawer even when another drawer is chosen, so
            // it is ready whenever a rect cell comes up.
            float shadowRadius = puzzleRatio * layoutRound;
            shadowRadius = config.scaleValue(shadowRadius);

            rectShape.setRadius(shadowRadius);

            // The layout's draw type picks the drawer; any draw type not listed falls back to a
            // plain rect shadow.
            if (layout.getLayoutDraw() instanceof SpecialPathLayoutDraw) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof OvalLayoutDraw) {
                setShape(ShapeType.OVAL);
            } else if (layout.getLayoutDraw() instanceof PathLayoutDraw) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }
            // Must run after setShape, because squareBounds only changes bounds when the oval
            // drawer is current.
            squareBounds(bounds);
            if (currentShape instanceof SpecialPathDrawer) {
                ((SpecialPathDrawer) currentShape).setStrokeWidth(pathStrokeWidth);
            }
            // Bounds are truncated to whole pixels here.
            currentShape.setBounds(depthConfig, (int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            // The path is set after setBounds; polygon cells supply getPath while curve cells
            // supply getDrawPath.
            if (currentShape instanceof PathDrawer && layout instanceof PolygonLayout) {
                Path path = ((PolygonLayout) layout).getPath();
                ((PathDrawer) currentShape).setPath(path);
            }

            if (currentShape instanceof PathDrawer && layout instanceof CurveLayout) {
                Path path = ((CurveLayout) layout).getDrawPath();
                ((PathDrawer) currentShape).setPath(path);
            }
            if (currentShape instanceof SpecialPathDrawer && layout instanceof DrawPathLayout) {
                Path path = ((DrawPathLayout) layout).getDrawPath();
                ((SpecialPathDrawer) currentShape).setPath(path);
            }
            currentShape.draw(canvas);
        }
    }

    public void setSoftwareLayer(View specialShadowView) {
        // setLayerType exists only from API 11, so older devices skip it; it applies to the view
        // passed in, not to this one.
        if (Build.VERSION.SDK_INT >= 11) {
            specialShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Draws the same shadows onto shadowCanvas for output, mapping each cell from layout
     * coordinates through padding and scale into canvas coordinates and then through
     * CollageConfig.mapValue between the canvas and output sizes.
     */
    public void drawShadows(Canvas shadowCanvas, float scale, float mat3f, float padding, int canvasWidth, int canvasHeight, int outWidth, int outHeight) {

        CollageConfig config = CollageConfig.getInstance();

        Matrix matrix = new Matrix();
        // postTranslate followed by postScale means the half padding is scaled too: x 100 with
        // padding 20 and scale 2 maps to (100 + 10) * 2 = 220, and y uses mat3f instead of scale.
        matrix.postTranslate(padding / 2, padding / 2);
        matrix.postScale(scale, mat3f);
        RectF rectFCur = new RectF();

        List<CollageImageLayout> layouts = puzzle.getLayouts();
        for (CollageImageLayout layout : layouts) {

            layout.fillBounds(rectFCur);
            matrix.mapRect(rectFCur);


            RectF mapRect = new RectF(
                    CollageConfig.mapValue(rectFCur.left, canvasWidth, outWidth),
                    CollageConfig.mapValue(rectFCur.top, canvasHeight, outHeight),
                    CollageConfig.mapValue(rectFCur.right, canvasWidth, outWidth),
                    CollageConfig.mapValue(rectFCur.bottom, canvasHeight, outHeight)
            );

            float shadowRadius = puzzleRatio * layoutRound;

            // Unlike onDraw, the radius is scaled against the longer side of the target canvas
            // rather than the view.
            shadowRadius = config.scaleRadius(shadowRadius, Math.max(shadowCanvas.getWidth(), shadowCanvas.getHeight()));

            rectShape.setRadius(shadowRadius);

            if (layout.getLayoutDraw() instanceof SpecialPathLayoutDraw) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof OvalLayoutDraw) {
                setShape(ShapeType.OVAL);
            } else if (layout.getLayoutDraw() instanceof PathLayoutDraw) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }
            squareBounds(mapRect);
            // Set for every cell whatever drawer is chosen, so the special-path drawer always has
            // the current canvas size.
            specialPathShape.setSize(canvasWidth, canvasHeight);

            // A fresh depth-3 config per cell, with its shadow sizes and offsets mapped between
            // the canvas height and this view's height; it shadows the field of the same name,
            // which stays untouched.
            ShadowConfig depthConfig = new ShadowConfig();
            depthConfig.setDepthLevel(getContext(), DepthLevel.Depth3);
            depthConfig.ambientShadowSize = CollageConfig.mapValue(depthConfig.ambientShadowSize, canvasHeight, getHeight());
            depthConfig.ambientShadowOffset = CollageConfig.mapValue(depthConfig.ambientShadowOffset, canvasHeight, getHeight());
            depthConfig.keyShadowSize = CollageConfig.mapValue(depthConfig.keyShadowSize, canvasHeight, getHeight());
            depthConfig.keyShadowOffset = CollageConfig.mapValue(depthConfig.keyShadowOffset, canvasHeight, getHeight());

            // Path cells reset this below with an origin of 0, 0, because their paths carry
            // absolute canvas positions.
            currentShape.setBounds(depthConfig, (int) mapRect.left, (int) mapRect.top, (int) mapRect.right, (int) mapRect.bottom);

            if (currentShape instanceof PathDrawer && layout instanceof PolygonLayout) {
                currentShape.setBounds(depthConfig, 0, 0, (int) mapRect.right, (int) mapRect.bottom);
                Path path = new Path();
                PolygonLayout polygonLayout = (PolygonLayout) layout;
                // A nonzero rounding builds the outline from quadratic curves; otherwise straight
                // edges join the vertex list.
                if (polygonLayout.getLayoutRound() != 0) {
                    // Points come in groups of three: segment start, quadratic control point and segment end
                    boolean isFirst = true;
                    List<PointF> bezierPointList = polygonLayout.getBezierPointList();
                    // The list size must be a multiple of three, or the control and end lookups
                    // run past its end; six points give two curved segments.
                    for (int index = 0; index < bezierPointList.size(); index += 3) {
                        PointF start = bezierPointList.get(index);
                        // Each point is mapped to output size, scaled, then offset by the full
                        // padding.
                        float x = CollageConfig.mapValue(start.x, canvasWidth, outWidth) * scale + padding;
                        float y = CollageConfig.mapValue(start.y, canvasWidth, outWidth) * scale + padding;
                        if (isFirst) {
                            path.moveTo(x, y);
                            isFirst = false;
                        }
                        path.lineTo(x, y);
                        PointF control = bezierPointList.get(index + 1);
                        float controlX = CollageConfig.mapValue(control.x, canvasWidth, outWidth) * scale + padding;
                        float controlY = CollageConfig.mapValue(control.y, canvasWidth, outWidth) * scale + padding;
                        PointF end = bezierPointList.get(index + 2);
                        path.quadTo(controlX, controlY,
                                CollageConfig.mapValue(end.x, canvasWidth, outWidth) * scale + padding,
                                CollageConfig.mapValue(end.y, canvasWidth, outWidth) * scale + padding);
                    }
                }else {
                    boolean isFirst = true;
                    List<PointF> pointList = polygonLayout.getVertexPointList();
                    for (PointF p : pointList) {
                        float x = CollageConfig.mapValue(p.x, canvasWidth, outWidth) * scale + padding;
                        float y = CollageConfig.mapValue(p.y, canvasWidth, outWidth) * scale + padding;
                        if (isFirst) {
                            path.moveTo(x, y);
                            isFirst = false;
                        }
                        Log.i("MyData", "name " + polygonLayout.getName() + " x " + x + " y " + y);
                        path.lineTo(x, y);
                    }
                }
                // Closing joins the last point back to the first, so the outline is always a
                // closed shape.
                path.close();
                ((PathDrawer) currentShape).setPath(path);
            } else if (currentShape instanceof PathDrawer && layout instanceof CurveLayout) {
                currentShape.setBounds(depthConfig, 0, 0, (int) mapRect.right, (int) mapRect.bottom);
                CurveLayout curveLayout = (CurveLayout) layout;
                // The layout's path is copied so transforming it here leaves the layout's own path
                // unchanged.
                Path path = new Path(curveLayout.getDrawPath());
                RectF bounds = new RectF();
                curveLayout.fillBounds(bounds);
                // A uniform scale from layout units to canvas pixels, e.g. canvasWidth 1000, scale
                // 1 and outWidth 500 give 2.
                float scaleF = canvasWidth * scale / outWidth;
                Matrix matrix1 = new Matrix();
                matrix1.setScale(scaleF, scaleF);
                // After scaling, the path is moved to the cell's mapped top-left corner, x using
                // scale and y using mat3f.
                matrix1.postTranslate(
                        CollageConfig.mapValue(bounds.left,  canvasWidth, outWidth) * scale + padding
                        ,
                        CollageConfig.mapValue(bounds.top,  canvasHeight, outHeight) * mat3f + padding
                );
                path.transform(matrix1);
                path.close();
                ((PathDrawer) currentShape).setPath(path);
            } else if (currentShape instanceof SpecialPathDrawer && layout instanceof DrawPathLayout) {
                currentShape.setBounds(depthConfig, 0, 0, (int) mapRect.right, (int) mapRect.bottom);
                DrawPathLayout curveLayout = (DrawPathLayout) layout;
                // Same copy, scale and move as the curve branch above.
                Path path = new Path(curveLayout.getDrawPath());
                RectF bounds = new RectF();
                curveLayout.fillBounds(bounds);
                float scaleF = canvasWidth * scale / outWidth;
                Matrix matrix1 = new Matrix();
                matrix1.setScale(scaleF, scaleF);
                matrix1.postTranslate(
                        CollageConfig.mapValue(bounds.left,  canvasWidth, outWidth) * scale + padding
                        ,
                        CollageConfig.mapValue(bounds.top,  canvasHeight, outHeight) * mat3f + padding
                );
                path.transform(matrix1);
                path.close();
                ((PathDrawer) currentShape).setPath(path);
            }
            // Special-path cells are drawn as a blurred alpha mask of the drawer's rendered bitmap
            // instead of through the drawer's own draw.
            if (currentShape instanceof SpecialPathDrawer) {
                // The blur of radius 15 softens the alpha mask into a shadow, and alpha 80 keeps
                // it faint.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setAlpha(80);
                paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
                int offset[] = new int[2];
                Bitmap bitmap = ((SpecialPathDrawer) currentShape).renderBitmap(2.0F);
                // extractAlpha writes the offset of the blurred mask into the array. Shifting by
                // it before drawing, then shifting back, keeps the blur centred and leaves the
                // canvas matrix as it was. The offset is already in pixels and is used as given.
                bitmap = bitmap.extractAlpha(paint, offset);
                shadowCanvas.translate(offset[0], offset[1]);
                shadowCanvas.drawBitmap(bitmap, 0, 0, paint);
                shadowCanvas.translate(-offset[0], -offset[1]);
            } else {
                // The other drawers paint themselves using the depth settings passed in setBounds.
                currentShape.draw(shadowCanvas);
            }
        }
    }

    // Shrinks the longer side so the oval shadow is drawn as a circle
    private void squareBounds(RectF bounds) {
        // Compares by identity, so only the oval drawer instance triggers squaring; e.g. a 100 by
        // 60 rectangle gives delta 20 and becomes a centred 60 by 60 square.
        if (currentShape == ovalShape) {
            if (bounds.width() < bounds.height()) {
                float delta = (bounds.height() - bounds.width()) / 2;
                bounds.top += delta;
                bounds.bottom -= delta;
            } else {
                float delta = (bounds.width() - bounds.height()) / 2;
                bounds.left += delta;
                bounds.right -= delta;
            }
        }

    }
}
