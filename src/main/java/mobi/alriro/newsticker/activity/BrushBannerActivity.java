/*
 * Shows the detail screen for one brush-sticker pack and drives its main button through buy,
 * rewarded-ad unlock, download and apply states. onCreate takes the pack from the intent, or else
 * looks it up in the static list that loadBanners fills from a bundled JSON asset. initViews then
 * maps the pack's icon to a FrameAssetGroup, whose product id, folder and price feed
 * updateButtons. updateButtons clears four pending flags and sets exactly one, and the click
 * handler acts on whichever is set; it also loads the preview image, downloading it first if it is
 * not on disk. Purchase success, reward results and finished downloads call updateButtons again,
 * and finishWithResult reports the position and refreshed flag back to the caller.
 */
package mobi.alriro.newsticker.activity;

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

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import mobi.alriro.lib.download.EventLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.GalleryListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.BannerAdapter;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.resource.FrameAssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.ButtonProgressBar;

public class BrushBannerActivity extends BaseActivity {
    private Context context;
    private View backView;
    private ImageView showImage;
    private RelativeLayout downloadButton;
    private LinearLayout downLayout;
    private TextView btnNameView;
    /**
     * External storage root; banner.getSave() is appended to it with no separator added, both for
     * the existence check and for the download target.
     */
    public static String storageDir =  Environment.getExternalStorageDirectory().getPath();
    /**
     * Static cache of the shop list, shared by every instance and filled lazily by loadBanners. It
     * stays null if the asset cannot be read and becomes an empty list if parsing fails.
     */
    public static ArrayList<BannerBean> banners;
    /**
     * Result code set by finishWithResult, alongside the position and refresh extras.
     */
    public static int refreshResultCode = 1005;
    /**
     * Result code returned by applyBanner when the caller asked for the screen to finish after
     * selection.
     */
    private int resultCode = 1006;


    /**
     * Obtained by casting ResourceDownloader.currentActivity; applyBanner uses it to open the
     * gallery when the screen does not finish after selection.
     */
    private GalleryListener gallery;
    private ShopListener libState;
    /**
     * Resolved from the pack icon in initViews; it supplies the product id, folder, price, buyable
     * flag and shop key used throughout.
     */
    private FrameAssetGroup brushType;

    private RecyclerView recyclerView;
    private BannerAdapter adapter;

    /**
     * One of four flags that updateButtons sets exclusively; the main button's click handler tests
     * them in the order buy, ad, download, use.
     */
    private boolean buyPending;

    private boolean adPending;
    private RelativeLayout progressLayout;

    private boolean downPending;

    private boolean usePending;

    private String productId;
    private String fileName;
    private String buyText;
    private boolean buyable;
    private boolean hasAd;
    private String typeEnum;

    /**
     * Read from the "isFinish" extra; it selects which branch applyBanner takes.
     */
    private boolean finishAfterSelect;

    private View proButton;
    private String typeName;
    private ButtonProgressBar progressBar;
    /**
     * Set true after a reward result, a purchase or a completed download, and returned to the
     * caller as the "refresh" extra.
     */
    public boolean refreshed;

    private BannerBean banner;
    /**
     * List position from the intent, -1 when absent, echoed back unchanged by finishWithResult.
     */
    private int position;
    private View progressView;
    private View noNetworkView;
    private ImageView btnIcon;

