/*
 * Shows a four-page shop (all, sticker, bg and font) whose pages are ShopItem lists of BannerBean
 * entries, kept in step with four radio buttons. onCreate reads the "isFinish" and "status"
 * extras, loads the all-page list from assets, wires the buttons, then builds the pager, which
 * creates each page on demand and caches it in the shared views array. Results from started
 * screens refresh the current page, close the shop, or drop the leading "sub" entry from the all
 * page. onDestroy clears Glide caches and drops the page references.
 */
package mobi.alriro.common.shop;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.newbgview.BgBannerActivity;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.newsticker.activity.BannerActivity;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.lib.download.EventLogger;

public class ShopActivity extends BaseActivity {
	private RadioButton shopSticker;
	private RadioButton shopBg;
	private RadioButton shopAll;
	private RadioButton shopFont;
	private ViewPager viewpager;

	private MyPagerAdapter adapter;
	private ShopItem[] views;
	private ArrayList<BannerBean> stickerBanners;
	private ArrayList<BannerBean> bgBanners;
	private ArrayList<BannerBean> fontBanners;
	private Handler handler = new Handler();
	/**
	 * Sent back as the "re" extra by overthis.
	 */
	private boolean re = false;
	public List<BannerBean> banners;
	private Boolean isFinish;
	private ArrayList<BannerBean> allBanners;
	/**
	 * Request code that onActivityResult matches; CLOSE is the result code that closes the shop.
	 */
	private int OPEN = 1003;
	private int CLOSE = 1006;
	/**
	 * Page last reported by onPageSelected; adapter.update uses it to choose which page to
	 * refresh.
	 */
	private int index;
	private int status;
	/**
	 * Static copy of this activity, read by the disk-cache thread started in onDestroy.
	 */
	private static Context ShopContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		// isFinish is handed to every ShopItem; status picks the page shown first.
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		status = getIntent().getIntExtra("status", 0);
		// Loaded before the pager exists so page 0 can use it; instantiateItem reloads it if
		// parsing gave null.
		allBanners = initAllJson();
		initView();
		initViewpager();
		ShopContext=this;

	}

	private void initViewpager() {

		viewpager = findViewById(R.id.viewpager);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				index = position;
				// Keeps the radio buttons in step with swipes; every position above 2 checks the
				// font button.
				if (position == 0) {
					shopAll.setChecked(true);
				} else if (position == 1) {
					shopSticker.setChecked(true);
				} else if (position == 2) {
					shopBg.setChecked(true);
				} else {
					shopFont.setChecked(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		adapter = new MyPagerAdapter();
		viewpager.setAdapter(adapter);
		// Only status values 0 to 3 move the pager; any other value leaves it on its first page.
		switch (status) {
			case 0:
				viewpager.setCurrentItem(0);
				break;
			case 1:
				viewpager.setCurrentItem(1);
				break;
			case 2:
				viewpager.setCurrentItem(2);
				break;
			case 3:
				viewpager.setCurrentItem(3);
				break;
		}


	}

	class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
			// Allocating the array here means a new adapter starts with no cached pages.
			views = new ShopItem[4];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ShopItem view itself, so identity is the right test.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// Only detaches the view; it stays in views, so a later instantiateItem re-adds the
			// same ShopItem without rebuilding it.
			container.removeView(views[position]);
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			if (views[position] != null) {
				container.addView(views[position]);
				return views[position];
			}
			ShopItem item = new ShopItem(ShopActivity.this, null, isFinish);
			// Each page's list is fetched once and kept in its field, so a rebuilt page reuses it.
			if (position == 0) {
				if (allBanners == null) {
					allBanners = initAllJson();
				}
				item.setData(allBanners);
			} else if (position == 1) {
				if (stickerBanners == null) {
					stickerBanners = BannerActivity.getBanners();
				}
				item.setData(stickerBanners);
			} else if (position == 2) {
				if (bgBanners == null) {
					bgBanners = BgBannerActivity.getBannerList();
				}
				item.setData(bgBanners);
			} else {
				if (fontBanners == null) {
					fontBanners =initFontJson();
				}
				item.setData(fontBanners);
			}
			// A download tap opens SubActivity with request code RESULT_CANCEL; its RESULT_CLOSE
			// answer is what removes the "sub" row in onActivityResult.
			item.setBgClick(new ShopItem.BgClick() {
				@Override
				public void startActivity() {
					startActivityForResult(new Intent(ShopActivity.this, SubActivity.class), SubActivity.RESULT_CANCEL);

				}
			});

			views[position] = item;
			container.addView(views[position]);
			return item;
		}

		/**
		 * The page is chosen by index, not by the argument; position is passed on as a row, with
		 * -1 meaning the whole list.
		 */
		public void update(int position) {

			if (views[index] != null) {
				views[index].update(position);
			}
		}

		public void updateAll(ArrayList<BannerBean> allBanners) {
			// The first page may not have been created yet
			if (views[0] != null) {
				views[0].updateAll(allBanners);
			}
		}
	}

	/**
	 * Lines are joined without newlines, which JSON tolerates. A read failure leaves whatever was
	 * read so far; a parse failure returns null, and Gson returns null for empty input.
	 */
	public ArrayList<BannerBean> initFontJson() {
		StringBuilder sBuilder = new StringBuilder();
		BufferedReader br = null;
		try {
			AssetManager assetManager = FotoCollageApplication.appContext.getAssets();
			InputStream json_fontshop = assetManager.open("json/shop/shop_font.json");
			br = new BufferedReader(new InputStreamReader(json_fontshop));
			String line;
			while ((line = br.readLine()) != null) {
				sBuilder.append(line);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String json_font = sBuilder.toString();
		List<BannerBean> groups = null;
		try {
			groups = fromToJson(json_font, new TypeToken<List<BannerBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Gson builds an ArrayList for a List type, so this cast holds.
		return (ArrayList<BannerBean>) groups;

	}

	/**
	 * Same loading as initFontJson but for shop_all.json. If SubHelp reports no subscription, an
	 * entry with group "sub" is inserted at index 0; if the parsed list is null, that insert
	 * throws and the method returns null.
	 */
	public ArrayList<BannerBean> initAllJson() {
		StringBuilder sBuilder = new StringBuilder();
		BufferedReader br = null;
		try {
			AssetManager assetManager = FotoCollageApplication.appContext.getAssets();
			InputStream json_fontshop = assetManager.open("json/shop/shop_all.json");
			br = new BufferedReader(new InputStreamReader(json_fontshop));
			String line;
			while ((line = br.readLine()) != null) {
				sBuilder.append(line);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String json_all = sBuilder.toString();
		List<BannerBean> groups = null;
		try {
			groups = fromToJson(json_all, new TypeToken<List<BannerBean>>() {}.getType());
			if (!SubHelp.isSub(ShopActivity.this)) {
				BannerBean bean = new BannerBean();
				bean.setGroup("sub");
				groups.add(0, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return (ArrayList<BannerBean>) groups;

	}

	public static <T> T fromToJson(String json, Type typeOfT) {
		return new Gson().fromJson(json, typeOfT);
	}

	private void initView() {

		View back = findViewById(R.id.shop_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		StickerNavigator.addTouchEffect(back, findViewById(R.id.btn_shop_back));

		shopSticker = (RadioButton) this.findViewById(R.id.shop_sticker);
		shopBg = (RadioButton) this.findViewById(R.id.shop_bg);
		shopAll = (RadioButton) this.findViewById(R.id.shop_all);
		shopFont = (RadioButton) this.findViewById(R.id.shop_text);

		shopAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);

			}
		});
		shopSticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);

			}
		});
		shopBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(2);
			}
		});
		shopFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(3);
			}
		});
		// The all page is checked up front because the pager starts on position 0.
		shopAll.setChecked(true);

		TextView title = findViewById(R.id.title_name);
		title.setTypeface(FotoCollageApplication.mainTypeface);
	}

	/**
	 * Posts a toast of a string resource id one second later, using the application context.
	 */
	private void dotoast(final int msg) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(FotoCollageApplication.appContext, msg,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 1000);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Result 1005 asks for a refresh; a missing "position" extra defaults to -1, which
		// refreshes the whole list.
		if (requestCode == OPEN && resultCode == 1005) {
			boolean refresh = intent.getBooleanExtra("refresh", false);
			int position = intent.getIntExtra("position", -1);
			if (refresh && adapter != null) {
				EventLogger.log("pos:" + position);
				adapter.update(position);
			}
		} else if (requestCode == OPEN && resultCode == CLOSE) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (requestCode == SubActivity.RESULT_CANCEL && resultCode == SubActivity.RESULT_CLOSE) {
			if (allBanners == null) {
				allBanners = initAllJson();
			}
			if (allBanners != null && !allBanners.isEmpty() && "sub".equals(allBanners.get(0).getGroup())) {
				allBanners.remove(0);
				adapter.updateAll(allBanners);
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the shop always returns through overthis with result code 1101.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overthis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void overthis() {
		Intent intent = new Intent();
		intent.putExtra("re", re);
		setResult(1101, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Glide's memory caches are cleared here. The disk cache is cleared on a new
		// thread, because it must not run on the main thread.
		Glide.get((Context) this).clearMemory();
		Glide.get(getApplicationContext()).clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(ShopActivity.ShopContext).clearDiskCache();
			}
		}).start();
		// Detaching the adapter and nulling the arrays releases the cached page views and their
		// lists with the activity.
		if (viewpager != null) {
			viewpager.setAdapter(null);
		}
		adapter = null;
		views = null;
		stickerBanners = null;
		bgBanners = null;
	}
}
