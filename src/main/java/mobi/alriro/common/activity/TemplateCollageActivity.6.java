package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

import beshield.github.com.base_libs.Utils.PreferenceUtils;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.state.FeatureSwitches;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.AdjustBarView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.StickerPalette;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.lib.instatextview.color.TextColorPanel;
import mobi.alriro.newsticker.activity.StickerNewFragment;

/**
 * 使用模板制作拼图
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener
        , StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {

    private AdjustBarView adjustBarView;

    CollageOperationView collageOperationView;
    private BottomBarView bottomBarView;
    private TemplateAdapter iconListAdapter;
    private RecyclerView iconListView;
    private ArrayList<Uri> uriList;
    private boolean isCreate = true;
    private boolean isEdited = false;
    private boolean isTouch = false;
    private boolean isShowShadow;
    private boolean allFlag;
    public static String version;

    private RelativeLayout framercolorrl;

    private RecyclerView colorrec;
    private StickerPalette coloradapter;
    private RelativeLayout secondaryMenu;

    private View hideBottom, hideTop, zhanwei1;

    boolean mirror = false, flip = false;
    public static Bitmap cropbitmap;

    private String CLICK_OPTIONS = "Click Options";
    private String CLICK_TOOL_BAR = "Click ToolBar";


    /**
     * Routes one bottom-bar action by its label text, which must equal one of the BottomBarView
     * label constants; an unmatched label does nothing beyond closing the crop popup and setting
     * isEdited.
     */
    public void dobottomclick(String tag) {
        // Any action other than crop closes an open crop popup first, so the popup never stays
        // over another tool's panel.
        if (!tag.equals(BottomBarView.labelCrop) && mPopIsShow) {
            hideCropPop();
        }
        isEdited = true;
        if (tag.equals(BottomBarView.labelTemplate)) {
            if (uriList == null || uriList.size() == 0) {
                // The no-picture toast is built once and reused, so repeated taps show the same
                // toast instead of stacking new ones.
                if (toast_nopic == null) {
                    toast_nopic = new Toast(getApplicationContext());
                    toast_nopic.setGravity(Gravity.CENTER, 0, 70);
                    toast_nopic.setDuration(Toast.LENGTH_SHORT);
                    View toastRoot = LayoutInflater.from(this).inflate(R.layout.nopic_toast, null);
                    toast_nopic.setView(toastRoot);
                }
                toast_nopic.show();
            } else {
                collageOperationView.setTemplateMode(true);

                showlistmenu(R.string.bottom_1temple, false);
                hideAllBar();
                bottomshow1.setVisibility(View.VISIBLE);
                bottomshow2.setVisibility(View.INVISIBLE);
                bottomshow3.setVisibility(View.INVISIBLE);

                // The template list is created on first use only; later opens reuse the same
                // adapter and just replay the entry animation.
                if (iconListView == null) {
                    initrec();
                    iconListView.setAdapter(iconListAdapter);
                    setimgs(true);
                }
                Animation enterAnima = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                // Clearing the old animation first lets the entry animation restart on every open,
                // even when a previous one is still running.
                iconListView.clearAnimation();
                iconListView.setAnimation(enterAnima);
                iconListView.setVisibility(View.VISIBLE);
                refreshIcoList(false);
                // Not logged while isCreate is true, so template opens during setup are kept apart
                // from user taps.
                if (!isCreate)
                    setfabric("Template Event");
                removeRed("layout_" + version);
            }
        } else if (tag.equals(BottomBarView.labelBorder)) {
            // In quick-square mode with one picture, each tap steps the border type; the modulo
            // keeps the bar icon in 0..3, e.g. bordertype 5 shows icon 1.
            if (FotoCollageApplication.isQuickSquare() && isonepic) {
                changeonepicborder();
                bottomBarView.setBordertype(bordertype % 4);
            } else if (isdiy) {
                showframercolor();
                setfabric("change_border_color Event");
            } else {
                showlistmenu(R.string.bottom_2border, false);
                bottomshow3.setVisibility(View.VISIBLE);
                bottomshow2.setVisibility(View.INVISIBLE);
                bottomshow1.setVisibility(View.INVISIBLE);
                clickAdjustBar();
                setfabric("Adjust Event");
            }
        } else if (tag.equals(BottomBarView.labelBackground)) {
            // A single picture at scale position 0 has no free area around it, so background and
            // pattern are refused with a toast.
            if (isonepic && scalepos == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            square_top_bar.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.VISIBLE);
            clickBgListBar();
            setfabric("Background Event");
        } else if (tag.equals(BottomBarView.labelSticker)) {
            openSticker();
            setfabric("Sticker Event");
        } else if (tag.equals(BottomBarView.labelFilter)) {
            allFlag = true;
            if (isonepic || isdiy) {
                singfilter();
            } else {
                showlistmenu(R.string.bottom_8filter, false);
                onClickAllFliter();
            }
            setfabric("Filter Event");
        } else if (tag.equals(BottomBarView.labelFont)) {
            TextColorPanel.sampleText = BottomBarView.labelShadow;
            square_top_bar.setVisibility(View.GONE);
            collageOperationView.prepareForText();
            clickWatermark();
            setfabric("Text Event");
            removeRed("text_" + version);
        } else if (tag.equals(BottomBarView.labelClip)) {
            setfabric("DiySticker");
            // The fade-in and the handler message run only when isCanclick() allows it, but the
            // tap is logged either way.
            if (!isCanclick()) return;

            hideBottom.setAlpha(0);
            hideTop.setAlpha(0);
            hideBottom.setVisibility(View.VISIBLE);
            hideTop.setVisibility(View.VISIBLE);
            hideTop.animate().alpha(1.0f).setDuration(300).setListener(null);
            hideBottom.animate().alpha(1.0f).setDuration(300).setListener(null);
            // Message 1 goes to the activity handler after the 300 ms fade has started, so the
            // overlays are already showing when it is handled.
            handler.sendEmptyMessage(1);

        } else if (tag.equals(BottomBarView.labelShadow)) {
            getSaveClickBean().setShadow(true);
            // The local flag and the view's shadow state are toggled on their own, and the bar
            // icon follows the view's state.
            isShowShadow = !isShowShadow;
            collageOperationView.setShadow(!collageOperationView.isShadow());

            bottomBarView.setShadowImage(collageOperationView.isShadow());
            isTouch = true;
            setfabric("Shadow Event");
        } else if (tag.equals(BottomBarView.labelBrush)) {
            openbrush();
            setfabric("Brush Event");
        } else if (tag.equals(BottomBarView.labelFrame)) {
            showlistmenu(R.string.bottom_3frame, false);
            addFramerLayout();
            setfabric("Frame Event");
        } else if (tag.equals(BottomBarView.labelAddImageAlt)) {
            if (isdiy) {
                // DIY mode caps the picture count at one less than the fontSizeSmall value; a null
                // list counts as empty and lets the picker open.
                if (uriList != null && uriList.size() >= FotoCollageApplication.fontSizeSmall - 1) {
                    Toast.makeText(this, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The try/catch keeps the activity alive if no app on the device can
                        // handle the image picker intent.
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, SIZE_PICK_fordiy);
                        setfabric("Addpic Event");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                setfabric("Addpic_moban Event");
                addSelectPhotoFragment();
            }
        } else if (tag.equals(BottomBarView.labelScale)) {
            setfabric("Ratio Event");
            if (!isdiy && !isonepic) {
                bottomshow2.setVisibility(View.VISIBLE);
                bottomshow1.setVisibility(View.INVISIBLE);
                bottomshow3.setVisibility(View.INVISIBLE);
            }
            showlistmenu(R.string.bottom_12scale, false);
            addScaleLayout();
        } else if (tag.equals(BottomBarView.labelCrop)) {
            if (mPopIsShow)
                hideCropPop();
            else
                showClopDialog();
        } else if (tag.equals(BottomBarView.labelMirror)) {
            // Each tap inverts the flag, so two taps bring the selected sticker back to its first
            // orientation.
            mirror = !mirror;
            selectstickerchange(true);
        } else if (tag.equals(BottomBarView.labelFlip)) {
            flip = !flip;
            selectstickerchange(false);
        } else if (tag.equals(BottomBarView.labelMakeup)) {
            openadd();
            setfabric("Makeup Event");
        } else if (tag.equals(BottomBarView.labelPattern)) {
            if (isonepic && scalepos == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            square_top_bar.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.VISIBLE);
            addRandomBg();
            setfabric("Pattern Event");
            removeRed("pattern_" + version);
        }
    }


    private boolean mPopIsShow;

    private boolean canclick;

    private boolean isdiy = false;
    private boolean isonepic = false;

    int bordertype = 0;

    /**
     * Clears the new-feature marker for one bottom item; the preference file is keyed by version,
     * so a new version starts with fresh markers.
     */
    private void removeRed(String view) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        preferences = getSharedPreferences("bottom_" + version, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean(view, false);
        // commit() writes at once, so the bar refresh right after reads the cleared value.
        editor.commit();
        bottomBarView.refreshAdapter();
    }

    private void showframercolor() {
        // Works as a toggle: a second tap hides the color row and brings the top bar back.
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.VISIBLE);
        } else {
            // The palette adapter and its layout manager are set up once; later opens only resync
            // the selected color with the view.
            if (coloradapter == null) {
                coloradapter = new StickerPalette(this);
                coloradapter.setColorChangeListener(new StickerPalette.OnColorChangeListener() {
                    @Override
                    public void change(int position) {
                        getSaveClickBean().setBorder(true);
                        collageOperationView.setFramerColor(position);
                    }
                });
                colorrec.setAdapter(coloradapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
                colorrec.setLayoutManager(linearLayoutManager);
            }
            coloradapter.setSelectedPosition(collageOperationView.getFramercolorpos());
            square_top_bar.setVisibility(View.GONE);
            framercolorrl.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.VISIBLE);
        }
    }

    public static int SIZE_PICK_fordiy = 7;
    private View bottomshow1, bottomshow2, bottomshow3, square_top_bar;

    private FeatureSwitches saveClickBean;

    /**
     * Created on first use, so feature flags set from any tool land in one shared object that
     * sendFirebase reads.
     */
    private FeatureSwitches getSaveClickBean() {
        if (saveClickBean == null) {
            saveClickBean = new FeatureSwitches();
        }
        return saveClickBean;
    }

    /**
     * Logs a tool tap under a key for the current mode, with DIY taking precedence over
     * one-picture; a failure in any logger is caught so a tap never crashes the screen.
     */
    private void setfabric(String name) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
            Bundle params = new Bundle();
            if (isdiy) {
                params.putString("collagepage_diy", name);
            } else if (isonepic) {
                params.putString("collagepage_onepic", name);
            } else {
                params.putString("collagepage_collage", name);
            }
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(AnalyticsHelper.clickOptions, params);
            }

            Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS)
                    .putCustomAttribute(CLICK_TOOL_BAR, name));
            EventLogger.log(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFirebase() {
        FeatureSwitches savedbean = getSaveClickBean();
        try {
            // Feature indexes are 1-based and run up to getFeatureCount() inclusive; a null name
            // means that feature was not used and is skipped.
            for (int i = 1; i <= savedbean.getFeatureCount(); i++) {
                String eventID = savedbean.getFeatureName(i);
                if (eventID != null) {
                    FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
                    Bundle params = new Bundle();
                    if (isdiy) {
                        params.putString("save_diy", eventID);
                    } else if (isonepic) {
                        params.putString("save_onepic", eventID);
                    } else {
                        params.putString("save_collage", eventID);
                    }

                    // There is no null check here, so a missing analytics instance throws and the
                    // outer catch ends the loop for the remaining features.
                    mFirebaseAnalytics.logEvent(AnalyticsHelper.clickOptions, params);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openadd() {
        // The sticker screen is locked unless the unlock preference is set; a missing preference
        // counts as locked.
        StickerNewFragment.locked = !PreferenceUtils.getBoolean(this, PreferenceUtils.Keys.unlockKey, false);
        cropbitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
        // A missing or recycled cached bitmap is reported as an out-of-memory error and the
        // sticker screen is not opened.
        if (cropbitmap == null || cropbitmap.isRecycled()) {
            String outOfMemory = getString(R.string.errortoast);
            Toast.makeText(getApplicationContext(), outOfMemory, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(TemplateCollageActivity.this, AddStickerActivity.class);
        startActivityForResult(intent, AddStickerActivity.BrushStickekr);
    }

    int scalepos;


    Toast toast_nopic;

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored until canclick is set, and any selected sticker is cleared before the
        // tool runs.
        if (!canclick) return;
        if (collageOperationView != null) {
            collageOperationView.noStickerSelected();
        }

        if (view != null) {
            // The tapped item must be a ViewGroup; its first TextView child holds the label that
            // picks the action.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    dobottomclick(tv.getText().toString());
                    break;
                }
            }
        }
    }

    /**
     * Shows the padding and corner bar in the secondary menu; the bar and its listener are built
     * once and reused.
     */
    private void clickAdjustBar() {
        hideAllBar();

        if (adjustBarView == null) {
            adjustBarView = new AdjustBarView(TemplateCollageActivity.this);
            adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustBarListener() {
                @Override
                public void onProgressChanged(int progress) {
                    getSaveClickBean().setBorder(true);
                    // Padding is half the seek progress, e.g. progress 30 gives padding 15.
                    float v = progress * 0.5f;
                    collageOperationView.setAllpadding(v);
                    EventLogger.log("setAllpadding - " + v);
                }

                @Override
                public void onRoundChanged(int progress) {
                    getSaveClickBean().setBorder(true);
                    // Roundness is progress over 200, e.g. progress 100 gives 0.5.
                    float v = progress / 200f;
                    collageOperationView.setLayoutRound(v);
                    EventLogger.log("setLayoutRound - " + v);
                }

                @Override
                public void onMarginModeChanged(boolean inMargin) {
                    getSaveClickBean().setBorder(true);
                    if (inMargin) {
                        collageOperationView.marginModeOn();
                    } else {
                        collageOperationView.marginModeOff();
                    }
                }
            });
            // Seek positions are set from the view's current values with the inverse of the
            // listener formulas, so the bar opens where the layout stands; the int cast drops any
            // fraction.
            adjustBarView.setSeekBarInProgress((int) (collageOperationView.getPaddingLayout() / 0.5f));
            adjustBarView.setSeekRoundBarProgress((int) (collageOperationView.getLayoutRound() * 200f));
        }
        adjustBarView.setVisibility(View.VISIBLE);

        // The bar is added to the menu on every call, so hideAllBar() must have removed it first
        // or addView throws because it already has a parent.
        secondaryMenu.addView(adjustBarView);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks for a collection on return to this screen, since bitmaps from the screens it opened
        // may still be held.
        System.gc();
        System.runFinalization();
    }

}
