/*
 * Shows a paywall screen: a horizontally auto-scrolling carousel of feature images with captions,
 * price labels on three purchase buttons, and a success dialog after a subscription is bought.
 * onCreate builds the carousel, then runs initViews, setClickListeners and initBilling in that
 * order. The button views and price texts therefore exist before listeners are attached, and
 * billingUtil is built before any purchase click can reach it. Each purchase button picks its
 * store product ID from BaseConfig.appName and passes it to the shared NewGoogleBillingUtil. When
 * the billing callback reports a subscription, the screen reveals an extra layout, records the
 * purchase through SubHelp and shows a dialog whose close button or back key finishes the activity
 * with RESULT_CLOSE.
 */
package mobi.alriro.newsticker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;

import beshield.github.com.base_libs.Utils.BaseConfig;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.AutoPollAdapter;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.AutoPollRecyclerView;

/**
 * Paywall screen offering a yearly subscription, a monthly subscription and a one-time purchase.
 * The store product for each button depends on BaseConfig.appName.
 */
public class SubActivity extends BaseActivity implements OnBannerListener {
    /**
     * Result code set only by setResultAndFinish after a subscription purchase. close() sets no
     * result, so the caller gets the platform's default canceled result instead.
     */
    public static int RESULT_CLOSE = 5511;
    public static int RESULT_CANCEL = 5510;

