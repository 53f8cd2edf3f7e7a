/*
 * Builds a frame-picker panel: a two-page ViewPager whose pages are FramerRec lists, two tabs that
 * switch pages, a finish button, a close button, and buy, ad and subscription prompts. Taps on
 * list items come back through one shared FramerAdapter.OnClickpos created in the pager adapter.
 * That callback records the tapped page as type and the row as index, keeps the tapped
 * FrameManager, and toggles the subscription banner. It then forwards each call to the host
 * callback set by setClickByAd, which must be set before any item is tapped. The finish button
 * commits type and index, and the close button replays the last committed pair.
 */
package mobi.alriro.common.widget.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import beshield.github.com.base_libs.Utils.BaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.newbgview.ThumbnailAdapter;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;

public class FrameViewNew extends RelativeLayout {

    private TextView tvName;
    private TextView tvSize;
    View ivFree;
    private TextView tvFree;
    private ImageView ivOther;
    private ImageView ivGala;
    /**
     * Tab views: frameOther and frameGala switch pages, and each icon view marks its tab as
     * current; finishbt commits the selection.
     */
    View frameOther, frameGala, ivOtherIcon, ivGalaIcon,finishbt;
    ViewPager mypager;

    MyPagerAdapter pagerAdapter;
    ThumbnailAdapter listTopBgAdapter;
    /**
     * Page index that holds the list built by getlistlogo. The other page holds getlistGala.
     * Shared by every instance and read by FramerAdapter.
     */
    public static int FramerStatus = 0;
    RelativeLayout rectop, rl_free, rl_pro;
    public RecyclerView.ItemDecoration itemDecoration;
    private View rl_ad;
    /**
     * Host callback that receives every selection, update, ad, buy, close and cancel event from
     * this panel.
     */
    private FramerAdapter.OnClickpos clickByAd;
    private View closebg;
    ArrayList<Integer> top;

    /**
     * FrameManager of the last item reported through Update; the free button and update() read it,
     * so it is null until an item has been chosen.
     */
    FrameManager manager;
    /**
     * Row passed to each FramerRec when it is created, so it marks the initial selection; -1 marks
     * none.
     */
    public int pos = -1;
    /**
     * Last committed selection that the close button restores; both start at 0, so before any
     * commit the close button selects row 0 of page 0.
     */
    private int finallyPos = 0;
    /**
     * Latest tapped row and page, written by the shared item callback and copied into the
     * committed pair by save() or the finish button.
     */
    public int index;
    public int type;
    private int finallyType = 0;

    public void setClickByAd(FramerAdapter.OnClickpos clickByAd) {
        this.clickByAd = clickByAd;
    }

    public void setClickPos(int pos) {
        this.pos = pos;
    }

