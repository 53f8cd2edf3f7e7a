/*
 * Edits one bitmap taken from TemplateCollageActivity.cropbitmap. The bitmap is shown in an
 * ImageView and also written raw to the BitmapCache under a fixed name. That cached copy is the
 * input for filter choices and intensity changes, so these replace each other instead of stacking.
 * Choosing an entry in the FilterBarView runs that filter through FilterProcessor, and choosing
 * the same entry again opens a sliding AdjustBarLayout whose value sets the filter intensity. A
 * second bar, AdjustBar, lists tone labels whose values and modified flags live in the shared list
 * field and are edited in the same sliding panel. Confirming writes the last filtered bitmap over
 * the cached file and returns RESULT_OK, while ViewAnimUtils shows and hides the panel, color
 * chooser and top bar on one main-thread Handler.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.AdjustLabels;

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
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.instafilter.FilterProcessor;
import mobi.alriro.newsticker.instafilter.res.FilterResource;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUImageIntensityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * 主要用于常用的调节效果,亮度,对比度,饱和度和暖色调
 */
public class AdjustActivity extends BaseActivity {




    public static Typeface TextFont;
    private View btn_sure;
    private View btn_back;
    /**
     * The bitmap on screen: first the handed-over crop, then each filter result. FilterBarView is
     * built from its first value, and mohu renders from whatever it holds at the time.
     */
    private Bitmap srcBitmap;
    public static final int openadjust = 113;
    private RelativeLayout recparent;
    private FilterBarView filterView;
    private int size;
    /**
     * Cache key of the unfiltered source. dosure overwrites the same key with the result, so after
     * confirming, the cached file no longer holds the original.
     */
    private String cachename;
    public RelativeLayout menuparent;
    /**
     * True while hidefor200's slide-out runs. The panel's enter and cancel buttons ignore taps
     * meanwhile, so the same panel is not animated out and removed twice.
     */
    private boolean isAnimation = false;
    /**
     * The slider panel, non-null only while it is shown. AdjustClick and addAdjustLayout create it
     * only when it is null, and hidefor200 sets it back to null after removing it, so at most one
     * exists at a time.
     */
    private AdjustBarLayout adjustBarLayout;
    private AdjustBar adjustbar;
    /**
     * Created during field initialization on the main thread. It times the ViewAnimUtils
     * animations and dosure's delayed finish.
     */
    private Handler handler = new Handler();
    /**
     * -1 means the size has not been captured yet. getbitmapfromuri records the source size only
     * the first time.
     */
    private int imgwidth = -1;
    private int imgheight = -1;
    /**
     * Tone labels at fixed indices: 0–3 are brightness, contrast, warmth and saturation, 4 is the
     * color entry that opens the chooser, 5–7 are highlights, sharpen and vignette, and 8–10 are
     * red, green and blue. AdjustClick and the chooser listener depend on indices 4 and 8–10, so
     * reordering initadjustlist changes their behavior.
     */
    private ArrayList<AdjustLabels> list;
    private ImageView adjust;
    private ImageView filter;
    /**
     * The current bottom mode. It starts at showtype_filter, so setshowtype ignores the first tap
     * on the filter icon.
     */
    private int showtype = 0;
    private int showtype_filter = 0;
    private int showtype_adjust = 1;
    private View topbar;
    private View btn_surecolor;//调整颜色确定
    /**
     * Taken from adjustbar in initrec, so it stays null until the first onResume; onKeyDown checks
     * it for null.
     */
    private View choosecolor;//调整颜色选择模块
    /**
     * Labels for the RecyclerView list, built lazily in initrec2. A label's position is the case
     * number that mohu switches on.
     */
    private String[] mohu;
    RecyclerView myrec;
    MyrecAdapter myrecAdapter;

