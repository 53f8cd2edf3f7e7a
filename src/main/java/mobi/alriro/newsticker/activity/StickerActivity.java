/*
 * Hosts a three-page sticker picker in which a horizontal tab strip drives a NoScrollViewPager
 * holding a local sticker list, an online list and a reward page, and tab positions past 2 open a
 * shop through a ShopListener. The activity registers itself as the StickerActionListener of each
 * page fragment, which gives it updateCount, openShop and purchase. Selected stickers live in the
 * static keyList and resMap. The selected button copies them into StickerSelection before
 * finishing, and onDestroy clears them afterwards. Purchases go through the NewGoogleBillingUtil
 * singleton, and a successful one refreshes the reward page.
 */
package mobi.alriro.newsticker.activity;

import mobi.alriro.lib.download.EventLogger;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerButtonAdapter;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.callback.LocalStickerFragment;
import mobi.alriro.newsticker.callback.OnlineStickerFragment;
import mobi.alriro.newsticker.callback.StickerActionListener;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.util.StickerSelection;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.view.NoScrollViewPager;

public class StickerActivity extends BaseActivity implements StickerActionListener {
    private NoScrollViewPager pager;
    /**
     * Static, so it outlives one instance; onCreate opens the pager at this page, defaulting to 2
     * (the reward page), and tab clicks for positions 0 to 2 overwrite it.
     */
    public static int choosenum = 2;
    private StickerPagerAdapter pagerAdapter;
    private RecyclerView rec;
    private StickerButtonAdapter tabAdapter;
    private LocalStickerFragment stickerListFragment;
    private OnlineStickerFragment onlineFragment;
    private StickerNewFragment rewardFragment;
    private LinearLayoutManager layoutmanage;
    private NewGoogleBillingUtil billingUtil;
    private ShopListener shopHost;
    private LinearLayout selectedbt;
    private TextView showchoosetv;

