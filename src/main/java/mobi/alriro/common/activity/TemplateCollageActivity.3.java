package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.core.DebugLog;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.R;
import mobi.alriro.common.ads.InterstitialAdManager;
import mobi.alriro.common.ads.SaveInterstitialAdManager;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.brush.ItemOffsetDecoration;
import mobi.alriro.common.crop.CropForOnepicActivity;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.template.TemplateCatalog;
import mobi.alriro.common.template.TemplateItem;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.SinglePicBarDiy;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmaps.BitmapHolder;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.instatextview.edit.EditTextPanel;
import mobi.alriro.lib.instatextview.b.TextFont;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.collagelib.CollageLib;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleBuilder;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleParser;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.manager.StickerHistory;
import mobi.alriro.newsticker.manager.StickerSelection;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor,
		TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {
	public static boolean ispng = false;
	private View hideTop;
	private View hideBottom;
	private View btn_template_pro;
	private LinearLayout shadow_lin;
	private View square_top_bar;
	private SinglePicBarDiy singlePicBarView_diy;
	private InstaTextView instaTextView;
	private boolean isdiy = false;
	private boolean isonepic = false;
	private ArrayList<Uri> uriList;
	private boolean isCreate = true;// 是否是第一次创建
	private ArrayList<Puzzle> puzzles;
	private BorderImageSticker selectdiysticker;
	private RelativeLayout randombgparent;
	private boolean isShowShadow;
	private View zhanwei1;
	private RelativeLayout adjustfiltermenu;
	private BackgroundListView bgImageListView;
	private BottomBarView bottomBarView;
	private RelativeLayout bottommenu;
	private RelativeLayout bottomparent;
	CollageOperationView collageOperationView;
	private RelativeLayout collage_ad;
	private View cr;
	private RecyclerView iconListView;
	private LinearLayout singleparent;
	private int templateNumber;
	private String CLICK_OPTIONS = "Click Options";
	private String NEW_BACKGROUND = "Background New";
	private Boolean addStascker = false;
	private String clicktag = "color";
	private int clicktagpos = 0;
	private String tongji = "tongji";
	int scalepos;
	private int seladjustnum;



	private void clickShareBtn() {
		if (!isCanclick()) {
			return;
		}
		Intent intent = new Intent(this, ShareActivity.class);

		if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
			BitmapHolder.bitmap = null;
		}

		// The result bitmap is handed to the share screen through the static BitmapHolder, not
		// through the Intent.
		BitmapHolder.bitmap = collageOperationView.getResultBitmap();

		DebugLog.log(SysConfig.EXPORT_SIZE);
		// True only in single-picture mode with scalepos 0 and the crop screen's pngOutput set; it
		// is assigned before the share screen starts.
		ispng=isonepic && scalepos==0 &&  CropForOnepicActivity.pngOutput;
		startActivity(intent);



		setlocalvalue();
		EventLogger.logEvent("Next");
		try {
			// Analytics runs after the share screen has started. Any failure here, such as
			// templateNumber out of range for this picture count or a null uriList, is swallowed
			// by the catch below, so sharing is never blocked.
			TemplateItem item = (TemplateItem) TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
			int j = uriList != null ? uriList.size() : 0;
			if (isdiy) {
				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("Click Template", "diy" + j));
			} else {

				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("Click Template", "nodiy" + j));
				Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS).putCustomAttribute("Click Template", item.getName()));
			}
			Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND).putCustomAttribute("BackgroundClass", clicktag));
			// Categories whose tag contains "img-postion" log only the class, not a per-item
			// index. The index is one-based, so clicktagpos 0 logs as "-1".
			if (!clicktag.contains("img-postion")) {
				Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND).putCustomAttribute("Background-" + clicktag, clicktag + "-" + (clicktagpos + 1)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}





	private boolean canClickDiyEditor;

	@Override
	public void onResume() {
		super.onResume();
		ResourceDownloader.dialogContext = this;
		hideBottom.setVisibility(View.GONE);
		hideTop.setVisibility(View.GONE);
		if (SubHelp.isSub(this)) {
			collage_ad.setVisibility(View.GONE);
			btn_template_pro.setVisibility(View.GONE);
		}
		doSticker();

		if (isCreate) {
			if (uriList == null) {
				return;
			}
			iniPuzzle(0);

			collageOperationView.setClickDiyEditor(new CollageOperationView.ClickDiyEditorListener() {

				@Override
				public void ClickEditor(BorderImageSticker diysticker) {
					// Debounce: after a tap, further taps are ignored until the 500ms runnable
					// below sets the flag back to true.
					if (canClickDiyEditor) {
						if (bottomparent.getVisibility() == View.VISIBLE) {
							hidebgview();
						}
						if (randombgparent.getVisibility() == View.VISIBLE) {
							hidepatternview();
						}

						if (singlePicBarView_diy != null && singleparent.getVisibility() != View.GONE) {
							// A second tap on the same sticker closes the bar. In single-picture
							// mode the bar is never toggled from here.
							if (selectdiysticker == diysticker && !isonepic) {
								hideSinglePicBar();
							}

						} else {
							DebugLog.trace();
							if (!isonepic)
								showSinglePicBar(true);
						}
						canClickDiyEditor = false;
						selectdiysticker = diysticker;
						// 500ms 内忽略重复点击
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								canClickDiyEditor = true;
							}
						}, 500);
					}

				}

				@Override
				public void hidesingle() {
					if (singlePicBarView_diy != null && singleparent.getVisibility() != View.GONE) {
						hideSinglePicBar();
					}

				}

				public void onlogtouch() {
					showSinglePicBar(true);
				}

				@Override
				public void delimg(ArrayList<Uri> uri) {
					uriList = uri;
					// fontSizeSmall - 1 is treated as the picture capacity. Dropping below it
					// clears the "full" state so pictures can be added again.
					if (uriList != null && uriList.size() < FotoCollageApplication.fontSizeSmall - 1 && bottomBarView != null) {
						bottomBarView.setisfull(false);
					}
					if (bgImageListView != null && uriList != null) {
						bgImageListView.setLayoutList(uriList);
					}

				}

				@Override
				public void endloaddiy() {

				}

				public void swapcollage(ArrayList<Uri> uri) {

					// With a single picture there is nothing to swap, so the new order is ignored.
					if (uriList.size() != 1) {
						uriList = uri;
						setimgs(false);
					}
				}

			});
			// Cleared here so the listeners and bottom bar are built only on the first resume.
			// Later resumes skip this block.
			isCreate = false;
			collageOperationView.sethidesingle(new CollageView.HideSingleListener() {
				public void hidesinglemenu() {
				}

				public void unknownError() {
					startchoosepic(false);
				}

				public void toMailFeedback() {
					toFeedback(TemplateCollageActivity.this);
				}
			});

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Ads are preloaded 3 seconds after first display. This happens only when the
					// device is not flagged low-memory or runs API 19 or later, and only for
					// non-subscribers.
					boolean b = (!FotoCollageApplication.lowMemory || Build.VERSION.SDK_INT >= 19) && !SubHelp.isSub(TemplateCollageActivity.this);

					if (b) {
						SaveInterstitialAdManager.getInstance();
						InterstitialAdManager.getInstance(isonepic, isdiy, false);
					}
				}
			}, 3000);


			bottomBarView = new BottomBarView(this, this, isdiy, isonepic,(uriList.size()!= 20) , new BottomBarView.BottomBarListener() {
				@Override
				public void addvalue() {
					BottomBarView.loadLabels(TemplateCollageActivity.this);

				}
			},false);
			// For diy mode the bar starts out full when the list is already at capacity,
			// fontSizeSmall - 1.
			if (uriList != null && isdiy && uriList.size() == FotoCollageApplication.fontSizeSmall - 1) {
				bottomBarView.setisfull(true);
			}


			// The shadow option appears only for a single picture and a stored value below 17. The
			// diy and single-picture modes leave shadow settings untouched in both branches.
			if (getlocalvalue() < 17 && uriList.size() == 1) {
				if (isdiy || isonepic) {
				} else {
					collageOperationView.setShadow(isShowShadow);
					bottomBarView.setShadowImage(isShowShadow);
					bottomBarView.setShadowShow(true);
				}
			} else {
				if (isdiy || isonepic) {
				} else {
					collageOperationView.setShadow(false);
					bottomBarView.setShadowShow(false);
				}
			}
			if (uriList.size() == FotoCollageApplication.fontSizeSmall - 1) {
				bottomBarView.setisfull(true);
			}
			bottommenu.addView(bottomBarView);//底部菜单
		}

		shadow_lin.setVisibility(View.GONE);
		// These AppConfig flags are one-shot requests set elsewhere. Each branch clears its flag
		// so the action runs once per request.
		if (AppConfig.hasNetwork) {
			if (AppConfig.googleChecked) {
				if (instaTextView != null && instaTextView.isShowing()) {
					hidelistmenu();
					instaTextView = null;
				}
				// Delayed 500ms so the background panel is hidden before the sticker panel opens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hidebgview();
						openSticker();
					}
				}, 500);

			} else if (AppConfig.qiniuChecked) {
				if (instaTextView != null && instaTextView.isShowing()) {
					hidelistmenu();
					instaTextView = null;
				}
				if (bottomparent.getVisibility() == View.VISIBLE) {
					// Selects the background page whose type name equals AppConfig.appVersion. If
					// nothing matches, the current page stays.
					for (int i = 0; i < BackgroundType.cachedValues.length - 0; i++) {
						BackgroundType.cachedValues[i].toString();
						DebugLog.log("orderlist:" + BackgroundType.cachedValues[i].toString());
						if (BackgroundType.cachedValues[i].toString().equals(AppConfig.appVersion)) {
							bgImageListView.currentPage = i;
							bgImageListView.refreshCurrent();
							bgImageListView.pager.setCurrentItem(i);
						}
					}
					AppConfig.qiniuChecked = false;

				} else {
					// When the background panel is closed, it is opened first. The page is then
					// selected 500ms later, once its pager exists.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							square_top_bar.setVisibility(View.GONE);
							zhanwei1.setVisibility(View.VISIBLE);
							clickBgListBar();
							for (int i = 0; i < BackgroundType.cachedValues.length - 0; i++) {
								BackgroundType.cachedValues[i].toString();
								DebugLog.log("orderlist:" + BackgroundType.cachedValues[i].toString());
								if (BackgroundType.cachedValues[i].toString().equals(AppConfig.appVersion)) {
									// Copied into a final local so the inner runnable can capture
									// the loop index.
									int finalI = i;
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											bgImageListView.pager.setCurrentItem(finalI);
										}
									}, 500);
								}
							}
							AppConfig.qiniuChecked = false;
						}
					}, 500);
				}
			}

			if (AppConfig.debugMode) {
				DebugLog.log("更新字体了");
				// Both flags are cleared first so the font reload happens only once per request.
				AppConfig.hasNetwork = false;
				AppConfig.debugMode = false;
				// 重新加载字体列表
				InstaTextView.getTfList().clear();
				int count = FontCatalog.getInstance().getCount();
				for (int i = 0; i < count; i++) {
					TextFont tf = FontCatalog.getInstance().getFont(i);
					InstaTextView.getTfList().add(tf.loadTypeface(getApplicationContext()));
				}
				if (instaTextView != null) {
					instaTextView.updateTypefaces();
				}

			}

		}
		// Read after 500ms so the layout has been measured; before that getHeight and getWidth
		// return 0. The width of cr is used as the panel's maximum height.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EditTextPanel.fullHeight = cr.getHeight();
				EditTextPanel.maxHeight = cr.getWidth();
			}
		}, 500);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Only runs before the first onResume, while isCreate is still true.
		if (isCreate) {
			if (!isdiy && !isonepic) {
				// With no pictures there is nothing to lay out, so the picker is reopened.
				if (uriList == null || uriList.size() == 0) {
					startchoosepic(false);
					return;
				}
				// One Puzzle is built per template matching the picture count, in catalog order.
				// This keeps puzzle indices aligned with templateNumber.
				List<TemplateItem> items = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size());
				puzzles = new ArrayList<>();
				PuzzleParser catalog = new PuzzleParser();
				for (TemplateItem item : items) {

					PuzzleBuilder puzzleMaker = new PuzzleBuilder(getApplication(),
							getResources().getDimensionPixelOffset(R.dimen.size60));
					catalog.parse(item.getLayoutConfig(), puzzleMaker);
					Puzzle puzzle = puzzleMaker.build();
					puzzles.add(puzzle);

				}
				if (iconListView == null) {
					initrec();
				}
				setimgs(false);

			} else {
				// The diy and single-picture modes skip template puzzles and only initialise the
				// collage library.
				CollageLib.init(getApplicationContext());
			}
		}
	}

	private void hideadjustfilter() {
		if (adjustfiltermenu.getVisibility() == View.GONE) {
			return;
		}
		hideSinglePicBar();
		ViewAnimUtils.hideDown(adjustfiltermenu, handler);
		square_top_bar.setVisibility(View.VISIBLE);
		zhanwei1.setVisibility(View.GONE);
		// The views are removed after 300ms, letting the hide animation finish on visible content.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adjustfiltermenu.removeAllViews();
			}
		}, 300);

	}

	private CollageImageLayout getselectlayout() {
		CollageImageLayout imageLayout = null;
		if (collageOperationView.getSelectedLayout() != null) {
			imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
		} else {
			// With no selected layout, the image layout at index seladjustnum of the current
			// puzzle is used.
			imageLayout = (CollageImageLayout) collageOperationView.getPuzzle().getImageLayouts().get(seladjustnum);
		}
		return imageLayout;
	}

	private void initrec() {
		iconListView = (RecyclerView) findViewById(R.id.icon_list_view);
		iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration();
		iconListView.addItemDecoration(itemDecoration);

	}



	private void doSticker() {

		// Stickers chosen on another screen are applied once on return, then the shared selection
		// is cleared so a later resume does not add them again.
		if (addStascker) {
			List<String> resMap = StickerSelection.selectedNames;
			if (resMap != null && resMap.size() > 0) {
				DebugLog.log("resMap:" + resMap);
				for (String res : resMap) {
					try {
						CustomEvent event = new CustomEvent("Sticker");
						String[] split = null;
						// A name like "stickers/group_item" yields group and item from the part
						// after the slash; otherwise the whole name is split on "_". A name
						// without "_" makes split[1] throw. Only the analytics is skipped, because
						// the sticker is still added below.
						if (res.contains("stickers/")) {
							split = res.split("/")[1].split("_");
						} else {
							split = res.split("_");
						}
						if (res.startsWith("diy")) {
							event.putCustomAttribute("diy", "diy");
						} else {
							event.putCustomAttribute(split[0], split[1].toString());
						}
						Answers.getInstance().logCustom(event);
						CustomEvent tongjiEvent = new CustomEvent(tongji);
						tongjiEvent.putCustomAttribute("sticker", split[0]);
						Answers.getInstance().logCustom(tongjiEvent);

					} catch (Exception e) {
						e.printStackTrace();
					}
					DebugLog.log("resMap:" + res);
					addSticker((StickerBitmapLoader) StickerSelection.stickerMap.get(res));
					StickerHistory.getInstance(this).add((StickerBitmapLoader) StickerSelection.stickerMap.get(res));
				}
			}
			StickerSelection.selectedNames = null;
			StickerSelection.stickerMap = null;
			addStascker = false;

		}
	}

	private void addDiySticker(ArrayList<String> itemPathLists) {
		StickerBitmapLoader bitmapLoader = new StickerBitmapLoader();
		if (itemPathLists != null && itemPathLists.size() > 0) {
			for (String path : itemPathLists) {
				try {
					CustomEvent event = new CustomEvent("Sticker");
					// Each path must contain a "/" followed by a "_"-separated name, or the
					// analytics is skipped. The sticker is still added because addSticker is
					// outside the try.
					String[] split = path.split("/")[1].split("_");

					if (path.startsWith("diy")) {
						event.putCustomAttribute("diy", "diy");
					} else {
						event.putCustomAttribute(split[0], split[1].toString());
					}
					Answers.getInstance().logCustom(event);
					CustomEvent all = new CustomEvent("Sticker");
					all.putCustomAttribute("ALL", split[0]);
					Answers.getInstance().logCustom(all);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bitmapLoader.setContext(getApplicationContext());
				bitmapLoader.setName(path);
				bitmapLoader.setIconPath(path);
				bitmapLoader.setImagePath(path);
				bitmapLoader.setIconType(BaseRes.ImageSource.CACHE);
				bitmapLoader.setImageType(BaseRes.ImageSource.CACHE);

				addSticker(bitmapLoader);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A collection is requested when the screen leaves the foreground, to release bitmaps held
		// by the collage.
		System.gc();
		System.runFinalization();
	}
}
