/*
 * Shows the detail screen for one background pack and drives its single action button through buy,
 * rewarded-ad, download and use states. The pack's BannerBean comes from the launching intent, or
 * is looked up by icon name in the list parsed from the shop_bg.json asset. updateView picks the
 * state, sets one of four flags and rebinds the click listeners. Results from the reward ad, the
 * subscription screen and in-app billing change stored state, call updateView again, and in the ad
 * and purchase paths start downloadBackground. Both back paths and the details use action go
 * through finishWithResult, which hands back the list position and whether anything changed.
 */
package mobi.alriro.common.widget.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import mobi.alriro.lib.download.EventLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.GalleryListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.activity.adapter.BannerAdapter;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.ButtonProgressBar;

public class BgBannerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ImageView showImage;
    private BannerAdapter adapter;

    /**
     * The pack shown on this screen; onCreate finishes the activity when none can be found.
     */
    private BannerBean bannerBean;
    /**
     * Parsed from the bean's icon name; it supplies the price, purchase id, ad key and download
     * name.
     */
    private BackgroundType category;
    private String typeEnum;
    private Context context;
    private LinearLayout downloadLayout;
    private TextView btnName;
    private ImageView btnIcon;
    private View loadingView, backButton, buyButton;
    /**
     * Launch flags that choose what the use button does in onUseClick.
     */
    private  boolean isFinish,isDetails;
    private RelativeLayout btnLayout, progressLayout;
    /**
     * Base folder for the preview image; bannerBean.getSave() is appended to it with no separator
     * in between.
     */
    public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    private ButtonProgressBar progressBar;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    float density = BaseConfig.density;

    private View noNetworkView;

    /**
     * Shared, lazily filled list of all packs; it stays null until loadBannerList has read the
     * asset.
     */
    public static ArrayList<BannerBean> bannerList;

    private ShopListener bgUpdater;

    /**
     * Set when the pack was unlocked or downloaded, and returned to the caller as the refresh
     * extra.
     */
    public boolean refreshed;
    /**
     * Result code sent by onUseClick when the screen was opened with isFinish.
     */
    private final static int resultFinish = 1006;
    /**
     * updateView clears all four and sets exactly one, which the button listener reads to decide
     * its action.
     */
    private boolean needBuy, needAd, needDownload, readyToUse;
    private GalleryListener galleryLauncher;
    private ResourceDownloader downloadTask;
    /**
     * List position from the intent, or -1 when absent; it is sent back unchanged by
     * finishWithResult.
     */
    private int position;

    /**
     * Result code used by finishWithResult.
     */
    public static int resultRefresh = 1005;

    private NewGoogleBillingUtil billingUtil;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by showRewardAd, and 1002 is the result code accepted as a
        // watched ad.
        if (requestCode == 1001 && resultCode == 1002) {
            // Reward ad result, update UI
            if (!clearAdFlag()) {
                // clearAdFlag stores false for this pack and returns false, so this refresh always
                // runs. updateView then no longer picks the ad state, and the download starts at
                // once.
                refreshed = true;
                updateView();
                downloadBackground();
            }
        } else if (requestCode == SubActivity.RESULT_CANCEL && resultCode == SubActivity.RESULT_CLOSE) {
            //订阅成功
            SubHelp.isSUb = true;
            // The subscription screen is launched with SubActivity.RESULT_CANCEL as its request
            // code, which is why that value is matched here. After the flag is set, the button
            // state is worked out again.
            updateView();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        context = this;

        Intent intent = getIntent();

        // The caller may pass the whole bean; otherwise typeEnum must name a pack's icon.
        bannerBean = (BannerBean) intent.getSerializableExtra("list");

        position = intent.getIntExtra("position", -1);

        typeEnum = intent.getStringExtra("typeEnum");

        isFinish = intent.getBooleanExtra("isFinish", false);
        isDetails  = intent.getBooleanExtra("isDetails", false);

        if (bannerBean == null) {
            // Only reached without a bean; the first list entry whose icon equals typeEnum is
            // used.
            loadBannerList();
            if (bannerList != null)
                for (BannerBean tempBean : bannerList) {
                    if (typeEnum.equals(tempBean.getIcon())) {
                        bannerBean = tempBean;
                        break;
                    }
                }
        }

        if (bannerBean == null) {
            // With no matching pack there is nothing to show, so the screen closes before any view
            // is touched.
            finish();
            return;
        }

        if (ResourceDownloader.currentActivity != null) {
            // Hosts registered on ResourceDownloader are cast to the callbacks used later: the
            // gallery launcher for the use action and the shop updater after a download.
            galleryLauncher = (GalleryListener) ResourceDownloader.currentActivity;
        }

        if (ResourceDownloader.dialogContext != null) {
            bgUpdater = (ShopListener) ResourceDownloader.dialogContext;
        }

        // initViews needs bannerBean and calls updateView, so it must run after the lookup above.
        initViews();

        initRecycler();


    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The layout manager reports that it cannot scroll vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        // Rows come from the pack's own list.
        adapter = new BannerAdapter(this, bannerBean.getList());

        adapter.setOnItemDownload(new BannerAdapter.onItemClickListener() {
            @Override
            public void onItemDownload(int clickPos, int currentPos) {
                // For the same position, the progress area fades out over one second and is
                // hidden. For a different position it is shown again if it was hidden.
                if (clickPos == currentPos) {
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(1000);
                    animationSet.addAnimation(animation);
                    progressLayout.startAnimation(animationSet);
                    progressLayout.setVisibility(View.GONE);
                } else if (progressLayout.getVisibility() != View.VISIBLE && currentPos != clickPos) {

                    progressLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    private void initViews() {
        backButton = findViewById(R.id.banner_back);
        showImage = (ImageView) findViewById(R.id.showimg);
        btnLayout = (RelativeLayout) findViewById(R.id.bt);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_down);
        btnName = (TextView) findViewById(R.id.btn_name);
        btnName.setTypeface(BaseConfig.typeface);

        btnIcon = (ImageView) findViewById(R.id.btn_icon);
        buyButton = findViewById(R.id.bt_pro);
        progressBar = (ButtonProgressBar) findViewById(R.id.button_progressbar);
        progressLayout = (RelativeLayout)findViewById(R.id.rl_progress);

        loadingView = findViewById(R.id.progress);
        noNetworkView = findViewById(R.id.nonetwork);

        try {
            // The upper-cased icon name must match an enum constant; any failure, including a null
            // icon, falls back to DESSERT.
            category = BackgroundType.valueOf(bannerBean.getIcon().toUpperCase());
        } catch (Exception e) {
            category = BackgroundType.DESSERT;
        }
        // The category name is published globally here and again in onUseClick.
        AppConfig.appVersion = category.name();

        ((TextView) findViewById(R.id.number)).setText(bannerBean.getNumber() + " " + getResources().getString(R.string.bottom_4background));
        ((TextView) findViewById(R.id.size)).setText(bannerBean.getSize());
        ((TextView) findViewById(R.id.title_name)).setText(category.getName());
        ((TextView) findViewById(R.id.title_name)).setTypeface(BaseConfig.typeface);

        StickerNavigator.addTouchEffect(backButton, backButton);
        StickerNavigator.addTouchEffect(btnLayout);
        StickerNavigator.addTouchEffect(buyButton);

        // Sets the first button state and starts loading the preview.
        updateView();

    }

    public void updateView() {
        resetFlags();

        // States are checked in priority order: buy, then ad, then download, then use. Buy needs a
        // buyable paid pack whose purchase flag still shows it and no subscription. Ad needs an ad
        // pack whose ad flag is still true, ads not removed and no subscription. Download is
        // chosen while the pack's zip file is missing.
        if (bannerBean.isBuy() && category.isPaid() && StickerBuyHelp.getshow(this, category.getBuyId()) && !SubHelp.isSub(context)) {
            showBuyState();

        } else if (bannerBean.isAd() && isAdWatched(category.getName()) && !PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.AD_REMOVED,false)&& !SubHelp.isSub(context)) {
            showAdState();

        } else if (!new File(ResourceDownloader.getBackgroundZipPath(bannerBean.getIcon())).exists()) {
            showDownloadState();
        } else {
            showUseState();
        }

        // Listeners are rebound on every call, and each one reads the flag set above at click
        // time.
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (needBuy) {
                    // The purchase flow starts 200 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventLogger.log("购买广告");
                            purchase(category.getBuyId());

                        }
                    }, 200);
                } else if (needAd) {
                    showRewardAd();
                } else if (needDownload) {
                    downloadBackground();
                } else if (readyToUse) {
                    onUseClick();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request code is the value onActivityResult compares against.
                startActivityForResult(new Intent(BgBannerActivity.this, SubActivity.class), SubActivity.RESULT_CANCEL);
                BgBannerActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Rounded-corner options are built once and reused on later calls.
        if (requestOptions == null) {
            float topMargin = getResources().getDimension(R.dimen.size4);
            requestOptions = com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCorners((int) topMargin));
        }

        // If the preview is already on disk it is loaded directly; otherwise it is first
        // downloaded to that same path.
        if (new File(sdcardPath + bannerBean.getSave()).exists()) {

            // Disk caching is off because the file itself serves as the cache. The image is
            // decoded at 320x128 dp, for example 640x256 px at density 2.
            com.bumptech.glide.Glide.with(context)
                    .load(sdcardPath + bannerBean.getSave())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .override((int) (320 * density), (int) (128 * density))
                    .apply(requestOptions)
                    .into(showImage);

        } else {
            ResourceDownloader.createInstance(context).setListener(new DownloadListener() {
                @Override
                public void onDownloaded() {
                    // The download can finish after the user has left, so loading into a destroyed
                    // or finishing activity is skipped.
                    if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                        return;
                    }
                    com.bumptech.glide.Glide.with(context)
                            .load(sdcardPath + bannerBean.getSave())
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .override((int) (320 * density), (int) (128 * density))
                            .apply(requestOptions)
                            .into(showImage);
                }

                @Override
                public void onDownloadError() {

                }

                @Override
                public void onDownloadProgress(int progress, int max) {

                }

                @Override
                public void onDownloadFailure() {

                }
            }).downloadToFile(bannerBean.getOnline(), new File(sdcardPath + bannerBean.getSave()));
        }
    }

    private void resetFlags() {
        needBuy = needAd = needDownload = readyToUse = false;
    }

    private void showUseState() {
        buyButton.setVisibility(View.GONE);
        btnIcon.setVisibility(View.VISIBLE);
        btnIcon.setImageResource(R.drawable.btn_ok);
        btnName.setText(getResources().getString(R.string.use));
        // Marks the pack as usable, so the next tap goes to onUseClick.
        readyToUse = true;
    }

    private void showDownloadState() {
        buyButton.setVisibility(View.GONE);
        btnIcon.setVisibility(View.VISIBLE);
        btnIcon.setImageResource(R.drawable.btn_down);
        btnName.setText(getResources().getString(R.string.download_free));
        needDownload = true;
    }

    private void showAdState() {
        btnIcon.setVisibility(View.VISIBLE);
        btnIcon.setImageResource(R.drawable.btn_unlock);
        btnName.setText(getResources().getString(R.string.ad_watch));
        needAd = true;
    }

    /**
     * The price text replaces the label and the icon is hidden; the subscribe button's visibility
     * is left as it is.
     */
    private void showBuyState() {
        btnName.setText(category.getPrice());
        btnIcon.setVisibility(View.GONE);
        needBuy = true;
    }

    private void onUseClick() {

        // There are three exits. A details launch just returns the refresh result, and a finish
        // launch returns resultFinish. Otherwise the registered host opens the gallery with
        // argument 2.
        if(isDetails){
            finishWithResult();
        }else if (isFinish) {
            AppConfig.hasNetwork = true;
            AppConfig.qiniuChecked = true;
            AppConfig.appVersion = category.name();
            Intent intent = new Intent();
            setResult(resultFinish, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            AppConfig.hasNetwork = true;
            AppConfig.qiniuChecked = true;
            AppConfig.appVersion = category.name();
            if (galleryLauncher != null) {
                galleryLauncher.startGalleryActivity(2);
            }
        }
    }

    private void showRewardAd() {
        // As with purchase, the ad starts 200 ms after the tap, and only if one of the two
        // download sources is available.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ResourceDownloader.useQiniuSource && !ResourceDownloader.useGoogleSource) {
                    Toast.makeText(BgBannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                EventLogger.log("Sticker - show ad");
                // Show reward ad
                Intent intent = new Intent(BgBannerActivity.this, RewardedActivity.class);
                // The shop key is the icon name prefixed with bg_.
                intent.putExtra("shopkey", "bg_" + bannerBean.getIcon());
                // The result comes back to onActivityResult under request code 1001.
                startActivityForResult(intent, 1001);
            }
        }, 200);
    }

    private void downloadBackground() {
        // Without either download source nothing starts, and the user sees a network message.
        if (!ResourceDownloader.useGoogleSource && !ResourceDownloader.useQiniuSource) {
            Toast.makeText(this, R.string.check_net, Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setMAX(1);
        progressBar.setMIX(1);
        progressBar.setProgress(0);
        // The download label is hidden while the progress bar shows.
        downloadLayout.setVisibility(View.GONE);

        // Clicks stay disabled while downloading so a second download cannot start; they are
        // enabled again on success or on a download error.
        btnLayout.setClickable(false);
        // The downloader is built on StickerNewFragment.context, not this activity. It is kept so
        // onDestroy can cancel it.
        downloadTask = ResourceDownloader.createInstance(StickerNewFragment.context);
        downloadTask.setListener(new DownloadListener() {
            @Override
            public void onDownloaded() {
                // Once the zip exists, updateView falls through to the use state unless the pack
                // still needs a purchase or an ad.
                category.setVisible(false);
                updateView();
                if (bgUpdater != null) {
                    bgUpdater.backUpdateBg();
                }
                refreshed = true;

                // If the buy or ad state still applies, the remaining steps are skipped.
                if (needBuy || needAd) {
                    return;
                }

                buyButton.setVisibility(View.GONE);
                readyToUse = true;
                btnLayout.setClickable(true);
                refreshed = true;
                EventLogger.log("Bg - down complet");
                progressBar.setVisibility(View.GONE);

                downloadLayout.setVisibility(View.VISIBLE);
                // Refreshes the button a second time, after the flags and views above have been
                // set again.
                updateView();
            }

            @Override
            public void onDownloadProgress(int progress, int max) {
                progressBar.setMAX(max + 100000);
                progressBar.setProgress(progress + 100000);
            }

            @Override
            public void onDownloadFailure() {

            }

            @Override
            public void onDownloadError() {
                // The toast uses the fragment context, and the button is re-enabled so the user
                // can retry.
                Toast.makeText(StickerNewFragment.context, R.string.check_net, Toast.LENGTH_SHORT).show();
                btnLayout.setClickable(true);
                downloadLayout.setVisibility(View.VISIBLE);
            }
        });
        // The download is keyed by the category's display name, not its icon.
        downloadTask.downloadBackground(category.getName());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button, so the caller always receives the
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns resultRefresh with the position and the refreshed flag, then closes with a fade.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refreshed);
        setResult(resultRefresh, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private boolean clearAdFlag() {
        // Writes false under the category name in the bgadshow preferences. commit writes
        // synchronously, so the next updateView already reads the new value. It returns false in
        // every case.
        SharedPreferences preferences = getSharedPreferences("bgadshow", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(category.getName(), false);
        editor.commit();
        return false;
    }

    private boolean isAdWatched(String key) {
        // Reads the same bgadshow key with true as the default, so the ad state applies until
        // clearAdFlag has stored false.
        SharedPreferences preferences = context.getSharedPreferences("bgadshow", Activity.MODE_PRIVATE);
        return preferences.getBoolean(key, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released and detached, and any running download is told to cancel.
        if (adapter != null) {
            adapter.ondestory();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (downloadTask != null)
            downloadTask.cancelTasks();
        adapter = null;
        recyclerView = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Chooses between the no-network and loading views on each start, using the same two
        // source flags as the download checks.
        if (!ResourceDownloader.useQiniuSource && !ResourceDownloader.useGoogleSource) {
            noNetworkView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void onUnlocked() {
        // Called after a new purchase: marks the result as changed, sets the category offline,
        // redraws the button and starts the download.
        refreshed = true;
        category.setOnline(false);
        updateView();
        downloadBackground();
    }

    public static ArrayList<BannerBean> getBannerList() {
        // The list is parsed on the first call only; later calls reuse the shared list.
        if (bannerList == null) {
            loadBannerList();
        }
        return bannerList;
    }

    /**
     * Needs StickerNewFragment.context to be set before it is called. JSON that cannot be
     * parsed gives an empty list rather than null.
     */
    public static void loadBannerList() {
        // Lines are joined without separators, which does not affect JSON parsing.
        StringBuilder json = new StringBuilder();
        try {
            AssetManager manager = StickerNewFragment.context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open("json/shop/shop_bg.json")));
            String str;
            while ((str = reader.readLine()) != null) {
                json.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure leaves bannerList as it was, so it can still be null afterwards.
            return;
        }
        String jsonString = json.toString();
        Gson gson = new Gson();
        try {
            bannerList = gson.fromJson(jsonString, new TypeToken<List<BannerBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            bannerList = new ArrayList<>();
        }
    }

    private void purchase(String googleCode) {
        // The billing helper is fetched with this activity's listener attached before each
        // purchase.
        billingUtil = NewGoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, new BillingListener()).build(this);
        // When billing is not ready, the connection is built again and a toast is shown; no
        // purchase starts.
        if (NewGoogleBillingUtil.isReady()) {
            billingUtil.purchaseInApp(this, googleCode);
        } else {
            billingUtil.build(this);
            Toast.makeText(this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();

        }

    }

    private final class BillingListener extends OnGoogleBillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isNewPurchase) {
            // Only a new purchase unlocks the pack. StickerBuyHelp.ishidead receives the purchase
            // first, then onUnlocked redraws the button and starts the download.
            if (isNewPurchase) {
                StickerBuyHelp.ishidead(purchase, BgBannerActivity.this);
                onUnlocked();
                Toast.makeText(BgBannerActivity.this, R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }


}
