/*
 * Lets the user paint strokes over a bitmap handed over through TemplateCollageActivity's static
 * fields, and hands the painted layer back to that caller. onCreate must load the bitmap before
 * building views, because the brush view is sized from it. It must also bind listeners before the
 * first tab switch, because that fills the button array that highlighting reads. Four
 * BrushColorAdapter lists feed the chosen brush into the DissolveBrushView, whose stroke and redo
 * stacks set the undo/redo button states after every stroke release. On confirm, the strokes go
 * back into the shared history list, the painted bitmap is published through the static
 * resultBitmap, and size data travels in the result Intent.
 */
package mobi.alriro.common.brush;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.download.EventLogger;
import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;

import mobi.alriro.brushcanvas.BackBrushCatalog;
import mobi.alriro.brushcanvas.BrushItem;
import mobi.alriro.brushcanvas.ColorBrushCatalog;
import mobi.alriro.brushcanvas.BrushCatalog;
import mobi.alriro.brushcanvas.DashBrushCatalog;
import mobi.alriro.brushcanvas.DissolveBrushView;
import mobi.alriro.brushcanvas.SolidBrushCatalog;
import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.activity.SubActivity;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;

public class Tem_BrushActivity extends BaseActivity {
	/**
	 * Static hand-off of the painted layer to the launching screen; set in finishWithResult and
	 * reset to null when the copy turns out blank.
	 */
	public static Bitmap resultBitmap;

	private ImageView previewImage;

	private BrushColorAdapter mainAdapter;
	private BrushColorAdapter secondAdapter;

	// 画笔大小变化
	private SeekBar sizeSeekBar;
	//实时图
	private ImageView sizePreview;

	// 画笔片段选择列表
	private RecyclerView brushList;

	// 特殊画笔
	private BrushColorAdapter thirdAdapter;
	private BrushColorAdapter fourthAdapter;

	// 后退，前进，确认按键
	private View backButton, goButton, sureButton,sizeLayout;

	private View proButton;

	private FrameLayout brushContainer;

	private DissolveBrushView brushView;

	private BackBrushCatalog brushSource;
	private SolidBrushCatalog brushRes;

	private Bitmap sourceBitmap;

	private boolean eraserMode = false;// 橡皮擦模式

	private ImageView brushButton1, brushButton2,brushButton3,brushButton4, eraserButton;

	private View brushPanel;//画笔片段选择面板

	/**
	 * Pixel size of the source bitmap; stays 0 when no usable bitmap was handed over, which makes
	 * the brush view 0 by 0 in initViews.
	 */
	private int imageWidth, imageHeight;

	private ImageView[] buttons;

	/**
	 * Makes the delayed sizing in onStart run only on the first start, not after coming back from
	 * another screen.
	 */
	private boolean started = false;

