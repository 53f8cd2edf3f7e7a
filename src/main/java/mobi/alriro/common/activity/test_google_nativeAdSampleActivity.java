/*
 * Screen opened by the test screen's google button; it only sets share_view_nativead as its
 * content, so its three ad fields keep their default null values.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import mobi.alriro.common.R;

public class test_google_nativeAdSampleActivity extends Activity {
    private NativeAdLayout nativeAdLayout;
    private Ad ad;
    public NativeAd nativeAdFacebook;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view_nativead);
    }

}