    private View backButton;
    private View yearButton;
    private View monthButton;
    private View perpetualButton;
    private View emojiLayout;
    private TextView termsText;
    private TextView firstButtonText, yearButtonText, monthButtonText, oneTimeButtonText;
    private NewGoogleBillingUtil billingUtil;
    private AlertDialog successDialog;
    private AutoPollRecyclerView recyclerView;
    private ImageView proGoodBg;
    private ImageView proImage;
    private ImageView proGoodIcon;
    private ImageView proIcon;
    /**
     * Carousel captions, paired by position with asset images. slogans.length also fixes how many
     * images are requested. The \r\n in each entry splits the caption over two lines.
     */
    public String [] slogans=new String[]{
            "Remove\r\nADs","Unlimited\r\naccess","Free\r\nMaterials","500+\r\nStickers","100+\r\nFrames","300+\r\nBackgrounds",
            "100+\r\nLayouts","PRO\r\nBrushes","PRO\r\nPattern","PRO\r\nText","New\r\nFeatures"
    };
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        recyclerView = findViewById(R.id.myrec);
        // Horizontal, non-reversed layout so the carousel scrolls sideways; start() begins the
        // view's automatic scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.start();
        List<String> strings = new ArrayList<>();
        // Image names are 1-based, so with 11 slogans the list runs from pro/pro_1.webp to
        // pro/pro_11.webp, and slogans[0] pairs with pro_1.
        for (int i = 1; i <= slogans.length; i++) {
            strings.add("pro/pro_"+i+".webp");
        }
        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(this, strings, slogans);
        // The snap helper makes the list settle with one item centred whenever a scroll or fling
        // stops.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(autoPollAdapter);
        // Order matters: setClickListeners needs the views found in initViews, and the purchase
        // listeners use billingUtil, which initBilling creates.
        initViews();
        setClickListeners();
        initBilling();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through close(), so leaving this way never sets RESULT_CLOSE. Returning true
        // marks the key as consumed, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Used after a subscription purchase: the caller receives RESULT_CLOSE with an empty Intent.
     * overridePendingTransition right after finish() swaps the default exit animation for a fade.
     */
    private void setResultAndFinish() {
        Intent data = new Intent();
        setResult(RESULT_CLOSE, data);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shared exit for the back button and back key; it finishes with a fade and sets no result.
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

        // Product IDs differ per app. Any appName other than the one checked falls into the else
        // branch and gets the second ID.
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfig.appName.equals("CollageMaker")) {
                    billingUtil.purchaseSubs(SubActivity.this, "collagemaker_subscribe_year");
                } else {
                    billingUtil.purchaseSubs(SubActivity.this, "fotocollage_subscribe_year");
                }
            }
        });
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfig.appName.equals("CollageMaker")) {
                    billingUtil.purchaseSubs(SubActivity.this, "collagemaker_subscribe_month");
                } else {
                    billingUtil.purchaseSubs(SubActivity.this, "fotocollage_subscribe_month");
                }
            }
        });
        // The one-time option goes through purchaseInApp rather than purchaseSubs, and its product
        // ID comes from StickerBuyHelp.
        perpetualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfig.appName.equals("CollageMaker")) {
                    billingUtil.purchaseInApp(SubActivity.this, StickerBuyHelp.CollageMakerOneTime);
                } else {
                    billingUtil.purchaseInApp(SubActivity.this, StickerBuyHelp.OneTime);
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
        firstButtonText = (TextView) findViewById(R.id.tv_btn_1);
        yearButtonText = (TextView) findViewById(R.id.tv_btn_2);
        monthButtonText = (TextView) findViewById(R.id.tv_btn_3);
        oneTimeButtonText = (TextView) findViewById(R.id.tv_btn_4);
        firstButtonText.setTypeface(BaseConfig.typeface);
        yearButtonText.setTypeface(BaseConfig.typeface);
        monthButtonText.setTypeface(BaseConfig.typeface);
        oneTimeButtonText.setTypeface(BaseConfig.typeface);
        // setPriceTexts writes into the button TextViews assigned just above, so it must stay
        // after them.
        setPriceTexts();
        emojiLayout = findViewById(R.id.pl_emoji);
        // 8 = Paint.UNDERLINE_TEXT_FLAG
        termsText.getPaint().setFlags(8);
        // setFlags replaces the whole paint flag set, which clears anti-aliasing, so anti-aliasing
        // is switched back on here.
        termsText.getPaint().setAntiAlias(true);
        termsText.setTypeface(StickerNewFragment.appTypeface);
        termsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(getBaseContext(), SubTermsActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        proGoodBg = findViewById(R.id.pro_good_bg);
        proImage = findViewById(R.id.image);
        proGoodIcon = findViewById(R.id.pro_good_icon);
        proIcon = findViewById(R.id.pro_icon);

        // A linear interpolator keeps the animation's rate constant instead of the default
        // accelerate-then-decelerate curve.
        Animation mAnimation = AnimationUtils.loadAnimation(BaseConfig.context, R.anim.img_animation);
        android.view.animation.Interpolator interpolator = new LinearInterpolator();
        mAnimation.setInterpolator(interpolator);
        proGoodBg.startAnimation(mAnimation);

        TextView mTextview = ((TextView)findViewById(R.id.tv_title));
        TextView mTextvieww = ((TextView)findViewById(R.id.tv_slogan));
        // The title uses a fixed product name for one app and "<appName> Pro" for every other app.
        if (BaseConfig.appName.equals("CollageMaker")){
            mTextview.setText("YouCollage Pro");
        }else {
            mTextview.setText(BaseConfig.appName+" Pro");
        }
        mTextview.setTypeface(BaseConfig.typeface);
        mTextvieww.setTypeface(BaseConfig.typeface);
        mTextvieww.setText(getResources().getString(R.string.shop_slogan));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate means the images are requested again each time
        // the activity becomes visible.
        loadImages();
    }

    private void loadImages() {
        // Density is truncated to an int. On a 2.75 density screen, the 43-unit badge is therefore
        // sized 2 × 43 = 86 px instead of about 118 px.
        int temp = (int) BaseConfig.density;
        Glide.with(this)
                .load(R.drawable.pro_good_bg)
                .override(temp * 43, temp * 43)
                .into(proGoodBg);
        Glide.with(this)
                .load(R.drawable.pro_good_icon)
                .override(temp * 43, temp * 43)
                .into(proGoodIcon);
        Glide.with(this)
                .load(R.drawable.pro_icon)
                .override(temp * 120, temp * 40)
                .into(proIcon);

        Glide.with(this)
                .load(R.drawable.pro_sub_image)
                .override(temp * 360, temp * 280)
                .into(proImage);
    }

    // Replaces the default prices in the string resources with the current ones
    private void setPriceTexts() {
        String firstText = getResources().getString(R.string.sub_year);
        String secondText = getResources().getString(R.string.sub_month);
        String thirdText = getResources().getString(R.string.sub_onetime);
        // Each replace targets the literal default price inside the resource text. For example,
        // "7.99 / year" with YearPrice "$9.99" becomes "$9.99 / year". A resource without that
        // exact substring is shown unchanged.
        firstText = firstText.replace("7.99", SubHelp.YearPrice);
        secondText = secondText.replace("1.99", SubHelp.MonthPrice);
        thirdText = thirdText.replace("21.99", StickerBuyHelp.oneTimePrice);
        yearButtonText.setText(firstText);
        monthButtonText.setText(secondText);
        oneTimeButtonText.setText(thirdText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Billing callback that reacts only to subscription purchases; a completed one-time purchase
     * changes nothing on this screen.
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
                SubHelp.setSub(purchase, SubActivity.this);
                EventLogger.log("Sub Purchase Success");
            }
            return false;
        }
    }

    private void initBilling() {
        PurchaseListener listener = new PurchaseListener();
        // The listener is registered against this activity, and the built billingUtil is then used
        // by all three purchase buttons.
        billingUtil = NewGoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, listener).build(this);
    }

    /**
     * Builds a non-cancelable dialog from the library's success layout. Every "!" in the success
     * text gets a blank line after it, so "Done! Enjoy" becomes "Done!", an empty line, then "
     * Enjoy". Any exception during building is printed, and the dialog is then not shown.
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
                    // returns without dismissing, because isFinishing() is already true.
                    if (successDialog != null) {
                        setResultAndFinish();
                        dismissSuccessDialog();
                    }

                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event (repeat count 0) is handled, so holding the key
                    // does not repeat the work. Here the dialog is dismissed before finish(), so
                    // the dismiss actually runs.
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
            // Because the dialog is non-cancelable, back does not close it on its own; the key
            // listener above decides what happens.
            builder.setCancelable(false);
            successDialog = builder.create();
            successDialog.show();

            // The inflated view replaces the window's whole content, so the builder's own title
            // and button area are not used.
            successDialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips dismissing once the activity is destroyed or finishing, on API 17 and up, where
     * isDestroyed exists. Exceptions from dismiss are printed rather than thrown.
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

    @Override
    public void OnBannerClick(int position) {

    }
}
