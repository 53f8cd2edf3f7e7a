/*
 * A background-category page that shows either a scrollable strip of backgrounds or a preview
 * panel with buy, ad, subscribe and download controls. The panel appears when the category is
 * locked or its files are not yet on disk. The host calls setType, which stores the category and
 * wires the clicks through setupClicks; setupClicks ends in refreshState, which picks the panel
 * from purchase, subscription, ad flag and file presence. setupList then fills the strip: a
 * BgThumbAdapter over the user's photo URIs for the home category, or a BackgroundAdapter for the
 * others. startDownload fetches a category's files through ResourceDownloader and swaps the
 * preview for the strip when done.
 */
package mobi.alriro.common.widget.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import beshield.github.com.base_libs.Utils.PreferenceUtil;
import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.LinearLayoutManagerCheck;
import mobi.alriro.common.brush.ItemOffsetDecoration;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.ButtonProgressBar;

public class BgItemView extends RelativeLayout {


    private BgThumbAdapter imageAdapter;
    private View downView;
    private TextView sizeText;
    private TextView numberText;
    private TextView freeText;
    private TextView rewardText;
    private View adBuyLayout;
    private View downLayout;
    private View downloadView;
    private View rewardImage;
    private View adView;
    private BackgroundAdapter adapter;
    private RecyclerView secondList;
    private BackgroundType type;
    private BackgroundListView.BackgroundListener bgClickListener;
    private Context context;
    private ImageView icon;
    private TextView freeDownloadText;
    private List<Uri> layoutList;
    private View iconView;
    private View bottomLeftImage;
    private List<Uri> homeUris;
    private View proButton;
    private BackgroundListView.BuyListener buyListener;
    private View shopView;
    /**
     * Base for Glide to load the preview thumbnail from the app's assets; showPreview appends the
     * category's online URL to it.
     */
    String assetPrefix="file:///android_asset/";

    /**
     * Request code used when the icon opens BgBannerActivity for a result; it is static, so every
     * page shares it.
     */
    public static int requestCode = 1002;

