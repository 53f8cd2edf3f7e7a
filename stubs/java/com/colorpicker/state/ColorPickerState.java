// Stand-in for com.colorpicker.state.ColorPickerState, the colour-picker fork's state, which the
// code only resets before it closes the popup. The stand-in popup (top.defaults.colorpicker)
// keeps no state between shows, so there is nothing to reset.
package com.colorpicker.state;

public class ColorPickerState {
    public static void reset() {
    }
}
