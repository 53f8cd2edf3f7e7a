// Stand-in for colorpicker's ColorPickerPopup (see ColorPickerView): a popup with the picker, the
// picked colour, the recent colours the code hands in (the fork's show), Cancel and OK. The
// observer hears each change and gets the colour on OK. b() (whether the popup shows) is the
// fork's and keeps the name the code calls.
package top.defaults.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

public class ColorPickerPopup {
    private final Context context;
    private final int initialColor;
    private final boolean enableBrightness;
    private final boolean enableAlpha;
    private final boolean showIndicator;
    private PopupWindow popupWindow;

    private ColorPickerPopup(Builder builder) {
        context = builder.context;
        initialColor = builder.initialColor;
        enableBrightness = builder.enableBrightness;
        enableAlpha = builder.enableAlpha;
        showIndicator = builder.showIndicator;
    }

    public void show(ColorPickerObserver observer) {
        show(observer, null);
    }

    public void show(final ColorPickerObserver observer, List<Integer> recentColors) {
        int unit = (int) (32 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(unit / 2, unit / 2, unit / 2, unit / 2);
        final ColorPickerView picker = new ColorPickerView(context);
        picker.setEnabledBrightness(enableBrightness);
        picker.setEnabledAlpha(enableAlpha);
        picker.setInitialColor(initialColor);
        layout.addView(picker, new LinearLayout.LayoutParams(unit * 8, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showIndicator) {
            final View indicator = new View(context);
            indicator.setBackgroundColor(initialColor);
            picker.subscribe(new ColorObserver() {
                @Override
                public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                    indicator.setBackgroundColor(color);
                }
            });
            layout.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unit));
        }
        picker.subscribe(observer);
        if (recentColors != null && !recentColors.isEmpty()) {
            LinearLayout recent = new LinearLayout(context);
            for (final Integer color : recentColors) {
                View swatch = new View(context);
                swatch.setBackgroundColor(color);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.setInitialColor(color);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(unit, unit);
                lp.setMargins(0, unit / 4, unit / 4, 0);
                recent.addView(swatch, lp);
            }
            layout.addView(recent);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                observer.onColorPicked(picker.getColor());
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean b() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private int initialColor = Color.MAGENTA;
        private boolean enableBrightness = true;
        private boolean enableAlpha;
        private boolean showIndicator = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            enableBrightness = enable;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }

    public abstract static class ColorPickerObserver implements ColorObserver {
        public abstract void onColorPicked(int color);

        @Override
        public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
        }
    }
}
