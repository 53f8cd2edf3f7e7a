/*
 * Common brush type over ImageRes that the image, colour, bitmap and plain brushes extend.
 */
package mobi.alriro.brushcanvas;

import mobi.alriro.lib.imageres.ImageRes;

public class BrushItem extends ImageRes {
}
