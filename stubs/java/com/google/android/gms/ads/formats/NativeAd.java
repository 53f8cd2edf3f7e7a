// Stand-in for Google Mobile Ads' NativeAd (see MobileAds): the type of a native ad's images.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
