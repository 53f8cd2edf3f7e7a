/*
 * Shows a second paywall variant: an auto-playing image banner with a page indicator, feature
 * labels, three purchase buttons with current prices, and a success dialog after a subscription
 * purchase. onCreate runs initSlides, initViews, setClickListeners and initBilling in that order.
 * initSlides must come first, because initViews sizes the indicator and feeds the banner from
 * slideImages. Each banner page change is forwarded to ButtonSubView, so its highlighted slot
 * follows the banner. A subscription reported by the billing callback reveals an extra layout, is
 * recorded through SubHelp, and ends in a dialog that finishes the activity with RESULT_CLOSE.
 * onDestroy releases the banner and clears the fields that hold it.
 */
package mobi.alriro.newsticker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import beshield.github.com.base_libs.Utils.BaseConfig;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.Transformer;

import java.util.ArrayList;

import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.ButtonSubView;

/**
 * The purchase flow, price labels and success dialog work as in the other paywall activity; this
 * one differs in its banner slideshow and page indicator.
 */
public class SubActivity2 extends BaseActivity implements OnBannerListener {
    /**
     * Set only by setResultAndFinish after a subscription; close() leaves the default canceled
     * result.
     */
    public static int RESULT_CLOSE = 5511;
    public static int RESULT_CANCEL = 5510;
    private View backButton;
    private View yearButton;
    private View monthButton;
    private View perpetualButton;
    private View emojiLayout;
    private TextView termsText;
    private TextView featureText1, featureText2, featureText3, featureText4;
    private TextView firstButtonText, yearButtonText, monthButtonText, oneTimeButtonText;
    private NewGoogleBillingUtil billingUtil;
    private AlertDialog successDialog;
    private ButtonSubView subView;
    private Banner banner;
    /**
     * Glide-backed loader handed to the banner; it turns each entry of slideImages into a
     * displayed image.
     */
    private BannerImageLoader bannerAdapter;
    /**
     * Drawable IDs shown by the banner. Its size also sets how many slots the indicator has and
     * how wide it is.
     */
    private ArrayList<Integer> slideImages;
    private ArrayList<String> slideTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub2);
        initSlides();
        initViews();
        setClickListeners();
        initBilling();
    }

    /**
     * Every app gets four slides, plus a fifth only when appName matches one particular value.
     * slideTitles gets an empty title each time an image is added, so both lists stay the same
     * length for the banner.
     */
    private void initSlides() {

        slideImages = new ArrayList<>();
        slideTitles = new ArrayList<>();
        slideImages.add(R.mipmap.slide1);
        slideImages.add(R.mipmap.slide2);
        slideImages.add(R.mipmap.slide3);
        slideImages.add(R.mipmap.slide4);
        slideTitles.add("");
        slideTitles.add("");
        slideTitles.add("");
        slideTitles.add("");

        if (BaseConfig.appName.equals("FotoCollage")) {
            slideImages.add(R.mipmap.slide5);
            slideTitles.add("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through close(), so leaving this way never sets RESULT_CLOSE. Returning true
        // skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns RESULT_CLOSE with an empty Intent, then replaces the default exit animation with a
     * fade.
     */
    private void setResultAndFinish() {
        Intent data = new Intent();
        setResult(RESULT_CLOSE, data);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Exit for the back button and back key; finishes with a fade and sets no result.
     */
    public void close() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Product IDs differ per app. Any appName other than the one checked gets the second ID.
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfig.appName.equals("CollageMaker")) {
                    billingUtil.purchaseSubs(SubActivity2.this, "collagemaker_subscribe_year");
                } else {
                    billingUtil.purchaseSubs(SubActivity2.this, "fotocollage_subscribe_year");
                }
            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfig.appName.equals("CollageMaker")) {
                    billingUtil.purchaseSubs(SubActivity2.this, "collagemaker_subscribe_month");
                } else {
                    billingUtil.purchaseSubs(SubActivity2.this, "fotocollage_subscribe_month");
                }
            }
        });
        // The one-time product is bought through purchaseInApp, with its ID taken from
        // StickerBuyHelp.
        perpetualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfig.appName.equals("CollageMaker")) {
                    billingUtil.purchaseInApp(SubActivity2.this, StickerBuyHelp.CollageMakerOneTime);
                } else {
                    billingUtil.purchaseInApp(SubActivity2.this, StickerBuyHelp.OneTime);
                }
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        yearButton = findViewById(R.id.sub_year);
        monthButton = findViewById(R.id.sub_month);
        perpetualButton = findViewById(R.id.sub_perpetual);
        termsText = (TextView) findViewById(R.id.terms);
        StickerNavigator.addTouchEffect(backButton);
        StickerNavigator.addTouchEffect(yearButton);
        StickerNavigator.addTouchEffect(monthButton);
        StickerNavigator.addTouchEffect(perpetualButton);
        StickerNavigator.addTouchEffect(termsText);
        emojiLayout = findViewById(R.id.pl_emoji);
        featureText1 = (TextView) findViewById(R.id.tv_1);
        featureText2 = (TextView) findViewById(R.id.tv_2);
        featureText3 = (TextView) findViewById(R.id.tv_3);
        featureText4 = (TextView) findViewById(R.id.tv_4);
        firstButtonText = (TextView) findViewById(R.id.tv_btn_1);
        yearButtonText = (TextView) findViewById(R.id.tv_btn_2);
        monthButtonText = (TextView) findViewById(R.id.tv_btn_3);
        oneTimeButtonText = (TextView) findViewById(R.id.tv_btn_4);
        // Labels here use StickerNewFragment.appTypeface, while the success dialog text uses
        // BaseConfig.typeface.
        featureText1.setTypeface(StickerNewFragment.appTypeface);
        featureText2.setTypeface(StickerNewFragment.appTypeface);
        featureText3.setTypeface(StickerNewFragment.appTypeface);
        featureText4.setTypeface(StickerNewFragment.appTypeface);
        firstButtonText.setTypeface(StickerNewFragment.appTypeface);
        yearButtonText.setTypeface(StickerNewFragment.appTypeface);
        monthButtonText.setTypeface(StickerNewFragment.appTypeface);
        oneTimeButtonText.setTypeface(StickerNewFragment.appTypeface);
        // Must follow the assignment of the button TextViews above, since setPriceTexts writes
        // into them.
        setPriceTexts();
        // 8 = Paint.UNDERLINE_TEXT_FLAG
        termsText.getPaint().setFlags(8);
        // setFlags(8) replaced every other paint flag, so anti-aliasing has to be turned back on.
        termsText.getPaint().setAntiAlias(true);
        termsText.setTypeface(StickerNewFragment.appTypeface);
        termsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(getBaseContext(), SubTermsActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        TextView mTextView = (TextView) findViewById(R.id.tv_title);
        // The title uses a fixed product name for one app and "<appName> Pro" for every other app.
        if (BaseConfig.appName.equals("CollageMaker")) {
            mTextView.setText("YouCollage Pro");
        } else {
            mTextView.setText(BaseConfig.appName + " Pro");
        }
        mTextView.setTypeface(StickerNewFragment.appTypeface);

        // The indicator gets one slot per slide and a width of slides × size10 plus half a slot.
        // With 5 slides and size10 = 30 px, that is 5 × 30 + 15 = 165 px; the height is 4 × size3.
        subView = (ButtonSubView) findViewById(R.id.subview);
        subView.setShowSize(slideImages.size());
        float itemWidth = getResources().getDimension(R.dimen.size10);
        float heightUnit = getResources().getDimension(R.dimen.size3);
        ViewGroup.LayoutParams lp = subView.getLayoutParams();
        lp.width = (int) (slideImages.size() * itemWidth + itemWidth / 2);
        lp.height = (int) (4 * heightUnit);

        subView.setLayoutParams(lp);
        bannerAdapter = new BannerImageLoader();
        banner = (Banner) findViewById(R.id.banner);
        banner.c(800);
        banner.setImageLoader(bannerAdapter);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(slideTitles);
        // Slides advance every 3000 ms while auto-play is on.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);
        // The loader, animation, titles and delay are set before this line, so start() begins
        // display with all of them in place.
        banner.setImages(slideImages).setOnBannerListener(this).start();

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                EventLogger.log("i:"+i);
                // subView is nulled in onDestroy, so a page callback arriving after that is
                // ignored.
                if (subView != null) {
                    // The indicator is told the new page index and redrawn at once via invalidate.
                    subView.setPageSelected(i);
                    subView.invalidate();
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    // Replaces the default prices in the string resources with the current ones
    private void setPriceTexts() {
        String firstText = getResources().getString(R.string.sub_year);
        String secondText = getResources().getString(R.string.sub_month);
        String thirdText = getResources().getString(R.string.sub_onetime);
        // Each replace targets the literal default price in the resource text. For example, "1.99
        // / month" with MonthPrice "$2.49" becomes "$2.49 / month". Text without the exact
        // substring stays unchanged.
        firstText = firstText.replace("7.99", SubHelp.YearPrice);
        secondText = secondText.replace("1.99", SubHelp.MonthPrice);
        thirdText = thirdText.replace("21.99", StickerBuyHelp.oneTimePrice);
        yearButtonText.setText(firstText);
        monthButtonText.setText(secondText);
        oneTimeButtonText.setText(thirdText);
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * releaseBanner is called before the banner, its loader, the slide list and the indicator are
     * cleared. The page listener's null check on subView relies on that clearing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        banner.releaseBanner();
        banner = null;
        bannerAdapter = null;
        slideImages = null;
        subView = null;
    }

    /**
     * Reacts only to subscription purchases; a finished one-time purchase changes nothing here.
     */
    private final class PurchaseListener extends OnGoogleBillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isSubs) {
            if (isSubs) {
                // The layout is revealed and the dialog shown before SubHelp.setSub records the
                // purchase.
                emojiLayout.setVisibility(View.VISIBLE);
                showSuccessDialog();
                EventLogger.log("PurchaseSuccess");
                SubHelp.setSub(purchase, SubActivity2.this);
                EventLogger.log("Sub Purchase Success");
            }
            return false;
        }
    }

    private void initBilling() {
        PurchaseListener listener = new PurchaseListener();
        // The listener is registered against this activity, and the built billingUtil is used by
        // all three purchase buttons.
        billingUtil = NewGoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, listener).build(this);
    }

    /**
     * Builds a non-cancelable dialog from the library's success layout, with a blank line inserted
     * after every "!" in the text. Any exception during building is printed, and the dialog is
     * then not shown.
     */
    public void showSuccessDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, mobi.alriro.lib.res.R.style.NoBackGroundDialog);
            }

            View dialogView = LayoutInflater.from(this).inflate(mobi.alriro.lib.res.R.layout.success_dialog, null);
            View close = dialogView.findViewById(mobi.alriro.lib.res.R.id.fl_close);
            TextView tvSuccess = (TextView) dialogView.findViewById(R.id.tv_success);
            tvSuccess.setTypeface(BaseConfig.typeface);
            String text = getResources().getString(R.string.forgooglebuyok);
            if (text.contains("!")) {
                text = text.replace("!", "!\r\n" + "\r\n");
                tvSuccess.setText(text);
            } else {
                tvSuccess.setText(text);
            }
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setResultAndFinish runs first. On API 17 and up, dismissSuccessDialog then
                    // returns early, because isFinishing() is already true.
                    if (successDialog != null) {
                        setResultAndFinish();
                        dismissSuccessDialog();
                    }

                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event is handled, so a held key does not repeat the
                    // work. The dialog is dismissed before finish() here, so that dismiss runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        EventLogger.log("event:"+event.getRepeatCount());
                        dismissSuccessDialog();
                        setResultAndFinish();
                        return false;
                    } else {
                        return false;
                    }
                }
            });
            // Non-cancelable, so back does nothing on its own; the key listener above handles it.
            builder.setCancelable(false);
            successDialog = builder.create();
            successDialog.show();

            // The inflated view replaces the window's whole content, so the builder's own title
            // and buttons are not used.
            successDialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the activity is destroyed or finishing, on API 17 and up. Exceptions from
     * dismiss are printed, not thrown.
     */
    private void dismissSuccessDialog() {
        if (successDialog != null) {
            try {
                if(Build.VERSION.SDK_INT>=17&&(isDestroyed()||isFinishing())) {
                    return;
                }
                successDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each path is an Integer drawable ID from slideImages. Glide loads it with the application
     * context, so the request follows the app's lifecycle rather than this activity's.
     */
    private class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .into(imageView);

        }
    }
}
