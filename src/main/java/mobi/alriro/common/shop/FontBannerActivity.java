/*
 * Shows the detail page for one downloadable font described by a BannerBean passed in the intent:
 * a banner picture, size, title and a download button. onCreate reads the extras and takes
 * listener objects from ResourceDownloader's static fields, then initView finds the views and
 * initData picks the button state from whether the font file exists. A finished download refreshes
 * the font catalog, sets refresh and calls initData again, which switches the button to its
 * downloaded state. Leaving by back returns the position and refresh flag to the caller.
 */
package mobi.alriro.common.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.GalleryListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.instatextview.edit.FontListAdapter;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.activity.adapter.BannerAdapter;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.view.ButtonProgressBar;

public class FontBannerActivity extends BaseActivity{
	private View back;
	private ImageView bannerImage;
	private RelativeLayout bt;
	private LinearLayout llDown;
	private ImageView btnIcon;
	private TextView btnName;
	private View bt_pro;
	private ButtonProgressBar buttonProgressbar;
	/** 横幅图片尺寸的缩放比例 */
    float size = BaseConfig.density;
	/** 返回上一界面时的resultCode */
	public static int resultCode = 1005;
	/**
	 * Result code used when the button is pressed after the download with the isFinish extra set.
	 */
	private int CLOSE = 1006;
	private GalleryListener home_shopListener;
	private ShopListener shopListener;
	private BannerBean bean;
	private String typeEnum;
	private boolean isAd;
	private int position;
	/**
	 * Becomes true after a successful font download and is sent back by overthis.
	 */
	public boolean refresh;
	private boolean isComplete;
	/**
	 * True while the font file is missing; it routes button presses to clickDown.
	 */
	private boolean isDown;
	private boolean isDetails;
    private boolean isFinish;
	private boolean isBuy;
	private boolean buy,ad;
	private RecyclerView myrec;
	private RelativeLayout rl_progress;
	private View progress;
	private View nonetwork;
	private Context context;
	/**
	 * Kept so onDestroy can cancel the font download; the banner downloader is not stored.
	 */
	private ResourceDownloader googleServiceUtils;
	private BannerAdapter adapter;
	/**
	 * Filled lazily by getBgBanners from a bundled asset.
	 */
	public static ArrayList<BannerBean> bgBanners;
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};
	//外部存储根目录
	public static String PATH = Environment.getExternalStorageDirectory().getPath();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_banner);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

		context=this;
		Intent intent =getIntent();
		bean= (BannerBean) intent.getSerializableExtra("list");
		position=intent.getIntExtra("position",0);
		typeEnum=intent.getStringExtra("typeEnum");
        isFinish = intent.getBooleanExtra("isFinish",false);
		isDetails=intent.getBooleanExtra("isDetails",false);
		// initView dereferences bean, so a missing "list" extra must end the activity here.
		if (bean==null){
			finish();
			return;
		}
		// Each static is cast to its listener type; an object that does not implement it throws
		// ClassCastException.
		if (ResourceDownloader.currentActivity!=null) {
			home_shopListener=(GalleryListener) ResourceDownloader.currentActivity;
		}
		
		if (ResourceDownloader.dialogContext!=null) {
			shopListener=(ShopListener) ResourceDownloader.dialogContext;
		}
		initView();
	}
	

	private void initView() {
		back = findViewById(R.id.banner_back);
		bannerImage = (ImageView) findViewById(R.id.showimg);
		bt = (RelativeLayout) findViewById(R.id.bt);
		llDown = (LinearLayout) findViewById(R.id.ll_down);
		btnName = (TextView) findViewById(R.id.btn_name);
		btnName.setTypeface(BaseConfig.typeface);
		btnIcon = (ImageView) findViewById(R.id.btn_icon);
		bt_pro = findViewById(R.id.bt_pro);
		buttonProgressbar = (ButtonProgressBar) findViewById(R.id.button_progressbar);
		rl_progress=(RelativeLayout) findViewById(R.id.rl_progress);
		progress=findViewById(R.id.progress);
		nonetwork=findViewById(R.id.nonetwork);
		// The title is the icon file name up to its last dot, so "Lobster.ttf" shows "Lobster"; a
		// name with no dot makes substring(0, -1) throw.
		TextView tv=(TextView) findViewById(R.id.number);
		tv.setText(getResources().getString(R.string.bottom_6font));
		((TextView)findViewById(R.id.size)).setText(bean.getSize());
		((TextView)findViewById(R.id.title_name)).setText(bean.getIcon().substring(0, bean.getIcon().lastIndexOf(".")));
		((TextView)findViewById(R.id.title_name)).setTypeface(BaseConfig.typeface);
        StickerNavigator.addTouchEffect(back,back);
        StickerNavigator.addTouchEffect(bt);
        StickerNavigator.addTouchEffect(bt_pro);
		// Called last because it uses the views found above.
		initData();
		}

	public void initData() {
    	// Runs on every call of initData, so after a download the existing file selects
    	// showComplete.
    	if(!new File(ResourceDownloader.getFontPath(bean.getIcon())).exists()){
    		showDown();
    	}else{
			showComplete();
		}
		// Setting a listener replaces the one from an earlier initData call, and on Android it
		// also makes bt clickable again after clickDown disabled it.
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When neither flag is set, a press does nothing.
				if(isDown){
					clickDown();
				}else if(isFinish){
                    Intent intent = new Intent();
                    setResult(CLOSE, intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				overthis();
			}
		});
		// Built once and reused by later initData calls.
		if (options==null) {
			float size4 = getResources().getDimension(R.dimen.size4);
			options = RequestOptions.bitmapTransform(new RoundedCorners((int) size4));
		}
			// Needs at least one entry in the bean's list; the banner is looked up under the
			// external storage root plus its save path.
			if (new File(PATH+ bean.getList().get(0).getSave()).exists()){
				rl_progress.setVisibility(View.GONE);
				if (((Activity) context).isDestroyed()||((Activity) context).isFinishing()) {
					return;
				}
				// With density 2 the image is decoded at 640 by 300 pixels.
				Glide.with(context).load(PATH+bean.getList().get(0).getSave())
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.override((int)(size*320), (int)(size*150))
				.apply(options)
				.into(bannerImage);
			}else {
				// Only onDownloaded acts, so an error or failure leaves the progress area showing.
				ResourceDownloader.createInstance(context).setListener(new DownloadListener() {

                    @Override
                    public void onDownloaded() {
						// The callback can arrive after the page closed, and Glide must not load
						// into a destroyed activity.
						if (((Activity) context).isDestroyed()||((Activity) context).isFinishing()) {
							return;
						}
						rl_progress.setVisibility(View.GONE);
						Glide.with(context).load(PATH+bean.getList().get(0).getSave())
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.override((int)(size*320), (int)(size*150))
						.apply(options)
						.into(bannerImage);
                    }

                    @Override
                    public void onDownloadError() {

                    }

                    @Override
                    public void onDownloadFailure() {

                    }

                    @Override
                    public void onDownloadProgress(int downloadedSize, int fileSize) {
                    }
                }).downloadToFile(bean.getList().get(0).getOnline(), new File (PATH+bean.getList().get(0).getSave()));
			}
	}
	
	 private void showComplete() {
		 llDown.setVisibility(View.VISIBLE);
			buttonProgressbar.setVisibility(View.GONE);
			bt_pro.setVisibility(View.GONE);
			btnIcon.setVisibility(View.VISIBLE);
			btnIcon.setImageResource(R.drawable.btn_ok);
			btnName.setText(getResources().getString(R.string.downloaded));
	 }

	/**
	 * Sets isDown so the next button press starts clickDown.
	 */
	private void showDown() {
		bt_pro.setVisibility(View.GONE);
		btnIcon.setVisibility(View.VISIBLE);
		btnIcon.setImageResource(R.drawable.btn_down);
		btnName.setText(getResources().getString(R.string.download_free));
		isDown=true;
	}

    private void clickDown() {
        // With neither download source enabled, only a toast is shown.
        if(!ResourceDownloader.useGoogleSource&&!ResourceDownloader.useQiniuSource){
            Toast.makeText(this, R.string.check_net, Toast.LENGTH_SHORT).show();
        }else{
			// Resets the bar to zero before the first progress callback arrives.
			buttonProgressbar.setMAX(1);
			buttonProgressbar.setMIX(1);
			buttonProgressbar.setProgress(0);
            llDown.setVisibility(View.GONE);
            // Blocks a second download; failure or the initData call after success makes it
            // clickable again.
            bt.setClickable(false);
			googleServiceUtils = ResourceDownloader.createInstance(this);
			googleServiceUtils.setListener(new DownloadListener() {
                @Override
                public void onDownloaded() {
                    FontCatalog.refreshFonts();
                    // Positions above 1 shift by one, so 3 becomes 4 while 0 and 1 stay.
                    if(FontListAdapter.selectedPosition>1) {
                        FontListAdapter.selectedPosition++;
                    }
                    AppConfig.hasNetwork = true;
                    AppConfig.debugMode = true;
                    refresh=true;
                    isDown=false;
					// isDown is now false and the file exists, so initData shows the downloaded
					// state.
					initData();
				}

                @Override
                public void onDownloadError() {
                    Toast.makeText(StickerNewFragment.context, R.string.check_net, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadProgress(int downloadedSize, int fileSize) {
                    // 最大值和当前进度都加上固定偏移
                    buttonProgressbar.setMAX(fileSize + 100000);
                    // With fileSize 200000 and downloadedSize 50000 the bar shows 150000 of
                    // 300000, half full, rather than a quarter.
                    buttonProgressbar.setProgress(downloadedSize + 100000);
                }

                @Override
                public void onDownloadFailure() {
                    // Lets the user press download again.
                    bt.setClickable(true);
                    llDown.setVisibility(View.VISIBLE);
                }
			}).downloadFont(bean.getIcon());
		}
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through overthis so the caller receives position and refresh.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overthis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void overthis() {
		Intent intent2 = new Intent();
		intent2.putExtra("position", position);
		intent2.putExtra("refresh",refresh);
		// Uses the static resultCode, 1005 unless reassigned elsewhere.
		setResult(resultCode, intent2);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null) {
			adapter.ondestory();
		}
    	if(myrec!=null){
    		myrec.setAdapter(null);
    	}
		// Stops a font download still running when the page closes.
		if(googleServiceUtils != null){
			googleServiceUtils.cancelTasks();
		}
    	adapter=null;
    	myrec=null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the no-network view follows the current source flags.
		if(ResourceDownloader.useQiniuSource||ResourceDownloader.useGoogleSource){
			nonetwork.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}else{
			nonetwork.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}
	}
	private RequestOptions options;

	public static ArrayList<BannerBean> getBgBanners() {
		// If initBg fails to read the asset it leaves bgBanners null, so this returns null and
		// retries on the next call.
		if (bgBanners==null) {
			initBg();
		}
		return bgBanners;
	}

	/**
	 * Lines are joined without separators before Gson parses them into BannerBean objects.
	 */
	public static void initBg() {
		String value = "";
		StringBuilder builder = new StringBuilder();
		try {
			// A null StickerNewFragment.context throws here, which the catch turns into a return
			// with bgBanners unchanged.
			AssetManager assetManager = StickerNewFragment.context.getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open("json/shop/shop_bg.json")));

			while ((value = bf.readLine()) != null) {
				builder.append(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String content = builder.toString();
		Gson gson = new Gson();
		try {
			bgBanners = gson
					.fromJson(content, new TypeToken<List<BannerBean>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON yields an empty list rather than null, so later calls do not reparse.
			bgBanners = new ArrayList<>();
		}
	}
}
