/*
 * Shows one sticker-pack banner and drives its single action button through buy, watch-ad,
 * download and use states. The banner comes from the launching intent or, failing that, from a
 * static list parsed from a bundled JSON asset and matched by icon. updateState works out which
 * state applies from billing, subscription, ad-unlock preferences and whether the pack's zip
 * exists, and the click handler then acts on the resulting flags. Purchases, rewarded ads and
 * downloads all end by calling updateState again, and the refreshed flag is returned to the caller
 * when the screen closes.
 */
package mobi.alriro.newsticker.activity;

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

import mobi.alriro.lib.download.EventLogger;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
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
import mobi.alriro.newsticker.activity.adapter.BannerAdapter;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.ButtonProgressBar;

public class BannerActivity extends BaseActivity {
    private BannerBean banner;
    private RecyclerView recyclerView;
    private Context context;
    private BannerAdapter adapter;
    /**
     * Shared by every instance. It is null until loadBanners runs and stays null if the asset
     * cannot be read; it becomes an empty list if parsing fails.
     */
    public static ArrayList<BannerBean> bannerList = null;
    private View proButton;
    private boolean isBuyable;
    private boolean isSubscribable;
    private AssetGroup stickerType;
    private ShopListener helper;
   private GalleryListener galleryHelper;
    private View backButton;
    private RelativeLayout actionButton;
    private TextView buttonText;
    private ImageView buttonIcon;
    /**
     * Root folder for cached banner images; banner.getSave() is appended to it with no separator
     * added.
     */
    public static String savePath = Environment.getExternalStorageDirectory().getPath();
    float density = BaseConfig.density;
    private RequestOptions transformation;
    /**
     * Result code for a normal close by the back key or back button, sent with the position and
     * refresh extras; onActivityResult also compares SubActivity's result against it.
     */
    public static int backResultCode = 1005;
    private int finishResultCode = 1006;
    private ResourceDownloader downloader;
    private RelativeLayout progressLayout;
    private ButtonProgressBar progressBar;
    private LinearLayout downloadLayout;
    private NewGoogleBillingUtil billingUtil;
    /**
     * Set once a purchase, ad reward or download has changed the pack, and returned to the caller
     * as the refresh extra.
     */
    public boolean refreshed;
    private int position;
    private ImageView bannerImage;
    private String type;
    private View noNetworkView;
    private View loadingView;
    /**
     * Each updateState call sets exactly one of canBuy, needsAd, needsDownload and canUse, and
     * that flag chooses what a click on actionButton does.
     */
    private boolean needsAd;
    private boolean needsDownload;
    private boolean canUse;
    private boolean canBuy;
    /**
     * Read from the isFinish extra; when true, Use closes this screen with finishResultCode
     * instead of opening the gallery.
     */
    private boolean finishAfterUse;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the rewarded ad started by watchAd, and result 1002 means it completed.
        // resetPurchasePref stores false for the ad lock and always returns false, so this block
        // always runs: the pack leaves the ad state and its download starts.
        if (requestCode == 1001 && resultCode == 1002) {
            if (!resetPurchasePref()) {
                refreshed = true;
                updateState();
                startDownload();
            }
        }else if (requestCode==SubActivity.RESULT_CANCEL&&resultCode==backResultCode){
            SubHelp.isSUb=true;
updateState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        context=this;
        Intent intent=getIntent();
        banner=((BannerBean) intent.getSerializableExtra("list"));
        position=intent.getIntExtra("position",-1);
        type=intent.getStringExtra("typeEnum");
        finishAfterUse=intent.getBooleanExtra("isFinish",false);
        // Without a serialized banner, the pack is found by comparing the typeEnum extra with each
        // banner's icon in the shared list, loading the list first if needed.
        if (banner==null){
            if (bannerList==null){
                loadBanners();
            }
            if (bannerList!=null) {
                for (BannerBean bean : bannerList) {
                    if (bean != null && type.equals(bean.getIcon())) {
                        banner=bean;
                        break;
                    }
                }
            }
        }
        // Closes at once when no banner was passed or matched, which includes the case where the
        // asset could not be read.
        if (banner==null){
            finish();
            return;
        }
        // Both helpers come from static fields on ResourceDownloader: the home screen, which opens
        // the gallery, and the screen that hosts the shop.
        if (ResourceDownloader.currentActivity != null) {
            galleryHelper = (GalleryListener) ResourceDownloader.currentActivity;
        }
        if (ResourceDownloader.dialogContext != null) {
            helper = (ShopListener) ResourceDownloader.dialogContext;
        }
        initViews();
        initRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the shared list lazily, and may still return null if reading the asset failed.
     */
    public static ArrayList<BannerBean> getBanners() {
        if (bannerList==null){
            loadBanners();
        }
        return bannerList;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult, so the caller receives the position and refresh
        // extras rather than a plain cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    private void initRecycler() {
        recyclerView=((RecyclerView) findViewById(R.id.rcy));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        adapter=new BannerAdapter(this,banner.getList());
        // The adapter reports two positions. When they are equal, the progress overlay fades out
        // over 1000 ms and is hidden; otherwise it is shown if it is not already visible.
        adapter.setOnItemDownload(new BannerAdapter.onItemClickListener() {
            @Override
            public void onItemDownload(int currentPosition,int anotherPosition) {
               if (currentPosition==anotherPosition){
                   AnimationSet animationSet = new AnimationSet(true);
                   AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                   alphaAnimation.setDuration(1000);
                   animationSet.addAnimation(alphaAnimation);
                   progressLayout.startAnimation(animationSet);
                   progressLayout.setVisibility(View.GONE);
               }else {
                   if (progressLayout.getVisibility()!=View.VISIBLE&&anotherPosition!=currentPosition){
                       progressLayout.setVisibility(View.VISIBLE);
                   }
               }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initViews(){
        backButton = findViewById(R.id.banner_back);
        bannerImage=((ImageView) findViewById(R.id.showimg));
        actionButton = (RelativeLayout) findViewById(R.id.bt);
        downloadLayout = (LinearLayout) findViewById(R.id.ll_down);
        buttonText = ((TextView) findViewById(R.id.btn_name));
        buttonText.setTypeface(BaseConfig.typeface);
        buttonIcon = ((ImageView) findViewById(R.id.btn_icon));
        proButton=findViewById(R.id.bt_pro);
        progressBar = (ButtonProgressBar) findViewById(R.id.button_progressbar);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        loadingView=findViewById(R.id.progress);
        noNetworkView=findViewById(R.id.nonetwork);
        // stickerType, isBuyable and isSubscribable are assigned only for banners whose group is
        // sticker.
        if (banner.getGroup().equals("sticker")) {
            try {
                // The banner icon, upper-cased, must match an AssetGroup constant. Unknown icons
                // fall back to AssetGroup.DEFAULT and do not crash.
                stickerType = (AssetGroup.valueOf(banner.getIcon().toUpperCase()));
                isBuyable = stickerType.isBuyable();
                isSubscribable = stickerType.isBuyable();
            } catch (Exception e) {
                stickerType = AssetGroup.DEFAULT;
                isBuyable = stickerType.isBuyable();
                isSubscribable = stickerType.isBuyable();
            }

        }
        ((TextView) findViewById(R.id.number)).setText(banner.getNumber()+" "+getResources().getString(R.string.bottom_5sticker));
        ((TextView) findViewById(R.id.size)).setText(banner.getSize());
        ((TextView) findViewById(R.id.title_name)).setText(stickerType.getTitle());
        ((TextView) findViewById(R.id.title_name)).setTypeface(BaseConfig.typeface);

        StickerNavigator.addTouchEffect(backButton, backButton);
        StickerNavigator.addTouchEffect(actionButton);
        StickerNavigator.addTouchEffect(proButton);
        updateState();
    }

    /**
     * Rebuilds the button state in priority order and re-binds every click listener and the banner
     * image. It runs at creation and again after each purchase, ad reward, subscription return and
     * finished download.
     */
    private void updateState() {
        resetStates();
    EventLogger.log(banner.getIcon());
        // Buy wins when the banner is paid, StickerBuyHelp still reports the product as shown, the
        // user is not subscribed and the pack is buyable.
        if (banner.isBuy()&&StickerBuyHelp.getshow(this, stickerType.getProductId())&&!SubHelp.isSub(context)&&isBuyable) {
            showBuyState();
        } else if (banner.isAd()&&readBooleanPref(stickerType.name())&&!PreferenceUtil.getBoolean(BannerActivity.this,PreferenceUtil.Keys.AD_REMOVED,false)&&!SubHelp.isSub(context)) {
            showAdState();
        } else if (!new File(ResourceDownloader.getStickerZipPath(stickerType.getFolder())).exists()) {
            showDownloadState();
        } else {
            showUseState();
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase and ad both start after a 200 ms delay, posted through a new Handler on
                // the UI thread.
                if (canBuy) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            purchase(stickerType.getProductId());
                        }
                    }, 200);
                } else if (needsAd) {
                    watchAd();
                } else if (needsDownload) {
                    startDownload();
                } else if (canUse) {
                    useSticker();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(BannerActivity.this,SubActivity.class);
                startActivityForResult(it, SubActivity.RESULT_CANCEL);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The rounded-corner transform is built once, with the size4 dimension in pixels as its
        // radius.
        if (transformation==null) {
            float radius = getResources().getDimension(R.dimen.size4);
            transformation = RequestOptions.bitmapTransform(new RoundedCorners((int) radius));
        }
        // Cached images load without Glide's disk cache and are resized to 320 by 128 dp scaled by
        // density; for example, density 3 gives 960 by 384 pixels.
        if (new File(savePath+banner.getSave()).exists()){
            Glide.with(context).load(savePath+banner.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE).override((int) (320*density), (int) (128*density)).apply(transformation).into(bannerImage);
        }else {
            // the banner image is fetched once and cached under savePath
            ResourceDownloader.createInstance(context).setListener(new DownloadListener() {
                @Override
                public void onDownloadProgress(int currentLength, int fileLength) {

                }

                @Override
                public void onDownloaded() {
                    // The download can finish after the screen closes, and Glide throws when asked
                    // to load into a destroyed activity, so the callback returns early.
                    if (BannerActivity.this.isDestroyed()||BannerActivity.this.isFinishing()){
                        return;
                    }
                    Glide.with(context).load(savePath+banner.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE).override((int) (320*density), (int) (128*density)).apply(transformation).into(bannerImage);
                }

                @Override
                public void onDownloadError() {

                }

                @Override
                public void onDownloadFailure() {

                }
            }).downloadToFile(banner.getOnline(),new File(savePath+banner.getSave()));
        }
    }

    /**
     * Clears all four action flags so that the following show call sets exactly one.
     */
    private void resetStates() {
        canBuy = false;
        needsAd = false;
        needsDownload = false;
        canUse = false;
    }

    private void showUseState() {
        proButton.setVisibility(View.GONE);
        buttonIcon.setVisibility(View.VISIBLE);
        buttonIcon.setImageResource(R.drawable.btn_ok);
        buttonText.setText(getResources().getString(R.string.use));
        canUse = true;
    }

    private void showDownloadState() {
        proButton.setVisibility(View.GONE);
        buttonIcon.setVisibility(View.VISIBLE);
        buttonIcon.setImageResource(R.drawable.btn_down);
        buttonText.setText(getResources().getString(R.string.download_free));
        needsDownload = true;
    }

    /**
     * Unlike the use and download states, the ad state leaves the Pro button's visibility as it
     * was.
     */
    private void showAdState() {
        buttonIcon.setVisibility(View.VISIBLE);
        buttonIcon.setImageResource(R.drawable.btn_unlock);
        buttonText.setText(getResources().getString(R.string.ad_watch));
        needsAd = true;
    }

    private void showBuyState() {
        buttonText.setText(stickerType.getPrice());
        // 8 is the value of View.GONE.
        buttonIcon.setVisibility(8);
        canBuy = true;
    }

    /**
     * Both branches store the pack's enum name in AppConfig.baseUrl and set the network and check
     * flags. With finishAfterUse the caller receives finishResultCode and an empty intent;
     * otherwise the gallery opens through the home screen's listener, if one was registered.
     */
    private void useSticker() {
        if (finishAfterUse){
            AppConfig.hasNetwork = true;
            AppConfig.googleChecked = true;
            AppConfig.baseUrl = stickerType.name();
        Intent intent=new Intent();
            setResult(finishResultCode,intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }else {
            AppConfig.hasNetwork = true;
            AppConfig.googleChecked = true;
            AppConfig.baseUrl = stickerType.name();

            if (galleryHelper != null) {
                galleryHelper.startGalleryActivity(1);
            }
        }
    }
    private void watchAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad needs one of the two remote sources to be enabled; otherwise a
                // check-network toast is shown.
                if (ResourceDownloader.useQiniuSource || ResourceDownloader.useGoogleSource) {
                    EventLogger.log("Sticker - show ad");
                    Intent intent = new Intent(BannerActivity.this,
                            RewardedActivity.class);
                    intent.putExtra("shopkey", stickerType.getShopKey());
                    // 1001 matches the request code checked in onActivityResult.
                    startActivityForResult(intent, 1001);
                } else {
                    Toast.makeText(BannerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);
    }

    private void startDownload() {
        if (!(ResourceDownloader.useGoogleSource || ResourceDownloader.useQiniuSource)) {
            Toast.makeText(BannerActivity.this, R.string.check_net,
                    Toast.LENGTH_SHORT).show();

        } else {
            progressBar.setMAX(1f);
            progressBar.setMIX(1);
            progressBar.setProgress(0);

            downloadLayout.setVisibility(View.GONE);
            // The download row is hidden and the button disabled until the listener reports
            // success, error or failure, so a second tap cannot start another download.
            actionButton.setClickable(false);

            // The downloader is built from StickerNewFragment's static context and kept in a field
            // so onDestroy can cancel it.
            downloader = ResourceDownloader.createInstance(StickerNewFragment.context);
            downloader.setListener(new DownloadListener() {

                @Override
                public void onDownloadProgress(int currentLength, int fileLength) {
                    // Both values are offset by 100000, so the bar never starts empty; with 250000
                    // of 500000 received it shows 350000 of 600000.
                    progressBar.setMAX(100000 + fileLength);
                    progressBar.setProgress(100000 + currentLength);
                }

                @Override
                public void onDownloaded() {
                    // Marks the pack as present, then re-evaluates the state. If neither buy nor
                    // ad applies, the button becomes Use, the progress bar is hidden and the
                    // caller is flagged for refresh.
                    if (stickerType != null) {
                        stickerType.setNeedDownload(false);
                    }
                    updateState();
                    if (!canBuy && !needsAd) {
                        proButton.setVisibility(View.GONE);
                        canUse = true;
                        actionButton.setClickable(true);
                        refreshed = true;
                        EventLogger.log("Bg - down complet");
                        progressBar.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);


                    }

                }

                @Override
                public void onDownloadError() {

                    // An error shows a toast and restores the button, while a failure only
                    // restores the button.
                    Toast.makeText(StickerNewFragment.context, R.string.check_net,
                            Toast.LENGTH_SHORT).show();
                    actionButton.setClickable(true);
                    downloadLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onDownloadFailure() {
                    actionButton.setClickable(true);
                    downloadLayout.setVisibility(View.VISIBLE);
                }

            }).downloadSticker(stickerType.getFolder());
        }
    }


    /**
     * Returns the list position and the refreshed flag with backResultCode 1005.
     */
    public void finishWithResult() {
        Intent data=new Intent();
        data.putExtra("position",position);
        data.putExtra("refresh", refreshed);
        setResult(backResultCode, data);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Writes false under the pack's enum name, in a preferences file of the same name, which is
     * the key readBooleanPref checks for the ad lock. commit is synchronous, so the following
     * updateState already sees the new value.
     */
    private boolean resetPurchasePref() {
        SharedPreferences mPref = this.getSharedPreferences(stickerType.name(), MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(stickerType.name(), false);
        editor.commit();
        return false;
    }

    /**
     * A missing key reads as true, which means the pack counts as ad-locked until it is unlocked.
     */
    private boolean readBooleanPref(String key) {
        SharedPreferences mPref = this.getSharedPreferences(key, context.MODE_PRIVATE);
        return mPref.getBoolean(key, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter!=null){
            adapter.ondestory();
        }
        if (recyclerView!=null){
            recyclerView.setAdapter(null);
        }
        if (downloader!=null){
            downloader.cancelTasks();
        }
        adapter=null;
        recyclerView=null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The no-network view is shown when neither remote source is enabled; otherwise the
        // loading indicator is shown.
        if (!ResourceDownloader.useQiniuSource&&!ResourceDownloader.useGoogleSource){
            noNetworkView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }else {
            noNetworkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs after a first purchase: it flags the caller for refresh, rebuilds the button state and
     * starts the download.
     */
    public void onPurchased(){
        refreshed = true;
        updateState();
        startDownload();

    }
    /**
     * Reads the bundled shop_sticker.json through StickerNewFragment's static context, joining
     * lines without separators, then parses it with Gson into the shared list.
     */
    public static void loadBanners() {
        Context context=  StickerNewFragment.context;
        StringBuilder json = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open("json/shop/shop_sticker.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                json.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String jsonString = json.toString();
        Gson gson = new Gson();
        try {
            bannerList = gson.fromJson(jsonString, new TypeToken<List<BannerBean>>() {
            }.getType());

            // In the CollageMaker app, makeup banners are removed through the iterator, which
            // avoids a ConcurrentModificationException.
            if (BaseConfig.appName.equals("CollageMaker")) {
                Iterator<BannerBean> bb = bannerList.iterator();
                while (bb.hasNext()) {
                    BannerBean b = bb.next();
                    if (b.getGroup().equals("makeup")) {
                        bb.remove();
                    }
                }
            }
            // A leading remove_ad banner is dropped when the user is subscribed or has already
            // removed ads.
            if (bannerList.get(0).getGroup().equals("remove_ad")) {
                if (SubHelp.isSub(context)) {
                    bannerList.remove(0);
                } else {
                    if (PreferenceUtil.getBoolean(context,PreferenceUtil.Keys.AD_REMOVED,false)){
                        bannerList.remove(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bannerList = new ArrayList<>();
        }
    }
    /**
     * Registers a new PurchaseListener and builds the billing client on every call. If the client
     * is not ready, it builds again and shows an error toast instead of buying, so the user has to
     * tap again.
     */
    private void purchase(String pid) {
        billingUtil = NewGoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this,
                        new PurchaseListener()).build(this);
        if (NewGoogleBillingUtil.isReady()) {
            billingUtil.purchaseInApp(this, pid);
        } else {
            billingUtil.build(this);
            Toast.makeText(this,
                    R.string.forgoogleerrortoast,
                    Toast.LENGTH_SHORT).show();
        }
    }
    private final class PurchaseListener extends OnGoogleBillingListener {


        @Override
        public boolean onPurchaseSuccess(Purchase purchase,
                                         boolean firstBuy) {

            // Only a first purchase unlocks the pack: StickerBuyHelp records it, then onPurchased
            // refreshes the state and starts the download. Repeat notifications are ignored, and
            // false is returned in every case.
            if (firstBuy) {
                StickerBuyHelp.ishidead(purchase,BannerActivity.this);
                onPurchased();
                Toast.makeText(BannerActivity.this, R.string.forgooglebuyok,
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }

    }
}
