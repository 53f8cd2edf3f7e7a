package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;

import beshield.github.com.base_libs.utils.FreeUtils;
import com.tracker.events.Analytics;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.state.ImageHolder;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.common.template.TemplateCatalog;
import mobi.alriro.common.template.TemplateItem;
import mobi.alriro.common.utils.CollageSlot;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.BackgroundManager;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.ImageTransformPanel;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageView;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleBuilder;
import mobi.alriro.newsticker.collagelib.puzzle.PuzzleFactory;
import mobi.alriro.newsticker.collagelib.CollageBackground;
import mobi.alriro.newsticker.helper.StickerNavigator;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
		StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {
	private View square_top_bar;
	CollageOperationView collageOperationView;
	BackgroundManager bgImageManager;
	private boolean isCreate = true;
	private int MaxShowWidth = 0;
	private int MaxShowHeight = 0;
	private boolean isChangeBlur = false;
	private BottomBarView bottomBarView;
	private FilterBarView adjustFilterLayout;
	private RelativeLayout bottomparent;
	private RelativeLayout scalemenu;
	private RelativeLayout filtermenu;
	private RelativeLayout adjustfiltermenu;
	private LinearLayout menuparent;
	private TextView layoutTv;
	private TextView ratioTv;
	private TextView borderTv;
	private TextView filterTv;
	private boolean isShowShadow;
	private RelativeLayout frameparent;
	private RelativeLayout randombgparent;
	private View bottomshow1;
	private View bottomshow2;
	private View bottomshow3;
	private LinearLayout bottomtitle;
	private boolean allFlag;
	private RelativeLayout pattern_adjust;
	private int bgprogress = 13;
	private View btn_template_pro;
	public RelativeLayout adrl;
	private View bottombt;
	private View adjustbottombt;
	private View scalebottombt;
	private View filterbottombt;
	private View zhanwei1;
	private View zhanwei2;
	private LinearLayout singleparent;
	private LinearLayout adjustparent;
	private LinearLayout scaleparent;
	private LinearLayout filterparent;
	private boolean canclick;

	private View hideTop;
	private View hideBottom;
	private RecyclerView iconListView;
	private boolean isopen = false;
	private View cr;
	private RelativeLayout toorBar;
	private RelativeLayout secondaryMenu;
	private View collageLl;
	private float oldCollagew;
	private float oldCollageh;
	private View framercolorbt;
	private RelativeLayout framercolorrl;
	private RecyclerView colorrec;
	private boolean isdiy = false;
	private boolean isonepic = false;
	private int templateNumber;
	private ArrayList<Uri> uriList;
	private RelativeLayout collage_ad;
	private ImageHolder backBg;
	private LinearLayout shadow_lin;
	private RelativeLayout bottommenu;
	private FrameLayout nativeView;
	private FrameLayout rootLayout;

	private void iniPuzzle(int n) {
		// DIY and one-picture modes skip the template catalog. They use the raw URIs with
		// free-form slots. Both modes read uriList, and one-picture mode also needs at least one
		// entry for get(0).
		if (isdiy || isonepic) {
			CollageSlot.initLayouts();
			collageOperationView.setIsdiyeditor(true);
			collageOperationView.setIsonpic(isonepic);
			collageOperationView.setdiyimgs(uriList);
			if (isdiy) {
				collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
			} else {
				// Both branches do the same thing. The first photo becomes the backdrop, with the
				// current bgprogress stored as its index and source type 4.
				if (FotoCollageApplication.useWhiteBackground()) {
					collageOperationView.setBackgroundInfo((BackgroundInfo) null);
					backBg.setUri(uriList.get(0));
					backBg.setIndex(bgprogress);
					backBg.setSourceType(4);
				} else {
					collageOperationView.setBackgroundInfo((BackgroundInfo) null);
					backBg.setUri(uriList.get(0));
					backBg.setIndex(bgprogress);
					backBg.setSourceType(4);
				}
			}
			// refreshDiy runs before refresh so the DIY images and background set above are in
			// place when the view redraws.
			collageOperationView.refreshDiy();
			collageOperationView.refresh();
		} else {
			collageOperationView.setIsdiyeditor(false);
			final PuzzleBuilder builder = new PuzzleBuilder();
			// The template list is chosen by photo count, and templateNumber indexes into that
			// list. An index past the end of the list for this count throws.
			TemplateItem t = TemplateCatalog.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
			PuzzleFactory factory = new PuzzleFactory(getApplication());
			Analytics.logEvent(t.getName());
			builder.build(t.getName(), factory);
			final Puzzle puzzle = factory.getPuzzle();
			collageOperationView.setPuzzle(puzzle);

			puzzle.setConfig(t.getConfig());
			CollageBackground bg = puzzle.getBackground();
			BackgroundManager.getInstance(getApplicationContext());

			// A non-empty list means two photos were handed over to trade places before the images
			// are applied.
			if (FreeUtils.intoTemplateUriList.size() != 0) {
				int index_temple = 0;
				int add = 0;
				// Finds where the two URIs in FreeUtils.intoTemplateUriList sit in uriList. Entry
				// 0's position goes to index_temple and entry 1's to add; if either is not found
				// its index stays 0. The list must hold at least two entries here, since get(1) is
				// read without a size check.
				for (int i = 0; i < uriList.size(); i++) {//找下标
					if (uriList.get(i) != null) {
						if (FreeUtils.intoTemplateUriList.get(0) != null && uriList.get(i).toString().equals(
								FreeUtils.intoTemplateUriList.get(0).toString())) {
							index_temple = i;
						}
						if (FreeUtils.intoTemplateUriList.get(1) != null) {
							if (uriList.get(i).toString().equals(FreeUtils.intoTemplateUriList.get(1).toString())) {
								add = i;
							}
						}

					}

				}
				// Moves the second URI into the first URI's slot. When both indexes are equal, or
				// both are unmatched and stay 0, the swap changes nothing. The list is then
				// cleared so the swap runs once per hand-off and is not repeated when the puzzle
				// is rebuilt.
				Collections.swap(uriList, index_temple, add);//交换
				FreeUtils.intoTemplateUriList.clear();
			}
			collageOperationView.setImages(uriList);
			// Shadow follows isShowShadow only for a single photo with a template index below 17.
			// Every other non-DIY case forces it off. The empty branches leave DIY and one-picture
			// modes untouched.
			if (templateNumber < 17 && uriList.size() == 1) {
				if (isdiy || isonepic) {

				} else {
					collageOperationView.setShadow(isShowShadow);
				}
			} else {
				if (isdiy || isonepic) {

				} else
					collageOperationView.setShadow(false);
			}


			// After the first build, layout changes return here. This keeps the background the
			// user picked instead of resetting it to the defaults below.
			if (!isCreate) {
				return;
			}
			if (FotoCollageApplication.useWhiteBackground()) {
				collageOperationView.setbgcolor(Color.WHITE);
			} else
			{
				// With no blur change and no current background resource, an empty template
				// background is reset, and white is applied either way. An existing resource is
				// re-applied instead.
				if (!isChangeBlur) {
					if (collageOperationView != null && collageOperationView.getcurBackgroundRes() == null) {
						if (bg != null && bg.isBackgroundEmpty()) {
							bg.resetBackground();
							collageOperationView.setbgcolor(Color.WHITE);
							Analytics.logEvent();
						} else {
							collageOperationView.setbgcolor(Color.WHITE);
							isopen = true;
							Analytics.logEvent();
						}
					} else {
						if (collageOperationView != null && bottomBarView != null) {
							collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
						}

					}
				} else {

					if ((collageOperationView != null && bottomBarView != null && collageOperationView.getcurBackgroundRes() == null)) {
						if (null != bg) {
							bg.isBackgroundEmpty();
						}
					} else {
						if (collageOperationView != null) {
							BottomBarView bottomBar = bottomBarView;
						}
					}
				}
			}
		}
	}

	private void iniView() {
		cr = findViewById(R.id.cr);
		rootLayout = (FrameLayout) findViewById(R.id.root_layout);

		collage_ad = (RelativeLayout) findViewById(R.id.collage_ad);
		bgImageManager = BackgroundManager.getInstance(getBaseContext());
		shadow_lin = (LinearLayout) findViewById(R.id.shadow_lin);

		square_top_bar = findViewById(R.id.square_top_bar);
		bottomparent = (RelativeLayout) findViewById(R.id.bottomparents);

		scalemenu = (RelativeLayout) findViewById(R.id.scalemenu);
		filtermenu = (RelativeLayout) findViewById(R.id.filtermenu);
		adjustfiltermenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);
		menuparent = (LinearLayout) findViewById(R.id.menuparent);

		layoutTv = (TextView) findViewById(R.id.layouttv);
		ratioTv = (TextView) findViewById(R.id.ratiotv);
		borderTv = (TextView) findViewById(R.id.bordertv);
		filterTv = (TextView) findViewById(R.id.filterbottomtv);
		colorrec = findViewById(R.id.colorrec);
		framercolorrl = findViewById(R.id.framercolorrl);
		framercolorbt = findViewById(R.id.framercolorbt);
		TextView frametv = (TextView) findViewById(R.id.framecolorrrl_tv);
		StickerNavigator.setupView(framercolorrl);
		collageLl = findViewById(R.id.collage_ll);
		framercolorbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showframercolor();
			}
		});
		TextView scaletv = (TextView) findViewById(R.id.scalebottomtv);
		setTextFont(filterTv);
		setTextFont(layoutTv);
		setTextFont(ratioTv);
		setTextFont(borderTv);
		setTextFont(scaletv);
		setTextFont(frametv);
		pattern_adjust = (RelativeLayout) findViewById(R.id.pattern_adjust);

		bottomshow1 = findViewById(R.id.bottomshow1);
		bottomshow2 = findViewById(R.id.bottomshow2);
		bottomshow3 = findViewById(R.id.bottomshow3);
		// Each tab shows its own indicator and hides the other two. Only the layout tab keeps the
		// icon list visible.
		layoutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.logEvent("1");
				showlistmenu(R.string.bottom_1temple, true);
				hideAllBar();
				iconListView.setVisibility(View.VISIBLE);

				refreshIcoList(false);
				bottomshow1.setVisibility(View.VISIBLE);
				bottomshow2.setVisibility(View.INVISIBLE);
				bottomshow3.setVisibility(View.INVISIBLE);
			}
		});
		ratioTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.logEvent("2");
				showlistmenu(R.string.bottom_12scale, true);
				addScaleLayout();
				iconListView.setVisibility(View.GONE);

				refreshIcoList(false);
				bottomshow2.setVisibility(View.VISIBLE);
				bottomshow1.setVisibility(View.INVISIBLE);
				bottomshow3.setVisibility(View.INVISIBLE);

			}
		});
		borderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.logEvent("3");
				iconListView.setVisibility(View.GONE);

				refreshIcoList(false);
				showlistmenu(R.string.bottom_2border, true);
				clickAdjustBar();
				bottomshow3.setVisibility(View.VISIBLE);
				bottomshow2.setVisibility(View.INVISIBLE);
				bottomshow1.setVisibility(View.INVISIBLE);
			}
		});
		collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
		collageOperationView.setTextStickerInterface(this);
		// The selection change is acted on only when the click debounce allows it. Selecting a
		// photo closes the background, pattern and adjust panels before the single-photo bar is
		// shown.
		collageOperationView.setSelectedEditListener(new CollageView.SelectEditListener() {

			public void onSelectEdit(boolean isSelect) {
				if (isCanclick()) {
					if (isSelect) {
						allFlag = false;
						hidebgview();
						hidepatternview();
						showSinglePicBar(false);
						if (adjustFilterLayout != null) {
							removeAdjustLayout();
						}
					} else {
						hideSinglePicBar();
					}
				}
			}
		});
		collageOperationView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
			@Override
			public void startLoading() {

			}

			@Override
			public void endLoading() {

			}
		});

		toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);
		bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
		secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogCancel();
			}
		});

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickShareBtn();
				sendFirebase();
			}
		});

		btn_template_pro = findViewById(R.id.btn_template_pro);
		btn_template_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// SubActivity.RESULT_CANCEL is used as the request code, so result handling must
				// match on that value.
				startActivityForResult(new Intent(TemplateCollageActivity.this, SubActivity.class), SubActivity.RESULT_CANCEL);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		StickerNavigator.setupButton(findViewById(R.id.btn_share), TemplateCollageActivity.this);
		StickerNavigator.setupButton(findViewById(R.id.pro), TemplateCollageActivity.this);
		bottomtitle = (LinearLayout) findViewById(R.id.bottomlayout);
		StickerNavigator.setupView(bottomtitle);
		StickerNavigator.setupView(findViewById(R.id.adjustbottomtv));
		StickerNavigator.setupView(findViewById(R.id.scalebottomtv));
		StickerNavigator.setupView(findViewById(R.id.filterbottomtv));

		bottombt = findViewById(R.id.bottombt);
		adjustbottombt = findViewById(R.id.adjustbottombt);
		scalebottombt = findViewById(R.id.scalebottombt);
		filterbottombt = findViewById(R.id.filterbottombt);

		zhanwei1 = findViewById(R.id.zhanwei1);
		zhanwei2 = findViewById(R.id.zhanwei2);


		nativeView = (FrameLayout) findViewById(R.id.admob_ad);

		hideTop = findViewById(R.id.hide_top);
		hideBottom = findViewById(R.id.hide_bottom);

		singleparent = (LinearLayout) findViewById(R.id.singleparent);
		adjustparent = (LinearLayout) findViewById(R.id.adjustparent);
		scaleparent = (LinearLayout) findViewById(R.id.scaleparent);
		frameparent = (RelativeLayout) findViewById(R.id.framerparent);
		filterparent = (LinearLayout) findViewById(R.id.filterparent);

		randombgparent = (RelativeLayout) findViewById(R.id.randombgparent);

		adrl = (RelativeLayout) findViewById(R.id.adrl);

		// All four bottom buttons close the list menu through the same debounce.
		bottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}

			}
		});
		adjustbottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}
			}
		});
		scalebottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}
			}
		});
		filterbottombt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanclick()) {
					hidelistmenu();
				}
			}
		});

	}

	/**
	 * Sizes the collage area to the aspect ratio w:h and fits it inside MaxShowWidth and the free
	 * screen height. Passing (0, 0) is a special case: it reads the size of the first DIY
	 * sticker's bitmap and recurses with that size.
	 */
	private void changesize(float w, float h) {
		if (w == h && w == 0) {
			oldCollagew = CollageConfig.width;
			oldCollageh = CollageConfig.height;
			Bitmap bitmap = null;

			try {
				// Any failure while reading the sticker bitmap is caught, so bitmap can stay null.
				// In that case the one-picture preview below is skipped, but DIY editing is still
				// switched off.
				bitmap = ((StickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0)).getSticker().getBitmap();
				changesize(bitmap.getWidth(), bitmap.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			collageOperationView.setIsdiyeditor(false);
			if (null != bitmap && !bitmap.isRecycled()) {
				collageOperationView.setonepicshow(bitmap);
			}
		} else if (w == h) {
			// A square is sized to the width on both sides, with no check against the available
			// height.
			CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
			CollageConfig.applyLayout(getApplication());
		} else if (w < h) {
			int adheight = (int) getResources().getDimension(R.dimen.ad_height);
			// The available height is the screen height minus 153 dp of bars and minus the ad
			// height.
			MaxShowHeight = DensityUtils.getScreenHeight(getBaseContext()) - DensityUtils.dpToPx(getBaseContext(), 153.0F) - adheight;
			// Portrait sizes are height-limited unless that would be too wide. For example, with
			// MaxShowHeight 1000, MaxShowWidth 720 and a 3:4 ratio, 1000*3/4 = 750 is more than
			// 720. The size then becomes 720 x 960.
			if ((MaxShowHeight * w / h) > MaxShowWidth) {
				CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
			} else {
				CollageConfig.setSize(MaxShowHeight * w / h, MaxShowHeight);
			}
			CollageConfig.applyLayout(getApplication());
		} else {
			// Landscape always fills the full width. For example, 720 wide at 4:3 gives a height
			// of 720*3/4 = 540.
			CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
			CollageConfig.applyLayout(getApplication());
		}
		// The sqrt expression simplifies to sqrt(height / width). For example, 720 x 960 gives
		// sqrt(1.333) ≈ 1.155.
		CollageOperationView.scaleRatio = (float) Math.sqrt(CollageConfig.width * CollageConfig.height
				/ (CollageConfig.width * CollageConfig.width));
		// Static anchors are set to the collage centre, so they are shared by everything that
		// reads ImageTransformPanel.
		ImageTransformPanel.anchorX = (int) CollageConfig.width / 2;
		ImageTransformPanel.anchorY = (int) CollageConfig.height / 2;
		if (collageOperationView != null && collageOperationView.getBgImageView() != null) {
		}
	}


	// Lets one click through, then blocks further clicks for 500 ms.
	private boolean isCanclick() {
		if (canclick) {
			canclick = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canclick = true;
				}
			}, 500);
			return true;
		}
		return false;
	}

}
