package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tools.log.Analytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import java.util.ArrayList;

import mobi.alriro.brushcanvas.BitmapBrushPath;
import mobi.alriro.brushcanvas.BitmapBrushRes;
import mobi.alriro.brushcanvas.BrushPath;
import mobi.alriro.brushcanvas.BrushRes;
import mobi.alriro.brushcanvas.DashBrushPath;
import mobi.alriro.brushcanvas.DashBrushRes;
import mobi.alriro.brushcanvas.DefaultBrushPath;
import mobi.alriro.brushcanvas.GlowBrushPath;
import mobi.alriro.brushcanvas.GlowBrushRes;
import mobi.alriro.brushcanvas.PatternBrushPath;
import mobi.alriro.brushcanvas.PatternBrushRes;
import mobi.alriro.brushcanvas.SolidBrushPath;
import mobi.alriro.brushcanvas.SolidBrushRes;
import mobi.alriro.brushcanvas.StampBrushPath;
import mobi.alriro.brushcanvas.StampBrushRes;
import mobi.alriro.brushcanvas.TrailBrushPath;
import mobi.alriro.brushcanvas.TrailBrushRes;
import mobi.alriro.common.R;
import mobi.alriro.common.state.ImageHolder;
import mobi.alriro.common.utils.BitmapDecoder;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.AdjustBarView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.FilterBarView;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.SinglePicBarDiy;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.common.widget.ratio.Ratio;
import mobi.alriro.common.widget.ratio.RatioAdapter;
import mobi.alriro.common.widget.ratio.RatioScaleBar;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.instatextview.render.BitmapTextSticker;
import mobi.alriro.lib.instatextview.edit.FontListAdapter;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.CollageUtils;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.pattern.BgClickListener;
import mobi.alriro.pattern.PatternConfig;
import mobi.alriro.pattern.RandomBgLayout;
import mobi.alriro.pattern.model.PatternBean;

/**
 * 模版活动
 */