    public BgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates bg_pageritem into this layout and caches its child views, which every later method
     * uses without further lookups.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.bg_pageritem, this, true);
        secondList = (RecyclerView) findViewById(R.id.list_second);
        iconView = findViewById(R.id.iv_icon);
        freeText = (TextView) findViewById(R.id.rewarde_tv);
        freeDownloadText = (TextView) findViewById(R.id.freedownload_tv);
        freeDownloadText.setText(TemplateCollageActivity.BG_FREE);
        freeText.setText(TemplateCollageActivity.BG_FREE);
        freeText.setTypeface(FotoCollageApplication.mainTypeface);
        freeDownloadText.setTypeface(FotoCollageApplication.mainTypeface);
        ((TextView)findViewById(R.id.bg_tv)).setText(TemplateCollageActivity.BG_TEXT);
        downView = findViewById(R.id.downview);
        downLayout = findViewById(R.id.ll_down);
        StickerNavigator.addTouchEffect(rewardImage);
        rewardImage = findViewById(R.id.rewarde_img);
        progressBar = (ButtonProgressBar) findViewById(R.id.button_progressbar);


        shopView = findViewById(R.id.iv_shop);
        adView = findViewById(R.id.bg_ad);
        downloadView = findViewById(R.id.bg_down);
        adBuyLayout = findViewById(R.id.ll_ad_buy);
        proButton = findViewById(R.id.bt_pro);
        bottomLeftImage = findViewById(R.id.bottom_left_img);
        // This is the same view as freeText, since both look up rewarde_tv, so the price written
        // in refreshState replaces the free label set above.
        rewardText =  findViewById(R.id.rewarde_tv);
        icon = (ImageView) findViewById(R.id.iv_icon);
        numberText = (TextView) findViewById(R.id.tv_number);
        sizeText = (TextView) findViewById(R.id.tv_size);


    }

    /**
     * Must run before setupList, refresh, rebind or refreshClicks, which all read the stored type;
     * setupClicks ends with refreshState, which reads this field rather than its own argument.
     */
    public void setType(BackgroundType type) {
        this.type = type;
        setupClicks(type);
    }

    public void setBgClick(BackgroundListView.BackgroundListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }

    /**
     * Needs setType and setBgClick first. For the home category, homeUris is created once and
     * layoutList is appended to it; BgThumbAdapter then inserts its add-image slot at index 0 of
     * that same list. Other categories get a BackgroundAdapter driven by BackgroundManager.
     */
    public void setupList() {


        if (type==BackgroundType.home){
            if (homeUris==null)
                homeUris = new ArrayList<>();
            if (layoutList!=null)
                 homeUris.addAll( layoutList );
            imageAdapter=new BgThumbAdapter(context,homeUris,null);
            imageAdapter.setSelectListener(new BgThumbAdapter.BgSelectListener() {
                @Override
                public void onSelect(Uri uri,int index) {
                    // Index 0 is the add-image slot, so it asks the host to pick a photo; any
                    // other index asks for that photo as a blurred background.
                    if (index==0){
                        bgClickListener.chooseimg();
                    }else {
                        bgClickListener.setbgblur(uri,index,null);
                    }

                }


                @Override
                public void onLoading(boolean b) {
                    if(b){
                        secondList.setVisibility(View.GONE);
                    }else {
                        secondList.setVisibility(View.VISIBLE);
                    }

                }
            });
            imageAdapter.setAdjustListener(new BgThumbAdapter.AdjustListener() {
                @Override
                public void onAdjust() {
                    bgClickListener.showadjust();
                }
            });
            secondList.setAdapter(imageAdapter);
        }else {
            adapter = new BackgroundAdapter(this.context, type);
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Resolves the tapped row's BackgroundInfo from BackgroundManager by position
                    // and the adapter's type. A failed lookup or cast is printed and the tap is
                    // ignored.
                    try {
                        BackgroundInfo info = (BackgroundInfo) BackgroundManager.getInstance(context).getItemOf(position, adapter.getType());
                        bgClickListener.setBackground(info);
                        EventLogger.log(position + "  " + (info).getImageFileName() + " " + info.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            secondList.setAdapter(adapter);
        }

        secondList.setLayoutManager(new LinearLayoutManagerCheck(this.context, 0, false));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration();
        secondList.addItemDecoration(itemDecoration);


    }

    /**
     * Reads the per-category ad flag from the bgadshow preferences, keyed by category name. A
     * missing key counts as true, so the ad shows until the flag is stored as false.
     */
    public boolean isAdShown(BackgroundType type) {
        SharedPreferences prefs = context.getSharedPreferences("bgadshow", 0);
        boolean isShow = prefs.getBoolean(type.getName(), true);
        return isShow;
    }


    /**
     * True only for an online category with a missing file. It checks getPriority() files named
     * from 1.jpg upward, so priority 3 checks 1.jpg, 2.jpg and 3.jpg and stops at the first absent
     * one. A priority of 0 or less, or an exception, gives false.
     */
    private boolean needsDownload(BackgroundType type) {
        if (type.isOnline()) {
            try {
                for (int i = 1; i <= type.getPriority(); i++) {
                    if (!new File(ResourceDownloader.getBackgroundPath(type.getName() + "/" + i + ".jpg")).exists()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    /**
     * Wires the download, subscribe and icon buttons for the given category, then redraws the
     * panel through refreshState; refreshClicks reruns all of it.
     */
    public void setupClicks(final BackgroundType typeToDownload) {
        downloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A download starts only when ResourceDownloader reports a usable source;
                // otherwise it reports the network state and shows the check-network toast.
                if (ResourceDownloader.useGoogleSource||ResourceDownloader.useQiniuSource) {
                    adBuyLayout.setVisibility(View.GONE);
                    downLayout.setVisibility(View.GONE);
                    downloadView.setVisibility(View.VISIBLE);
                    // Made unclickable while the download runs, so it cannot be started twice.
                    // rebind, or a failed download, turns clicking back on.
                    downloadView.setClickable(false);
                    StickerNavigator.playAttentionAnimation(downloadView);
                    startDownload(typeToDownload.getName(), false);
                } else {
                    ResourceDownloader.reportNetworkStatus();
                    EventLogger.log("bg - down network error");
                    Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Opens SubActivity for a result, passing SubActivity.RESULT_CANCEL as the request code,
        // and fades between the screens.
        proButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) BgItemView.this.context).startActivityForResult(new Intent(context, SubActivity.class), SubActivity.RESULT_CANCEL);
                ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        iconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventLogger.log("name:"+typeToDownload.getName());
                // Passes the enum name in lower case. The screen is started from
                // ResourceDownloader.dialogContext, not from this view's context, so that context
                // must be an Activity.
                Intent intent=new Intent(context, BgBannerActivity.class);
                intent.putExtra("typeEnum",typeToDownload.name().toLowerCase());
                intent.putExtra("isFinish",true);
                intent.putExtra("isDetails",true);
                ((Activity)ResourceDownloader.dialogContext).startActivityForResult(intent, requestCode);
                ((Activity)ResourceDownloader.dialogContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        });
        refreshState();
    }

    /**
     * Picks one of four panel states, and the first match wins. A paid, unbought category without
     * a subscription shows the price and buy button; otherwise an eligible ad shows the ad button;
     * otherwise a missing file shows the preview with download; otherwise the strip shows.
     * Example: a free, new category with its ad flag set and no subscription lands in the ad
     * branch even when its files are present. The XMAS2 and FATHERSDAY checks run last and
     * override the shop icon.
     */
    private void refreshState() {
        if (getBuy() && !SubHelp.isSub(context)) {
            EventLogger.log("bug："+type.getName());
            EventLogger.log("price："+type.getPrice());
            adView.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.VISIBLE);
            adBuyLayout.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
            bottomLeftImage.setVisibility(View.GONE);
            shopView.setVisibility(View.VISIBLE);
            rewardText.setText(type.getPrice());

            showPreview();
            adView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // buyListener must have been set through setClickBuy before this is tapped.
                    buyListener.setBuyID(type.getBuyId());

                }
            });

        } else if (getShowAD() && !SubHelp.isSub(context)) {
            adView.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.VISIBLE);
            adBuyLayout.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
            shopView.setVisibility(View.VISIBLE);
            showPreview();
            adView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Asks the host to show the ad and at the same time starts the download with
                    // fromAd true, so on completion the strip appears only if getShowAD() has
                    // turned false.
                    if (bgClickListener != null) {
                        bgClickListener.showad(type);
                        EventLogger.log("Bg - show ad");
                        startDownload(type.getName(), true);
                    }
                }
            });
        } else if (needsDownload(type)) {
            adBuyLayout.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
            showPreview();
        } else {
            hideDownView();
            secondList.setVisibility(View.VISIBLE);
        }

        if (type.equals(BackgroundType.XMAS2)){
            shopView.setVisibility(View.VISIBLE);
        }

        if (type.equals(BackgroundType.FATHERSDAY)){
            shopView.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        refreshState();
    }

    /**
     * Re-evaluates the page. With every file present it shows the strip; otherwise it re-enables
     * the download button and restarts the download itself.
     */
    public void rebind() {
        if (!needsDownload(type)) {
            downView.setVisibility(View.GONE);
            secondList.setVisibility(View.VISIBLE);
        } else {
            adBuyLayout.setVisibility(View.GONE);
            downLayout.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setClickable(true);
            startDownload(type.getName(), false);
        }
    }

    /**
     * Hides the strip and fills the preview with the asset thumbnail, the file count from
     * getPriority and the size label.
     */
    private void showPreview() {
        secondList.setVisibility(View.GONE);
        downView.setVisibility(View.VISIBLE);
        Glide.with(context).load(assetPrefix+type.getOnlineUrl()).into(icon);
        numberText.setText(String.valueOf(type.getPriority()));
        sizeText.setText(type.getSize());

    }

    /**
     * The ad is shown only when the ads-removed preference is false, the category is new, its ad
     * flag is still set and the user is not subscribed.
     */
    private boolean getShowAD() {
            boolean isfreeview=! PreferenceUtil.getBoolean(getContext(), PreferenceUtil.Keys.AD_REMOVED,false);

        return isfreeview && type.isNew() && isAdShown(type) && !SubHelp.isSub(this.context) ;

    }


    /**
     * True when the category is paid and StickerBuyHelp has no local purchase record for its buy
     * id; a free category is never treated as needing purchase.
     */
    private boolean getBuy() {
        if (type.isPaid()) {
            return !StickerBuyHelp.getlocalvalue(getContext(), type.getBuyId());
        } else {
            return false;
        }
    }


    private ButtonProgressBar progressBar;

    /**
     * Resets the progress bar, registers a listener on a ResourceDownloader created for this
     * context, then requests the category's files. Failure and error both re-enable the download
     * button and show the network toast.
     */
    private void startDownload(final String downloadType, final boolean fromAd) {
        progressBar.setMAX(1.0f);
        progressBar.setMIX(1);
        progressBar.setProgress(0);
        ResourceDownloader.createInstance(this.context).setListener(new DownloadListener() {

            @Override
            public void onDownloadProgress(int sofarSize, int totalSize) {
                // Both values are offset by 100000, so the bar starts partly filled. For example,
                // 0 of 400000 draws 100000 of 500000, a fifth, and the bar is full when sofar
                // equals total.
                progressBar.setMAX(totalSize + 100000);
                progressBar.setProgress(sofarSize + 100000);

            }

            @Override
            public void onDownloadFailure() {
                downloadView.setClickable(true);
                Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadError() {
                downloadView.setClickable(true);
                Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloaded() {
                EventLogger.log("下载成功");
                EventLogger.log("Bg - down complete");
                adapter.notifyDataSetChanged();
                // A plain download always swaps to the strip. One started from an ad does so only
                // if getShowAD() is now false; otherwise the preview stays.
                if (!fromAd) {
                    secondList.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.GONE);
                } else {
                    if (!getShowAD()) {
                        secondList.setVisibility(View.VISIBLE);
                        downView.setVisibility(View.GONE);
                    }
                }
            }
        }).downloadBackground(downloadType);
    }


  public void setFirsturi(Uri uri){

  }


    /**
     * Forwards to BgThumbAdapter.applyBlur, so setupList must already have built the home strip,
     * and the blur runs on the calling thread.
     */
    public void refreshBlur(int selectIndex){

        imageAdapter.applyBlur(selectIndex);
    }



    /**
     * Works only for the home category, after setupList has built its strip.
     */
    public void clearSelection() {
        imageAdapter.clearSelection();
    }

    public void hideDownView() {


        downView.setVisibility(View.GONE);
    }

    /**
     * Before setupList the list is only stored. Afterwards it goes to setUris, which inserts the
     * add-image null at index 0 of this same list and reloads the thumbnails.
     */
    public void setLayoutList(List<Uri> layoutList) {
        this.layoutList = layoutList;

        if (imageAdapter!=null){
            imageAdapter.setUris(layoutList);
        }

    }

    public void setClickBuy(BackgroundListView.BuyListener clickBuy) {
        buyListener = clickBuy;
    }

    public void refreshClicks() {
        setupClicks(type);
    }

}
