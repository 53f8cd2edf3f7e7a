/*
 * Builds the sticker browser: a ViewPager of sticker pages under a horizontal tab strip
 * (RecyclerView), kept in step in both directions, with item, buy and shop actions forwarded to a
 * StickerActionListener. onCreateView wires the top bar, then the pager, then the strip, and only
 * then restores the pager to the static currentPage. Much state is static and shared beyond one
 * instance: the context (which must be set before views are built or getPageFlags runs), page
 * flags, typefaces and the date-card bitmap. onActivityResult chains an image pick into
 * CutoutActivity and handles a subscription result, and onDestroy drops the views, adapters and
 * ad.
 */
package mobi.alriro.newsticker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerNewAdapter;
import mobi.alriro.newsticker.activity.adapter.StickerNewPagerAdapter;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.callback.StickerActionListener;
import mobi.alriro.newsticker.callback.StickerCallback;
import mobi.alriro.newsticker.util.StickerPrefs;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.res.loader.MenuItem;

public class StickerNewFragment extends Fragment implements StickerCallback.ClickByAdListener{
	/**
	 * Last selected pager position; being static it outlives a destroyed fragment, so a new one
	 * reopens on the same page.
	 */
	public static int currentPage;
	public static ArrayList<boolean[]> pageFlags;
	/**
	 * Builds the flags lazily: one array per sticker group plus one extra, the first five with 200
	 * slots and the rest with 50. With 7 groups that gives 8 arrays, indexes 0 to 4 of length 200
	 * and 5 to 7 of length 50, all false until written.
	 */
	public static ArrayList<boolean[]> getPageFlags(){
		if (pageFlags == null) {

			pageFlags = new ArrayList<>(StickerPrefs.getStickerList(context).size() + 1);
			EventLogger.log(pageFlags.size());
			for (int i = 0;i < StickerPrefs.getStickerList(context).size() + 1; i++) {
				if (i < 5) {
					boolean[] temp=new boolean[200];
					pageFlags.add(i, temp);
				} else {
					boolean[] temp=new boolean[50];
					pageFlags.add(i, temp);
				}
			}

		}
		return pageFlags;
	}
	public static Context context;
	public static Typeface calendarTypeface, appTypeface;
	/** The application's fonts and memory class (MB), handed over at start. */
	public static Typeface mainTypeface, mediumTypeface;
	public static int memoryClass;

	/** The sticker screens write in the main font; the date card in the medium one. */
	public static void initTypefaces() {
		// Must run after mainTypeface and mediumTypeface are handed over and before
		// createWeekBitmap, which paints with calendarTypeface; SubTermsActivity reads appTypeface
		// too.
		appTypeface = mainTypeface;
		calendarTypeface = mediumTypeface;
	}
	private Bitmap cachedBitmap;
	public static String resultUri = "";
	public static Bitmap weekBitmap;
	public static String weekImagePath;
	/**
	 * Gates the cleanup in onDestroy; only set to true in this code.
	 */
	private boolean ownsResources = true;
	public StickerActionListener stickerListener;

	public void setStickerListener(StickerActionListener stickerListener) {
		this.stickerListener = stickerListener;
	}

	public static float scale;

	private TextView showChooseText;
	private View orderButton;

	PopupWindow popupWindow;
	View popupContent;

	public static boolean enabled = true;


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		EventLogger.log("index:进来了");
		View root = View.inflate(context, R.layout.activity_sticker_for_new,null);
		initTopBar(root);
		viewPager = (ViewPager) root.findViewById(R.id.mypager);
		setupViewPager();
		initRecycler(root);
		// Comes last because the page-change listener it may fire writes to adapter and scrolls
		// recyclerView, which initRecycler creates.
		viewPager.setCurrentItem(currentPage);

