package com.example.adjustmodle.adjust;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import beshield.github.com.base_libs.AdjustLabels;
import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.MyRoundView;

/**
 * The adjust tab: the row of adjustments, with the partial-colour chooser (red, green, blue) laid
 * over it, hidden until the activity shows it.
 */
public class AdjustBar extends FrameLayout {
    public interface ColorChooseListener {
        void choosered();

        void choosegreen();

        void chooseblue();
    }

    private static final int[] COLORS = {0xffff3b30, 0xff34c759, 0xff007aff};
    private final RecyclerView recyclerView;
    private final LinearLayout choosecolorview;
    private final MyRoundView[] colorViews = new MyRoundView[COLORS.length];
    private AdjustAdapter adapter;
    private ColorChooseListener colorListener;

    public AdjustBar(Context context) {
        super(context);
        int dp = (int) BaseConfig.density;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64 * dp, Gravity.CENTER_VERTICAL));
        choosecolorview = new LinearLayout(context);
        choosecolorview.setGravity(Gravity.CENTER);
        choosecolorview.setBackgroundColor(0xff1d1d1d);
        choosecolorview.setClickable(true);
        choosecolorview.setVisibility(View.GONE);
        for (int i = 0; i < COLORS.length; i++) {
            final int index = i;
            colorViews[i] = new MyRoundView(context);
            colorViews[i].setColor(COLORS[i]);
            colorViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetColorSelection();
                    colorViews[index].setIshasside(true);
                    if (colorListener == null) return;
                    if (index == 0) colorListener.choosered();
                    else if (index == 1) colorListener.choosegreen();
                    else colorListener.chooseblue();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(48 * dp, 48 * dp);
            lp.setMargins(12 * dp, 0, 12 * dp, 0);
            choosecolorview.addView(colorViews[i], lp);
        }
        addView(choosecolorview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initAdapter(AdjustAdapter.OnItemClickListener listener, List<AdjustLabels> list) {
        adapter = new AdjustAdapter(listener, list);
        recyclerView.setAdapter(adapter);
    }

    public void setList(List<AdjustLabels> list) {
        adapter.setList(list);
    }

    public void notifyChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setChoosecolor(ColorChooseListener listener) {
        colorListener = listener;
    }

    public View getChoosecolorview() {
        return choosecolorview;
    }

    public void resetColorSelection() {
        for (MyRoundView v : colorViews) {
            v.setIshasside(false);
        }
    }
}
