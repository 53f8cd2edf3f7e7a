// Stand-in for colorpicker's ColorObserver (see ColorPickerView).
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
