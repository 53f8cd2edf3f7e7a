// Stand-in for Google Mobile Ads' NativeAdOptions (see MobileAds).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            // The placement is dropped here; the real builder keeps it.
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
