/*
 * Callback that receives the CropItem the user tapped; CropAdapter calls it before moving its
 * selection.
 */
package mobi.alriro.common.listener;

import mobi.alriro.common.crop.CropItem;

public interface OnCropItemListener {
    void onCropItemSelected(CropItem item);
}
