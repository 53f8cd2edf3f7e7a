// Stand-in for Google Mobile Ads' RewardItem (see MobileAds): no reward is ever granted here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
