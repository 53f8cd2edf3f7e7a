package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import beshield.github.com.base_libs.Utils.SharedPreferencesUtil;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.state.ImageHolder;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.frame.FrameManager;
import mobi.alriro.common.widget.frame.FrameViewNew;
import mobi.alriro.common.widget.frame.FramerAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.download.UsageLogger;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.instatextview.color.BackgroundColorView;
import mobi.alriro.lib.instatextview.color.ColorChooser;
import mobi.alriro.lib.instatextview.color.SetColorView;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.lib.instatextview.edit.FontListAdapter;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.textview.ShadowPickerView;
import mobi.alriro.lib.instatextview.textview.TextureEditLayout;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.pattern.PatternConfig;
import mobi.alriro.pattern.model.PatternBean;

/**
 * 模板
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {

    private InstaTextView instaTextView;
    private ProgressAdjustView adjustFilterLayout;
    private boolean isChangeBlur = false;
    private RelativeLayout bottomparent;
    private String clicktag = "color";
    private ImageHolder backBg;
    private boolean bgUriFlag;
    private int bgprogress = 13;
    private Uri bguri;
    private ProgressAdjustView adjustPatternLayout;
    private RelativeLayout pattern_adjust;
    private String tongji = "tongji";
    FramerAdapter.OnClickpos onClickpos;
    private int framerad;
    private boolean frameFlag;
    private PatternBean bean;
    private RelativeLayout frameparent;

    private FrameLayout rootLayout;



    /**
     * Builds the background-blur slider only when none is shown. While one exists, repeated calls
     * do nothing.
     */
    private void addbgAdjustLayout() {
        if (adjustFilterLayout == null) {
            // The bar starts at the last remembered blur progress, which is 13 until the user
            // changes it.
            adjustFilterLayout = new ProgressAdjustView(this, bgprogress);//改变模糊值
            // The bar is added invisible and revealed after a short delay, so that it has been
            // laid out and getHeight() gives its real height as the start offset of the slide-up
            // animation.
            adjustFilterLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.size50));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomparent.addView(adjustFilterLayout, params);



            // A 10 ms delay lets the layout pass run first; without it the height could still be 0
            // and the bar would appear without sliding.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, adjustFilterLayout.getHeight(), 0);
                    animation.setDuration(300);
                    adjustFilterLayout.startAnimation(animation);
                }
            }, 10);

            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the latest progress is remembered while dragging; the background is
                    // redrawn once, when the touch stops.
                    bgprogress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int index = seekBar.getProgress();
                    // Blur radius grows by one for every 4 steps of progress, starting at 7:
                    // progress 0 gives 7, progress 20 gives 12, progress 100 gives 32.
                    int blur = 7 + index / 4;
                    com.app.logging.EventLogger.log("bg - onStopTrackingTouch " + blur + "," + seekBar.getProgress());
                    // Progress 0 skips blurring and instead crops the background image itself at
                    // the configured quality, so the unblurred picture becomes the background.
                    if (seekBar.getProgress() == 0) {

                        Uri uri = bguri;

                        // The crop result arrives in a callback, so the flags and preview below
                        // are only updated once cropping has finished; until then the old
                        // background stays in place.
                        CropHelper.crop(TemplateCollageActivity.this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                            @Override
                            public void onBitmapCropFinish(Bitmap originalBitmap) {
                                isChangeBlur = true;
                                collageOperationView.setBackground(originalBitmap);
                                backBg.setPreviewBitmap(originalBitmap);
                                dismissProcessDialog();
                                clicktag = "img-postion-" + 0;
                                bgUriFlag = true;
                            }
                        });
                    } else {
                        // Any nonzero progress shows the background from the same Uri with the
                        // computed blur, and the holder keeps both the Uri and the raw progress so
                        // the setting can be restored later.
                        collageOperationView.showBackground(bguri, blur, false);

                        bgUriFlag = true;
                        backBg.setUri(bguri);
                        backBg.setIndex(bgprogress);

                    }

                }
            });

            adjustFilterLayout.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button is ignored while isCanclick() refuses clicks, so a second
                    // tap cannot queue a second removal.
                    if (!isCanclick()) return;
                    ViewAnimUtils.hideDown(adjustFilterLayout, handler);
                    // The removal waits 400 ms so the hide animation can finish first. Clearing
                    // the field lets the next call to addbgAdjustLayout build a fresh bar.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                bottomparent.removeView(adjustFilterLayout);
                                adjustFilterLayout.destroyDrawingCache();
                                adjustFilterLayout = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 400);
                }
            });
        }
    }

    /**
     * Builds the pattern slider only when none exists. The seek bar range and what it controls
     * depend on PatternConfig.mode.
     */
    private void addPatternAdjustLayout() {
        if (adjustPatternLayout == null) {
            adjustPatternLayout = new ProgressAdjustView(this, 0);
            adjustPatternLayout.setVisibility(View.INVISIBLE);
            switch (PatternConfig.mode) {
                case 0:
                    adjustPatternLayout.setProgress(bean.getSizeProgress());
                    break;
                case 1:
                    adjustPatternLayout.setProgress(bean.getSpacingProgress());
                    break;
                case 2:
                    // Angles are stored from 0 to 360, while the bar runs on a 0–100 scale, so
                    // dividing by 3.6 maps an angle of 180 to progress 50.
                    adjustPatternLayout.setProgress((int) (bean.getAngleProgress() / 3.6));
                    break;
                case 3:
                    // When randomLayout is 2, the count is shown at three times its stored value,
                    // so a count of 10 appears as progress 30.
                    if (randomLayout == 2) {
                        adjustPatternLayout.setProgress((int) bean.getCountProgress() * 3);
                    } else {
                        adjustPatternLayout.setProgress((int) bean.getCountProgress());
                    }
                    break;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.size50));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pattern_adjust.setVisibility(View.VISIBLE);
            pattern_adjust.addView(adjustPatternLayout, params);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustPatternLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0, 0, adjustPatternLayout.getHeight(), 0);
                    animation.setDuration(300);
                    adjustPatternLayout.startAnimation(animation);

                }
            }, 10);


            adjustPatternLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Without a chosen pattern bitmap there is nothing to redraw, so changes are
                    // ignored until one is set.
                    if(randomBitmap==null)return;
                    bean = getPatternBean();
                    switch (PatternConfig.mode) {
                        case 0:
                            bean.setSizeProgress(progress);
                            break;
                        case 1:
                            bean.setSpacingProgress(progress);
                            break;
                        case 2:
                            // This is the reverse of the mapping used when the bar is set up:
                            // progress 50 is stored as angle 180.
                            bean.setAngleProgress((int) (progress * 3.6));
                            break;
                        case 3:
                            if (randomLayout == 2) {
                                // progress / 3 is integer division before the cast, so progress 31
                                // stores a count of 10. Moving the bar one or two steps within a
                                // group of three leaves the count unchanged.
                                bean.setCountProgress((float) (progress / 3));
                            } else {
                                bean.setCountProgress((float) progress);
                            }
                            break;
                    }
                    // The pattern is re-applied on every progress change, so dragging updates the
                    // preview live.
                    collageOperationView.applyPattern(randomBitmap, randomLayout, randomColor, bean);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            adjustPatternLayout.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCanclick()) return;
                    ViewAnimUtils.hideDown(adjustPatternLayout, handler);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Hiding the container instead of removing the bar means the bar
                                // view remains a child of pattern_adjust, and the next call adds a
                                // second one to it.
                                pattern_adjust.setVisibility(View.GONE);
                                adjustPatternLayout.destroyDrawingCache();
                                adjustPatternLayout = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 400);
                }
            });
        }
    }


    /**
     * Text editing is set up on a posted Runnable, so it runs after the current click has finished
     * being handled.
     */
    public void clickWatermark() {
        if(!isCanclick())return;
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // These static labels and sizes are shared by the text-editing widgets, so they
                // must be assigned before the InstaTextView is created.
                ShadowPickerView.subtitleText = getString(R.string.text_text_shadow);
                ShadowPickerView.titleText = getString(R.string.text_Alignment);
                TextureEditLayout.titleText = getString(R.string.text_text_color);
                TextureEditLayout.subtitleText = getString(R.string.text_backround_color);
                TextFixedView.shadowRadius = FotoCollageApplication.size1Px * 20;
                TextFixedView.copyLabel = getString(R.string.text_copy);
                SetColorView.titleFirst = getString(R.string.bottom_6font);
                SetColorView.titleSecond = getString(R.string.bottom_4background);
                SetColorView.titleThird = getString(R.string.text_outline);
                BackgroundColorView.titleText = getString(R.string.text_FILLET);
                FontCatalog.fontDir = getString(R.string.text_addfont);
                // The color chooser is static and is only set once; after that, later editors keep
                // the first listener.
                if (SetColorView.chooseListener == null) {
                    SetColorView.setChooseColor(new ColorChooser() {
                        @Override
                        public void choosecolor(int color) {
                            showchoosecolorpop(color);
                        }
                    });
                }
                instaTextView = new InstaTextView(getApplicationContext());

                    instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                        @Override
                        public void addfont() {
                            addfonts();
                        }


                        @Override
                        public void startShopping() {
                            com.app.logging.EventLogger.log("启动商店");
                            startShopActivity(3);
                        }

                        @Override
                        public void findshEditing() {
                            // The text flag is recorded even when the click is then rejected by
                            // isCanclick().
                            getSaveClickBean().setText(true);
                            if (!isCanclick()) return;
                            rootLayout.removeView(instaTextView);
                            hidelistmenu();
                            instaTextView = null;
                            collageOperationView.getSurfaceView().getImageTransformPanel().setTransformEnabled(false);
                            Answers.getInstance().logCustom((CustomEvent) new CustomEvent(tongji)
                                    .putCustomAttribute("Watermarktype", String.valueOf(FontListAdapter.lastPosition)));
                        }

                        @Override
                        public void startEditing() {

                        }

                        public void closeInstaTextView() {
                            rootLayout.removeView(instaTextView);
                            instaTextView = null;
                        }


                    });


                    rootLayout.addView(instaTextView);
                    instaTextView.addText();
                    instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                    // While the text editor is open, the collage surface is hidden; the text view
                    // draws onto that surface through setStickerCanvasView.
                    collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);

            }
        });
    }


    FrameViewNew framerlayout;
    FrameManager frameManager;
    CollageOperationView collageOperationView;


    /**
     * The frame view and its callback are created on the first call only. Each call attaches the
     * view to frameparent again.
     */
    private void addFramerLayout() {
        if (framerlayout == null) {
            hideAllBar();
            framerlayout = new FrameViewNew(this);
            framerlayout.setClickPos(collageOperationView.clickPos);

        }

        if (onClickpos == null) {
            onClickpos = new FramerAdapter.OnClickpos() {
                @Override
                public void Clickpos(int position, int style) {
                    com.app.logging.EventLogger.log("选择了" + position);
                        collageOperationView.applyFrame(position, style);
                        Answers.getInstance().logCustom((CustomEvent) new CustomEvent(tongji)
                                .putCustomAttribute("biankuang", String.valueOf(position)));
                        UsageLogger.log("Frame - use " + position);

                        getSaveClickBean().setFramer(true);

                }

                @Override
                public void showAD(FrameManager frameManager) {
                    // The rewarded ad is only started when at least one download source is
                    // available; otherwise a network message is shown instead.
                    if ((!ResourceDownloader.useGoogleSource) && (!ResourceDownloader.useQiniuSource)) {
                        Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The FrameManager is kept so the result of the rewarded activity can be
                    // matched to it later; framerad is used as the request code.
                    TemplateCollageActivity.this.frameManager = frameManager;

                    Intent intent = new Intent(getApplicationContext(), RewardedActivity.class);
                    intent.putExtra("bgkey", TemplateCollageActivity.this.frameManager.getADKey());
                    startActivityForResult(intent, framerad);
                    UsageLogger.log("Frame - show ad");
                }

                @Override
                public void close() {
                    frameparent.removeView(framerlayout);
                    // On confirm, the frame is saved after its view has been removed. Cancel
                    // removes the view without saving.
                    framerlayout.save();
                    hidelistmenu();
                }

                @Override
                public void cancel() {
                    frameparent.removeView(framerlayout);
                    hidelistmenu();
                }

                @Override
                public void Update(FrameManager fm) {

                        // frameFlag is true only when the frame needs an ad and no purchase has
                        // been recorded; the purchase flag is false when it has never been stored.
                        if (fm.isShowAd() && !SharedPreferencesUtil.getBoolean(TemplateCollageActivity.this, SharedPreferencesUtil.Keys.purchased, false)) {
                            frameFlag = true;
                        } else {
                            frameFlag = false;
                        }
                }

                @Override
                public void setBuyID(String key) {
                    bygoogle(key);
                }


            };
        }

        framerlayout.setClickByAd(onClickpos);
        try {
            frameparent.addView(framerlayout);
        }catch (Exception e){
            e.printStackTrace();
            frameparent.removeView(framerlayout);
            frameparent.addView(framerlayout);
        }
    }

    Bitmap randomBitmap;
    int randomLayout;
    int randomColor;


}
