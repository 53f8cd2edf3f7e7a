// Stand-in for Google Mobile Ads' MediaView (see MobileAds): an empty view.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        // Shows no media here, unlike the real view.
        super(context, attrs);
    }
}
