/*
 * Builds the fixed list of aspect ratios for the picker and serves them by position as an
 * ItemSource. The order of the add calls is the display order. A no-ratio entry with terms 0:0 is
 * put first only when isShowNoRatio is true and isSquare is false, and it shifts every later
 * position by one.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

public class RatioList implements ItemSource {
    private List<Ratio> ratios;


    public RatioList(Context context, boolean isShowNoRatio, boolean isSquare) {
        ratios = new ArrayList<>();
        if (isShowNoRatio && !isSquare) {
            // With this entry present, 1:1 sits at position 1; without it, 1:1 is at position 0.
            ratios.add(buildRatio(context, R.drawable.noratio, R.drawable.noratio_selected, 0, 0, 44, 60));
        }
        // Each icon's display size roughly follows its ratio, with the longer side between 54 and
        // 65: 4:5 is shown at 52x60 and 16:9 at 65x40.
        ratios.add(buildRatio(context, R.drawable.ratio_1, R.drawable.ratio_1_selected, 1, 1, 54, 54));
        ratios.add(buildRatio(context, R.drawable.ratio_2, R.drawable.ratio_2_selected, 4, 5, 52, 60));
        ratios.add(buildRatio(context, R.drawable.ratio_6, R.drawable.ratio_6_selected, 9, 16, 40, 65));
        ratios.add(buildRatio(context, R.drawable.ratio_3, R.drawable.ratio_3_selected, 3, 4, 45, 58));
        ratios.add(buildRatio(context, R.drawable.ratio_4, R.drawable.ratio_4_selected, 4, 3, 60, 45));
        ratios.add(buildRatio(context, R.drawable.ratio_5, R.drawable.ratio_5_selected, 2, 3, 40, 60));
        ratios.add(buildRatio(context, R.drawable.ratio_7, R.drawable.ratio_7_selected, 3, 2, 60, 40));
        ratios.add(buildRatio(context, R.drawable.ratio_8, R.drawable.ratio_8_selected, 5, 4, 60, 52));
        ratios.add(buildRatio(context, R.drawable.ratio_9, R.drawable.ratio_9_selected, 16, 9, 65, 40));
        ratios.add(buildRatio(context, R.drawable.ratio_10, R.drawable.ratio_10_selected, 7, 10, 42, 60));
        ratios.add(buildRatio(context, R.drawable.ratio_11, R.drawable.ratio_11_selected, 5, 7, 40, 56));
    }

    /**
     * The context goes to BaseRes through setContext; every other argument is stored as given.
     */
    private Ratio buildRatio(Context context, int iconId, int selectedIconId, int ratioWidth, int ratioHeight,
                             int displayWidth, int displayHeight) {
        Ratio ratio = new Ratio();
        ratio.setContext(context);
        ratio.setIconId(iconId);
        ratio.setSelectedIconId(selectedIconId);
        ratio.setRatioWidth(ratioWidth);
        ratio.setRatioHeight(ratioHeight);
        ratio.setDisplayWidth(displayWidth);
        ratio.setDisplayHeight(displayHeight);
        return ratio;
    }

    @Override
    public int getCount() {
        return ratios.size();
    }

    @Override
    public BaseRes getRes(int position) {
        return getRatio(position);
    }

    public Ratio getRatio(int position) {
        return ratios.get(position);
    }
}
