/*
 * Brush item carrying only a colour int, which stays white until setColor is called.
 */
package mobi.alriro.brushcanvas;

import android.graphics.Color;

public class ColorBrushItem extends BrushItem {
	int color = Color.WHITE;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
