/*
 * Callbacks for a picked color or a picked palette.
 */
package mobi.alriro.lib.sysbackground.widget.listener;

public interface ColorSelectListener {
	
	public void onColorSelected(int color);
	
	public void onPaletteSelected(String[] paletteNames,int colorCount,int paletteIndex);

}
