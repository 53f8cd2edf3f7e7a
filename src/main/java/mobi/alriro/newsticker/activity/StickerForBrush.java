/*
 * Runs a full-screen sticker picker for the brush feature. A ViewPager of sticker pages from
 * BrushStickerPagerAdapter is paired with a horizontal group strip whose order comes from a saved
 * index order. Choices live in the static keyList, resMap and per-page checkState flags.
 * finishWithSelection copies the first two into StickerSelection and then clears all three; the
 * top bar closes and discards them. The pager adapter calls back for item taps, purchase taps,
 * closing and picking, and purchases run through the NewGoogleBillingUtil singleton, then refresh
 * the current page. The static currentPage lets a reopened picker resume its last page, and a
 * first-launch guide popup appears after a delay.
 */
package mobi.alriro.newsticker.activity;

import mobi.alriro.lib.download.EventLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.BrushNewAdapter;
import mobi.alriro.newsticker.activity.adapter.BrushStickerPagerAdapter;
import mobi.alriro.newsticker.activity.adapter.StickerNewAdapter;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.callback.ResultListener;
import mobi.alriro.newsticker.resource.FrameAssetGroup;
import mobi.alriro.newsticker.util.StickerSelection;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.util.StickerPrefs;

/**
 * 选贴纸
 */
public class StickerForBrush extends BaseActivity implements ResultListener.AdClickListener {

    /**
     * 主图片放的ViewPager
     */
    private ViewPager viewPager;
    /**
     * 分组选择的RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * Supplies the sticker pages and reports item, purchase and close events back through the
     * listeners set in setupPager.
     */
    private BrushStickerPagerAdapter pagerAdapter;
    BrushNewAdapter brushAdapter;


    private Bitmap previewBitmap;


    /**
     * Static, so it survives finish and reopening; onPageSelected updates it and restartActivity
     * resets it to 0.
     */
    private static int currentPage;
    /**
     * 已选中的贴纸
     */
    public static List<String> keyList = new ArrayList<>();
    public static Map<String, StickerBitmapLoader> resMap = new androidx.collection.ArrayMap<>();

    /**
     * 已选中的为 true
     */
    private static ArrayList<boolean[]> checkState;
    private List<Integer> index;
    private List<Integer> sortedIndex;
    /**
     * Static and assigned in onCreate; getCheckedStates and the index loading read it, so they
     * need onCreate to have run first.
     */
    public static Context appContext;
    private NewGoogleBillingUtil billingUtil;
    LinearLayoutManager layoutmanager;
    PopupWindow guidePop;
    View popView;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardAd;
    /**
     * Set while a strip tap moves the pager, so onPageSelected skips its own scroll because
     * onClick scrolls the strip to the tapped item itself.
     */
    private boolean issetPosition = false;
    int centraposition = 1;

    /**
     * Lazily creates one boolean[30] per makeup sticker page. Every flag starts false, meaning
     * not selected. Setting the field to null in clearSelection resets every flag.
     */
    public static ArrayList<boolean[]> getCheckedStates() {
        if (checkState == null) {
            // 新创建数组默认为 false
            checkState = new ArrayList<>(StickerPrefs.loadStickerList(appContext).size());
            // One flag array per stored sticker group, for example 5 stored groups give 5 arrays,
            // and flag indices must stay within 0 to 29.
            for (int i = 0; i < StickerPrefs.loadStickerList(appContext).size(); i++) {
                checkState.add(new boolean[30]);
            }
        }
        return checkState;
    }

