/*
 * Adds a 4dp start gap before the first item of a RecyclerView, on the right side in right-to-left
 * layouts, and leaves all other items without offsets.
 */
package mobi.alriro.common.brush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.util.DensityUtils;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int itemIndex = -1;
    public ItemOffsetDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // getChildAdapterPosition returns NO_POSITION (-1) for views being removed, so those get
        // no offset, like every non-first item.
        int index = parent.getChildAdapterPosition(view);
        // only the first item gets a start margin, mirrored for right-to-left layouts
        if (index == 0) {
            if (BaseConfig.isRtl) {
                outRect.right = DensityUtils.dip2px(FotoCollageApplication.appContext, 4);
            } else {
                outRect.left = DensityUtils.dip2px(FotoCollageApplication.appContext, 4);
            }
            return;
        }

    }
}