    /**
     * Kept so that onDestroy can cancel a download started by startDownload.
     */
    private ResourceDownloader downloader;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1001 is the reward screen launched by showRewardAd. Because resetAdState writes
        // false and returns false, this branch always runs: the next updateButtons skips the ad
        // state, and the download starts at once.
        if (requestCode == 1001 && resultCode == 1002) {
            if (!resetAdState()) {
                refreshed = true;
                updateButtons();
                startDownload();
            }

        } else if (requestCode == SubActivity.RESULT_CANCEL && resultCode == SubActivity.RESULT_CLOSE) {
            // Request RESULT_CANCEL is the subscription screen opened by proButton. On
            // RESULT_CLOSE the static flag is set and the buttons are recomputed.
            SubHelp.isSUb = true;
            updateButtons();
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
        // The pack arrives serialized under "list"; when it is absent the lookup below is used
        // instead.
        banner = (BannerBean) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", -1);
        typeEnum = intent.getStringExtra("typeEnum");
        finishAfterSelect = intent.getBooleanExtra("isFinish", false);

        // No banner passed in: look it up by icon in the bundled shop list
        if (banner == null) {
            // loadBanners runs only while the static cache is still null, so the asset is parsed
            // at most once per process unless reading fails.
            if (banners == null) {
                loadBanners();
            }
            if (banners != null) {
                for (BannerBean bean : banners) {
                    if (bean == null) {
                        continue;
                    }
                    // The first bean whose icon equals the "typeEnum" extra is chosen; null
                    // entries are skipped.
                    if (typeEnum.equals(bean.getIcon())) {
                        banner = bean;
                        break;
                    }
                }
            }
        }

        if (banner == null) {
            // Without a pack there is nothing to render, so the screen closes before any view is
            // touched.
            finish();
            return;
        }

        if (ResourceDownloader.currentActivity != null) {
            gallery = (GalleryListener) ResourceDownloader.currentActivity;
        }
        if (ResourceDownloader.dialogContext != null) {
            libState = (ShopListener) ResourceDownloader.dialogContext;
        }

        // initViews must run first because the adapter callback in initRecyclerView uses
        // progressLayout, which initViews assigns.
        initViews();
        initRecyclerView();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through finishWithResult so the caller always receives the position and
            // refresh extras rather than a default result.
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A vertical manager that refuses vertical scrolling, so the list never scrolls on its
        // own; the fixed size and disabled nested scrolling above go with this.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BannerAdapter(this, banner.getList());
        adapter.setOnItemDownload(new BannerAdapter.onItemClickListener() {
            @Override
            public void onItemDownload(int position, int postion) {
                // The two indices are compared. When they are equal, for example (5, 5), the
                // progress overlay fades out over 1000 ms and is hidden. When they differ, for
                // example (2, 5), it is shown if it is not already visible.
                if (position == postion) {
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation m1 = new AlphaAnimation(1, 0);
                    m1.setDuration(1000);
                    animationSet.addAnimation(m1);
                    progressLayout.startAnimation(animationSet);
                    progressLayout.setVisibility(View.GONE);
                } else if (progressLayout.getVisibility() != View.VISIBLE) {
                    if (postion != position) progressLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        backView = findViewById(R.id.banner_back);
        showImage = (ImageView)findViewById(R.id.showimg);
        downloadButton = (RelativeLayout)findViewById(R.id.bt);
        downLayout = (LinearLayout) findViewById(R.id.ll_down);
        btnNameView = (TextView) findViewById(R.id.btn_name);
        btnNameView.setTypeface(BaseConfig.typeface);
        btnIcon = (ImageView) findViewById(R.id.btn_icon);
        proButton = findViewById(R.id.bt_pro);
        progressBar = (ButtonProgressBar) findViewById(R.id.button_progressbar);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressView = findViewById(R.id.progress);
        noNetworkView = findViewById(R.id.nonetwork);

        TextView numberTextView = (TextView)findViewById(R.id.number);
        // The count is joined with a localized suffix, for example 12 plus the bottom_4background
        // string.
        numberTextView.setText(banner.getNumber() + " " + getResources().getString(R.string.bottom_4background));

        TextView sizeTextView = (TextView)findViewById(R.id.size);
        sizeTextView.setText(banner.getSize());

        TextView titleTextView = (TextView)findViewById(R.id.title_name);
        titleTextView.setText(banner.getName());
        titleTextView.setTypeface(BaseConfig.typeface);

        StickerNavigator.addTouchEffect(backView, backView);
        StickerNavigator.addTouchEffect(downloadButton);
        StickerNavigator.addTouchEffect(proButton);
        try {
            // The icon name, upper-cased, must match a FrameAssetGroup constant; any mismatch
            // falls back to FrameAssetGroup.DEFAULT so the product and file fields below are never left
            // unset.
            brushType  = FrameAssetGroup.valueOf( banner.getIcon().toUpperCase());
        } catch (Exception e1) {
            e1.printStackTrace();
            brushType  = FrameAssetGroup.DEFAULT;
        }
        // Every pack setting below comes from brushType, so an unmatched icon yields the DEFAULT
        // group's product, folder and price.
        productId = brushType.getProductId();
        fileName = brushType.getFolder();
        typeName = brushType.name();
        buyText = brushType.getPrice();
        buyable = brushType.isBuyable();
        hasAd = brushType.isBuyable();

        // Runs last because updateButtons writes into the views assigned above.
        updateButtons();
    }

    private void updateButtons() {
        // Clearing first guarantees that only the flag set by the chosen show method is active.
        resetFlags();
        EventLogger.log(banner.getIcon());

        // The buy state needs all four conditions: the pack is marked for purchase,
        // StickerBuyHelp.getshow is true for this product, there is no subscription, and the group
        // is buyable.
        if (banner.isBuy() && StickerBuyHelp.getshow(this, productId) && !SubHelp.isSub(context) && buyable) {

            showBuy();
        } else if (banner.isAd() && isRewardUnlocked(typeName)
                && !PreferenceUtil.getBoolean(this, PreferenceUtil.Keys.AD_REMOVED, false) && !SubHelp.isSub(context)) {
            showAdUnlock();
        } else {
            // When neither paid state applies, the presence of the downloaded zip decides between
            // download and use.
            File file = new File(ResourceDownloader.getStickerZipPath(fileName));
            if (!file.exists()) {
                showDownload();
            } else {
                // showDownloaded sets the use flag, so in this state the main button applies the
                // pack.
                showDownloaded();
            }
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyPending) {
                    // The purchase starts 200 ms after the tap on a Handler created on the UI
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            purchase(productId);
                        }
                    }, 200);
                } else if (adPending) {
                    showRewardAd();
                } else if (downPending) {
                    startDownload();
                } else if (usePending) {
                    applyBanner();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(BrushBannerActivity.this, SubActivity.class), SubActivity.RESULT_CANCEL);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The rounded-corner options are built once and reused; the radius comes from the size4
        // dimension.
        if (glideOptions == null) {
            float r = getResources().getDimension(R.dimen.size4);
            glideOptions = RequestOptions.bitmapTransform(new RoundedCorners((int)r));
        }

        // The preview is shown from disk when it exists. The target size is 320 by 128 scaled by
        // density, so density 2.0 gives 640 by 256 pixels, and disk caching is off so the file is
        // read fresh each time.
        if (new File(storageDir + banner.getSave()).exists()) {

            Glide.with(context)
                    .load(storageDir + banner.getSave())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override((int) (320 * scale), (int) (128 * scale))
                    .apply(glideOptions)
                    .into(showImage);
        } else {
            // Fetch the preview image first, then show it
            ResourceDownloader.createInstance(context).setListener(new DownloadListener() {
                // Progress, error and failure are ignored for the preview; only completion
                // matters.
                @Override
                public void onDownloadProgress(int current, int total) {

                }

                @Override
                public void onDownloaded() {
                    // The download can finish after the screen has closed, and Glide rejects a
                    // destroyed activity, so the load is skipped in that case.
                    if (((Activity)context).isDestroyed() || ((Activity)context).isFinishing()) {
                        return;
                    }
                    Glide.with(context)
                            .load(storageDir + banner.getSave())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override((int) (320 * scale), (int) (128 * scale))
                            .apply(glideOptions)
                            .into(showImage);
                }

                @Override
                public void onDownloadError() {

                }

                @Override
                public void onDownloadFailure() {

                }
            }).downloadToFile(banner.getOnline(), new File(storageDir + banner.getSave()));
        }
    }

    private void resetFlags() {
        buyPending = false;
        adPending = false;
        downPending = false;
        usePending = false;
    }

    /**
     * The use state shows the normal button row and hides the progress bar and pro button; the
     * usePending flag makes the main button call applyBanner.
     */
    private void showDownloaded() {
        downLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        proButton.setVisibility(View.GONE);
        btnIcon.setVisibility(View.VISIBLE);
        btnIcon.setImageResource(R.drawable.btn_ok);
        btnNameView.setText(getResources().getString(R.string.downloaded));
        usePending = true;
    }

    /**
     * The free-download state hides the pro button; the downPending flag routes the main button to
     * startDownload.
     */
    private void showDownload() {
        proButton.setVisibility(View.GONE);
        btnIcon.setVisibility(View.VISIBLE);
        btnIcon.setImageResource(R.drawable.btn_down);
        btnNameView.setText(getResources().getString(R.string.download_free));
        downPending = true;
    }

    /**
     * The ad-unlock state leaves the pro button's visibility as it was; the adPending flag routes
     * the main button to showRewardAd.
     */
    private void showAdUnlock() {
        btnIcon.setVisibility(View.VISIBLE);
        btnIcon.setImageResource(R.drawable.btn_unlock);
        btnNameView.setText(getResources().getString(R.string.ad_watch));
        adPending = true;
    }

    /**
     * The buy state shows the group's price text with no icon.
     */
    private void showBuy() {
        btnNameView.setText(buyText);
        btnIcon.setVisibility(View.GONE);
        buyPending = true;
    }

    /**
     * Both branches point AppConfig.baseUrl at the group name and set the two AppConfig flags. One
     * branch returns resultCode 1006 and closes; the other asks the gallery listener to start with
     * argument 1 and keeps this screen open.
     */
    private void applyBanner() {

        if (finishAfterSelect) {
            AppConfig.hasNetwork = true;
            AppConfig.googleChecked = true;
            AppConfig.baseUrl = typeName;
            Intent intent = new Intent();
            setResult(resultCode, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            AppConfig.hasNetwork = true;
            AppConfig.googleChecked = true;
            AppConfig.baseUrl = typeName;
            EventLogger.log("typeName："+typeName);
            if (gallery != null) {
                gallery.startGalleryActivity(1);
            }
        }

    }
    private void showRewardAd() {
        // After a 200 ms delay, a toast is shown if neither download source flag is set. Otherwise
        // RewardedActivity opens with the group's shop key under request 1001, whose result
        // onActivityResult handles.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ResourceDownloader.useQiniuSource && !ResourceDownloader.useGoogleSource) {
                    Toast toast = Toast.makeText(BrushBannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }

                EventLogger.log("Sticker - show ad");
                Intent intent = (new Intent(BrushBannerActivity.this, RewardedActivity.class));
                intent.putExtra("shopkey", brushType.getShopKey());
                startActivityForResult(intent, 1001);
            }
        }, 200);
    }

    private void startDownload() {
        // The same source check as showRewardAd runs here; with no source, nothing about the
        // button changes.
        if (!ResourceDownloader.useGoogleSource && !ResourceDownloader.useQiniuSource) {
            Toast toast = Toast.makeText(BrushBannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // The bar is reset before the listener begins reporting progress.
        progressBar.setMAX(1.0F);
        progressBar.setMIX(1);
        progressBar.setProgress(0);
        // The button row is hidden so that only the progress bar shows while downloading.
        downLayout.setVisibility(View.GONE);
        // The button stays disabled until the download ends, preventing a second parallel
        // download.
        downloadButton.setClickable(false);
        // The downloader is created with the fragment's static context rather than this activity.
        downloader = ResourceDownloader.createInstance(StickerNewFragment.context);

        downloader.setListener(new DownloadListener() {
            @Override
            public void onDownloadProgress(int current, int max) {
                // Both values are offset by 100000, so 50 of 100 becomes 100050 of 100100.
                progressBar.setMAX(max + 100000);
                progressBar.setProgress(current + 100000);
            }

            @Override
            public void onDownloadFailure() {
                // A failure restores the button silently, while an error also shows the network
                // toast.
                downloadButton.setClickable(true);
                downLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloadError() {
                Toast toast = Toast.makeText(StickerNewFragment.context, R.string.check_net, Toast.LENGTH_SHORT);
                toast.show();
                downloadButton.setClickable(true);
                downLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloaded() {
                // Because the zip now exists, the redraw normally lands on the use state. If it
                // lands on a buy or ad state instead, the rest of this method is skipped.
                brushType.setNeedDownload(false);
                updateButtons();
                if (buyPending || adPending) {
                    return;
                }
                proButton.setVisibility(View.GONE);
                downloadButton.setClickable(true);
                refreshed = true;
                EventLogger.log("Bg - down complet");
                progressBar.setVisibility(View.GONE);
                downLayout.setVisibility(View.VISIBLE);
            }
        }).downloadSticker(fileName);

    }




    /**
     * Returns refreshResultCode with the position and refreshed flag, then closes with a fade.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refreshed);
        setResult(refreshResultCode, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Reads the bundled shop JSON line by line, concatenated without newlines. If reading fails,
     * it returns early and leaves banners unchanged.
     */
    public static void loadBanners() {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = StickerNewFragment.context.getAssets();
            BufferedReader ds = new BufferedReader(new InputStreamReader(assets.open("json/shop/shop_brush_sticker.json")));
            String temp;
            while ((temp = ds.readLine()) != null) {
                builder.append(temp);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String jsonString = builder.toString();
        Gson gson = new Gson();
        try {
            // Gson builds the list of BannerBean from the whole string.
            banners = gson.fromJson(jsonString, new TypeToken<List<BannerBean>>() {
            }.getType());
            // The CollageMaker app drops every entry in the "makeup" group.
            if (BaseConfig.appName.equals("CollageMaker")) {
                Iterator<BannerBean> iterator = banners.iterator();
                while (iterator.hasNext()) {
                    BannerBean bean = iterator.next();
                    if (bean.getGroup().equals("makeup")) {
                        iterator.remove();
                    }
                }
            }

            // A leading "remove_ad" entry is dropped for subscribers or when ads are already
            // removed. An empty list makes get(0) throw, which the catch turns into an empty list.
            if (banners.get(0).getGroup().equals("remove_ad")) {
                if (SubHelp.isSub(StickerNewFragment.context)) {
                    banners.remove(0);
                } else if (PreferenceUtil.getBoolean(StickerNewFragment.context, PreferenceUtil.Keys.AD_REMOVED, false)) {
                    banners.remove(0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            banners = new ArrayList<>();
        }
    }

    /**
     * Screen density captured when the activity is constructed; it scales the preview size.
     */
    float scale = BaseConfig.density;

    // Clears the stored reward flag; always reports false
    private boolean resetAdState() {
        // The preferences file and the key are both named after the group. commit writes
        // synchronously, so the updateButtons call that follows already reads false.
        SharedPreferences agencyRw = getSharedPreferences(typeName, MODE_PRIVATE);
        SharedPreferences.Editor edit = agencyRw.edit();
        edit.putBoolean(typeName, false);
        edit.commit();
        return false;
    }

    /**
     * Returns true when nothing is stored, so a pack whose flag was never written takes the ad
     * branch in updateButtons until resetAdState stores false.
     */
    private boolean isRewardUnlocked(String tag) {

        SharedPreferences unlockSP = getSharedPreferences(tag, MODE_PRIVATE);
        boolean pre = unlockSP.getBoolean(tag, true);
        return pre;
    }

    /**
     * Built lazily on the first updateButtons call.
     */
    private com.bumptech.glide.request.RequestOptions glideOptions;
    private NewGoogleBillingUtil billingUtil;


    @Override
    protected void onDestroy() {
        // Cancels any download that startDownload began and detaches the adapter after letting it
        // release its own resources.
        super.onDestroy();
        if(adapter!=null)adapter.ondestory();
        if(recyclerView !=null)recyclerView.setAdapter(null);
        if(downloader != null){
            downloader.cancelTasks();
        }
        adapter=null;
        recyclerView =null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With no download source, the no-network view replaces the progress view each time the
        // screen starts.
        if (!ResourceDownloader.useQiniuSource && !ResourceDownloader.useGoogleSource) {
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by PurchaseListener after a successful purchase: it recomputes the buttons and starts
     * the pack download.
     */
    public void refreshAfterPurchase() {
        refreshed = true;
        updateButtons();
        startDownload();
    }


    private void purchase(String productid) {

        // The listener is registered and the billing client built on every purchase attempt. If
        // the client is not ready, it is built again and a toast is shown instead of buying.
        billingUtil = NewGoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, new PurchaseListener()).build(this);
        if(NewGoogleBillingUtil.isReady()){
            billingUtil.purchaseInApp(this, productid);
        }else {
            billingUtil.build(this);
            Toast toast = Toast.makeText(this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Only a successful result passes the purchase to StickerBuyHelp.ishidead and refreshes the
     * screen; this listener returns false in every case.
     */
    private final class PurchaseListener extends OnGoogleBillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean result) {
            if (result) {
                StickerBuyHelp.ishidead(purchase,BrushBannerActivity.this);
                refreshAfterPurchase();
                Toast toast = Toast.makeText(BrushBannerActivity.this, R.string.forgooglebuyok, Toast.LENGTH_SHORT);
                toast.show();
            }
            return false;
        }
    }
}