    /**
     * Becomes false only in restartActivity, so the finishing instance skips its cleanup and the
     * relaunched copy keeps the static selection.
     */
    private boolean isOnDestroy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for_brush);
        // Must be assigned before setupRecycler, which loads the stored indexes through
        // appContext.
        appContext = getApplicationContext();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(0xff000000);
        }
        /**
         * 主页面的ViewPager
         */
        viewPager = (ViewPager) findViewById(R.id.mypager);
        // This close path clears the selection, whereas the back key finishes without clearing it.
        findViewById(R.id.diysicker_topline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });

        // 初始化页面 ViewPager 和 RecyclerView
        setupPager();
        setupRecycler();
        showGuideDelayed();

        // 恢复页面
        viewPager.setCurrentItem(currentPage);
    }

    private void clearSelection() {
        keyList.clear();
        resMap.clear();
        checkState = null;
    }

    private void showGuideDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        }, 500);
    }
    //-----------------------------------------------------------生命周期方法------------------------------------------------------------

    /**
     * 重启 Activity 或刷新当前 Fragment
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only whether "type" is empty matters: empty or missing restarts the picker, and
        // otherwise the current page reloads its stickers.
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            restartActivity();
        } else {
            refreshCurrentFragment(intent.getStringExtra("type"));
        }

    }

    /**
     * 刷新当前 Fragment
     */
    private void refreshCurrentFragment(String type) {
        // Any exception from fetching or refreshing the current page is printed rather than
        // propagated.
        try {
            pagerAdapter.getCurrentFragment().refreshStickers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void restartActivity() {
        // currentPage returns to 0 and cleanup is suppressed; the picker then finishes without its
        // usual exit animation and relaunches with the same intent.
        currentPage = 0;
        isOnDestroy = false;
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
        startActivity(getIntent());
    }


    private void setupPager() {
        pagerAdapter = new BrushStickerPagerAdapter(getSupportFragmentManager(), this);
        // An item tap inside a page ends the picker and hands over the selection.
        pagerAdapter.setOnItemClickListener(new ResultListener.ItemClickListener() {
            @Override
            public void onItemClick() {
                finishWithSelection();
            }
        });
        pagerAdapter.setClickByAd(new ResultListener.AdClickListener() {
            @Override
            public void onAdClick(String sku, FrameAssetGroup frameGroup) {
                startPurchase(sku);
            }
        });
        pagerAdapter.setCloseActivity(new ResultListener.CloseListener() {
            @Override
            public void onClose() {
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
        // The pick listener overrides nothing, so pick callbacks have no effect here.
        pagerAdapter.setOpenPICK(new ResultListener.PickListener() {
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                brushAdapter.setChoosenum(position);
                currentPage = position;
                // Only a swipe reaches this call, because a strip tap has already set
                // issetPosition and scrolled the strip; -1 means use currentPage.
                if (!issetPosition) {
                    scrollToPosition(-1);
                }
            }
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * RecyclerView 初始化
     */
    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        layoutmanager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutmanager);

        loadStickerIndexes();

        brushAdapter = new BrushNewAdapter(this, sortedIndex);
        brushAdapter.setOnItemClick(new StickerNewAdapter.OnItemClick() {

            @Override
            public void onClickShopping() {
            }

            @Override
            public void onClick(int position) {
                // Tapping the group that is already chosen does nothing.
                if (position == brushAdapter.getChoosenum()) {
                    return;
                }
                issetPosition = true;
                viewPager.setCurrentItem(position);
                // 滑动到指定页面，且位于 RecyclerView 中心
                scrollToPosition(position);
            }
        });
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(brushAdapter);
    }

    /**
     * 获取所有贴纸的序号
     */
    private void loadStickerIndexes() {
        index = StickerPrefs.loadIndexes(appContext);
        buildVisibleIndexes();
    }

    /**
     * 获取界面用的贴纸列表 sortedIndex
     */
    private void buildVisibleIndexes() {
        sortedIndex = null;
        // 排序
        sortedIndex = new ArrayList<>();
        String indexStr = StickerPrefs.loadSavedOrder(this);
        if (TextUtils.isEmpty(indexStr)) {
            sortedIndex.addAll(index);
        } else {
            String[] indexs = indexStr.split(",");
            for (String i : indexs) {
                sortedIndex.add(index.get(Integer.valueOf(i)));
            }
        }
    }

    /**
     * 滑动 RecyclerView，使选中项靠近中间
     */
    private void scrollToPosition(int position) {
        if (position == -1) {
            // 滑动到 currentPage
            position = currentPage;
        }

        // The first item and the position equal to the list size scroll directly; any other target
        // is offset by one item away from the centre so that a neighbour stays visible.
        if (position == 0 || position == sortedIndex.size()) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            // Integer midpoint of the visible range, for example items 2 to 6 give 4, so target 5
            // scrolls to 6 and target 3 scrolls to 2.
            centraposition = (layoutmanager.findLastVisibleItemPosition() + layoutmanager.findFirstVisibleItemPosition()) / 2;
            if (position > centraposition) {
                recyclerView.smoothScrollToPosition(position + 1);
            } else {
                recyclerView.smoothScrollToPosition(position - 1);
            }
        }
        issetPosition = false;
    }

    /**
     * 保存选中的贴纸并关闭页面
     */
    public void finishWithSelection() {

        // Copies are taken before clearSelection, because clearing empties the same static
        // collections.
        StickerSelection.selectedKeys = new ArrayList<>(keyList);
        StickerSelection.stickerMap = new HashMap<>(resMap);
        clearSelection();
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    //-----------------------------------------------------------Activity 回调方法------------------------------------------------------------

    /**
     * 选图或订阅页面返回后的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 9 passes the returned image to CutoutActivity under
        // request 4098; without a URI a toast is shown instead.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent intent = new Intent(this, CutoutActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivityForResult(intent, 4098);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.imgnotexist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SubActivity.RESULT_CANCEL && resultCode == SubActivity.RESULT_CLOSE) {
            SubHelp.isSUb = true;
            if (SubHelp.isSub(this)) {
                pagerAdapter.subSuccess();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 重启 Activity 时不释放
        if (isOnDestroy) {
            clearSelection();

            pagerAdapter.clear();
            brushAdapter = null;
            pagerAdapter = null;

            previewBitmap = null;

            recyclerView = null;

            if (rewardAd != null) {
                rewardAd.destroy(this);
                rewardAd = null;
            }

            if (billingUtil != null) {
                NewGoogleBillingUtil.endConnection();
            }
            if (guidePop != null) {
                if (popView != null) {
                    popView.destroyDrawingCache();
                }
                popView = null;
                guidePop = null;
            }
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("StickerForNew", "StickerForbrush========finalize: ");
    }

    //----------------------------------------------------------------------------------这是引导的逻辑，不用管---------------------------------------------

    public void showGuide() {
        boolean isFirstInst = isFirstLaunch();
        if (isFirstInst) {
            if (guidePop == null) {
                LayoutInflater lf = LayoutInflater.from(this);
                popView = lf.inflate(R.layout.popguide, null);
                guidePop = new PopupWindow(popView);
                guidePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePop.setBackgroundDrawable(new ColorDrawable(0));
                guidePop.setOutsideTouchable(true);
                guidePop.setTouchable(true);
                final ImageView pImg = (ImageView) popView.findViewById(R.id.popimg);

                com.bumptech.glide.Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.guidesticker)).into(pImg);
                popView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePop.dismiss();
                        SharedPreferences seting = getSharedPreferences(StickerPrefs.PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = seting.edit();
                        editor.putBoolean("firstinstsicker", false);
                        editor.commit();
                        BitmapUtils2.recycleImageView(pImg);

                    }
                });
            }
            // Any exception from showing the popup after the 500 ms delay is printed rather than
            // crashing the activity.
            try {
                guidePop.showAtLocation(popView, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isFirstLaunch() {
        SharedPreferences setting = getSharedPreferences(StickerPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        return setting.getBoolean("firstinstsicker", true);
    }

    //----------------------------------------------------------------------------------这是引导的逻辑，不用管完-----------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the guide first when it is showing; otherwise it finishes without
        // clearing the selection. It returns false without calling super, so default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果点击的是返回键
            if (guidePop != null && guidePop.isShowing()) {
                guidePop.dismiss();
            } else {
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each call registers a new listener on the billing singleton and launches the purchase only
     * when the client is ready; otherwise it rebuilds the connection and shows a toast, leaving
     * the user to retry.
     */
    private void startPurchase(String sku) {
        billingUtil = NewGoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new BrushBillingListener())
                .build(this);
        if (NewGoogleBillingUtil.isReady()) {
            billingUtil.purchaseInApp(this, sku);
        } else {
            billingUtil.build(this);
            Toast.makeText(appContext, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdClick(String sku, FrameAssetGroup frameGroup) {
        startPurchase(sku);
    }

    /**
     * On success the purchase is passed to StickerBuyHelp.ishidead and the visible page reloads
     * its stickers; a failed result does nothing here.
     */
    private final class BrushBillingListener extends OnGoogleBillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean success) {
            if (success) {
                StickerBuyHelp.ishidead(purchase, StickerForBrush.this);
                EventLogger.log(purchase);
                Toast.makeText(StickerForBrush.this, R.string.forgooglebuyok, Toast.LENGTH_SHORT).show();
                pagerAdapter.getCurrentFragment().refreshStickers();
            }
            return false;
        }

    }

}
