/*
 * Wraps a Facebook native banner ad in a FrameLayout. The constructor inflates a template and
 * starts loading at once. When the ad arrives, it is rendered at HEIGHT_50 into the template
 * container with fixed colors. Success and failure go to the FacebookLoading callback, which must
 * be set through onError(FacebookLoading) before either event arrives.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import mobi.alriro.common.R;

/**
 * A view that loads and renders a Facebook native banner ad.
 */
public class FacebookNativeBannerFragment extends FrameLayout implements NativeAdListener {
    private static final String TAG = FacebookNativeBannerFragment.class.getSimpleName();
    private static final int COLOR_DARK_GRAY = 0xff4e5665;
    private static final int COLOR_LIGHT_GRAY = 0xff90949c;
    private static final int COLOR_CTA_BLUE_BG = 0xff4080ff;

    private NativeBannerAdView.Type mViewType = NativeBannerAdView.Type.HEIGHT_50;
    private NativeBannerAd mNativeBannerAd;
    /**
     * Colors that reloadAdContainer applies to the ad's background, title, button text,
     * description and button.
     */
    private int mAdBackgroundColor = Color.parseColor("#292929");
    private int mTitleColor = Color.parseColor("#ffffff");
    private int mLinkColor = Color.parseColor("#ffffff");
    private int mContentColor = Color.parseColor("#686868");
    private int mCtaBgColor = Color.parseColor("#0199FF");
    private Context context;
    private ViewGroup mNativeAdContainer;

    public FacebookNativeBannerFragment(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_native_banner_ad_template, this, true);
        mNativeAdContainer = (ViewGroup) findViewById(R.id.templateContainer);
        createAndLoadNativeAd();
    }

    /**
     * Loading is asynchronous; the result comes back to this view through the NativeAdListener
     * methods.
     */
    protected void createAndLoadNativeAd() {
        mNativeBannerAd = new NativeBannerAd(getContext(), "YOUR_PLACEMENT_ID");

        mNativeBannerAd.setAdListener(this);
        mNativeBannerAd.loadAd();
    }

    private void reloadAdContainer() {
        // Renders only for a loaded ad with a context; otherwise the container is left as it is.
        if (null == context || null == mNativeBannerAd || !mNativeBannerAd.isAdLoaded()) {
            return;
        }

        // Clears any earlier render so repeated loads don't stack ad views.
        mNativeAdContainer.removeAllViews();
        NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                .setBackgroundColor(mAdBackgroundColor)
                .setTitleTextColor(mTitleColor)
                .setDescriptionTextColor(mContentColor)
                .setButtonBorderColor(mCtaBgColor)
                .setButtonTextColor(mLinkColor)
                .setButtonColor(mCtaBgColor);


        View adView = NativeBannerAdView.render(context, mNativeBannerAd, mViewType, attributes);
        mNativeAdContainer.addView(adView, 0);

        mNativeAdContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the current one.
        if (mNativeBannerAd == null || mNativeBannerAd != ad) {
            return;
        }
        // Render the Native Banner Ad
        reloadAdContainer();
        load.success();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Reports failure without touching the container.
        load.error();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        Log.d(TAG, "onMediaDownloaded");
    }


    /**
     * Told success after rendering, or error on failure; public, so callers may also assign it
     * directly.
     */
    public FacebookLoading load;

    /**
     * A setter despite its name: it stores the callback and reports nothing itself.
     */
    public void onError(FacebookLoading load) {
        this.load = load;

    }

    public interface FacebookLoading {
        void success();

        void error();
    }
}
