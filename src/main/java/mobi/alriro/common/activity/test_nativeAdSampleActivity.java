/*
 * Shows one Facebook Audience Network native ad on demand. onCreate creates a NativeAd only when
 * none is set yet, attaches a listener, and wires two buttons: open starts a load if no ad is
 * loaded, and close destroys the last loaded ad. When a load succeeds, the listener passes the ad
 * to addNativeAd. That method reveals and animates the container, inflates the ad layout into it,
 * fills in the text and options view, and registers the call-to-action as the clickable view. The
 * listener writes loadedAd, and the close button reads it.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.alriro.lib.download.EventLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.lib.util.DensityUtils;

/**
 * Description: 专用于测试facebook广告的窗口
 */

public class test_nativeAdSampleActivity extends Activity
{

    /**
     * Looked up in addNativeAd; each call appends another inflated ad view to it.
     */
    private NativeAdLayout nativeAdLayout;
    /**
     * Last ad reported by onAdLoaded and read only by the close button; it stays null until the
     * first successful load.
     */
    private Ad loadedAd;
    public NativeAd nativeAdFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_native_ad_sample);
        if(Build.VERSION.SDK_INT >= 21)
        {
            getWindow().setNavigationBarColor(0xff000000);
        }

        // The null check keeps any instance already assigned to the public field.
        if(nativeAdFacebook == null)
        {
            nativeAdFacebook = new NativeAd(this,"YOUR_PLACEMENT_ID");
        }

        // The listener is attached here, before any load can start, because loadAd is only called
        // from the open button.
        nativeAdFacebook.setAdListener(new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Only logs the error code and message; nothing is added to the screen.
                EventLogger.log("加载失败！"+adError.getErrorCode()+","+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Stored before the identity check, so the close button can destroy even an ad
                // that the check below rejects.
                loadedAd = ad;
                EventLogger.log("加载成功！");
                // Only this activity's own NativeAd instance is shown; a callback for any other Ad
                // object returns early.
                if (nativeAdFacebook == null || nativeAdFacebook != ad)
                {
                    return;
                }

                addNativeAd(nativeAdFacebook);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        });

        findViewById(R.id.open).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(test_nativeAdSampleActivity.this,"open facebook",Toast.LENGTH_SHORT).show();
                // A tap after a successful load does nothing, so a loaded ad is not requested
                // again.
                if (!nativeAdFacebook.isAdLoaded()){
                    nativeAdFacebook.loadAd();
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(test_nativeAdSampleActivity.this,"close facebook",Toast.LENGTH_SHORT).show();
                // Destroys only the ad object; the inflated view stays in the container and
                // nativeAdFacebook is not cleared.
                if (loadedAd != null) { loadedAd.destroy(); }
            }
        });

    }

    /**
     * Call only after the ad has loaded; every call adds a new view to the container rather than
     * replacing the old one.
     */
    public synchronized void addNativeAd(NativeAd nativeAd) {
        // Detaches views from any earlier registration before the new view is registered below.
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.xml_translate);
        nativeAdLayout.startAnimation(translateAnimation);

        // Inflated without a parent, so the layoutParams built next decide its size when it is
        // added.
        View nativeView = LayoutInflater.from(this).inflate(R.layout.native_ad_facebook, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Gives 10dp side margins and no top or bottom margin; DensityUtils converts each value to
        // pixels.
        layoutParams.setMargins(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 0));  // 外边距
        nativeAdLayout.addView(nativeView, layoutParams);

        // adChoicesContainer
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Cleared first so that repeated calls leave a single options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.setBackgroundColor(R.color.main_color);
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = nativeView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = nativeView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdCallToAction.setTextColor(Color.WHITE);
        // Overrides the VISIBLE set above: an ad without a call to action hides the button but
        // keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Registering a touch listener lets Facebook Ads SDK detect the user's taps and clicks.
        nativeAd.registerViewForInteraction(nativeView, nativeAdMedia, (MediaView) nativeAdIcon, clickableViews);
    }
}
