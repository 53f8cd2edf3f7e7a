/*
 * Builds the bottom background picker: a horizontal thumbnail strip above a ViewPager, kept in
 * step in both directions. Thumbnail i (i ≥ 1) shows page i − 1. Page 0 is the home page of user
 * photos, and page p ≥ 1 uses BackgroundType.fromIndex(p), so the thumbnail list, the page count
 * and BackgroundType.cachedValues must keep the same order and length. The pager adapter builds
 * each page lazily, caches it and hands it the current listeners. User photos arrive through
 * setLayoutList and addPhoto and reach only the home page.
 */
package mobi.alriro.common.widget.newbgview;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.R;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.util.StickerNavigator;

/**
 * 底部可滑动背景图，容纳缩略图和清单
 */
public class BackgroundListView extends RelativeLayout {
    /**
     * Drawable ids for the strip, 32 entries. Index 0 is the shop banner, which opens the store
     * instead of a page, and index i ≥ 1 belongs to pager page i − 1. Its size also fixes the
     * pager size at 31 pages.
     */
    ArrayList<Integer> thumbIds;
    public RecyclerView topRecycler;
    public RecyclerView.ItemDecoration spacingDecoration;
    Context context;
    View finishButton;

    public ThumbnailAdapter thumbAdapter;
    BackgroundPagerAdapter pagerAdapter;
    public ViewPager pager;
    /**
     * Static, so every instance shares it. createPage sets it to the page it most recently built
     * or re-added, which need not be the page on screen, since the pager also builds neighbouring
     * pages.
     */
    public static BgItemView currentBgView;
    BackgroundListener bgListener;
    /**
     * Updated only from onPageSelected, so it stays 0 until the pager first reports a selection.
     */
    public int currentPage;
    private boolean hideFinishButton;
    private BuyListener buyListener;

    /**
     * Stored for createPage. A page that is already built keeps the BuyListener it was created
     * with, so set this before the pages are instantiated.
     */
    public void setClickByAd(BuyListener buyListener) {
        this.buyListener=buyListener;
    }
    /**
     * Reloads the page last reported by onPageSelected, and does nothing unless both the home page
     * and that page have been built.
     */
    public void reloadCurrentPage() {
        pagerAdapter.reloadPage(currentPage);
    }
    /**
     * Rebinds every page built so far. Pages not yet instantiated are skipped and bind fresh when
     * they are created.
     */
    public void refreshAllPages() {
        pagerAdapter.refreshAllPages();
    }

    public BackgroundListView(Context context, boolean hideFinishButton) {
        this(context, null, hideFinishButton);
    }

    /**
     * hideFinishButton is assigned before initView because initView reads it. All setup runs
     * inside the constructor.
     */
    public BackgroundListView(Context context, AttributeSet attrs, boolean hideFinishButton) {
        super(context, attrs);
        this.context = context;
        this.hideFinishButton = hideFinishButton;
        initView();
    }

