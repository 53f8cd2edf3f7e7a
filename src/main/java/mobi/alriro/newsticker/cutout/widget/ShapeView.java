/*
 * Lists the shape files under assets/shape/icon into a horizontal RecyclerView 72 dp high, one
 * ImageRes per file. Item clicks go through to whatever listener the screen sets on the
 * ShapeAdapter.
 */
package mobi.alriro.newsticker.cutout.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.ImageRes;
import mobi.alriro.newsticker.cutout.widget.adapter.ShapeAdapter;

/**
 * The cut-out screen's bottom panel: the shapes found in assets/shape/icon, in name order, to
 * pick from.
 */
public class ShapeView extends FrameLayout {
    private static final String SHAPE_DIR = "shape/icon";
    private final ShapeAdapter adapter;

    public ShapeView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#cc1d1d1d"));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Shapes are listed once, when the view is built.
        adapter = new ShapeAdapter(context, loadShapes(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (72 * context.getResources().getDisplayMetrics().density)));
    }

    public void setOnItemClickListener(ShapeAdapter.ShapeItemListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    private static List<ImageRes> loadShapes(Context context) {
        List<ImageRes> shapes = new ArrayList<>();
        String[] names;
        try {
            // The names are relative to SHAPE_DIR, so the full asset path is rebuilt below.
            names = context.getAssets().list(SHAPE_DIR);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed listing leaves the panel empty instead of failing the screen.
            return shapes;
        }
        // Plain string order, so "10.png" comes before "2.png".
        Arrays.sort(names);
        for (String name : names) {
            ImageRes shape = new ImageRes();
            shape.setContext(context);
            shape.setName(name);
            shape.setImageType(BaseRes.ImageSource.ASSERT);
            // The same asset serves as both the picture and the icon.
            shape.setImageFileName(SHAPE_DIR + "/" + name);
            shape.setIconType(BaseRes.ImageSource.ASSERT);
            shape.setIconFileName(SHAPE_DIR + "/" + name);
            shapes.add(shape);
        }
        return shapes;
    }
}
