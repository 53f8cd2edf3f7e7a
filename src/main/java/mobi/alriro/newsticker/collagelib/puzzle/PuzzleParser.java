package mobi.alriro.newsticker.collagelib.puzzle;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.ImageExtras;

/**
 * Reads a template (the JSON of a templates/img_number_N/templateK.json asset) into a builder.
 * Coordinates are percent of the canvas:
 * <pre>
 * {"ratio": 1, "background": {"image": 1} or {"name": "bg_..."},
 *  "cells": [{"rect": [l, t, r, b]}, {"oval": [l, t, r, b]}, {"polygon": [x1, y1, x2, y2, ...]},
 *            {"curve": "svg path"}, {"path": "svg path"}]}
 * </pre>
 * All but "cells" may be left out. A cell may add "image" (which picture, 1-based) and "flip"
 * ("h", "v" or "hv").
 */
public class PuzzleParser {

    public void parse(String config, PuzzleBuilder builder) {
        try {
            JSONObject template = new JSONObject(config);
            // A missing "ratio" keeps the default.
            builder.setRatio((float) template.optDouble("ratio", CollageConfig.DEFAULT_RATIO));
            JSONObject background = template.optJSONObject("background");
            if (background != null) {
                // A missing "image" gives 0 and a missing "name" gives null; both are passed on as
                // they are.
                builder.setBackground(background.optInt("image", 0), background.optString("name", null));
            }
            // "cells" is required. Without it the JSONException below becomes an
            // IllegalArgumentException.
            JSONArray cells = template.getJSONArray("cells");
            for (int i = 0; i < cells.length(); i++) {
                JSONObject cell = cells.getJSONObject(i);
                String flip = cell.optString("flip", "");
                // Only 'v' and 'h' count, in any order, so "hv" and "vh" both flip both ways. The
                // vertical flag is passed before the horizontal one.
                ImageExtras extras = new ImageExtras(cell.optInt("image", 0), flip.contains("v"), flip.contains("h"));
                // Checked in this order: rect or oval, then polygon, then curve or path. A cell
                // with both "rect" and "oval" is read as an oval.
                if (cell.has("rect") || cell.has("oval")) {
                    boolean oval = cell.has("oval");
                    JSONArray r = cell.getJSONArray(oval ? "oval" : "rect");
                    builder.addRect(new RectF((float) r.getDouble(0), (float) r.getDouble(1),
                            (float) r.getDouble(2), (float) r.getDouble(3)), oval, extras);
                } else if (cell.has("polygon")) {
                    JSONArray p = cell.getJSONArray("polygon");
                    List<PointF> points = new ArrayList<>();
                    // Reads x,y pairs; an odd number at the end is ignored.
                    for (int j = 0; j + 1 < p.length(); j += 2) {
                        points.add(new PointF((float) p.getDouble(j), (float) p.getDouble(j + 1)));
                    }
                    builder.addPolygon(points, extras);
                } else {
                    // Any cell that is none of the shapes above must hold "path" or "curve". If it
                    // has neither, getString throws.
                    boolean special = cell.has("path");
                    builder.addCurve(PathParser.createPathFromPathData(cell.getString(special ? "path" : "curve")),
                            special, extras);
                }
            }
        } catch (JSONException e) {
            // Every JSON error in a template surfaces as IllegalArgumentException, with the cause
            // kept.
            throw new IllegalArgumentException("template: " + e.getMessage(), e);
        }
    }
}
