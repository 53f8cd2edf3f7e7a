/*
 * Builds, once per process, a fixed palette of solid-colour brushes and serves them by index
 * through the ItemSource interface. Each entry is a ColorBrushItem holding only a name and a
 * colour int, which GlowRenderer reads when it strokes a path. The constructor's order is the
 * index order seen by getRes, getBrush and getCount.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

public class ColorBrushCatalog implements ItemSource {
	private Context context;
	List<ColorBrushItem> brushes = new ArrayList<ColorBrushItem>();

	private static ColorBrushCatalog instance;

	@Override
	public BaseRes getRes(int index) {
		return getBrush(index);
	}
	
	/**
	 * Adds 26 brushes, O_1 to O_26, each with its colour parsed from a hex string except the last
	 * two, which use the white and black constants.
	 */
	private ColorBrushCatalog(Context context) {
		this.context = context;
		brushes.add(createColorBrush("O_1",Color.parseColor("#ff3e81")));
		brushes.add(createColorBrush("O_2",Color.parseColor("#ff0033")));
		brushes.add(createColorBrush("O_3",Color.parseColor("#ff768c")));
		brushes.add(createColorBrush("O_4",Color.parseColor("#ffa640")));
		brushes.add(createColorBrush("O_5",Color.parseColor("#ff5423")));
		brushes.add(createColorBrush("O_6",Color.parseColor("#ff7830")));
		brushes.add(createColorBrush("O_7",Color.parseColor("#fff391")));
		brushes.add(createColorBrush("O_8",Color.parseColor("#fffd42")));
		brushes.add(createColorBrush("O_9",Color.parseColor("#e4fe40")));
		brushes.add(createColorBrush("O_10",Color.parseColor("#efec20")));
		brushes.add(createColorBrush("O_11",Color.parseColor("#4eff84")));
		brushes.add(createColorBrush("O_12",Color.parseColor("#4eb90e")));
		brushes.add(createColorBrush("O_13",Color.parseColor("#8feb57")));
		brushes.add(createColorBrush("O_14",Color.parseColor("#b8fbff")));
		brushes.add(createColorBrush("O_15",Color.parseColor("#00fef8")));
		brushes.add(createColorBrush("O_16",Color.parseColor("#00b6c0")));
		brushes.add(createColorBrush("O_17",Color.parseColor("#76b4fb")));
		brushes.add(createColorBrush("O_18",Color.parseColor("#0067f9")));
		brushes.add(createColorBrush("O_19",Color.parseColor("#4967b2")));
		brushes.add(createColorBrush("O_20",Color.parseColor("#4285f4")));
		brushes.add(createColorBrush("O_21",Color.parseColor("#ff92d5")));
		brushes.add(createColorBrush("O_22",Color.parseColor("#ce00f6")));
		brushes.add(createColorBrush("O_23",Color.parseColor("#ff10af")));
		
		brushes.add(createColorBrush("O_24",Color.parseColor("#d0d0d0")));
		brushes.add(createColorBrush("O_25",Color.WHITE));
		brushes.add(createColorBrush("O_26",Color.BLACK));
	}

	/**
	 * Lazily creates the single palette; only the first caller's Context is kept.
	 */
	public static ColorBrushCatalog getInstance(Context context) {
		if (instance == null) {
			instance = new ColorBrushCatalog(context);
		}
		return instance;
	}


	/**
	 * Colour brushes carry no image paths; the icon type is set but no icon file name is.
	 */
	protected ColorBrushItem createColorBrush(String name, int color) {
		ColorBrushItem brush = new ColorBrushItem();
		brush.setContext(context);
		brush.setName(name);
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		brush.setColor(color);
		return brush;
	}
	
	
	@Override
	public int getCount() {
		return brushes.size();
	}

	/**
	 * Returns the item typed as BrushItem, so callers that need the colour cast it back to
	 * ColorBrushItem as GlowRenderer does; out-of-range indices throw from ArrayList.get.
	 */
	public BrushItem getBrush(int index) {
		return brushes.get(index);
	}
}