    /**
     * Static selection state shared by every instance; updateCount reports its size, and onDestroy
     * empties both collections.
     */
    public static List<String> keyList = new ArrayList<>();
    public static Map<String, StickerBitmapLoader> resMap = new androidx.collection.ArrayMap<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a non-empty "type" extra triggers a reload of the reward page; a missing or empty
        // extra leaves every page as it is.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            if (rewardFragment != null) {
                EventLogger.log("看广告回来");
                rewardFragment.refreshCurrent();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_layout);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(0xff000000);
        }

        selectedbt = (LinearLayout) findViewById(R.id.btn_selected);
        selectedbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies rather than references are handed to StickerSelection because onDestroy
                // clears keyList and resMap once finish() has run.
                selectedbt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventLogger.log("resMap:" + resMap.size());
                        StickerSelection.selectedKeys = new ArrayList<>(keyList);
                        StickerSelection.stickerMap = new HashMap<>(resMap);
                        finish();
                    }
                }, 300);
            }
        });

        showchoosetv = (TextView) findViewById(R.id.showchoosetv);
        pager = (NoScrollViewPager) findViewById(R.id.mypager);
        rec = (RecyclerView) findViewById(R.id.myrec);
        // Both adapters must exist before setCurrentItem, because the page listener added in
        // setupPager calls tabAdapter.setChoosenum.
        setupPager();
        setupTabs();
        pager.setCurrentItem(choosenum);
        View navigatorView = findViewById(R.id.btn_back_sticker);
        StickerNavigator.addTouchEffect(navigatorView);
        navigatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward page's flags are reset before leaving, and onDestroy repeats the
                // reset.
                if (rewardFragment != null)
                    rewardFragment.resetPageFlags();
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // When both flags are set, this forces the reward page on every resume, overriding the
        // page chosen in onCreate from choosenum.
        if (AppConfig.hasNetwork && AppConfig.googleChecked) {
            if (pager != null)
                pager.setCurrentItem(2);
        }

    }


    /**
     * The pager uses StickerPagerAdapter, and its selection listener keeps the tab strip's
     * highlighted item equal to the visible page.
     */
    private void setupPager() {
        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                tabAdapter.setChoosenum(position);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Tab positions 0, 1 and 2 select the matching page and record it in choosenum; any other
     * position opens the shop through a ShopListener taken from ResourceDownloader.dialogContext
     * and cached in shopHost.
     */
    private void setupTabs() {
        layoutmanage = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rec.setLayoutManager(layoutmanage);
        tabAdapter = new StickerButtonAdapter(this);
        tabAdapter.setOnItemClickListener(new StickerButtonAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                if (position == 0) {
                    choosenum = 0;
                    pager.setCurrentItem(0);
                } else if (position == 1) {
                    choosenum = 1;
                    pager.setCurrentItem(1);
                    // When an online source is configured, the list is refetched only while
                    // BaseConfig.hasNewStickerVersion is set. Without a source, the no-network view is
                    // shown only if nothing is already downloaded.
                    if (ResourceDownloader.useGoogleSource || ResourceDownloader.useQiniuSource) {
                        if (BaseConfig.hasNewStickerVersion) {
                            EventLogger.log("更新数据");
                            // onlineFragment is set when the pager instantiates the page. It is non-null here
                            // only because pager.setCurrentItem(1) was just called, or the
                            // adjacent page was already created.
                            onlineFragment.refresh();
                            AnalyticsHelper.logEvent(AnalyticsHelper.onlineSticker,AnalyticsHelper.click);
                        }
                    } else {
                        boolean isexit = hasLocalFiles();
                        if (!isexit) {//无网络，且本地无文件
                            EventLogger.log("online:无网络无文件");
                            onlineFragment.showNoNetwork();
                        }
                    }
                } else if (position == 2) {
                    choosenum = 2;
                    pager.setCurrentItem(2);

                } else {
                    if (shopHost == null && ResourceDownloader.dialogContext!=null ) {
                        shopHost = (ShopListener) (Activity)ResourceDownloader.dialogContext;
                    }
                    if (shopHost != null) {
                        shopHost.startShopActivity(1);
                    }
                }

            }
        });
        // Snaps the strip so that an item settles at the centre after a fling.
        new LinearSnapHelper().attachToRecyclerView(rec);
        rec.setAdapter(tabAdapter);
    }

    /**
     * Returns true when the online sticker directory holds at least one entry, for example one
     * downloaded group gives a length of 1 and a result of true.
     */
    private boolean hasLocalFiles() {
        boolean isexit = false;
        String localpath = ResourceDownloader.getOnlineStickerPath();
        EventLogger.log("online:网络" + new File(localpath).listFiles().length);
        if (new File(localpath).listFiles().length > 0) {
            isexit = true;
            EventLogger.log("online:无网络有文件");
        } else {
            EventLogger.log("online:无网络无文件");
        }
        return isexit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Static references held by the fragment classes are dropped only when this instance
        // created the matching fragment.
        if (rewardFragment != null) {
            rewardFragment.resetPageFlags();
        }
        if (onlineFragment != null) {
            OnlineStickerFragment.downloadRef = null;
        }
        if (stickerListFragment != null) {
            LocalStickerFragment.fileRef = null;
        }
        if (billingUtil != null) {
            NewGoogleBillingUtil.endConnection();
        }

        rewardFragment = null;
        onlineFragment = null;
        stickerListFragment = null;
        pagerAdapter = null;
        pager = null;
        tabAdapter = null;
        rec = null;

        // Clearing the static selection lets the next opening start empty; the copies already
        // placed in StickerSelection are separate collections and remain intact.
        keyList.clear();

        resMap.clear();


    }


    /**
     * Creates each page once and keeps it in the activity's field so the activity can call it
     * later: position 0 is the local list, 2 is the reward page, and any other position (only 1,
     * given the count of 3) is the online list.
     */
    class StickerPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (stickerListFragment == null) {
                    stickerListFragment = new LocalStickerFragment();
                    stickerListFragment.setActionListener(StickerActivity.this);
                    stickerListFragment.init(AssetGroup.localGroup, position);
                }
                return stickerListFragment;
            } else if (position == 2) {
                if (rewardFragment == null) {
                    rewardFragment = new StickerNewFragment();
                    rewardFragment.setStickerListener(StickerActivity.this);
                }
                return rewardFragment;
            } else {
                if (onlineFragment == null) {
                    onlineFragment = new OnlineStickerFragment();
                    onlineFragment.setActionListener(StickerActivity.this);
                    onlineFragment.init(AssetGroup.onlineGroup, position);
                }

                return onlineFragment;
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When FragmentManager reuses an existing fragment, for example after the activity is
            // recreated, getItem is not called, so onlineFragment is reassigned here from the
            // returned item.
            Object item = super.instantiateItem(container, position);
            if (item instanceof OnlineStickerFragment) {
                onlineFragment = (OnlineStickerFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Switches the badge background between its empty and non-empty drawables and shows the count,
     * for example three selected keys display "3".
     */
    @Override
    public void updateCount() {
        if (keyList.size() > 0) {
            selectedbt.setBackgroundResource(R.drawable.stickernumbc);
        } else {
            selectedbt.setBackgroundResource(R.drawable.stickernonum);
        }
        showchoosetv.setText(String.valueOf(keyList.size()));
    }

    /**
     * Uses the same shop lookup as a tab position above 2, so a missing dialogContext means
     * nothing opens.
     */
    @Override
    public void openShop() {
        if (shopHost == null && ResourceDownloader.dialogContext!=null ) {
            shopHost = (ShopListener) (Activity)ResourceDownloader.dialogContext;
        }
        if (shopHost != null) {
            shopHost.startShopActivity(1);
        }
    }

    /**
     * Registers a fresh listener on the billing singleton and starts the purchase flow only when
     * the client is ready; otherwise it rebuilds the connection and shows a toast, so the user
     * must tap again.
     */
    @Override
    public void purchase(String sku, AssetGroup group) {
        billingUtil = NewGoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new GoogleBillingPurchaseListener())

                .build(this);
        if (NewGoogleBillingUtil.isReady()) {
            billingUtil.purchaseInApp(this, sku);
        } else {
            billingUtil.build(this);
            Toast.makeText(this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the purchase is passed to StickerBuyHelp.ishidead and the reward page reloads; a
     * failed result does nothing here.
     */
    private final class GoogleBillingPurchaseListener extends OnGoogleBillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean success) {
            if (success) {
                StickerBuyHelp.ishidead(purchase, StickerActivity.this);
                EventLogger.log(purchase);
                Toast.makeText(StickerActivity.this, R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
                rewardFragment.refreshIfReady();
            }
            return false;
        }

    }

}