	/**
	 * A null or recycled shared bitmap is treated as absent, so later code only has to check
	 * sourceBitmap for null.
	 */
	private void loadBrushBitmap() {
		sourceBitmap = TemplateCollageActivity.brushBitmap;
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			sourceBitmap = null;
			return;
		}
		imageWidth = sourceBitmap.getWidth();
		imageHeight = sourceBitmap.getHeight();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tem__brush);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setNavigationBarColor(0xff000000);
		}
		loadBrushBitmap();
		initViews();
		initAdapters();
		bindListeners();

		// currentTab starts at 0, so asking for tab 3 passes the same-tab guard and opens the
		// fourth tab with secondAdapter, replacing the highlight that bindListeners put on button
		// 0.
		switchBrushTab(false, 3);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(started){
			return;
		}
		if (sourceBitmap != null) {
			showProcessDialog();
			// After 500 ms the view is resized to the bitmap and the preview is shown; the
			// progress dialog stays up until then. The preview reuses the brush view's layout
			// params object, so both views get the same size.
			brushView.postDelayed(new Runnable() {
				@Override
				public void run() {
					brushView.updateSize(imageWidth, imageHeight);
					dismissProcessDialog();
					previewImage.setImageBitmap(sourceBitmap);
					ViewGroup.LayoutParams params = Tem_BrushActivity.this.brushView.getLayoutParams();
					Tem_BrushActivity.this.previewImage.setLayoutParams(params);
				}
			}, 500);
		}
		started = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.gc();
		System.runFinalization();
		// Coming back, for example from the subscription screen: once subscribed, only the two
		// adapters that drive the pro checks are redrawn and the pro prompt is hidden.
		if (SubHelp.isSub(this)) {
			mainAdapter.notifyDataSetChanged();
			secondAdapter.notifyDataSetChanged();
			proButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		backButton = findViewById(R.id.btn_back);
		goButton = findViewById(R.id.btn_go);
		sureButton = findViewById(R.id.btn_sure);

		brushPanel = findViewById(R.id.recparent);
		brushButton1 = findViewById(R.id.brush);
		brushButton2 = findViewById(R.id.brush2);
		brushButton3 = findViewById(R.id.brush3);
		brushButton4 = findViewById(R.id.brush4);
		ImageView proImage = (ImageView) findViewById(mobi.alriro.newsticker.R.id.pro_image);
		if (BaseConfig.appName.equals("CollageMaker")) {
			proImage.setImageResource(mobi.alriro.newsticker.R.drawable.img_sticker_collage_pro);
		} else {
			proImage.setImageResource(mobi.alriro.newsticker.R.drawable.img_sticker_pro);
		}

		sizeLayout = findViewById(R.id.rl_show);
		sizePreview = findViewById(R.id.show_size_real_time);
		// Initial preview for size 34, which updateSizePreview turns into 34 / 1.5, about 22.7,
		// before the dp conversion.
		updateSizePreview(34);
		brushContainer = (FrameLayout) findViewById(R.id.brush_container);
		brushView = (DissolveBrushView) findViewById(R.id.dissolve_brush);
		proButton = findViewById(R.id.btn_pro);
		// Opens the subscription screen with SubActivity.RESULT_CANCEL as the request code;
		// onRestart updates the pro state when the user returns.
		proButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tem_BrushActivity.this, SubActivity.class);
				Tem_BrushActivity.this.startActivityForResult(intent, SubActivity.RESULT_CANCEL);
				Tem_BrushActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		// Must run after loadBrushBitmap, since the canvas view takes the source bitmap's pixel
		// size.
		FrameLayout.LayoutParams pm = (FrameLayout.LayoutParams) brushView.getLayoutParams();
		pm.width = imageWidth;
		pm.height = imageHeight;
		brushView.setLayoutParams(pm);

		View sureIcon = findViewById(R.id.img_sure);
		StickerNavigator.addTouchEffect(backButton);
		StickerNavigator.addTouchEffect(goButton);
		StickerNavigator.addTouchEffect(sureButton, sureIcon);

		// Seeds the view with the shared stroke history and the previous brush sticker, so earlier
		// painting is restored when the screen is reopened.
		brushView.setBrushPathList(TemplateCollageActivity.mBrushHistroyList);
		brushView.setOldBurshSticker(TemplateCollageActivity.mBrushStickerRenderable);
		brushView.setBrushSize(DensityUtils.dp2px(this, 10.0f));
		brushView.setClickListener(new DissolveBrushView.BrushActionListener() {
			@Override
			public void onBrushTouch() {
			}

			@Override
			public void onBrushRelease() {
				updateUndoRedo();
			}

			// Shows the pro button only when a pro colour is in use and the user is not
			// subscribed; while it is visible, the confirm button will not finish.
			@Override
			public void onProRequired(boolean isUseProColor) {
				if (isUseProColor&&!SubHelp.isSub(Tem_BrushActivity.this)) {
					proButton.setVisibility(View.VISIBLE);
				}else{
					proButton.setVisibility(View.GONE);
				}
			}
		});

		sizeSeekBar = (SeekBar) findViewById(R.id.myseek);
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Linear mapping from progress to pixels: 2 * density at 0, plus 0.22 * density
				// per step. With density 3 and progress 50 that is 3 * 0.22 * 50 + 6 = 39.
				int size = (int) (BaseConfig.density * 22.0f / 100.0f * progress + BaseConfig.density * 2.0f);
				brushView.setBrushSize(size);
				sizeLayout.setVisibility(View.VISIBLE);
				updateSizePreview(size);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {


			}

			// Hides the size preview 500 ms after the finger lifts, so it stays briefly visible
			// after the last change.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sizeLayout.setVisibility(View.GONE);
							}
						});
					}
				},500);

			}
		});
		previewImage = (ImageView) findViewById(R.id.imgshow);

		eraserButton = findViewById(R.id.eraser);

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		updateUndoRedo();
	}
	// 显示，调节画笔大小实时图
	private void updateSizePreview(int size){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sizePreview.getLayoutParams();
		// The pixel size is divided by 1.5 and then passed to dp2px as dp; a size of 39 gives 26.
		float previewSize = size / 1.5f;
		params.width=DensityUtils.dp2px(this,previewSize);
		params.height=DensityUtils.dp2px(this,previewSize);
		sizePreview.setLayoutParams(params);
	}

	/**
	 * Types 0 to 3 pick a brush tab and 4 is the eraser; each number is also the index of its
	 * button in buttons. Both paths record the type in currentTab.
	 */
	private void switchBrushTab(boolean isRubber, int type) {
		if (isRubber) {
			// A second eraser tap is ignored, so the toggle below only ever turns eraser mode on;
			// tab switches and brush selection turn it off.
			if (eraserMode == true) {
				return;
			}
			brushView.setSelectBrushRes(null);
			brushPanel.setVisibility(View.GONE);
			highlightButton(type);
			eraserMode = !eraserMode;
		} else {
			// Tapping the open tab again changes nothing.
			if (currentTab == type) {
				return;
			}
			if (type == 3) {
				brushList.setAdapter(secondAdapter);
			} else if (type == 2) {
				brushList.setAdapter(thirdAdapter);
			} else if (type == 1) {
				brushList.setAdapter(fourthAdapter);
			} else {
				brushList.setAdapter(mainAdapter);
			}

			// Each tab hands the view the brush selected in its own adapter, so a choice made in
			// one tab is kept when the user switches away and back.
			if (type == 3) {
				brushView.setSelectBrushRes(secondAdapter.getSelectedBrush());
			} else if (type == 0) {
				brushView.setSelectBrushRes(mainAdapter.getSelectedBrush());
			} else if (type == 1) {
				brushView.setSelectBrushRes(fourthAdapter.getSelectedBrush());
			} else {
				brushView.setSelectBrushRes(thirdAdapter.getSelectedBrush());
			}

			brushPanel.setVisibility(View.VISIBLE);
			highlightButton(type);
			eraserMode = false;

		}
		currentTab = type;

	}
	/**
	 * Last type passed to switchBrushTab, 4 after the eraser; it starts at 0 even though the first
	 * call opens tab 3.
	 */
	int currentTab = 0;

	/**
	 * Needs buttons, which bindListeners fills. The chosen button is opaque with no bottom margin;
	 * the others are dimmed to 0.2 and shifted by a negative bottom margin of 8 * size1Px.
	 */
	private void highlightButton(int type) {
		for (int i = 0; i < buttons.length; i++) {
			if (i == type) {
				buttons[i].setAlpha(1f);
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) buttons[i].getLayoutParams();
				rllp.bottomMargin = 0;
				buttons[i].setLayoutParams(rllp);
			} else {
				buttons[i].setAlpha(0.2f);
				RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) buttons[i].getLayoutParams();
				rllp.bottomMargin = (int) (-FotoCollageApplication.size1Px * 8);
				buttons[i].setLayoutParams(rllp);
			}
		}
	}

	/**
	 * Must run before switchBrushTab, which sets brushList's adapter. mainAdapter combines the
	 * solid and back catalogs; each other adapter wraps a single catalog.
	 */
	private void initAdapters() {
		brushList = (RecyclerView) findViewById(R.id.myrec2);

		brushSource = BackBrushCatalog.getInstance(this);
		brushRes = SolidBrushCatalog.getInstance(this);
		mainAdapter = new BrushColorAdapter(this, brushRes, brushSource, true);

		secondAdapter = new BrushColorAdapter(this, BrushCatalog.getInstance(this), true);

		thirdAdapter = new BrushColorAdapter(this, ColorBrushCatalog.getInstance(this));
		fourthAdapter = new BrushColorAdapter(this, DashBrushCatalog.getInstance(this));

		mainAdapter.setOnBrushSelectListener(new BrushColorAdapter.OnBrushSelectListener() {

			@Override
			public void onBrushSelected(int position, BaseRes brushItem) {
				brushView.setSelectBrushRes((BrushItem) brushItem);
				Tem_BrushActivity.this.onBrushSelected(position);
			}

			// Syncs the view's pro status, then shows the pro button if either the brush or the
			// colour is pro and the user is not subscribed.
			@Override
			public void setProVisible(boolean isProUsing) {
				brushView.setProStatus(isProUsing);
				boolean isProColor = brushView.getShowPro();
				if(isProUsing ||isProColor ){
					if (!SubHelp.isSub(Tem_BrushActivity.this)){
						proButton.setVisibility(View.VISIBLE);
					}else{
						proButton.setVisibility(View.GONE);
					}

				}else{
					proButton.setVisibility(View.GONE);
				}
			}

		});

		secondAdapter.setOnBrushSelectListener(new BrushColorAdapter.OnBrushSelectListener() {

			@Override
			public void onBrushSelected(int position, BaseRes brushItem) {
				brushView.setSelectBrushRes((BrushItem) brushItem);
				Tem_BrushActivity.this.onBrushSelected(position);
			}

			@Override
			public void setProVisible(boolean isProUsing) {
				brushView.setProStatus(isProUsing);
				boolean isProColor = brushView.getShowPro();
				if(isProUsing ||isProColor ){
					if (!SubHelp.isSub(Tem_BrushActivity.this)){
						proButton.setVisibility(View.VISIBLE);
					}else{
						proButton.setVisibility(View.GONE);
					}

				}else{
					proButton.setVisibility(View.GONE);
				}
			}

		});

		thirdAdapter.setOnBrushSelectListener(new BrushColorAdapter.OnBrushSelectListener() {
			@Override
			public void onBrushSelected(int position, BaseRes brushItem) {
				brushView.setSelectBrushRes((BrushItem) brushItem);
				Tem_BrushActivity.this.onBrushSelected(position);
			}

			// Selections in the colour and dash lists leave the pro prompt unchanged.
			@Override
			public void setProVisible(boolean isProUsing) {
			}

		});

		// dash brush
		fourthAdapter.setOnBrushSelectListener(new BrushColorAdapter.OnBrushSelectListener() {

			@Override
			public void onBrushSelected(int position, BaseRes brushItem) {
				brushView.setSelectBrushRes((BrushItem) brushItem);
				Tem_BrushActivity.this.onBrushSelected(position);
			}

			@Override
			public void setProVisible(boolean isProUsing) {

			}

		});
		LinearLayoutManager linear = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

		brushList.setLayoutManager(linear);
		brushList.setAdapter(mainAdapter);
		// Starts on the first solid brush; onCreate's switch to tab 3 then replaces it with
		// secondAdapter's selection.
		brushView.setSelectBrushRes(brushRes.getBrushAt(0));

		ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration();
		brushList.addItemDecoration(itemOffsetDecoration);
	}

	private void bindListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				undoOrRedo(true);
			}
		});
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				undoOrRedo(false);
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While the pro prompt is visible, confirming does not finish; it animates the
				// prompt instead.
				if (proButton.getVisibility() == View.VISIBLE) {
					StickerNavigator.playAttentionAnimation(proButton);
				} else {
					finishWithResult();
				}

			}
		});

		eraserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchBrushTab(true, 4);
				EventLogger.log("Brush - click eraser");
			}
		});
		brushButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				switchBrushTab(false, 0);
				EventLogger.log("Brush - click brush 1");
			}
		});
		brushButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchBrushTab(false, 1);
				EventLogger.log("Brush - click brush 2");
			}
		});

		brushButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchBrushTab(false, 2);
				EventLogger.log("Brush - click brush 3");
			}
		});

		brushButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchBrushTab(false, 3);
				EventLogger.log("Brush - click brush 4");
			}
		});

		// The order must match the type numbers used by switchBrushTab and highlightButton.
		buttons = new ImageView[] { brushButton1,brushButton2,brushButton3,brushButton4, eraserButton };

		int buttonWidth = (int) (30 * FotoCollageApplication.size1Px);
		int buttonHeight = (int) (36 * FotoCollageApplication.size1Px);

		Glide.with(this).load(R.drawable.btn_addbrush_old).override(buttonWidth, buttonHeight).into(brushButton1);
		Glide.with(this).load(R.drawable.btn_brush2).override(buttonWidth, buttonHeight).into(brushButton2);
		Glide.with(this).load(R.drawable.btn_brush3).override(buttonWidth, buttonHeight).into(brushButton3);
		Glide.with(this).load(R.drawable.btn_brush4).override(buttonWidth, buttonHeight).into(brushButton4);
		Glide.with(this).load(R.drawable.btn_erase_).override(buttonWidth, buttonHeight).into(eraserButton);

		highlightButton(0);
	}

	/**
	 * true calls the view's redo and false calls its undo; the back button passes true and the go
	 * button passes false. Button states are refreshed afterwards.
	 */
	private void undoOrRedo(boolean redo) {
		if (redo) {
			brushView.redo();
		} else {
			brushView.undo();
		}

		updateUndoRedo();
	}

	/**
	 * Called from every adapter listener after the brush is set on the view; it logs the picked
	 * position as an analytics event.
	 */
	public void onBrushSelected(int position) {
		// 点击后切换成画笔模式
		eraserMode = false;
		CustomEvent eventClick = new CustomEvent("Tem_brush").putCustomAttribute("ground", String.valueOf(position));
		Answers.getInstance().logCustom(eventClick);
	}

	/**
	 * The go button is active only while the view holds strokes, and the back button only while
	 * its redo stack is not empty; otherwise each is dimmed to 0.2 and made unclickable.
	 */
	private void updateUndoRedo() {
		if (!brushView.isStrokesEmpty()) {
			goButton.setAlpha(1f);
			goButton.setClickable(true);
		} else {
			goButton.setAlpha(0.2f);
			goButton.setClickable(false);
			// In eraser mode with no strokes left, the eraser icon is reset to its plain drawable.
			if (eraserMode) {
				eraserButton.setImageResource(R.drawable.btn_erase_);
			}
		}
		if (!brushView.isRedoEmpty()) {
			backButton.setAlpha(1f);
			backButton.setClickable(true);
		} else {
			backButton.setAlpha(0.2f);
			backButton.setClickable(false);
		}
	}

	private void finishWithResult() {
		if (TemplateCollageActivity.mBrushHistroyList == null) {
			TemplateCollageActivity.mBrushHistroyList = new ArrayList<>();
		}
		// Cleared before refilling, so the shared history holds exactly the view's finished
		// strokes with nothing left over from earlier sessions.
		TemplateCollageActivity.mBrushHistroyList.clear();
		TemplateCollageActivity.mBrushHistroyList.addAll(brushView.doneStrokes);

		resultBitmap = brushView.copyBitmap(20);
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			boolean same = false;
			try {
				// A freshly created bitmap of the same size and config is blank, so sameAs shows
				// whether anything visible was painted.
				Bitmap testBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig());
				same = resultBitmap.sameAs(testBitmap);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// If allocating the test bitmap fails, same stays false and the result is kept as
			// painted.
			if (same) {
				// Nothing painted: the screen finishes without setting a result, which the caller
				// receives as cancelled.
				resultBitmap = null;
				TemplateCollageActivity.brushBitmap = null;
				finish();
			} else {

				EventLogger.log("brushView.getWidth():" + brushView.getWidth());

				// Besides the static bitmap, the caller gets the view's ratio fields and its
				// current pixel size as floats.
				Intent intent = new Intent();
				intent.putExtra("topx", brushView.ratioWidth);
				intent.putExtra("topy", brushView.ratioHeight);
				intent.putExtra("allx", (float) brushView.getWidth());
				intent.putExtra("ally", (float) brushView.getHeight());
				setResult(RESULT_OK, intent);

				TemplateCollageActivity.brushBitmap = null;
				finish();
			}
		} else {
			TemplateCollageActivity.brushBitmap = null;
			finish();
		}
	}



	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Releases the view's drawing data and the preview image when the screen goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (brushView != null) {
			brushView.clearAll();

		}
		BitmapUtils2.recycleImageView(previewImage);
		sourceBitmap = null;
	}
}
