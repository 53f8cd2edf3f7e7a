/*
 * Shows a rewarded video ad, falls back to an interstitial when the video fails to load, and then
 * reports to the screen that launched it. onCreate picks a rewarded and an interstitial ad unit
 * from the key extra it received, prepares the interstitial and starts the video load. The from
 * flags set there decide in finishWithResult, the success path, whether the caller gets RESULT_OK
 * or result 1002, or a sticker screen opens instead. Closing the video reaches the success path
 * only if onRewarded fired first. A closed interstitial, the no-ad popup's close button, or back
 * while the popup exists always reach it.
 */
package mobi.alriro.newsticker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import mobi.alriro.lib.download.EventLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.ads.AdUnitKeys;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

public class RewardedActivity extends Activity implements RewardedVideoAdListener {
    View noAdView;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Read once when the activity is created, from AdUnitKeys under "Appkey", and used for both
     * MobileAds.initialize calls.
     */
    private String appKey = AdUnitKeys.getInstance().getKey("Appkey");
    private String adUnitId = null;  //  奖励广告位key
    private String fallbackAdUnitId = null;  //  插页广告位key

    private Context context;
    PopupWindow popupWindow;

    String stickerKey ,brushStickerKey, bgKey , themeKey  , shopKey ,patternKey ;
    /**
     * onCreate sets at most one from flag, for the key extra it chose, and finishWithResult
     * branches on them.
     */
    boolean fromBg = false ,fromSticker = false ,fromBrush = false;
    boolean fromTheme=false,fromPattern=false;
    private boolean rewarded = false;  // 判断是否已经完成奖励广告
    private InterstitialAd interstitialAd;
    private View closeView ,parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewarded);
        context = this;
        // Translucent navigation applies from Lollipop (API 21) upward except Android O (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT !=Build.VERSION_CODES.O) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        closeView = findViewById(R.id.fl_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        parentView = findViewById(R.id.parent);

        // 初始化广告
        MobileAds.initialize(this, appKey);
        // 获得广告实例。
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        //  获取传过来的变量key值
        stickerKey = getIntent().getStringExtra("stickerkey");
        brushStickerKey = getIntent().getStringExtra("brush_stickerkey");
        bgKey = getIntent().getStringExtra("bgkey");
        themeKey = getIntent().getStringExtra("themekey");
        shopKey = getIntent().getStringExtra("shopkey");
        patternKey=getIntent().getStringExtra("patternkey");

        // 根据key值确定拿哪个广告位id
        if (!TextUtils.isEmpty(shopKey)){
            adUnitId = AdUnitKeys.getInstance().getKey(shopKey);
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("shop_chaping");
        }else if (!TextUtils.isEmpty(stickerKey)){
            AssetGroup group = AssetGroup.valueOf(stickerKey);
            adUnitId = AdUnitKeys.getInstance().getKey(group.getShopKey());
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("sticker_chaping");
            fromSticker = true;
        }else if (!TextUtils.isEmpty(brushStickerKey)){
            FrameAssetGroup group = FrameAssetGroup.valueOf(brushStickerKey);
            adUnitId = AdUnitKeys.getInstance().getKey(group.getShopKey());
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("bg_chaping");
            fromBrush = true;
        }else if (!TextUtils.isEmpty(bgKey)){
            adUnitId = AdUnitKeys.getInstance().getKey(bgKey);
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("bg_chaping");
            fromBg = true;
        }else if (!TextUtils.isEmpty(themeKey)){
            adUnitId = AdUnitKeys.getInstance().getKey(themeKey);
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("theme_chaping");
            fromTheme=true;
        }
        else if (!TextUtils.isEmpty(patternKey)){
            adUnitId = AdUnitKeys.getInstance().getKey(patternKey);
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("bg_chaping");
            fromPattern=true;
        }
        if (adUnitId ==null){
            adUnitId = AdUnitKeys.getInstance().getKey("themekey");  // 如果什么都没传进来，默认拿一个
        }
        // Without a chosen key, the interstitial uses the theme interstitial key.
        if (fallbackAdUnitId==null){
            fallbackAdUnitId = AdUnitKeys.getInstance().getKey("theme_chaping");
        }
        // When AdUnitKeys.enabled is true, both ids are replaced by fixed literal ids, overriding
        // every choice above.
        if (AdUnitKeys.enabled){
            adUnitId = "ca-app-pub-3940256099942544/5224354917";
            fallbackAdUnitId = "ca-app-pub-3940256099942544/1033173712";
        }

        EventLogger.log("广告奖励："+adUnitId);
        EventLogger.log("广告补充："+fallbackAdUnitId);

        // 初始化插页广告
        initInterstitialAd();

        //奖励广告的加载
        loadRewardedAd();

    }

    /**
     * Loading is asynchronous. On success onRewardedVideoAdLoaded shows the video at once; on
     * failure onRewardedVideoAdFailedToLoad takes over.
     */
    private void loadRewardedAd() {
        rewardedVideoAd.loadAd(adUnitId,  new AdRequest.Builder().build());
        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("VideoAd","create"));
    }

    //奖励广告展示方法
    @Override
    public void onRewardedVideoAdLoaded() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("VideoAd","AdOpened"));
    }

    @Override
    public void onRewardedVideoStarted(){
        parentView.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("VideoAd","AdClosed"));
        // A video closed before onRewarded fired finishes without a result, so the caller sees
        // RESULT_CANCELED.
        if (rewarded) {
            finishWithResult();
        }else {
            finish();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("VideoAd","onRewarded"));
        // Only sets the flag; finishWithResult waits for onRewardedVideoAdClosed.
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        EventLogger.log("RewardedActivity", new Object[]{"onRewardedVideoAdLeftApplication: "});

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.e("RewardedActivity", "onRewardedVideoAdFailedToLoad: code========" +i );
        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("VideoAd","AdFailedcode========"+i));
        showFallbackAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.e("RewardedActivity", "onRewardedVideoCompleted: ");
    }

    private void showFallbackAd() {
        showInterstitialAd();

    }

    //插页广告展示方法
    private void showInterstitialAd() {
        // A loaded interstitial shows at once; otherwise a load starts, and the listener's
        // onAdLoaded shows the ad when it arrives.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.show();
        }

    }

    //插页广告的初始化
    private void initInterstitialAd() {
        // Reads fallbackAdUnitId, so onCreate calls it only after all id choices are final. The
        // listener drives the fallback path: a load shows the ad, and closing it always reaches
        // finishWithResult.
        MobileAds.initialize(this, appKey);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(fallbackAdUnitId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdClosed(){
                super.onAdClosed();
                 //Code to be executed when the interstitial ad is closed.
                // 插页广告关闭之后，直接给用户返回需要的贴图或后
                finishWithResult();

            }
            @Override
            public void onAdClicked(){
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                EventLogger.log("RewardedActivity", new Object[]{"onAdFailedToLoad: code=======" +errorCode});
                // Code 2 is AdRequest.ERROR_CODE_NETWORK_ERROR: the user is told to check the
                // connection and the activity ends without a result. Any other code shows the
                // no-ad popup, whose close button reaches finishWithResult.
                if (errorCode==2){
                    Toast.makeText(RewardedActivity.this, R.string.checknet, Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    showNoAdPopup();
                }
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLeftApplication(){
                super.onAdLeftApplication();
                // Code to be executed when the user has left the app.
            }
        });
    }


    @Override
    protected void onResume() {
        // resume and pause pass the activity's lifecycle on to the rewarded video ad.
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    //返回结果
    private void finishWithResult(){
        // Background, theme and pattern return RESULT_OK to the caller. Sticker and brush start
        // their sticker screen with the key as "type" and set no result, so the caller sees
        // RESULT_CANCELED. A shop key or no key returns code 1002 with an empty intent. The fade
        // transition is applied after finish.
        if (fromBg) {
            setResult(Activity.RESULT_OK);  //更新背景
        }else if (fromSticker){
            Intent intent = new Intent(RewardedActivity.this, StickerActivity.class); //跳转到贴图中心
            intent.putExtra("type", stickerKey);
            startActivity(intent);
        }else if (fromBrush){
            Intent intent = new Intent(this, StickerForBrush.class); //跳转到贴图中心
            intent.putExtra("type", brushStickerKey);
            startActivity(intent);
        }  else if (fromTheme){
             setResult(Activity.RESULT_OK);
        } else if (fromPattern){
            setResult(Activity.RESULT_OK);
        }else {
            Intent intent = new Intent();
            setResult(1002,intent); //更新贴图、
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is destroyed, and detaching the interstitial listener keeps later
        // callbacks from reaching finishWithResult.
        rewardedVideoAd.destroy(this);
        if (interstitialAd !=null){
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        super.onDestroy();
    }

    //并没有加载广告的时候，提示无广告弹窗
    public void showNoAdPopup(){
        // Built once and then reused: a full-screen popup with a transparent background, whose
        // close button dismisses it and calls finishWithResult. Building it also hides the main
        // layout. Nothing is shown once the activity is finishing.
        if (popupWindow ==null){
            noAdView= LayoutInflater.from(this).inflate(R.layout.no_ad,null);
            noAdView.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    finishWithResult();
                }
            });
            popupWindow =new PopupWindow(noAdView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            parentView.setVisibility(View.GONE);
        }
        if(!((Activity) context).isFinishing()){
            popupWindow.showAtLocation(noAdView, Gravity.CENTER,0,0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a popup exists, even a dismissed one, back calls finishWithResult as the close
        // button does; otherwise back behaves normally.
        if (keyCode==KeyEvent.KEYCODE_BACK && popupWindow!=null){
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
