/*
 * Brush item adding nothing to BrushItem beyond being a distinct type.
 */
package mobi.alriro.brushcanvas;

public class PlainBrushItem extends BrushItem {
}
