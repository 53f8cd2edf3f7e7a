package com.example.adjustmodle.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adjustmodle.AdjustConfig;

import beshield.github.com.base_libs.Utils.BaseConfig;

/**
 * The slider panel of one adjustment: the value above the slider, and a bottom row with cancel,
 * the adjustment's title and confirm.
 */
public class AdjustBarLayout extends LinearLayout {
    private final TextView valueTv;
    private final SeekBarView adjust_seek_bar;
    private final TextView centertv;
    private final TextView btn_adjust_cancel;
    private final TextView btn_adjust_enter;

    public AdjustBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xff1d1d1d);
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int dp = (int) BaseConfig.density;
        valueTv = text(context, "0");
        addView(valueTv, new LayoutParams(LayoutParams.MATCH_PARENT, 24 * dp));
        adjust_seek_bar = new SeekBarView(context);
        adjust_seek_bar.setPadding(16 * dp, 0, 16 * dp, 0);
        addView(adjust_seek_bar, new LayoutParams(LayoutParams.MATCH_PARENT, 40 * dp));
        LinearLayout row = new LinearLayout(context);
        btn_adjust_cancel = text(context, "\u2715");
        centertv = text(context, "");
        btn_adjust_enter = text(context, "\u2713");
        row.addView(btn_adjust_cancel, new LayoutParams(56 * dp, 48 * dp));
        row.addView(centertv, new LayoutParams(0, 48 * dp, 1));
        row.addView(btn_adjust_enter, new LayoutParams(56 * dp, 48 * dp));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(AdjustConfig.typeface);
        return tv;
    }

    public SeekBarView getAdjust_seek_bar() {
        return adjust_seek_bar;
    }

    /** Two-sided slider (-max to max, centred on 0) when set. */
    public void setRightdian(boolean rightdian) {
        adjust_seek_bar.setCentered(rightdian);
    }

    public void setProgress(int progress) {
        adjust_seek_bar.setProgress(progress);
    }

    public void setShowValue(int value) {
        valueTv.setText(String.valueOf(value));
    }

    public void setmax(int max) {
        adjust_seek_bar.setMax(max);
    }

    public void setCentertv(String text) {
        centertv.setText(text);
    }

    public void setAdjust_seek_bar(SeekBarView.OnSeekListener listener) {
        adjust_seek_bar.setOnSeekListener(listener);
    }

    public void setBtn_adjust_enter(View.OnClickListener listener) {
        btn_adjust_enter.setOnClickListener(listener);
    }

    public void setBtn_adjust_cancel(View.OnClickListener listener) {
        btn_adjust_cancel.setOnClickListener(listener);
    }
}
