// Stand-in for youth banner's OnBannerListener (see Banner).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