public class TemplateCollageActivity extends BaseActivity implements ShopListener,
		FragmentManager.OnBackStackChangedListener, TemplateAdapter.PositionClickListener,
		StickerTextEditor, ItemClickListener {

	int scalepos;

	private BottomBarView bottomBarView;
	private FrameLayout rootLayout;
	private TemplateAdapter iconListAdapter;
	private View square_top_bar;
	private InstaTextView instaTextView;
	private View zhanwei1;
	private RelativeLayout scalemenu;
	private RelativeLayout bottommenu;
	private RelativeLayout filtermenu;
	RandomBgLayout randombglayout;
	private RelativeLayout randombgparent;
	private RelativeLayout framercolorrl;
	private RelativeLayout secondaryMenu;
	RatioScaleBar scaleLayout;
	RatioAdapter.OnRatioClickListener scalelistener;

	private RelativeLayout toorBar;
	private SinglePicBar singlePicBarView;
	private SinglePicBarDiy singlePicBarView_diy;
	private LinearLayout singleparent;
	private AdjustBarView adjustBarView;
	private ProgressAdjustView adjustPatternLayout;
	private PatternBean bean;
	private FilterBarView filterView;
	private boolean isdiy = false;
	private boolean isonepic = false;

	private ImageHolder backBg;
	Bitmap randomBitmap;
	int randomLayout;
	int randomColor;
	private boolean bgUriFlag;
	private boolean listshow;

	private int templateNumber;
	private ArrayList<Uri> uriList;
	CollageOperationView collageOperationView;
	private String tongji = "tongji";

	private GPUFilterType allSeletType = GPUFilterType.NONE;
	OnFilterAllListener filterAllListener;
	OnFilterListener filterListener;
	private boolean choose;

	@Override
	public void editTextSticker(TextRenderer textDrawer) {
		// Posting to a Handler defers building the editor until the current event is done, so it
		// is not added to rootLayout during the sticker callback that asked for it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				instaTextView = new InstaTextView(getApplicationContext(), true);
				instaTextView.setFinishEditTextCall(new InstaTextView.EditCallback() {
					@Override
					public void addfont() { //添加字体
						addfonts();
					}

					@Override
					public void startShopping() {
						Analytics.log("启动商店");
						startShopActivity(3);

					}

					@Override
					public void findshEditing() {
						// Closing the editor restores the top bar and ends text editing on the
						// view. A sticker left with empty text makes the surface refresh its
						// stickers.
						rootLayout.removeView(instaTextView);
						square_top_bar.setVisibility(View.VISIBLE);
						collageOperationView.finishTextEdit();
						instaTextView = null;

						BitmapTextSticker stk = collageOperationView.getselectsticker();
						if (stk == null) return;
						String showtext = stk.getDrawer().getText();
						if (TextUtils.isEmpty(showtext)){
							collageOperationView.getSurfaceView().refreshSticker();
						}
						Answers.getInstance().logCustom(new CustomEvent(tongji)
								.putCustomAttribute("Watermarktype", String.valueOf(FontListAdapter.lastPosition)));
					}

					@Override
					public void startEditing() {

					}

					public void closeInstaTextView() {
						rootLayout.removeView(instaTextView);
						square_top_bar.setVisibility(View.VISIBLE);
						collageOperationView.finishTextEdit();
						instaTextView = null;
					}

				});
				square_top_bar.setVisibility(View.GONE);
				rootLayout.addView(instaTextView);
				instaTextView.setTextRenderer(textDrawer);//显示文字属于哪个文本框
				instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
				// The sticker surface is hidden while the text editor draws the sticker, so the
				// two do not overlap.
				collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
			}
		});
	}

	private void addfonts() {
		Intent it = new Intent(this, AddFontActivity.class);
		startActivityForResult(it, 236);
	}

	private void addScaleLayout() {
		if (scalelistener == null) {
			scalelistener = new RatioAdapter.OnRatioClickListener() {

				@Override
				public boolean onClick(Ratio ratio, int pos) {
					ClickScale(pos);
					getSaveClickBean().setRatio(true);
					float oldwidth, oldheight, width, height;
					if (isdiy) {
						// Clicking the ratio already selected returns false and does nothing, so
						// layout and background are not reset for no change.
						if (pos == scalepos) {
							return false;
						}
						scalepos = pos;
						// The old canvas size must be read before changesize overwrites
						// CollageConfig, because changeSize needs both sizes to rescale the
						// content.
						oldwidth = CollageConfig.canvasWidth;
						oldheight = CollageConfig.canvasHeight;
						changesize(ratio.getWidth(), ratio.getHeight());
						width = CollageConfig.canvasWidth;
						height = CollageConfig.canvasHeight;
						collageOperationView.resetView();
						collageOperationView.changeSize(oldwidth, oldheight, width, height);
					} else if (!isonepic) {
						if (pos == scalepos) {
							return false;
						}
						// Position 4 is the only ratio checked against the layer limit; when the
						// current picture count exceeds what that size allows for templateNumber +
						// 1, the choice is refused with a toast and scalepos stays unchanged.
						if (pos == 4 && CollageUtils.isOverLimit(uriList.size(), templateNumber + 1)) {//选择了层数限制的尺寸，且当前图片大于指定的层数，需要移图
							Toast.makeText(getApplicationContext(), getText(R.string.no_size), Toast.LENGTH_SHORT).show();
							return false;
						}
						scalepos = pos;
						changesize(ratio.getWidth(), ratio.getHeight());
						if (iconListAdapter != null) {
							iconListAdapter.setSelectedPosition(templateNumber);
						}
						// Non-diy multi-picture mode rebuilds the puzzle for the new ratio instead
						// of scaling the old one, so the template selection is restored first.
						iniPuzzle(3);
						collageOperationView.reloadPuzzle();
					} else {
						if (pos == scalepos) {
							return false;
						}
						try{
							Answers.getInstance().logCustom(new CustomEvent("onepic").putCustomAttribute("ratio", "ratio"+(pos+1)));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						int oldpos = scalepos;
						scalepos = pos;

						oldwidth = CollageConfig.canvasWidth;
						oldheight = CollageConfig.canvasHeight;
						changesize(ratio.getWidth(), ratio.getHeight());
						width = CollageConfig.canvasWidth;
						height = CollageConfig.canvasHeight;
						// Leaving position 0 means leaving the diy layout, so stickers must be
						// prepared again and diy editing turned on before the canvas is resized.
						if (oldpos == 0) {//从diy到任意尺寸,diy模式需要重新添加贴纸
							collageOperationView.prepareDiy();
							collageOperationView.setIsdiyeditor(true);
						}
						// The bottom bar adapter depends on whether position 0 is active, so it is
						// rebuilt only when entering or leaving position 0, not on moves between
						// other ratios.
						if (scalepos == 0 || oldpos == 0) {
							bottomBarView.resetAdapter();
						}

						collageOperationView.resetView();
						collageOperationView.setShowBorder(scalepos == 0);
						collageOperationView.changeSize(oldwidth, oldheight, width, height);

					}
					// Resizing or rebuilding can drop the background, so the saved one is applied
					// again after every accepted ratio change.
					updateBg();
					return true;
				}

				private void ClickScale(int pos) {
					switch (pos) {
						case 0:
							EventLogger.log("Template - click 1:1");
							break;
						case 1:
							EventLogger.log("Template - click 4:5");
							break;
						case 2:
							EventLogger.log("Template - click 3:4");
							break;
						case 3:
							EventLogger.log("Template - click 4:3");
							break;
						case 4:
							EventLogger.log("Template - click 2:3");
							break;
					}
				}
			};
		}
		if (scaleLayout == null) {
			// The bar is created once with the current scalepos and mode; later calls only reuse
			// it and show it again.
			scaleLayout = new RatioScaleBar(getApplicationContext(), scalepos, isonepic, false);
			scaleLayout.setClick(scalelistener);
		}

		scaleLayout.setVisibility(View.VISIBLE);

		// The bar is attached only when it has no parent, since adding a view that already has a
		// parent throws. Diy and one-picture modes host it in scalemenu, and other modes host it
		// in secondaryMenu.
		if (scaleLayout.getParent() == null) {
			if (isdiy || isonepic) {
				scalemenu.addView(scaleLayout);
			} else {
				secondaryMenu.addView(scaleLayout);
			}
		}

	}

	//按画笔资源的类型选择对应的路径
	private BrushPath createBrushPath(BrushRes brushRes) {
		// Picks a path type from the runtime class of the resource; order matters only if one
		// resource class extends another, since the first matching branch wins. A null resource
		// gives a DefaultBrushPath, while a non-null resource of any other class yields null, so
		// callers must handle a null return.
		return brushRes instanceof BitmapBrushRes ? new BitmapBrushPath(brushRes)
				: brushRes instanceof SolidBrushRes ? new SolidBrushPath(brushRes)
				: brushRes instanceof DashBrushRes ? new DashBrushPath(brushRes, 20)
				: brushRes instanceof StampBrushRes ? new StampBrushPath(brushRes, 20.0f)
				: brushRes instanceof GlowBrushRes ? new GlowBrushPath(brushRes)
				: brushRes instanceof PatternBrushRes ? new PatternBrushPath(brushRes)
				: brushRes instanceof TrailBrushRes ? new TrailBrushPath(brushRes)
				: brushRes == null ? new DefaultBrushPath() : null;
	}

	public static CollageConfig getCollage() {
		return CollageConfig.getInstance();
	}

	//按保存的背景来源类型重新设置背景
	private void updateBg() {
		try {
			switch (backBg.getSourceType()) {
				case 0:
					if (isdiy) {
						collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
						break;
					}
					collageOperationView.setbgcolor(Color.WHITE);
					break;
				case 1:
					if (backBg.getDrawableBackground() != null) {
						collageOperationView.setBackground(backBg.getDrawableBackground());
					}
					break;
				case 2:
					if (backBg.getBitmap() != null) {
						collageOperationView.setPatternBackground(backBg.getBitmap(), backBg.getScale(),
								backBg.getSelectedIndex(), backBg.getPattern());
					}
					break;
				case 3:
					if (backBg.getImageBackground() != null) {
						collageOperationView.setBackground(backBg.getImageBackground());
					}
					break;
				case 4:
					if (backBg.getCustomBackground() != null) {
						collageOperationView.setCustomBackground(backBg.getCustomBackground(),
								backBg.getCustomBackgroundStyle());
					}
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addRandomBg() {
		if (randombglayout == null) {
			randombglayout = new RandomBgLayout(this, false);
			randombglayout.setBgClick(new BgClickListener() {
				@Override
				public void setRandomLayout(int position) {
					Analytics.log("layout" + ":" + position);
					randomLayout = position;
					bean=new PatternBean();
					if (randomBitmap != null) {
						collageOperationView.setPatternBackground(randomBitmap, randomLayout,
								randomColor, getPatternBean());
					}
				}

				@Override
				public void setRandomColor(int position) {
					// Position 2 opens the colour palette, and is still stored as the chosen
					// colour afterwards.
					if(position==2){//打开调色板
						showchoosecolorpop(position);
					}
					randomColor = position;
					if (randomBitmap != null) {
						collageOperationView.setPatternBackground(randomBitmap, randomLayout,
								randomColor, getPatternBean());
					}
				}

				@Override
				public void setRandomBackground(Bitmap bitmap, int position) {
					getSaveClickBean().setPattern(true);
					bgUriFlag = true;
					randomColor = position;
					if (bitmap != null) {
						randomBitmap = bitmap;
					}
					if (randomBitmap != null ) {
						choose =true;
						collageOperationView.setPatternBackground(randomBitmap, randomLayout,
								randomColor, getPatternBean());
					}

				}

				@Override
				public void close() {
					hidepatternview();
				}

				@Override
				public void showadjust() {
					Analytics.log("点击了调节杆");
					getPatternBean();
					if(adjustPatternLayout!=null){
						switch (PatternConfig.mode){
							case 0:
								adjustPatternLayout.setProgress(bean.getSize());
								break;
							case 1:
								adjustPatternLayout.setProgress(bean.getSpacing());
								break;
							case 2:
								// Rotation is stored in degrees while the bar runs from 0 to 100,
								// so 360 degrees divides by 3.6 to give 100, and 180 gives 50.
								adjustPatternLayout.setProgress((int) (bean.getRotation()/3.6));
								break;
							case 3:
								if(randomLayout==2){
									// With layout 2 the offset is shown three times larger, so an
									// offset of 10 puts the bar at 30.
									adjustPatternLayout.setProgress((int) bean.getOffset()*3);
								}else{
									adjustPatternLayout.setProgress((int) bean.getOffset());
								}

								break;
						}
					}

					addPatternAdjustLayout();
				}

				@Override
				public void startFinally() {
					// Starting the pattern editor copies the saved background into the working
					// fields, so edits can be dropped by calling updateBg without saving.
					randomBitmap = backBg.getBitmap();
					randomLayout = backBg.getScale();
					randomColor = backBg.getSelectedIndex();
					bean = backBg.getPattern();
					updateBg();
				}

				@Override
				public void saveFinally() {
					// Saving writes the working fields back into backBg, which updateBg later
					// reads.
					backBg.setBitmap(randomBitmap);
					backBg.setScale(randomLayout);
					backBg.setSelectedIndex(randomColor);
					backBg.setMaterial(getPatternBean());
				}
			});
			randombgparent.addView(randombglayout);
		}
		randombglayout.setVisibility(View.VISIBLE);
		ViewAnimUtils.showUp(randombgparent,handler);
	}

	private void onClickAllFliter() {
		if (filterView == null) {
			hideAllBar();
			Bitmap sourcebitmap;
			// In one-picture mode the filter preview uses the last picture decoded at size 400;
			// otherwise it uses a bundled sample image. The bar is built only once, so the preview
			// is fixed at its first creation.
			if (isonepic && uriList != null && uriList.size() > 0) {
				sourcebitmap = BitmapDecoder.decodeOrientedBitmap(this, uriList.get(uriList.size() - 1), 400);
			} else {
				sourcebitmap = BitmapUtils2.loadAssetBitmap(getResources(), "filter/filter.jpg");
			}
			filterView = new FilterBarView(this, sourcebitmap);
			filtermenu.addView(filterView);
		}
		if (filterAllListener == null) {
			filterAllListener = new OnFilterAllListener();
		}
		// Both filter entries share one FilterBarView and only swap the listener, so the listener
		// set most recently decides whether a choice applies to all pictures or to one.
		filterView.setmListener(filterAllListener);
		toorBar.setVisibility(View.GONE);
		zhanwei1.setVisibility(View.VISIBLE);
		filterView.setVisibility(View.VISIBLE);
		filterView.selectFilter(allSeletType);
		ViewAnimUtils.showUp(filterView, handler);
	}

	private void onClickOneFliter() {
		if (filterView == null) {
			hideAllBar();
			Bitmap sourcebitmap;
			if (isonepic && uriList != null && uriList.size() > 0) {
				sourcebitmap = BitmapDecoder.decodeOrientedBitmap(this, uriList.get(uriList.size() - 1), 400);
			} else {
				sourcebitmap = BitmapUtils2.loadAssetBitmap(getResources(), "filter/filter.jpg");
			}
			filterView = new FilterBarView(this, sourcebitmap);
			filtermenu.addView(filterView);
		}
		if (filterListener == null) {
			filterListener = new OnFilterListener();
		}
		filterView.setmListener(filterListener);
		toorBar.setVisibility(View.GONE);
		zhanwei1.setVisibility(View.VISIBLE);
		filterView.setVisibility(View.VISIBLE);
		filterView.selectFilter(allSeletType);
		ViewAnimUtils.showUp(filterView, handler);
	}

	private void hideAllBar() {
		if (adjustBarView != null) {
			secondaryMenu.removeView(adjustBarView);
			adjustBarView = null;
		}
		if (scaleLayout != null) {
			secondaryMenu.removeView(scaleLayout);
		}
	}

	private void showSinglePicBar(boolean flag) {
		if (flag) {
			// If the requested bar is already showing, nothing is done; otherwise both bars are
			// removed so only one is ever attached to singleparent.
			if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE) {
				return;
			}
		} else {
			if (singlePicBarView != null && singleparent.getVisibility() == View.VISIBLE)
				return;
		}
		if (singlePicBarView != null) {
			singleparent.removeView(singlePicBarView);
			singlePicBarView = null;
		}
		if (singlePicBarView_diy != null) {
			singleparent.removeView(singlePicBarView_diy);
			singlePicBarView_diy = null;
		}
		if (listshow) {
			hidelistmenu();
			hideadjustfilter();
		}
		// The frame colour panel is toggled closed before the single-picture bar opens.
		if (framercolorrl.getVisibility() == View.VISIBLE) {
			showframercolor();
		}

		singleparent.setVisibility(View.VISIBLE);
		bottommenu.setVisibility(View.INVISIBLE);
		if (flag) {
			createSinglePicBardiy();
			singleparent.addView(singlePicBarView_diy);
		} else {
			createSinglePicBar();
			if (collageOperationView != null)
				collageOperationView.showOperationTools();
			singleparent.addView(singlePicBarView);
		}

		ViewAnimUtils.showUp(singleparent, handler);
	}

}
