// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk 5.x), which
// can't be had here. No ad ever loads: each load reports AdError.NETWORK_ERROR to its listener
// later on the main thread (this machine has no network). Ad views are empty views.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
