/*
 * Collects a template's cells into a Puzzle. A parser calls setRatio, setBackground and one add
 * method per cell, then build. Every add method turns percent into fractions of the canvas, and
 * polygon and curve cells also get their outline in the unit square of their own bounding box. The
 * private add gives each cell pixel layout params for the sizePx square and a 1-based name, then
 * appends it, so a cell's order, name and list position all follow the order of the calls.
 */
package mobi.alriro.newsticker.collagelib.puzzle;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.collagelib.CollageBackground;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.LayoutDraw;
import mobi.alriro.newsticker.collagelib.OvalLayoutDraw;
import mobi.alriro.newsticker.collagelib.PathLayoutDraw;
import mobi.alriro.newsticker.collagelib.SpecialPathLayoutDraw;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.model.CurveLayout;
import mobi.alriro.newsticker.collagelib.model.DrawPathLayout;
import mobi.alriro.newsticker.collagelib.model.PolygonLayout;

/**
 * Turns a template's cells, given in percent of the canvas, into cell views. Each cell keeps its
 * place as fractions of the canvas and is also placed for a square of sizePx pixels, as the
 * template list shows it.
 */
public class PuzzleBuilder {
    private final Context context;
    private final int sizePx;
    private final List<CollageImageLayout> layouts = new ArrayList<>();
    /**
     * Kept unless the template gives its own ratio; background stays null if setBackground is
     * never called.
     */
    private float ratio = CollageConfig.DEFAULT_RATIO;
    private CollageBackground background;

    public PuzzleBuilder(Context context, int sizePx) {
        this.context = context;
        this.sizePx = sizePx;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setBackground(int imageIndex, String backgroundName) {
        background = new CollageBackground(imageIndex, backgroundName);
    }

    public void addRect(RectF percent, boolean oval, ImageExtras extras) {
        // The order passed is the count of cells so far, so the first cell gets 0.
        add(new CollageImageLayout(context, fraction(percent), oval ? new OvalLayoutDraw() : new LayoutDraw(), extras, layouts.size()));
    }

    public void addPolygon(List<PointF> percent, ImageExtras extras) {
        // The bounding box starts as the first point, so percent must hold at least one point;
        // union then widens the box to take in every point.
        RectF bounds = new RectF(percent.get(0).x, percent.get(0).y, percent.get(0).x, percent.get(0).y);
        for (PointF p : percent) {
            bounds.union(p.x, p.y);
        }
        List<PointF> unit = new ArrayList<>();
        for (PointF p : percent) {
            // Each point becomes a fraction of the box: for (10,20), (50,20), (30,60) the box is
            // 10..50 by 20..60, and the points become (0,0), (1,0), (0.5,1).
            unit.add(new PointF((p.x - bounds.left) / bounds.width(), (p.y - bounds.top) / bounds.height()));
        }
        add(new PolygonLayout(context, fraction(bounds), new PathLayoutDraw(), extras, layouts.size(), unit));
    }

    /** A curved cell; special cells cut their padding along the outline (DrawPathLayout). */
    public void addCurve(Path percent, boolean special, ImageExtras extras) {
        RectF bounds = new RectF();
        percent.computeBounds(bounds, true);
        Matrix toUnit = new Matrix();
        // Translating first and scaling second puts the box's corner on the origin before sizes
        // are divided: an x of 40 in a box from 20 to 60 becomes 20, then 0.5.
        toUnit.setTranslate(-bounds.left, -bounds.top);
        toUnit.postScale(1 / bounds.width(), 1 / bounds.height());
        Path unit = new Path(percent);
        unit.transform(toUnit);
        if (special) {
            add(new DrawPathLayout(context, fraction(bounds), new SpecialPathLayoutDraw(), extras, layouts.size(), unit));
        } else {
            add(new CurveLayout(context, fraction(bounds), new PathLayoutDraw(), extras, layouts.size(), unit));
        }
    }

    private static RectF fraction(RectF percent) {
        // 50 percent becomes 0.5.
        return new RectF(percent.left / 100, percent.top / 100, percent.right / 100, percent.bottom / 100);
    }

    private void add(CollageImageLayout layout) {
        RectF frame = layout.getFrame();
        // Edges are rounded and sizes are taken as differences of rounded edges, so two cells that
        // share an edge also share its pixel: with sizePx 300, an edge at a third gives 100 both
        // for the cell ending there and for the one starting there.
        int left = Math.round(frame.left * sizePx);
        int top = Math.round(frame.top * sizePx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.round(frame.right * sizePx) - left, Math.round(frame.bottom * sizePx) - top);
        params.leftMargin = left;
        params.topMargin = top;
        layout.setLayoutParams(params);
        // Names are 1-based and are taken before the cell is added.
        layout.setName(String.valueOf(layouts.size() + 1));
        layouts.add(layout);
    }

    public Puzzle build() {
        return new Puzzle(ratio, background, layouts);
    }
}
