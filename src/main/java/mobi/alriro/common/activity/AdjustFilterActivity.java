/*
 * Lets the user pick a GPU filter and fine-tune colour adjustments on the bitmap cropped by
 * TemplateCollageActivity, with a live preview in a GPUImageView. onCreate loads the source bitmap
 * and restores any state left in the static info. onResume then builds the filter strip and the
 * adjustment bar once and fits the preview to its container. Filter taps go through
 * OnFilterListener and adjustment taps through AdjustClick, and both write into info, whose filter
 * the preview shows. Confirming renders the filtered bitmap into BitmapCache under cachename and
 * keeps info for the next launch, while back, cancel and the error path set info to null.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.AdjustLabels;
import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.download.EventLogger;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.adjustmodle.adjust.AdjustAdapter;
import com.example.adjustmodle.adjust.AdjustBar;
import com.example.adjustmodle.adjust.AdjustBarLayout;
import com.example.adjustmodle.adjust.SeekBarView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.newsticker.collagelib.model.CollageInfo;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.instafilter.AdjustFilters;
import mobi.alriro.newsticker.instafilter.res.FilterResource;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUImageIntensityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class AdjustFilterActivity extends BaseActivity {
    ImageView img;
    private RelativeLayout recparent;
    private RelativeLayout rlp;
    private View choosecolor;
    RecyclerView myrec;
    private View btn_back;
    private View btn_sure;
    private ImageView adjust;
    private ImageView filter;
    private View btn_surecolor;
    GPUImageView mygpuimg;
    private RelativeLayout toorBar;
    private RelativeLayout topbar;
    /**
     * Static, so it is shared by every instance and outlives finish(). init restores the
     * adjustment list, filter type and intensity from it. dosure leaves it set, so a confirmed
     * edit carries over to the next launch.
     */
    public static CollageInfo info;
    /**
     * True while the slide-out animation in hidefor200 is running. The panel's confirm and cancel
     * handlers return early during that time, so they never act on a panel that is about to be
     * removed.
     */
    private boolean isAnimation = false;
    private Handler handler = new Handler();
    public RelativeLayout menuparent;
    /**
     * Adjustment entries in the fixed order built by initadjustlist. setFilter, zhengheadjust and
     * the colour chooser callbacks reach entries by index, so inserting an entry shifts every
     * later index.
     */
    public ArrayList<AdjustLabels> list;
    private AdjustBar adjustbar;
    private AdjustBarLayout adjustBarLayout;
    /**
     * Loaded lazily on the first panel for positions 6 to 8, then reused for later panels.
     */
    Bitmap seektouchback;
    Bitmap seektouchbackcolor;
    /**
     * Holds the same Bitmap object as TemplateCollageActivity.cropbitmap, not a copy. Both the
     * preview and dosure render from it.
     */
    private Bitmap srcBitmap;
    FilterResource gpuFilterRes;
    public GPUFilterType allSeletType = GPUFilterType.NOFILTER;
    public int filterPos;
    /**
     * Ranges from 0 to 100 and is turned into 0.0 to 1.0 by range before it reaches the filters.
     */
    private int filterProgress;// 滤镜的强度
    private FilterBarView filterView;
    private String cachename;
    /**
     * -1 means no width has been recorded yet, so only the first valid bitmap sets it.
     */
    private int imgwidth = -1;
    /**
     * Current bottom tab. It starts at showtype_filter, which matches init dimming the adjust icon
     * to 0.3 alpha.
     */
    private int showtype=0;
    private int showtype_filter=0;//代表是滤镜
    private int showtype_adjust=1;//代表是色彩

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);

        // setNavigationBarColor only exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // reinit must run first, because it finds recparent and loads srcBitmap, and initrec and
        // setscale later depend on both.
        reinit();
        init();
    }

    private void reinit() {
        // The same cache key is used for the initial raw save and for the filtered save in dosure,
        // so the second write replaces the first.
        cachename = "fotocollagepic_adjust.jpg";
        getbitmapfromuri();
    }

    /**
     * Makes onResume build the bars only once. The flag is cleared inside the delayed setscale
     * run, not straight away.
     */
    boolean needcraete=true;

    private void init() {
        adjust = (ImageView) findViewById(R.id.adjust);
        adjust.setAlpha(0.3f);
        filter = (ImageView) findViewById(R.id.filter);
        btn_sure = findViewById(R.id.btn_sure);
        btn_back = findViewById(R.id.btn_back);
        menuparent = (RelativeLayout) findViewById(R.id.menuparent);
        toorBar = (RelativeLayout) findViewById(R.id.toorBar);
        rlp=(RelativeLayout)findViewById(R.id.rlp);
        btn_surecolor = findViewById(R.id.btn_surecolor);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        img = (ImageView) findViewById(R.id.img);
        myrec = findViewById(R.id.myrec);
        mygpuimg = findViewById(R.id.mygpuimg);
        mygpuimg.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
        EventLogger.log(info == null);
        // A surviving info came from an earlier confirmed visit. Its list, filter type and
        // intensity are restored here; initrec then reselects the filter, and initadjustlist
        // reapplies the values.
        if (info == null) {
            info = new CollageInfo();
        }else
        {
            list=info.getList();
            allSeletType=info.getSelectType();
            filterProgress=info.getFilterProgress();
        }
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needcraete) {
            initrec();
            try {
                // addView throws if the shared ad view still has a parent, and the try keeps that
                // from crashing. Each exit path calls topbar.removeAllViews, which releases the
                // view again.
                topbar.addView(TemplateCollageActivity.adview);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Delayed so that rlp has been laid out and reports a real width and height before
            // setscale divides by them.
            rlp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setscale();
                    needcraete=false;
                }
            },50);
        }
    }

    /**
     * Fits the preview inside rlp while keeping the bitmap's aspect ratio. Example: a 1000x500
     * bitmap (ratio 2.0) in a 1080x1200 container (ratio 0.9) is wider, so the width stays 1080
     * and the height becomes 1080/2 = 540. A 500x1000 bitmap (ratio 0.5) keeps the height 1200 and
     * gets width 600. Equal ratios fill both sides.
     */
    private void setscale() {
        float bitmaprate=(float) srcBitmap.getWidth()/(float) srcBitmap.getHeight();
        float relativerate=(float)rlp.getWidth()/(float)rlp.getHeight();
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mygpuimg.getLayoutParams();
        layoutParams.width=rlp.getWidth();
        layoutParams.height=rlp.getHeight();
        //图片更宽，则宽满屏
        if(bitmaprate>relativerate)
        {
            layoutParams.height=(int)(layoutParams.width/bitmaprate);
        }else {
            //图片更高，则高满屏
            if(bitmaprate<relativerate)
            {
                layoutParams.width=(int)(layoutParams.height*bitmaprate);
            }
        }
        mygpuimg.setLayoutParams(layoutParams);
        // The image is set only after sizing. The filter from info is applied so that restored
        // state shows immediately.
        mygpuimg.setImage(srcBitmap);
        mygpuimg.setVisibility(View.VISIBLE);
        if(info!=null)
        {
            mygpuimg.setFilter(info.getFilter());
        }
    }

    private void initrec() {
        filterView = new FilterBarView(getApplicationContext(),srcBitmap);
        filterView.setmListener(
                new OnFilterListener());
        filterView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EventLogger.log(allSeletType.name());
        // Highlights the restored filter and records its position. A first tap on that same entry
        // then opens the intensity panel instead of recreating the filter.
        filterPos = filterView.selectFilter(allSeletType);
        recparent.addView(filterView);
        // Must come before initAdapter, which receives list.
        initadjustlist();
        adjustbar = new AdjustBar(getApplicationContext());
        adjustbar.initAdapter(new MyAdapterClick(), list);
        adjustbar.setChoosecolor(new AdjustBar.ColorChooseListener() {
            @Override
            public void choosered() {
                // When the zaodian entry is enabled it sits at index 8, which pushes red, green
                // and blue one slot later. For example, red is index 9 with zaodian and index 8
                // without it.
                int i = CollageInfo.zaodianEnabled ? 9 : 8;
                AdjustClick(i, list.get(i));
            }

            @Override
            public void choosegreen() {
                int i = CollageInfo.zaodianEnabled ? 10 : 9;
                AdjustClick(i, list.get(i));
            }

            @Override
            public void chooseblue() {
                int i = CollageInfo.zaodianEnabled ? 11 : 10;
                AdjustClick(i, list.get(i));
            }
        });
        adjustbar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden until the adjust tab is chosen in setshowtype.
        adjustbar.setVisibility(View.GONE);
        // Kept so that onKeyDown and hidecolor can check whether the colour chooser is showing and
        // close it.
        choosecolor = adjustbar.getChoosecolorview();
        recparent.addView(adjustbar);
    }

    private void setClick() {
        StickerNavigator.addTouchEffect(btn_sure);
        StickerNavigator.addTouchEffect(btn_back);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no filter on the preview there is nothing to render. The activity leaves
                // the same way as back: it sets no result, and the cache keeps the raw crop.
                if(mygpuimg.getFilter()!=null) {
                    dosure();
                }else
                {
                    topbar.removeAllViews();
                    finish();
                    info = null;
                    overridePendingTransition(0, 0);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topbar.removeAllViews();
                finish();
                info = null;
                overridePendingTransition(0, 0);
            }
        });
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setshowtype(showtype_adjust);
            }
        });
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setshowtype(showtype_filter);
            }
        });
        btn_surecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidecolor();
            }
        });
    }

    /**
     * Closes the colour chooser together with the tool bar and slides the top bar back in if an
     * adjustment had hidden it.
     */
    public void hidecolor() {
        ViewAnimUtils.hideDown(toorBar, handler);
        ViewAnimUtils.hideDown(choosecolor, handler);
        if (topbar.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.showDown(topbar, handler);
        }
    }

    /**
     * Takes the crop held statically by TemplateCollageActivity. A null or recycled bitmap shows
     * an error toast, drops info and finishes the activity.
     */
    private void getbitmapfromuri() {
        // Looked up here rather than in init because initrec adds both bars to it.
        recparent = (RelativeLayout) findViewById(R.id.recparent);
        Bitmap tmpbit = TemplateCollageActivity.cropbitmap;
        if (tmpbit != null && !tmpbit.isRecycled()) {
            srcBitmap = tmpbit;
            if (imgwidth == -1)
                imgwidth = srcBitmap.getWidth();
        } else {
            Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            info = null;
            finish();
            overridePendingTransition(0, 0);
        }
        // Writes the unfiltered crop under cachename, so the cache holds the original until dosure
        // overwrites it with the filtered result.
        BitmapCache.saveRawBitmap(cachename, tmpbit);
    }

    //点击对号，保存结果
    private void dosure() {
        // Renders offscreen with a separate GPUImage, so the saved result has srcBitmap's own
        // pixel size rather than the size of the preview view.
        try {
            GPUImage gpuImage = new GPUImage(getApplicationContext());
            gpuImage.setImage(srcBitmap);
            gpuImage.setFilter(mygpuimg.getFilter());
            Bitmap b = gpuImage.getBitmapWithFilterApplied();
            BitmapCache.saveRawBitmap(cachename, b);
            // info is not cleared here, so the values just saved are restored on the next launch.
            // If anything above throws, setResult is never reached and the caller gets Android's
            // default cancelled result.
            setResult(RESULT_OK, new Intent());
            info.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        topbar.removeAllViews();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Switches between the filter strip and the adjustment bar. Choosing the tab that is already
     * active does nothing; otherwise the icon alphas swap and the adjustment bar slides in or out.
     */
    private void setshowtype(int type)
    {
        EventLogger.log(type);
        if(type==showtype)
        {
            return;
        }else if(type==showtype_filter)
        {
            filter.setAlpha(1f);
            adjust.setAlpha(0.3f);
            ViewAnimUtils.hideDown(adjustbar,handler);
        }else {
            adjustbar.setVisibility(View.VISIBLE);
            ViewAnimUtils.showUp(adjustbar, handler);
            filter.setAlpha(0.3f);
            adjust.setAlpha(1f);
        }
        showtype=type;
    }



    /**
     * Opens a slider panel for one adjustment entry. While a panel exists (adjustBarLayout not
     * null), further taps only hide the top bar and log the event. One entry is therefore edited
     * at a time, until hidefor200 removes the panel.
     */
    public void AdjustClick(final int pos, final AdjustLabels bean) {
        if (topbar.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.hideUp(topbar, handler);
        }
        Answers.getInstance().logCustom(new CustomEvent("Adjust")
                .putCustomAttribute("adjust_click", bean.getTitle()));
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayout(BaseConfig.context);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            menuparent.addView(adjustBarLayout);
            adjustBarLayout.getAdjust_seek_bar().setCenterrect(true);
            // Position 2 (warmth) gets a blue-to-yellow track, and position 4 (colour) gets a hue
            // wheel gradient when seektouchbackcolor is null.
            if (pos == 2) {
                adjustBarLayout.getAdjust_seek_bar().setGradientColors(new int[]{Color.parseColor("#ff4798e4"), Color.parseColor("#ffffd16d")}, new float[]{0.0f, 1.0f});
            } else if (pos == 4) {
                if (seektouchbackcolor == null) {
                    //仍旧是色盘
                    adjustBarLayout.getAdjust_seek_bar().setGradientColors(new int[]{0xffff0000, 0xffffff00, 0xff00ff00, 0xff0000ff, 0xffff0000},
                            new float[]{0.15f, 0.25f, 0.5f, 0.70f, 0.95f});
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, seektouchbackcolor);
            } else if (pos == 6 || pos == 7 || pos == 8) {
                if (seektouchback == null) {
                    seektouchback = BitmapUtils2.loadResourceBitmap(getResources(), R.drawable.seekfiltertouchback);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, seektouchback);
            } else {
                adjustBarLayout.getAdjust_seek_bar().setSpecial(false);
            }
            // The panel is shown after 10 ms and slides up from its own height, which gives the
            // newly added layout a chance to be measured. The null check covers a hidefor200 that
            // ran in between.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        translateAnimation.setDuration(300);
                        adjustBarLayout.startAnimation(translateAnimation);
                    }
                }
            }, 10);

            // A maximum of 200 marks a two-sided slider centred on zero.
            if (bean.getMax() == 200) {
                adjustBarLayout.setRightdian(true);
            } else {
                adjustBarLayout.setRightdian(false);
            }
            // A value of -1 marks an untouched entry: the slider goes to the original value and
            // the label shows 0. For two-sided entries the label is half the progress, so progress
            // 80 shows 40. Other entries show the raw value against their own maximum.
            if (bean.getValue() == -1) {
                adjustBarLayout.setProgress(bean.getOriginalValue());
                adjustBarLayout.setShowValue(0);

            } else {
                if (bean.getMax() == 200) {
                    adjustBarLayout.setShowValue(bean.getValue() / 2);
                    adjustBarLayout.setProgress(bean.getValue());
                } else {
                    adjustBarLayout.setmax(bean.getMax());
                    adjustBarLayout.setShowValue(bean.getValue());
                    adjustBarLayout.setProgress(bean.getValue());
                }
            }
            adjustBarLayout.setCentertv(bean.getTitle());
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnSeekListener() {
                @Override
                public void onProgress(int progress) {
                    if (bean.getMax() == 200) {
                        // Snaps -2 to 2 to the centre so that neutral is easy to hit. Progress 2
                        // becomes 0, while 3 stays 3 and shows 1 after integer halving.
                        if (progress > -3 && progress < 3) {
                            progress = 0;
                            adjustBarLayout.setProgress(0);
                        }
                        adjustBarLayout.setShowValue(progress / 2);
                    } else {
                        adjustBarLayout.setShowValue(progress);
                    }
                    // The modified flag always compares the value against the original, not
                    // against the value the panel opened with.
                    if (progress != bean.getOriginalValue()) {
                        bean.setModified(true);
                    } else {
                        bean.setModified(false);
                    }
                    bean.setValue(progress);
                    // Re-renders on every step, so the preview follows the drag.
                    setFilter();
                }

                @Override
                public void onFinished(int progress) {

                }
            });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimation) {
                        return;
                    }
                    // Records the confirmed value. When the value differs from the original but is
                    // -1, the modified flag keeps its old state. Otherwise the flag follows the
                    // comparison and the bar is refreshed to show it.
                    bean.setSavedValue(bean.getValue());
                    if (bean.getValue() != bean.getOriginalValue()) {
                        if (bean.getValue() != -1) {
                            bean.setModified(true);
                            try {
                                adjustbar.notifyChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        bean.setModified(false);
                        try {
                            adjustbar.notifyChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hidefor200();
                }
            });

            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimation) {
                        return;
                    }
                    //处理返回的数据
                    if (bean.getCancelValue() != bean.getOriginalValue()) {
                        if (bean.getCancelValue() != -1) {
                            list.get(pos).setModified(true);
                            try {
                                adjustbar.notifyChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        list.get(pos).setModified(false);
                        try {
                            adjustbar.notifyChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Re-renders only when the live value actually differs from the restored one,
                    // which avoids a redundant draw.
                    if (bean.getValue() != bean.getCancelValue()) {
                        list.get(pos).setValue(bean.getCancelValue());
                        setFilter();
                    } else {
                        list.get(pos).setValue(bean.getCancelValue());
                    }
                    hidefor200();
                }
            });
        }
    }

    /**
     * Builds the default entries in the order the rest of the class indexes them. A list restored
     * from info is kept as it is and pushed into the filters instead.
     */
    private List<AdjustLabels> initadjustlist() {
        if (list == null) {
            list = new ArrayList<>();
            list.add(new AdjustLabels(false, R.drawable.btn_brightness_pressed, AdjustLabels.BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
            list.add(new AdjustLabels(false, R.drawable.btn_contrast_pressed, AdjustLabels.CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
            list.add(new AdjustLabels(false, R.drawable.btn_warmth_pressed, AdjustLabels.WARMTH, 200, 0, 0, R.drawable.btn_warmth));
            list.add(new AdjustLabels(false, R.drawable.btn_saturation_pressed, AdjustLabels.SATURATION, 200, 0, 0, R.drawable.btn_saturation));
            list.add(new AdjustLabels(false, R.drawable.btn_adjust_color_selected, AdjustLabels.COLOR, 360, 0, 0, R.drawable.btn_adjust_color));
            list.add(new AdjustLabels(false, R.drawable.btn_highlights_pressed, AdjustLabels.HIGHLIGHTS, 200, 0, 0, R.drawable.btn_highlights));
            list.add(new AdjustLabels(false, R.drawable.btn_sharpen_pressed, AdjustLabels.SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
            list.add(new AdjustLabels(false, R.drawable.btn_vignette_pressed, AdjustLabels.VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));
            // The optional zaodian entry goes between vignette and the colour channels, which is
            // the source of the index shift handled in initrec.
            if(CollageInfo.zaodianEnabled)
                list.add(new AdjustLabels(false, R.drawable.btn_zaodian_pressed, AdjustLabels.ZAODIAN, 100, 0, 0, R.drawable.btn_zaodian));
            list.add(new AdjustLabels(false, R.drawable.adjust_red, AdjustLabels.COLOR, 360, 0, 0, R.drawable.adjust_redchange));
            list.add(new AdjustLabels(false, R.drawable.adjust_green, AdjustLabels.COLOR, 100, 0, 0, R.drawable.adjust_greenchange));
            list.add(new AdjustLabels(false, R.drawable.adjust_blue, AdjustLabels.COLOR, 100, 0, 0, R.drawable.adjust_bluechange));
        } else {
            setFilter();
        }

        return list;
    }

    /**
     * Opens the intensity panel for the current filter, seeded from filterProgress. Each slider
     * step goes through adjustAllFilter, and the panel is only created when none is open.
     */
    private void addAdjustLayout() {
        if (topbar.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.hideUp(topbar, handler);
        }
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayout(getApplicationContext());
            StickerNavigator.addTouchEffect(adjustBarLayout);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            menuparent.addView(adjustBarLayout);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        translateAnimation.setDuration(300);
                        adjustBarLayout.startAnimation(translateAnimation);
                    }
                }
            }, 10);
            adjustBarLayout.setShowValue(filterProgress);
            adjustBarLayout.setProgress(filterProgress);
            adjustBarLayout.setCentertv(getResources().getString(R.string.bottom_8filter));
            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnSeekListener() {
                @Override
                public void onProgress(int progress) {
                    filterProgress = progress;
                    adjustBarLayout.setShowValue(progress);
                    adjustAllFilter(filterProgress);
                }

                @Override
                public void onFinished(int progress) {

                }
            });

            // Cancel and confirm both just hide the panel. The intensity applied during dragging
            // stays in info either way.
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidefor200();
                }
            });

            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidefor200();
                }
            });
        }
    }

    /**
     * Restores the top bar, then slides the panel down by its own height over 300 ms.
     */
    public void hidefor200() {
        if (topbar.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.showDown(topbar, handler);
        }
        if (adjustBarLayout == null) {
            return;
        }
        try {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimation = false;
                    adjustBarLayout.setVisibility(View.GONE);
                    menuparent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adjustBarLayout.startAnimation(translateAnimation);
        }catch (Exception e)
        {
            e.printStackTrace();
            isAnimation=false;
            if (adjustBarLayout == null) {
                return;
            }
            adjustBarLayout.setVisibility(View.GONE);
            menuparent.removeView(adjustBarLayout);
            adjustBarLayout = null;
        }
    }

    /**
     * Expects the first of info's filter groups to be a GPUImageFilterGroup whose members are all
     * GPUImageIntensityFilter; any other type fails the casts. The same intensity goes to every
     * member, and for example progress 60 gives 0.6.
     */
    private void adjustAllFilter(int progress) {
        GPUImageFilterGroup gpuImageFilter = (GPUImageFilterGroup) info.getFilterGroups().get(0);
        List<GPUImageFilter> list = gpuImageFilter.getFilters();
        for (GPUImageFilter item : list) {
            ((GPUImageIntensityFilter) item).setIntensity(range(progress, 0.0f, 1.0f));
        }
        mygpuimg.requestRender();
        info.setFilterProgress(filterProgress);
    }


    /**
     * Writes the current slider values into the filter objects held by info and asks the preview
     * to redraw, instead of building a new filter. It reads indexes 0 to 7, and index 8 only when
     * zaodian is enabled.
     */
    private void setFilter() {
        if (list == null) {
            return;
        }
        if (info == null) {
            info = new CollageInfo();
        }
        info.getBrightness().setBrightness(AdjustFilters.getBrightnessValue(list.get(0).getValue()));
        info.getContrast().setContrast(AdjustFilters.getContrastValue(list.get(1).getValue()));
        info.getWarmth().setTemperature(AdjustFilters.getWarmthValue(list.get(2).getValue()));
        info.getSaturation().setSaturation(AdjustFilters.getSaturationValue(list.get(3).getValue()));
        // Hue takes the raw slider value without conversion.
        info.getColor().setHue(list.get(4).getValue());
        info.getSharpen().setSharpness(AdjustFilters.getSharpenValue(list.get(6).getValue()));
        AdjustFilters.adjustFilter(info.getHighlights(), list.get(5).getValue());
        AdjustFilters.adjustFilter(info.getVignette(), list.get(7).getValue());
        if(CollageInfo.zaodianEnabled)
        info.getZaodian().setIntensity(list.get(8).getValue() * 0.01f);
        mygpuimg.requestRender();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because filterView is still null when the activity finished before onResume
        // built the bars.
        try {
            srcBitmap = null;
            filterView.recycle();
            filterView = null;
            adjustBarLayout = null;
            adjustbar = null;
            EventLogger.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends a new filter to the given group for each modified entry among indexes 0 to 7, in
     * index order, and returns that same group. Unmodified entries add nothing.
     */
    private GPUImageFilterGroup zhengheadjust(GPUImageFilterGroup gpuImageFilter) {
        if (list.get(0).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createBrightnessFilter(list.get(0).getValue()));
        if (list.get(1).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createContrastFilter(list.get(1).getValue()));
        if (list.get(2).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createWarmthFilter(list.get(2).getValue()));
        if (list.get(3).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createSaturationFilter(list.get(3).getValue()));
        if (list.get(4).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createColorFilter(list.get(4).getValue()));
        if (list.get(5).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createHighlightsFilter(list.get(5).getValue()));
        if (list.get(6).isModified())
            gpuImageFilter.addFilter(AdjustFilters.createSharpenFilter(list.get(6).getValue()));
        if (list.get(7).isModified()) {
            gpuImageFilter.addFilter(AdjustFilters.createVignetteFilter((float) list.get(7).getValue()));
        }
        return gpuImageFilter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-back keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back closes the innermost layer first: the slider panel, then the colour chooser. Only
        // when both are closed does it discard list, filter type and info and finish. Every back
        // press returns true, so the system never handles it itself.
        if (adjustBarLayout != null && adjustBarLayout.getVisibility() == View.VISIBLE) {
            hidefor200();
        } else if (choosecolor != null && choosecolor.getVisibility() == View.VISIBLE) {
            hidecolor();
        } else {
            list = null;
            allSeletType = GPUFilterType.NOFILTER;
            topbar.removeAllViews();
            info = null;
            finish();
        }
        return true;
    }
    /**
     * Maps a 0 to 100 percentage linearly onto min to max. For example, p 50 with 0 and 1 gives
     * 0.5, and values outside 0 to 100 extrapolate past the bounds.
     */
    public static float range(int p, float min, float max) {
        return (max - min) * p / 100 + min;
    }

    /**
     * Receives filter strip selections. A repeat tap opens the intensity panel, and a new choice
     * replaces the filter and resets all adjustments.
     */
    protected class OnFilterListener implements FilterBarView.FilterChangedListener {
        @Override
        public void resourceFilterChanged(BaseRes resource, String filterName, int filterType, int filterPos) {
            gpuFilterRes = (FilterResource) resource;
            int lastfilterpos = AdjustFilterActivity.this.filterPos;
            AdjustFilterActivity.this.filterPos = filterPos;
            // filterPos has just been overwritten, so this tests whether the tapped position
            // equals the previous one. Position 0 never opens the panel.
            if (filterPos != 0 && AdjustFilterActivity.this.filterPos == lastfilterpos) {
                //进行调出界面
                EventLogger.reset();
                addAdjustLayout();
            } else {
                EventLogger.reset();
                // A different filter discards every adjustment. The list is rebuilt with defaults
                // and handed to the bar, info is cleared, and the new filter starts at full
                // intensity 100.
                if (list != null)
                    list = null;
                initadjustlist();
                if (info == null) {
                    info = new CollageInfo();
                } else {
                    info.clear();
                }
                adjustbar.setList(list);
                filterProgress = 100;
                info.setFilter(GPUFilterFactory.createFilter(BaseConfig.context, gpuFilterRes.getFilterType()));
                info.setFilterType(gpuFilterRes.getFilterType());
                info.setFilterProgress(100);
                mygpuimg.setFilter(info.getFilter());
            }
        }

        @Override
        public void onFilterBarDisappear() {

        }
    }

    /**
     * Forwards taps on adjustment bar items to AdjustClick with the tapped position and entry.
     */
    private class MyAdapterClick implements AdjustAdapter.OnItemClickListener {
        @Override
        public void onClick(int pos, AdjustLabels bean) {
            AdjustClick(pos, bean);
        }
    }
}