    /**
     * 初始化
     */
    public void initView() {
        // Inflates into this RelativeLayout itself (attach is true), so the ids below are found
        // among its own children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.newbglistview, this, true);
        topRecycler = (RecyclerView) findViewById(R.id.list_top);
        //完成按钮
        finishButton = findViewById(R.id.finish_bglist);
        if (hideFinishButton) {
            finishButton.setVisibility(GONE);
        }
        // The strip must be set up first: the pager adapter sizes its page cache from thumbIds
        // when it is constructed, and onPageSelected uses thumbAdapter and topRecycler.
        initTopList();
        initPager();
        StickerNavigator.addTouchEffect(finishButton);
        // The finish button only reports close to the listener; with no listener set, a tap does
        // nothing.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bgListener != null) {
                    bgListener.close();
                }
            }
        });
    }

    /**
     * Uses the pager's own current item rather than currentPage. Unlike reloadCurrentPage, it
     * expects that page to have been instantiated already.
     */
    public void refreshCurrentPage() {
        pagerAdapter.refreshPage(pager.getCurrentItem());
    }

    /**
     * 更新首页
     */
    public void updateHome() {
        pagerAdapter.updateHome();
    }

    /**
     *选中背景购买
     */
    public interface BuyListener{
        /**
         * Handed to each page at creation through setClickBuy.
         */
        void setBuyID(String id);
    }

    /**
     * 选中背景监听
     */
    public interface BackgroundListener {
        /**
         * close is called by the finish button, startShopping(true) by the shop thumbnail, and
         * hideadjust on each page change. The same object is also given to every new page through
         * setBgClick.
         */
        void close();
        void setBackground(BackgroundInfo bg);
        void setbgblur(Uri img, int percent, String path);
        void showad(BackgroundType bgtype);
        void showadjust();
        void hideadjust();
        void startShopping(boolean isLookBg);
        void chooseimg();
    }

    /**
     * As with setClickByAd, only pages created afterwards receive it. The finish button, the shop
     * thumbnail and page changes read the field at call time.
     */
    public void setBgClick(BackgroundListener listener) {
        bgListener = listener;
    }

    /**
     * Detaches both adapters and drops the references. Afterwards, methods that go through
     * pagerAdapter or thumbAdapter must not be called, since those fields are null.
     */
    public void release() {
        if (pager != null) {
            pager.setAdapter(null);
        }
        if (topRecycler != null) {
            topRecycler.setAdapter(null);
        }
        topRecycler = null;
        bgListener = null;
        thumbAdapter = null;
        pagerAdapter = null;
        // Clears the shared static page only when it was created in this view's context, so the
        // page of another picker in a different context is kept.
        if (currentBgView != null && currentBgView.getContext() == context) {
            currentBgView = null;
        }
    }

    /**
     * 顶部view
     */
    public void initThumbIds() {
        // The order here must match BackgroundType.cachedValues shifted by one. For example, index
        // 22 (the cartoon thumbnail) opens page 21, which fromIndex maps to TOY.
        thumbIds = new ArrayList<>();
        thumbIds.add(R.drawable.banner_shopping);
        thumbIds.add(R.mipmap.btn_backdrop_00);
        thumbIds.add(R.drawable.btn_color);
        thumbIds.add(R.mipmap.btn_gradient);
        thumbIds.add(R.mipmap.btn_xmas2);
        thumbIds.add(R.mipmap.btn_xmas);
        thumbIds.add(R.mipmap.btn_valentine);
        thumbIds.add(R.mipmap.btn_valentine2);
        thumbIds.add(R.mipmap.btn_dark);
        thumbIds.add(R.mipmap.btn_light);
        thumbIds.add(R.mipmap.btn_golden);
        thumbIds.add(R.mipmap.btn_golden2);
        thumbIds.add(R.mipmap.btn_lovered);
        thumbIds.add(R.mipmap.btn_scrub);
        thumbIds.add(R.mipmap.btn_mouth);
        thumbIds.add(R.mipmap.btn_school);
        thumbIds.add(R.mipmap.btn_fathersday);
        thumbIds.add(R.mipmap.btn_halloween);
        thumbIds.add(R.mipmap.btn_colorful);
        thumbIds.add(R.mipmap.btn_line);
        thumbIds.add(R.mipmap.btn_makeups);
        thumbIds.add(R.mipmap.btn_ripple);
        thumbIds.add(R.mipmap.btn_cartoon);
        thumbIds.add(R.mipmap.btn_lovegreen);
        thumbIds.add(R.mipmap.btn_yellow);
        thumbIds.add(R.mipmap.btn_yellow2);
        thumbIds.add(R.mipmap.btn_dessert);
        thumbIds.add(R.mipmap.btn_autumn);
        thumbIds.add(R.mipmap.btn_autumn2);
        thumbIds.add(R.mipmap.btn_emoji);
        thumbIds.add(R.mipmap.btn_triangle);
        thumbIds.add(R.mipmap.btn_kimo);
    }

    public void initTopList() {
        initThumbIds();
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topRecycler.setLayoutManager(gridLayoutManager);
        thumbAdapter = new ThumbnailAdapter(context, thumbIds);
        // Runs before the adapter is attached to the RecyclerView, so its change notifications
        // reach no views; the mark appears at the first bind.
        thumbAdapter.setSelectedIndex(3);
        topRecycler.setAdapter(thumbAdapter);

        // Makes the strip settle with a thumbnail snapped to the centre after a fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(topRecycler);

        thumbAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Index 0 is the shop banner and needs bgListener to be set already. Every other
                // index jumps without animation to page index − 1; for example, tapping thumbnail
                // 3 shows page 2. onPageSelected then moves the mark and the scroll.
                if (position == 0) {
                    EventLogger.log("点击了商店");
                    bgListener.startShopping(true);
                } else {
                    pager.setCurrentItem(position - 1, false);
                }
            }
        });

        spacingDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                          RecyclerView.State state) {
                // Adds a 7 dp gap before the first thumbnail and an 8 dp gap after the last. Under
                // RTL the leading edge is the right side, so the sides swap. A position of
                // NO_POSITION (−1) matches neither case and gets no offset.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    if (beshield.github.com.base_libs.Utils.BaseConfig.isRtl ){
                        outRect.right = DensityUtils.dpToPx(context, 7);
                    }else {
                        outRect.left = DensityUtils.dpToPx(context, 7);
                    }
                } else if (position == (parent.getAdapter().getItemCount() - 1)) {
                    if (beshield.github.com.base_libs.Utils.BaseConfig.isRtl) {
                        outRect.left = DensityUtils.dpToPx(context, 8);
                    }else {
                        outRect.right = DensityUtils.dpToPx(context, 8);
                    }
                }
            }
        };
        topRecycler.addItemDecoration(spacingDecoration);
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.mypager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page p selects thumbnail p + 1. Under RTL the strip jumps, without animation, to
                // p + 1 clamped to the last index (31); otherwise it scrolls smoothly to index p.
                currentPage = position;
                if (beshield.github.com.base_libs.Utils.BaseConfig.isRtl){
                    topRecycler.scrollToPosition(Math.min(position + 1, thumbIds.size() - 1));
                }else {
                    topRecycler.smoothScrollToPosition(position);
                }
                thumbAdapter.setSelectedIndex(position + 1);
                if (bgListener != null) {
                    bgListener.hideadjust();
                }
            }
        });

        pagerAdapter = new BackgroundPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Opens on page 1, the first page after home. Because this changes the item from 0, the
        // pager fires onPageSelected(1), which moves the strip's mark to thumbnail 2.
        pager.setCurrentItem(1);
    }

    class BackgroundPagerAdapter extends PagerAdapter {
        /**
         * One slot per page, filled lazily by createPage and never cleared by destroyItem, so each
         * page view is built once and then reused. The size is fixed from thumbIds when the
         * adapter is constructed.
         */
        private BgItemView[] pages = new BgItemView[thumbIds.size() - 1];
        /**
         * The list given to setUserPhotos, kept by reference; it is used only when the home page
         * is first built.
         */
        private ArrayList<Uri> userPhotos;
        /**
         * Snapshot of userPhotos that addPhoto and setUserPhotos combine with newPhotos.
         */
        private ArrayList<Uri> userPhotoCopy;
        /**
         * Photos added one at a time, newest first; they survive later setUserPhotos calls.
         */
        private ArrayList<Uri> newPhotos;
        private ArrayList<Uri> allPhotos;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public void applyHomeIndex(int i) {
            if (pages == null || pages[0] == null) {
                return;
            }
            pages[0].refreshBlur(i);

        }

        @Override
        public int getCount() {
            return thumbIds.size() - 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The cached instance stays in pages, and createPage re-adds
            // it.
            container.removeView(pages[position]);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public View createPage(ViewGroup container, int position) {
            // A cached page is re-added as it is; its type and listeners are not set again.
            if (pages[position] != null) {
                container.addView(pages[position]);
                currentBgView = pages[position];
                return pages[position];
            }
            BgItemView item = new BgItemView(context, null);
            // Page 0 is the home page; any other position p takes cachedValues[p] through
            // fromIndex.
            if (position == 0) {
                item.setType(BackgroundType.home);
                if (userPhotos != null) {
                    item.setLayoutList(userPhotos);
                }
            } else {
                item.setType(BackgroundType.fromIndex(position));
            }
            item.setupList();
            item.setBgClick(bgListener);
            item.setClickBuy(buyListener);
            pages[position] = item;
            currentBgView = pages[position];
            container.addView(pages[position]);
            return item;
        }

        public void refreshPage(int position) {
            pages[position].refresh();
        }

        public void refreshAllPages() {
            if (pages == null) {
                return;
            }
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    pages[i].rebind();
                }
            }
        }

        // 重新读取指定位置
        public void reloadPage(int position) {
            // Needs the home page as well as the target page to exist; otherwise the reload is
            // skipped.
            if (pages == null || pages[0] == null||pages[position]==null) {
                return;
            }
            pages[position].refresh();
        }

        public void updateHome() {
            if (pages == null || pages[0] == null) {
                return;
            }
            pages[0].clearSelection();

        }

        public void addPhoto(Uri photo) {
            // The first added photo snapshots userPhotos, and later adds reuse that snapshot.
            if (userPhotoCopy==null) {
                userPhotoCopy=new ArrayList<android.net.Uri>();
                if (userPhotos!=null) {
                    userPhotoCopy.addAll(userPhotos);
                }

            }
            if (newPhotos==null) {
                newPhotos=new ArrayList<android.net.Uri>();
            }

            // The newest photo goes first: with userPhotos [A, B], adding C and then D gives
            // allPhotos [D, C, A, B].
            newPhotos.add(0,photo);
            allPhotos=new ArrayList<android.net.Uri>();
            allPhotos=new ArrayList<android.net.Uri>();
            allPhotos.addAll(newPhotos);
            allPhotos.addAll(userPhotoCopy);
            updateFirstPage(allPhotos);

        }

        public void setUserPhotos(ArrayList<Uri> userPhotos) {
            this.userPhotos=userPhotos;
            // Replaces the snapshot but keeps newPhotos in front: with newPhotos [C], passing [X,
            // Y] gives [C, X, Y].
            userPhotoCopy=new ArrayList<android.net.Uri>();
            if (userPhotos!=null) {
                userPhotoCopy.addAll(this.userPhotos);
            }
            if (newPhotos==null) {
                newPhotos=new ArrayList<android.net.Uri>();
            }
            allPhotos=new ArrayList<android.net.Uri>();
            allPhotos.addAll(newPhotos);
            allPhotos.addAll(userPhotoCopy);
            updateFirstPage(allPhotos);
        }

        public void updateFirstPage(ArrayList<Uri> allPhotos) {
            // Does nothing until the home page exists. A home page built later starts from
            // userPhotos only.
            if (pages[0]!=null) {
                pages[0].setLayoutList(allPhotos);
            }

        }
    }

    public void setLayoutList(ArrayList<Uri> layoutlist) {
        if (layoutlist == null) {
            return;
        }
        // Reverses the caller's list in place, so [A, B, C] becomes [C, B, A] for both the caller
        // and the adapter, which keeps that same list object. A null list is ignored and leaves
        // the photos unchanged.
        Collections.reverse(layoutlist);
        pagerAdapter.setUserPhotos(layoutlist);
    }

    public void addPhoto(Uri photo) {
        pagerAdapter.addPhoto(photo);
    }

    /**
     * Forwards to the home page's refreshBlur, and is ignored until the home page has been built.
     */
    public void applyHomeIndex(int i) {
        pagerAdapter.applyHomeIndex(i);
    }

}