    /**
     * Posting with a zero delay runs the attention animation on a later pass of the main loop,
     * after the current layout work.
     */
    public void setUpdate() {
        if (rl_free != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StickerNavigator.playAttentionAnimation(rl_free);
                }
            }, 0);
        }
    }

    public static final String Bgspkey = "bgadshow";

    public interface ClickByAd {
        void setBuyID(String buyID);
    }

    Context context;

    /**
     * Refreshes the list on the current page, which must already exist in views. When the free
     * button is showing, it fades out the free and pro buttons and hides the ad row, then passes
     * the current manager to the host.
     */
    public void update() {
        views[type].update();
        if (rl_free.getVisibility() != GONE) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);//设置动画持续时间
            // fillAfter keeps both buttons at zero alpha after the 300 ms fade, without changing
            // their visibility.
            animation.setFillAfter(true);
            rl_free.startAnimation(animation);
            rl_ad.setVisibility(GONE);
            rl_pro.startAnimation(animation);
            rl_ad.setVisibility(GONE);
            clickByAd.Update(manager);

        }
    }

    /**
     * Marks the current selection as the one the close button returns to.
     */
    public void save() {
        finallyType = type;
        finallyPos = index;
    }

    /**
     * Rebinds both pages so their rows recompute the subscription badge, then hides the
     * subscription banner.
     */
    public void subSuccess() {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].subSuccess();
            }
        }
        rl_ad.setVisibility(GONE);

    }

    public FrameViewNew(Context context) {
        this(context, null);
        this.context = context;
    }

    public FrameViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflates the panel into this layout and looks up its children. The pager is set up before
     * the free and pro listeners, so the tab views it styles already exist.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.newframelistview, this, true);
        rectop = findViewById(R.id.list_top);
        finishbt = findViewById(R.id.finish_bglist);
        closebg = findViewById(R.id.close_bglist);

        ImageView proImage=(ImageView)findViewById(mobi.alriro.newsticker.R.id.pro_image);
        // Picks the pro artwork according to the configured app name.
        if(BaseConfig.appName.equals("CollageMaker")){
            proImage.setImageResource(mobi.alriro.newsticker.R.drawable.img_sticker_collage_pro);
        }else {
            proImage.setImageResource(mobi.alriro.newsticker.R.drawable.img_sticker_pro);
        }
        StickerNavigator.addTouchEffect(finishbt);
        finishbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the subscription banner is visible, the selected frame needs a
                // subscription, so finishing only pulses the pro button and the panel stays open.
                if (rl_ad.getVisibility() == VISIBLE) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StickerNavigator.playAttentionAnimation(rl_pro);

                        }
                    }, 0);
                } else {
                    // Otherwise the current selection is committed before the host is told to
                    // close.
                    finallyType = type;
                    finallyPos = index;
                    clickByAd.close();
                }


            }
        });
        closebg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log( finallyPos);
                EventLogger.log(finallyType);
                // Reselects the committed frame through the host, then cancels. Nothing happens if
                // either value is -1.
                if (finallyPos!=-1&&finallyType!=-1) {
                    clickByAd.Clickpos(finallyPos, finallyType);
                    clickByAd.cancel();
                }
            }
        });

        frameOther = findViewById(R.id.frame_other);
        frameGala = findViewById(R.id.frame_gala);
        ivOther = (ImageView) findViewById(R.id.iv_other);
        ivGala = (ImageView) findViewById(R.id.iv_gala);
        ivGalaIcon = findViewById(R.id.iv_gala_icon);
        ivOtherIcon = findViewById(R.id.iv_other_icon);


        frameOther.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The other tab shows the page whose index equals FramerStatus. With FramerStatus
                // 0 that is page 0, and with FramerStatus 1 it is page 1.
                if (FramerStatus == 0) {
                    mypager.setCurrentItem(0);
                } else {
                    mypager.setCurrentItem(1);
                }
                ivGala.setAlpha(0.6f);
                ivOther.setAlpha(1f);
                ivGalaIcon.setVisibility(View.GONE);
                ivOtherIcon.setVisibility(View.VISIBLE);

            }
        });
        frameGala.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gala tab shows the remaining page: page 1 when FramerStatus is 0, page 0
                // when it is 1.
                if (FramerStatus == 0) {
                    mypager.setCurrentItem(1);
                } else {
                    mypager.setCurrentItem(0);
                }

                ivGala.setAlpha(1f);
                ivOther.setAlpha(0.6f);
                ivGalaIcon.setVisibility(View.VISIBLE);
                ivOtherIcon.setVisibility(View.GONE);

            }
        });


        rl_free = (RelativeLayout) findViewById(R.id.bt_free);
        rl_pro = (RelativeLayout) findViewById(R.id.bt_pro);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setTypeface(FotoCollageApplication.mainTypeface);
        tvSize = (TextView) findViewById(R.id.tv_size);
        ivFree = findViewById(R.id.iv_free);
        tvFree = (TextView) findViewById(R.id.tv_free);
        rl_ad = findViewById(R.id.rl_ad);
        initpager();

        StickerNavigator.addTouchEffect(rl_free);
        rl_free.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paid item sends its buy key to the host. Otherwise an item with an ad shows
                // the ad. Buying is checked first.
                if (manager.isBuy()) {
                    EventLogger.log("点击了：" + manager.getBuyKey());
                    clickByAd.setBuyID(manager.getBuyKey());
                } else if (manager.isShowAd()) {
                    EventLogger.log("点击了：" + manager.getADKey());
                    clickByAd.showAD(manager);
                }
            }
        });
        StickerNavigator.addTouchEffect(rl_pro);

        // Opens the subscription screen. The context must be an Activity for the cast to work, and
        // the host gets the result through the request code.
        rl_pro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(
                        new Intent(context, SubActivity.class),
                        SubActivity.RESULT_CANCEL);
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

    }

    /**
     * Keeps the tab styling in step with swipes as well as taps, then selects page 0 and styles
     * the tabs to match it.
     */
    private void initpager() {
        mypager = (ViewPager) findViewById(R.id.mypager);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page at index FramerStatus belongs to the other tab, so the other tab is
                // highlighted there and the gala tab everywhere else.
                if (position == FramerStatus) {
                    ivGala.setAlpha(0.6f);
                    ivOther.setAlpha(1f);
                    ivGalaIcon.setVisibility(View.GONE);
                    ivOtherIcon.setVisibility(View.VISIBLE);
                } else {
                    ivGala.setAlpha(1f);
                    ivOther.setAlpha(0.6f);
                    ivGalaIcon.setVisibility(View.VISIBLE);
                    ivOtherIcon.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerAdapter = new MyPagerAdapter();
        mypager.setAdapter(pagerAdapter);
        mypager.setCurrentItem(0);
        // Page 0 belongs to the gala tab only when FramerStatus is 1, so the starting highlight is
        // chosen from FramerStatus.
        if (FramerStatus == 1) {
            ivGala.setAlpha(1f);
            ivOther.setAlpha(0.6f);
            ivGalaIcon.setVisibility(View.VISIBLE);
            ivOtherIcon.setVisibility(View.GONE);
        } else {
            ivGala.setAlpha(0.6f);
            ivOther.setAlpha(1f);
            ivGalaIcon.setVisibility(View.GONE);
            ivOtherIcon.setVisibility(View.VISIBLE);
        }


    }


    /**
     * The two page views, created on demand by MyPagerAdapter and kept for the life of the panel,
     * indexed by page; view holds the most recently created one.
     */
    private FramerRec[] views;
    FramerRec view;

    FramerAdapter.OnClickpos onClickpos;

    /**
     * Serves exactly two pages. Each page's FramerRec is built once and then reused, so a page
     * keeps its scroll position and selection after the pager drops it.
     */
    class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter() {

            views = new FramerRec[ 2 ];

        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so the object and the view are matched
            // by identity.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Only detaches the page; the cached view in views is added back when the page is
            // needed again.
            container.removeView(( View ) object);
        }


        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            // The page index is passed as the FramerRec type, which decides whether its adapter
            // shows the logo list or the gala list.
            if(views[ position ]==null) {
                view = new FramerRec(context,pos,position);
                // Both pages share a single callback instance, so taps on either page update the
                // same type, index and manager.
                if(onClickpos==null){
                    onClickpos=new FramerAdapter.OnClickpos() {

                        @Override
                        public void Clickpos(int pos, int type) {

                            // Records the tapped page and row before forwarding, so save(), finish
                            // and update() work on the latest tap.
                            FrameViewNew.this.type = type;

                            FrameViewNew.this.index = pos;
                            clickByAd.Clickpos(pos, type);

                        }

                        @Override
                        public void showAD(FrameManager current) {
                            clickByAd.showAD(current);

                        }

                        // Keeps the reported manager. The subscription banner shows only when the
                        // item needs a subscription and the user has none. The host gets the
                        // update in either case.
                        @Override
                        public void Update(FrameManager current) {
                            EventLogger.log("更新:"+current.isBuy());
                            if(current!=null) {
                                manager = current;
                                if (manager.isSub()) {
                                    if (SubHelp.isSub(context)) {
                                        rl_ad.setVisibility(GONE);
                                    } else {
                                        rl_ad.setVisibility(VISIBLE);
                                    }
                                    clickByAd.Update(current);

                                } else {
                                    rl_ad.setVisibility(GONE);
                                    clickByAd.Update(current);

                                }
                            }
                        }

                        // close, setBuyID and cancel do nothing here; this panel raises those
                        // events itself on the host callback.
                        @Override
                        public void close() {

                        }

                        @Override
                                public void setBuyID(String buyID){
                                }

                                @Override
                                public void cancel() {

                                }
                    };

                }
                views[ position ]=view;
                container.addView(views[ position ]);
                view.setClickpos(onClickpos);
            }else {

                // A cached page is attached again rather than rebuilt.
                container.addView( views[ position ] );
            }



            return (views[ position ]);
        }
    }


    /**
     * Detaching the adapter removes the pages from the pager; the cached page views in views stay
     * referenced.
     */
    public void dispose() {
        if (mypager != null) {
            mypager.setAdapter( null );
        }

        rectop = null;
        listTopBgAdapter = null;
        pagerAdapter = null;


    }

    /**
     * Reads a per-ad flag from the frame preferences file, keyed by the item's ad key; the flag
     * reads as true until stored otherwise.
     */
    public boolean getadshow(FrameManager current) {
        SharedPreferences preferences = context.getSharedPreferences( FrameManager.Framerspkey, Context.MODE_PRIVATE );
        boolean adbg = preferences.getBoolean( current.getADKey(), true );
        return adbg;
    }
    //价格列表
    public static Map<String,String> priceList=new HashMap<>();
    /**
     * An empty or null priceList falls back to the item's own price. Otherwise the price is looked
     * up by buy key, and a key missing from the map gives null.
     */
    private String getPrice(FrameManager current){
        if(priceList==null||priceList.size()==0){
            return current.getPrice();
        }else {
            return priceList.get(current.getBuyKey());
        }

    }


}