		return root;
	}

	/**
	 * The next getPageFlags call then rebuilds all-false arrays; the back button and onDestroy
	 * both use this.
	 */
	public void resetPageFlags() {
		pageFlags = null;
	}
	private StickerNewPagerAdapter pagerAdapter;

	private void initTopBar(View rootView){
		showChooseText = (TextView) rootView.findViewById(R.id.showchoosetv);
		View back = rootView.findViewById(R.id.btn_back_sticker);
		StickerNavigator.addTouchEffect(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPageFlags();
			}
		});
		orderButton = rootView.findViewById(R.id.img_order);
		StickerNavigator.addTouchEffect(orderButton);
	}

	/**
	 * Any exception, including the NullPointerException once onDestroy has dropped pagerAdapter,
	 * is printed and ignored.
	 */
	public void refreshCurrent() {
		try {
			pagerAdapter.getCurrentFragment().refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ViewPager viewPager;
	/**
	 * The listener callbacks call stickerListener directly, so setStickerListener has to be called
	 * before a page item or buy button is tapped.
	 */
	private void setupViewPager() {
		pagerAdapter = new StickerNewPagerAdapter(getChildFragmentManager(), context);
		pagerAdapter.setOnItemClickListener(new StickerCallback.ItemClickListener() {
			@Override
			public void onItemClick() {
				stickerListener.updateCount();
			}
		});
		pagerAdapter.setClickByAd(new StickerCallback.ClickByAdListener() {
			@Override
			public void onBuyClick(String productKey, AssetGroup event) {
				EventLogger.log("点击了购买");
				stickerListener.purchase(productKey, event);
			}
		});
		pagerAdapter.setOpenPICK(new StickerCallback.OpenPickListener() {
		});



		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A swipe passes -1 so the strip follows currentPage; after a tab click the flag
				// is still set, which skips this scroll because the click handler scrolls the
				// strip itself.
				adapter.setChoosenum(position);
				currentPage = position;
				if(!isClickScrolling){
					scrollToPage(-1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	StickerNewAdapter adapter;

	private RecyclerView recyclerView;
	/**
	 * allIndexes holds every group id from prefs; visibleIds holds them in the user's saved order
	 * and is what the tab adapter shows.
	 */
	private List<Integer> allIndexes;
	private List<Integer> visibleIds;
	LinearLayoutManager layoutManager;
	/**
	 * Middle of the visible tab range, recomputed on each scrollToPage.
	 */
	int centerPosition = 1;
	private void initRecycler(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.myrec);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		loadIndexes();
		adapter = new StickerNewAdapter(context,visibleIds);
		adapter.setOnItemClick(new StickerNewAdapter.OnItemClick() {
			@Override
			public void onClick(int position) {
				// Tapping the tab already chosen returns before isClickScrolling is set, so the
				// flag is never left on.
				if (position == adapter.getChoosenum()) return;

				isClickScrolling = true;
				viewPager.setCurrentItem(position);
				scrollToPage(position);

			}

			@Override
			public void onClickShopping() {
				stickerListener.openShop();
			}


		});
		// Settles the strip so one tab lines up after a fling.
		LinearSnapHelper dd=new LinearSnapHelper();
		dd.attachToRecyclerView(recyclerView);
		recyclerView.setAdapter(adapter);

		adapter.setChoosenum(0);
	}


	private void loadIndexes() {
		allIndexes = StickerPrefs.getGroupIds(context);
		filterIndexes();
	}

	/**
	 * The saved order is a comma-separated list of positions into allIndexes: "2,0,1" with
	 * allIndexes [10, 11, 12] gives [12, 10, 11]. An empty or null order keeps allIndexes as it
	 * is; a non-numeric part throws NumberFormatException and an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	private void filterIndexes() {
		visibleIds = null;
		visibleIds = new ArrayList<>();
		String filter = StickerPrefs.getGroupOrder(context);
		if(TextUtils.isEmpty(filter)){
			visibleIds.addAll(allIndexes);
		}else{
			String[] parts = filter.split(",");
			for (String p : parts) {
				int id = Integer.valueOf(p);
				visibleIds.add(allIndexes.get(id));
			}
		}

	}
	private boolean isClickScrolling = false;
	// Scrolls the tab strip one item past the selected page, towards the side it lies on
	private void scrollToPage(int page){
		if(page==-1){page=currentPage;}
		// The ends go straight to the position; otherwise the page is compared with the middle of
		// the visible range. With tabs 2 to 6 visible the middle is 4, so page 5 scrolls to 6 and
		// page 3 scrolls to 2.
		if(page==0||page==visibleIds.size()){
			recyclerView.smoothScrollToPosition(page);
		}else {
			int first = layoutManager.findFirstVisibleItemPosition();
			int last = layoutManager.findLastVisibleItemPosition();
			centerPosition = (first + last) / 2;
			if (page > centerPosition) {
				recyclerView.smoothScrollToPosition(page + 1);
			} else {
				recyclerView.smoothScrollToPosition(page - 1);
			}
		}
		// Ends the window opened by a tab click, so the next swipe scrolls the strip again.
		isClickScrolling = false;
	}
	public static int guanggaoId;

	private com.google.android.gms.ads.reward.RewardedVideoAd rewardAd;

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Request 9 carries a chosen image Uri in data. A null Uri shows a toast; otherwise
		// CutoutActivity gets the Uri as a string extra and is started for request 4098, which is
		// handled just below.
		if (resultCode == Activity.RESULT_OK && requestCode == 9) {

			final Uri originalUri = data.getData();
			if (originalUri == null) {
				Toast.makeText(context, R.string.imgnotexist, Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(getActivity(), CutoutActivity.class);
				intent.putExtra("uri", originalUri.toString());
				startActivityForResult(intent, 4098);
			}
		}
		// The cut-out is the selection (CutoutActivity left it in StickerSelection): back to the editor.
		if (requestCode == 4098 && resultCode == 0x1002) {
			getActivity().finish();
		}

		// Sets SubHelp.isSUb, and only if SubHelp.isSub then confirms does the pager adapter get
		// subSuccess.
		if (requestCode == SubActivity.RESULT_CANCEL && resultCode == SubActivity.RESULT_CLOSE) {
			SubHelp.isSUb = true;
			if (SubHelp.isSub(context)) {
				pagerAdapter.subSuccess();
			}

		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this block pagerAdapter is null, so refreshIfReady returns early and
		// refreshCurrent only prints the exception.
		if (ownsResources) {
			resetPageFlags();
			pagerAdapter.clear();
			adapter = null;
			pagerAdapter = null;
			cachedBitmap = null;
			recyclerView = null;
			if (rewardAd != null) {
				rewardAd.destroy(context);
				rewardAd = null;
			}
			if (popupWindow != null) {
				if (popupContent != null) {
					// Releases the popup content's drawing cache before the references are
					// dropped.
					popupContent.destroyDrawingCache();
				}
				popupContent = null;
				popupWindow = null;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.e("StickerForNew", "StickerForNew========finalize: ");
	}


	/**
	 * Paints a 222 by 293 white rounded card with the two-digit date at 120px in red-pink and the
	 * weekday at 52px in black, both centred on x 111 (half the width). It also sets
	 * weekImagePath; if calendarTypeface is still null the paint uses the default font.
	 */
	public static void createWeekBitmap() {
		weekBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(weekBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, 222, 293), 40*1, 40*1, paint);
		paint.reset();

		Calendar calendar = Calendar.getInstance();
		String day = "";
		// Pads single-digit days: the 7th gives "07", the 12th gives "12".
		if (calendar.get(Calendar.DATE) > 9)
			day = String.valueOf(calendar.get(Calendar.DATE));
		else
			day = "0" + String.valueOf(calendar.get(Calendar.DATE));
		String week = "";
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				week = "SUN";
				break;
			case 2:
				week = "MON";
				break;
			case 3:
				week = "TUES";
				break;
			case 4:
				week = "WED";
				break;
			case 5:
				week = "THUR";
				break;
			case 6:
				week = "FRI";
				break;
			case 7:
				week = "SAT";
				break;
			default:
				week = "SUN";
				break;
		}

		// The index is DAY_OF_WEEK minus one, so Sunday gives "stickers/week/00.png" and Saturday
		// "stickers/week/06.png".
		weekImagePath = "stickers/week/0" + String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1) + ".png";
		paint.setTypeface(calendarTypeface);
		paint.setColor(Color.parseColor("#fff22d5b"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(120*1);
		paint.setAntiAlias(true);
		canvas.drawText(day, (111) * 1, (149) * 1, paint);

		paint.setTextSize(52*1);
		paint.setColor(Color.parseColor("#ff000000"));
		canvas.drawText(week, (111) * 1, (250) * 1, paint);
	}

	@Override
	public void onBuyClick(String productKey, AssetGroup event) {
		stickerListener.purchase(productKey,event);
	}


	@Override
	public void onResume() {
		super.onResume();
		// When hasNetwork and googleChecked are both set, both are cleared so the block runs once
		// per setting. Then every group whose name matches AppConfig.baseUrl is selected, and the
		// last match wins. With googleChecked unset but qiniuChecked set, the listener's finish is
		// called instead.
		if (AppConfig.hasNetwork) {
			if (AppConfig.googleChecked) {
				AppConfig.hasNetwork = false;
				AppConfig.googleChecked = false;
				List<MenuItem> list = StickerPrefs.getStickerList(context);
				for (int i = 0; i < list.size(); i++) {
					MenuItem item = list.get(i);
					EventLogger.log("list:" + item.getGroup().toString());
					if (item.getGroup().toString().equals(AppConfig.baseUrl)) {
						selectPage(i);
					}
				}
			} else {
				if (AppConfig.qiniuChecked) {
					stickerListener.finish();
				}
			}

		}
	}

	/**
	 * Moves strip, highlight and pager together; the pager change also fires onPageSelected, which
	 * updates currentPage.
	 */
	public void selectPage(int page) {
		recyclerView.smoothScrollToPosition(page);
		adapter.setChoosenum(page);
		viewPager.setCurrentItem(page);
	}

    /**
     * Unlike refreshCurrent this checks for the cleared adapter first but does not catch
     * exceptions from the page's refresh.
     */
    public void refreshIfReady() {
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.getCurrentFragment().refresh();
    }
}
