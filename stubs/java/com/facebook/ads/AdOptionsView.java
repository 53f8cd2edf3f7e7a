// Stand-in for Facebook Audience Network's AdOptionsView (see AudienceNetworkAds): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }

    /** The empty view has no icon to colour. */
    public void setIconColor(int color) {
    }
}
