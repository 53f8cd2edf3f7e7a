package com.example.adjustmodle;

import android.graphics.Typeface;

/** The adjust module's settings: the typeface of its texts, set by the Application at start. */
public class AdjustConfig {
    public static Typeface typeface;

    public static void setTypeface(Typeface typeface) {
        AdjustConfig.typeface = typeface;
    }
}