    /**
     * Created on demand by getgpuimg and dropped by cleargpuimg after each mohu render.
     */
    GPUImage gpuImage;
    private GPUImageFilter filters;
    /**
     * Position of the last filter chosen in the filter bar, starting at 0. resourceFilterChanged
     * compares each new position with it to tell a new choice from a repeat tap.
     */
    private int filterPos;
    /**
     * Intensity percentage for the chosen filter. It resets to 100 on each new filter choice and
     * is updated live by the slider in addAdjustLayout.
     */
    private int filterProgress;
    /**
     * Resource of the current filter. It is set on each filter-bar callback and read by
     * adjustAllFilter to rebuild the filter group.
     */
    private FilterResource gpuFilterRes;
    private ImageView img;
    private RelativeLayout toorBar;
    /**
     * Last filtered bitmap, null until a filter has rendered. dosure saves it, or just finishes
     * when it is null.
     */
    private Bitmap restltbit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);
        // setNavigationBarColor exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // reinit must run before init. getbitmapfromuri looks up img and recparent and sets
        // srcBitmap, which initrec needs later when onResume builds the bars. If there is no
        // source bitmap, finish() is called here, and an activity finished in onCreate does not
        // reach onResume.
        reinit();
        init();


    }


    private void reinit() {
        // A fixed cache name, so each launch overwrites the same cached file.
        cachename = "fotocollagepic_adjust.jpg";
        size = 2000;
        getbitmapfromuri();

    }

    private void init() {
        adjust = findViewById(R.id.adjust);
        // The adjust icon starts dimmed, matching the initial filter mode in showtype.
        adjust.setAlpha(0.3f);
        filter = (ImageView) findViewById(R.id.filter);
        btn_sure = findViewById(R.id.btn_sure);
        btn_back = findViewById(R.id.btn_back);
        menuparent = (RelativeLayout) findViewById(R.id.menuparent);
        toorBar = (RelativeLayout) findViewById(R.id.toorBar);
        btn_surecolor = findViewById(R.id.btn_surecolor);
        topbar = findViewById(R.id.topbar);
        myrec = findViewById(R.id.myrec);
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initrec runs only on the first resume, since it adds a filter bar and adjust bar to
        // recparent.
        if (filterView == null) {
            initrec();
        }
    }

    /**
     * Builds the two bars inside recparent, each filling it: the filter bar first, then the tone
     * bar, hidden with GONE until setshowtype switches to adjust mode. initadjustlist must run
     * before initAdapter, which receives the list.
     */
    private void initrec() {
        filterView = new FilterBarView(getApplicationContext(), srcBitmap);
        filterView.setmListener(new OnFilterListener());
        filterView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        recparent.addView(filterView);
        initadjustlist();

        adjustbar = new AdjustBar(getApplicationContext());
        adjustbar.initAdapter(new MyAdapterClick(), list);
        adjustbar.setChoosecolor(new AdjustBar.ColorChooseListener() {
            //选择红色
            @Override
            public void choosered() {
                // The red, green and blue choices open the slider for entries 8, 9 and 10 of the
                // list, by fixed index.
                AdjustClick(8, list.get(8));
            }

            //选择绿色
            @Override
            public void choosegreen() {
                AdjustClick(9, list.get(9));
            }

            //选择蓝色
            @Override
            public void chooseblue() {
                AdjustClick(10, list.get(10));
            }
        });
        adjustbar.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        adjustbar.setVisibility(View.GONE);
        // The chooser view lives inside adjustbar. This handle is kept for hidecolor, AdjustClick
        // and onKeyDown.
        choosecolor = adjustbar.getChoosecolorview();
        recparent.addView(adjustbar);

    }


    private void setClick() {
        StickerNavigator.addTouchEffect(btn_sure);
        StickerNavigator.addTouchEffect(btn_back);

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dosure();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });

        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(showtype_adjust);
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(showtype_filter);
            }
        });

        //调整部分颜色确定
        btn_surecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidecolor();
            }
        });
    }

    //隐藏调整部分颜色布局
    public void hidecolor() {
        // Slides the chooser and toorBar down, and brings topbar back if AdjustClick hid it. The
        // color confirm button and the back key call this.
        ViewAnimUtils.hideDown(toorBar, handler);
        ViewAnimUtils.hideDown(choosecolor, handler);
        if (topbar.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.showDown(topbar, handler);
        }
    }


    private void getbitmapfromuri() {
        img = (ImageView) findViewById(R.id.img);
        recparent = (RelativeLayout) findViewById(R.id.recparent);

        // The source comes from a static field of another activity, not from the intent. A missing
        // or recycled bitmap shows an error toast and closes the screen.
        Bitmap bitmap = TemplateCollageActivity.cropbitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            srcBitmap  = bitmap;
            // The size is captured only while it is still -1, so later calls keep the first
            // bitmap's dimensions.
            if (imgwidth == -1) {
                imgwidth = srcBitmap.getWidth();
                imgheight = srcBitmap.getHeight();
            }
            img.setImageBitmap(srcBitmap);
        } else {
            Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Stores the source under cachename. The filter runs load this copy, so each one starts
        // from the same input.
        BitmapCache.saveRawBitmap(cachename, bitmap);
    }



    private void dosure() {
        // With no filter result nothing is saved, and finish() returns the default
        // RESULT_CANCELED.
        if (restltbit==null){
            finish();
        }else {
            showProcessDialog();
            Bitmap bitmap = restltbit;
            // Overwrites the cached original with the result under the same name.
            BitmapCache.saveRawBitmap(cachename, bitmap);

            // The result is set and the activity closed 500 ms later, while the progress dialog is
            // showing.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissProcessDialog();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            },500);
        }


    }


    /**
     * Switches between filter and adjust modes: the inactive icon is dimmed to 0.3 and adjustbar
     * slides in or out. Asking for the current mode again returns early, after logging.
     */
    private void setshowtype(int type) {
        EventLogger.log(type);
        if (type == showtype) {
            return;
        }

        if (type == showtype_filter) {
            filter.setAlpha(1f);
            adjust.setAlpha(0.3f);
            ViewAnimUtils.hideDown(adjustbar, handler);
        } else {
            // The GONE state must be lifted before showUp, because initrec adds adjustbar hidden.
            adjustbar.setVisibility(View.VISIBLE);
            ViewAnimUtils.showUp(adjustbar, handler);
            filter.setAlpha(0.3f);
            adjust.setAlpha(1f);
        }

        showtype = type;
    }


    /**
     * Opens the editor for one tone label. Index 4 shows the color chooser instead of a slider.
     * Any other index builds the slider panel, but only when none is open, so taps while a panel
     * is up do nothing. topbar is hidden in both cases, and hidefor200 or hidecolor brings it
     * back.
     */
    public void AdjustClick(int index, final AdjustLabels bean) {
        if (topbar.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.hideUp(topbar, handler);
        }
        // Reports the tapped label's title as a custom analytics event.
        Answers.getInstance().logCustom(new CustomEvent("Adjust")
                .putCustomAttribute("adjust_click", bean.getTitle()));
        if (index == 4) {
            //调节部分颜色
            ViewAnimUtils.showUp(toorBar, handler);
            ViewAnimUtils.showUp(choosecolor, handler);
        } else {

            if (adjustBarLayout == null) {
                adjustBarLayout = new AdjustBarLayout(getApplicationContext());
                // The panel is added invisible and shown 10 ms later. A freshly added view has no
                // height until layout runs, and the slide-in starts from getHeight(), so the delay
                // lets the panel rise from its own height below.
                adjustBarLayout.setVisibility(View.INVISIBLE);
                menuparent.addView(adjustBarLayout);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // hidefor200 may have removed the panel and nulled the field before this
                        // runs.
                        if (adjustBarLayout != null) {
                            adjustBarLayout.setVisibility(View.VISIBLE);
                            adjustBarLayout.clearAnimation();

                            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                            translateAnimation.setDuration(300);
                            adjustBarLayout.startAnimation(translateAnimation);

                        }
                    }
                }, 10);

                // Labels built with max 200 (brightness, contrast, warmth, saturation, highlights)
                // get setRightdian(true) and the zero snap in onProgress; the labels with max 100
                // get neither.
                if (bean.getMax() == 200) {
                    adjustBarLayout.setRightdian(true);
                } else {
                    adjustBarLayout.setRightdian(false);
                }

                // A value of -1 is treated as unset: the slider starts at the original value and
                // the shown number is 0.
                if (bean.getValue() == -1) {
                    adjustBarLayout.setProgress(bean.getOriginalValue());
                    adjustBarLayout.setShowValue(0);
                } else {
                    if (bean.getMax() == 200) {
                        adjustBarLayout.setShowValue(bean.getValue());
                        adjustBarLayout.setProgress(bean.getValue());
                    } else {
                        adjustBarLayout.setShowValue(bean.getValue());
                        adjustBarLayout.setProgress(bean.getValue());
                    }

                }
                adjustBarLayout.setCentertv(bean.getTitle());
                adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnSeekListener() {
                    @Override
                    public void onFinished(int progress) {
                        setFilter();
                    }

                    @Override
                    public void onProgress(int progress) {

                        if (bean.getMax() == 200) {
                            //中间附近吸附到0
                            if ( -3 < progress  && progress < 3) {
                                progress = 0;
                                adjustBarLayout.setProgress(progress);
                            }
                            adjustBarLayout.setShowValue(progress);
                        } else {
                            adjustBarLayout.setShowValue(progress);
                        }
                        // The modified flag follows the live value, and returning exactly to the
                        // original clears it. A change to red, green or blue (8–10) also marks
                        // color entry 4 as modified, since that entry stands for all three
                        // channels.
                        if (progress == bean.getOriginalValue()) {
                            bean.setModified(false);
                        } else {
                            bean.setModified(true);
                            if (index == 8 || index == 9 || index == 10) {
                                list.get(4).setModified(true);
                            }
                        }
                        // The value is written into the label on every move, before enter or
                        // cancel decides whether to keep it.
                        bean.setValue(progress);


                    }
                });

                adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored while the panel is sliding out.
                        if (isAnimation)
                            return;
                        if (index == 8 || index == 9 || index == 10) {
                            // After editing one of the red, green or blue channels, clears the
                            // channel selection in the chooser.
                            adjustbar.resetColorSelection();
                        }
                        // savedValue records the accepted value. The modified flag is then worked
                        // out again by comparing value with the original.
                        bean.setSavedValue(bean.getValue());
                        if (bean.getValue() != bean.getOriginalValue()) {
                            //有更改
                            if (bean.getValue() != -1) {
                                bean.setModified(true);
                                if (index == 8 || index == 9 || index == 10) {
                                    list.get(4).setModified(true);
                                }
                                try {
                                    // notifyChanged refreshes adjustbar so the new modified state
                                    // shows; any exception is printed and ignored.
                                    adjustbar.notifyChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            //无更改
                            bean.setModified(false);
                            // Entry 4 is cleared only when none of red, green or blue is still
                            // modified.
                            if (list.get(8).isModified() || list.get(10).isModified() || list.get(9).isModified()) {

                            } else {
                                list.get(4).setModified(false);
                            }

                            try {
                                adjustbar.notifyChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Both buttons end by sliding the panel away, which also brings topbar
                        // back.
                        hidefor200();

                    }
                });

                adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAnimation)
                            return;
                        if (index == 8 || index == 9 || index == 10) {
                            adjustbar.resetColorSelection();
                        }
                        // Cancel puts cancelValue back into the label. It sets the modified flags
                        // by comparing that value with the original, using the same rule for entry
                        // 4 as enter.
                        if (bean.getCancelValue() != bean.getOriginalValue()) {
                            //有更改
                            if (bean.getCancelValue() != -1) {

                                list.get(index).setModified(true);
                                if (index == 8 || index == 9 || index == 10) {
                                    list.get(4).setModified(true);
                                }
                                try {
                                    adjustbar.notifyChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {

                            list.get(index).setModified(false);
                            if (list.get(8).isModified() || list.get(10).isModified() || list.get(9).isModified()) {

                            } else {
                                list.get(4).setModified(false);
                            }

                            try {
                                adjustbar.notifyChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (bean.getValue() != bean.getCancelValue()) {
                            list.get(index).setValue(bean.getCancelValue());
                            setFilter();
                        } else {
                            list.get(index).setValue(bean.getCancelValue());
                        }
                        hidefor200();


                    }
                });


            }


        }
    }




    private void setFilter() {
    }

    /**
     * Linear map from a percentage onto start..end. For example, range(60, 0f, 1f) = 1·60/100 + 0
     * = 0.6 and range(50, 10f, 20f) = 15. Percentages outside 0–100 go beyond the range.
     */
    public static float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }


    //调节模块
    private class MyAdapterClick implements AdjustAdapter.OnItemClickListener {
        @Override
        public void onClick(int index, final AdjustLabels bean) {

            AdjustClick(index, bean);

        }


    }


    /**
     * Closes the slider panel. topbar comes back, then the panel slides down by its own height
     * over 300 ms and is removed and nulled at the end, which lets the next AdjustClick or
     * addAdjustLayout build a new one. With no panel, only topbar is restored.
     */
    public void hidefor200() {
        if (topbar.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.showDown(topbar, handler);
        }
        if (adjustBarLayout == null)
            return;
        try {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Stays set for the whole slide, so enter and cancel cannot start a second
                    // close.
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
        } catch (Exception e) {
            // If starting the animation throws, the panel is removed at once without animation.
            // isAnimation is cleared so the buttons do not stay blocked.
            e.printStackTrace();
            isAnimation = false;
            if (adjustBarLayout == null)
                return;
            adjustBarLayout.setVisibility(View.GONE);
            menuparent.removeView(adjustBarLayout);
            adjustBarLayout = null;
        }
    }


    /**
     * Builds the eleven labels once. A call when the list already exists leaves it as is and calls
     * setFilter. resourceFilterChanged sets list to null first, which forces a fresh set with
     * default values.
     */
    private List<AdjustLabels> initadjustlist() {
        if (list == null) {
            list = new ArrayList<>();

            list.add(new AdjustLabels(false, R.drawable.btn_brightness_pressed, getString(R.string.adjust_brightness), 200, 0, 0,
                    R.drawable.btn_brightness));
            list.add(new AdjustLabels(false, R.drawable.btn_contrast_pressed, getString(R.string.adjust_contrast), 200, 0, 0,
                    R.drawable.btn_contrast));
            list.add(new AdjustLabels(false, R.drawable.btn_warmth_pressed, getString(R.string.adjust_warmth), 200, 0, 0,
                    R.drawable.btn_warmth));
            list.add(new AdjustLabels(false, R.drawable.btn_saturation_pressed, getString(R.string.adjust_saturation), 200, 0, 0,
                    R.drawable.btn_saturation));

            // The color entry has max 100 and only opens the chooser; its modified flag mirrors
            // entries 8–10.
            list.add(new AdjustLabels(false, R.drawable.btn_adjust_color_selected, getString(R.string.adjust_color), 100, 0, 0,
                    R.drawable.btn_adjust_color));
            list.add(new AdjustLabels(false, R.drawable.btn_highlights_pressed, getString(R.string.adjust_highlights), 200, 0, 0,
                    R.drawable.btn_highlights));
            list.add(new AdjustLabels(false, R.drawable.btn_sharpen_pressed, getString(R.string.adjust_sharpen), 100, 0, 0,
                    R.drawable.btn_sharpen));

            list.add(new AdjustLabels(false, R.drawable.btn_vignette_pressed, getString(R.string.adjust_vignette), 100, 0, 0,
                    R.drawable.btn_vignette));


            // Red, green and blue reuse the color title and differ only by icon. Their indices 8,
            // 9 and 10 are hard-coded in the chooser listener and in the modified logic.
            list.add(new AdjustLabels(false, R.drawable.adjust_red, getString(R.string.adjust_color), 100, 0, 0,
                    R.drawable.adjust_redchange));
            list.add(new AdjustLabels(false, R.drawable.adjust_green, getString(R.string.adjust_color), 100, 0, 0,
                    R.drawable.adjust_greenchange));
            list.add(new AdjustLabels(false, R.drawable.adjust_blue, getString(R.string.adjust_color), 100, 0, 0,
                    R.drawable.adjust_bluechange));
        } else {
            setFilter();
        }
        return list;
    }

    /**
     * Opens the slider panel for filter intensity, set up as in AdjustClick but bound to
     * filterProgress, and does nothing if a panel is already open. Dragging only updates
     * filterProgress and the shown number, and releasing re-renders through adjustAllFilter. Enter
     * and cancel both just close the panel, leaving the last rendered intensity.
     */
    private void addAdjustLayout() {
        if (topbar.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.hideUp(topbar, handler);
        }

        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayout(getApplicationContext());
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
                public void onFinished(int index) {
                    // Uses the field rather than the callback argument; onProgress has already
                    // copied the value into filterProgress.
                    adjustAllFilter(filterProgress);
                }

                @Override
                public void onProgress(int index) {
                    filterProgress = index;
                    adjustBarLayout.setShowValue(index);
                }
            });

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
     * Callback for a tapped row, given the row's adapter position.
     */
    public static interface MyOnClick{
        void onclick(int position);
    }
    /**
     * Plain text-list adapter over a String array. Each row's TextView forwards taps along with
     * the position it was bound at.
     */
    class MyrecAdapter extends RecyclerView.Adapter<MyrecAdapter.ViewHolder>{
        private Context context;
        private String[] strings;
        MyOnClick myOnClick;

        public MyrecAdapter(Context context, String[] strings) {
            this.context = context;
            this.strings = strings;
        }

        @Override
        public MyrecAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflated without a parent, so the layout_ attributes on the item root are dropped
            // and the RecyclerView supplies default params.
            View view = View.inflate(context, R.layout.item_user, null);

            return new ViewHolder(view);
        }

        public void setMyOnClick(MyOnClick myOnClick){
            this.myOnClick = myOnClick;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder,final int position) {
            holder.textView.setText(strings[position]);
            // Rows bound while myOnClick is null get no click listener. The attached listener
            // reads the field at click time.
            if (myOnClick!=null){
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myOnClick.onclick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return strings.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.txt_user_name);
            }
        }
    }

    /**
     * Reacts to choices in the filter bar. Position 0, or a position different from the last one,
     * is a new choice: the tone labels are rebuilt with defaults, intensity resets to 100, and the
     * filter runs on the cached original behind a progress dialog. A repeat tap on the current
     * non-zero position opens the intensity slider instead, unless the resource name contains "S".
     */
    protected class OnFilterListener implements FilterBarView.FilterChangedListener {
        @Override
        public void resourceFilterChanged(BaseRes res, String className, int totalPos, int pos) {
            gpuFilterRes = (FilterResource) res;
            int filterPosLast = filterPos;
            filterPos = pos;
            // For example, with filterPos 3, a tap on 5 renders filter 5, a second tap on 5 opens
            // the slider, and a tap on 0 re-renders each time.
            if (pos == 0 || filterPos != filterPosLast) {
                //选择了一个滤镜
                list = null;
                // Because list was just nulled, this builds new default labels, and adjustbar is
                // given the new list.
                initadjustlist();
                adjustbar.setList(list);

                filterProgress = 100;

                showProcessDialog();
                // Loads the unfiltered copy from the cache, so filters replace each other instead
                // of stacking.
                Bitmap bitmap = BitmapCache.loadRawBitmap(cachename);
                FilterProcessor.applyFilter(getApplicationContext(), bitmap, gpuFilterRes.getFilterType(), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap bitmap) {
                        // The result becomes both the displayed source and the bitmap that dosure
                        // will save.
                        img.setImageBitmap(bitmap);
                        srcBitmap = bitmap;
                        dismissProcessDialog();
                        restltbit = bitmap;
                    }
                });

            } else {

                if (!res.getName().contains("S")){
                    addAdjustLayout();
                }


            }
        }

        @Override
        public void onFilterBarDisappear() {

        }
    }
    /**
     * Renders the current filter again at an intensity given as 0–100. A fresh group is built from
     * the factory's output for gpuFilterRes. That output must be a GPUImageFilterGroup whose
     * members are all GPUImageIntensityFilter, otherwise the casts throw. Each member gets
     * range(value, 0, 1), for example value 40 gives 0.4, and the group runs on the cached
     * original, so an intensity change is never applied on top of an earlier one.
     */
    private void adjustAllFilter(final int value) {
        showProcessDialog();
        //复合滤镜处理的是原图
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        List<GPUImageFilter> filterList = ((GPUImageFilterGroup) GPUFilterFactory.createFilter(this, gpuFilterRes.getFilterType())).getFilters();
        for (GPUImageFilter filter : filterList) {
            ((GPUImageIntensityFilter) filter).setIntensity(range(value, 0.0f, 1.0f));
            group.addFilter(filter);
        }

        FilterProcessor.applyFilterGroup(BitmapCache.loadRawBitmap(cachename), group, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                img.setImageBitmap(bitmap);
                srcBitmap = bitmap;
                restltbit = bitmap;
                dismissProcessDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references and releases the filter bar and the ImageView's bitmap. All steps share
        // one try, so an exception in any step is printed and the steps after it are skipped.
        try {
            srcBitmap = null;
            restltbit = null;
            list = null;
            filterView.recycle();
            filterView = null;
            adjustBarLayout = null;
            adjustbar = null;
            BitmapUtils2.recycleImageView(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the innermost open layer first: the slider panel, then the color chooser, and
     * only then the activity. The back key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (adjustBarLayout != null && adjustBarLayout.getVisibility() == View.VISIBLE) {
            hidefor200();
        } else {
            if (choosecolor != null && choosecolor.getVisibility() == View.VISIBLE) {
                hidecolor();
            } else {
                finish();
            }

        }
        return true;
    }

    /**
     * Fills myrec with the effect labels as a vertical list, and tapping a row calls mohu with the
     * row's position. The label array is built once and then reused.
     */
    private void initrec2() {
        if (mohu==null){
            mohu = new String[]{"高斯模糊", "盒状模糊", "双边模糊" ,
                    "扩展边缘模糊，变黑白","RGB扩展边缘模糊，有色彩", "非最大抑制，只显示亮度最高的像素，其他为黑",
                    "阈值边缘检测算法(白边，黑内容，有点漫画的反色效", "Sobel边缘检测算法","素描",
                    "卡通效果（黑色粗线描边）","相比上面的效果更细腻，上面是粗旷的画风",
                    "旋涡", "凸起失真，鱼眼效果","水晶球效果","球形折射，图形倒立",
                    "通常用于创建阴影和深度效果","正常","透明混合,通常用于在背景上应用前景的透明度","溶解",
                    "叠加,通常用于创建阴影效果","加深混合,通常用于重叠类型","减淡混合,通常用于重叠类型",
                    "源混合","色彩加深混合","色彩减淡混合","屏幕包裹,通常用于创建亮点和镜头眩光",
                    "排除混合","差异混合,通常用于创建更多变动的颜色",
                    "差值混合,通常用于创建两个图像之间的动画变暗模糊效果","强光混合,通常用于创建阴影效果"
                    ,"柔光混合"," 色度键混合","朦胧加暗",
                    "通常用于创建两个图像之间的动画变亮模糊效果1","通常用于创建两个图像之间的动画变亮模糊效果2"
            };
        }

        myrecAdapter = new MyrecAdapter(this,mohu);
        myrecAdapter.setMyOnClick(new MyOnClick() {
            @Override
            public void onclick(int position) {
                mohu(position);
            }
        });
        myrec.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        myrec.setAdapter(myrecAdapter);
    }

    private void getgpuimg() {
        // Creates the GPUImage only when absent; cleargpuimg resets it after each render.
        if (gpuImage==null){
            gpuImage = new GPUImage(this);
        }
    }
     private void cleargpuimg(){
         if (gpuImage!=null){
             gpuImage = null;
         }
         if (filters!=null)
             filters = null;
     }
    /**
     * Renders one GPUImage effect over srcBitmap synchronously. The position picks the filter,
     * getBitmapWithFilterApplied produces the output, and img displays it. The GPUImage and the
     * filter are then dropped, so the next call starts with new ones.
     */
    private void mohu(int position){
        getgpuimg();
        // The input is the current srcBitmap, which after a filter choice is the filtered result,
        // not the cached original.
        gpuImage.setImage(srcBitmap);

        EventLogger.log(position);
        switch (position){
            case 0:
                filters = new GPUImageGaussianBlurFilter();
                break;
            case 1:
                filters = new GPUImageBoxBlurFilter();
                break;
            case 3:
                filters = new GPUImageDilationFilter();
                break;
            case 4:
                filters = new GPUImageRGBDilationFilter();
                break;
            case 5:
                filters = new GPUImageNonMaximumSuppressionFilter();
                break;
            case 6:
                filters = new GPUImageThresholdEdgeDetectionFilter();
                break;
            case 7:
                filters = new GPUImageSobelEdgeDetectionFilter();
                break;
            case 8:
                filters = new GPUImageSketchFilter();
                break;
            case 9:
                filters = new GPUImageToonFilter();
                break;
            case 10:
                filters = new GPUImageSmoothToonFilter();
                break;
            case 11:
                // The distortion effects in cases 11–14 are centred at (0.5, 0.5), the middle of
                // the image in normalized coordinates.
                filters = new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(0.5f, 0.5f));
                break;
            case 12:
                filters = new GPUImageBulgeDistortionFilter(0.5f, 0.5f, new PointF(0.5f, 0.5f));
                break;
            case 13:
                filters = new GPUImageGlassSphereFilter(new PointF(0.5f, 0.5f), 0.5f, 0.7f);
                break;
            case 14:
                filters = new GPUImageSphereRefractionFilter(new PointF(0.5f, 0.5f), 0.5f, 0.71f);
                break;
            case 15:
                filters = new GPUImageMultiplyBlendFilter();
                break;
            case 16:
                filters = new GPUImageNormalBlendFilter();
                break;
            case 17:
                filters = new GPUImageAlphaBlendFilter(0.2f);
                break;
            case 18:
                filters = new GPUImageDissolveBlendFilter(0.4f);
                break;
            case 19:
                filters = new GPUImageOverlayBlendFilter();
                break;
            case 20:
                filters = new GPUImageDarkenBlendFilter();
                break;
            case 21:
                filters = new GPUImageLightenBlendFilter();
                break;
            case 22:
                filters = new GPUImageSourceOverBlendFilter();
                break;
            case 23:
                filters = new GPUImageColorBurnBlendFilter();
                break;
            case 24:
                filters = new GPUImageColorDodgeBlendFilter();
                break;
            case 25:
                filters = new GPUImageScreenBlendFilter();
                break;
            case 26:
                filters = new GPUImageExclusionBlendFilter();
                break;
            case 27:
                filters = new GPUImageDifferenceBlendFilter();
                break;
            case 28:
                filters = new GPUImageSubtractBlendFilter();
                break;
            case 29:
                filters = new GPUImageHardLightBlendFilter();
                break;
            case 30:
                filters = new GPUImageSoftLightBlendFilter();
                break;
            case 31:
                filters = new GPUImageChromaKeyBlendFilter();
                break;
            case 32:
                filters = new GPUImageHazeFilter();
                break;
            case 33:
                filters = new GPUImageAddBlendFilter();
                break;
            case 34:
                filters = new GPUImageDivideBlendFilter();
                break;
            case 35:
                filters = new GPUImageSoftLightBlendFilter();
                break;
            case 36:
                filters = new GPUImageSoftLightBlendFilter();
                break;
            case 37:
                filters = new GPUImageSoftLightBlendFilter();
                break;
            default:break;
        }
        gpuImage.setFilter(filters);
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        img.setImageBitmap(bitmap);
        cleargpuimg();
    }

}
