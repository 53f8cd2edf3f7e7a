/*
 * Edits TemplateCollageActivity.cropbitmap by placing brush stickers on it in a StickerImageView,
 * then saves the result through BitmapCache. init wires up the views, and inset loads the bitmap
 * and attaches the slider and selection listeners. The first onResume opens the StickerForBrush
 * picker. When the picker returns, onResume calls addsticker, which reads the static
 * StickerSelection keys and loaders, logs analytics and adds each sticker. Tab 0 shows the picture
 * controls, while tabs 1 and 2 switch the view into brush mode with brush alpha 0 or 100. addok
 * saves the rendered bitmap and finishes with RESULT_OK, or with RESULT_CANCELED when no sticker
 * exists.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.view.TouchLinearLayout;
import beshield.github.com.diy_sticker.view.ShapeLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import mobi.alriro.lib.download.EventLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.StickerImage.StickerImageView;
import mobi.alriro.common.widget.CircleView;
import mobi.alriro.common.widget.adapter.StickerAdapter;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.AnalyticsHelper;
import mobi.alriro.lib.sticker.core.BrushSticker;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.newsticker.activity.StickerForBrush;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.util.StickerSelection;

public class AddStickerActivity extends BaseActivity
{
	public static int BrushStickekr = 234;
	/**
	 * Set when the picker is launched. The next onResume consumes the picker's selection through
	 * addsticker.
	 */
	private boolean isopensticker = false;
	private StickerImageView myimg;
	private RecyclerView rec;
	private StickerAdapter makeupButtonAdapter;
	private ShapeLayout shapeLayout;
	/**
	 * True until the picker has been opened automatically once. Only that first launch uses the
	 * 500 ms delay with a progress dialog.
	 */
	private boolean isfirst = true;
	private View addiv;
	private View picll;
	private View brushll;
	private SeekBar sizebar;
	private SeekBar alphabar;
	private TextView alphabartv;
	private TextView alpharlpicpos;
	private SeekBar alpharlpicbar;
	private TextView picsizebarpos;
	private SeekBar picsizebar;
	private TouchLinearLayout bottomll;
	private View brushgo;
	private View brushback;
	private CircleView sizebarshow;
	/**
	 * Event name for the Answers event that counts which sticker groups were added.
	 */
	private String tongji = "Brushsticker";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sticker);
		if (Build.VERSION.SDK_INT >= 21)
		{
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		init();
	}

	private TextView[] tvs;
	private ImageView[] imgs;
	private LinearLayout menu;

	private void init()
	{
		myimg = (StickerImageView) findViewById(R.id.myimg);
		addiv = findViewById(R.id.addiv);
		picll = findViewById(R.id.picll);
		sizebarshow = (CircleView) findViewById(R.id.sizebarshow);
		brushll = findViewById(R.id.brushll);
		bottomll = (TouchLinearLayout) findViewById(R.id.bottomll);
		picsizebarpos = (TextView) findViewById(R.id.picsizebarpos);
		sizebar = (SeekBar) findViewById(R.id.sizebar);
		alpharlpicbar = (SeekBar) findViewById(R.id.alpharlpicbar);
		alphabar = (SeekBar) findViewById(R.id.alphabar);
		alphabartv = (TextView) findViewById(R.id.alphabarpos);
		alpharlpicpos = (TextView) findViewById(R.id.alpharlpicpos);
		picsizebar = (SeekBar) findViewById(R.id.picsizebar);
		// Starting positions are set before inset attaches the listeners, so they do not touch any
		// sticker.
		sizebar.setProgress(50);
		alphabar.setProgress(0);
		alpharlpicbar.setProgress(100);
		addiv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				opensticker();
			}
		});
		findViewById(R.id.btn_addfinish).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.btn_addok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addok();
			}
		});
		brushgo = findViewById(R.id.btn_go);
		brushback = findViewById(R.id.btn_back);
		brushgo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventLogger.log("go");
				// Redo and undo act on the selected sticker, then the surface is invalidated so it
				// redraws.
				myimg.getSeletedSticker().redo();
				myimg.getSurfaceView().invalidate();
			}
		});
		brushback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventLogger.log("back");
				myimg.getSeletedSticker().undo();
				myimg.getSurfaceView().invalidate();
			}
		});
		// Redo and undo stay disabled until the BtShow callback in inset reports that they are
		// available.
		brushgo.setClickable(false);
		brushback.setClickable(false);
		rec = (RecyclerView) findViewById(R.id.rec);
		LinearLayoutManager ll = new LinearLayoutManager(this);
		ll.setOrientation(LinearLayoutManager.HORIZONTAL);
		rec.setLayoutManager(ll);
		makeupButtonAdapter = new StickerAdapter(this);
		rec.setAdapter(makeupButtonAdapter);
		makeupButtonAdapter.setItemClickListener(new StickerAdapter.ItemClickListener()
		{
			@Override
			public void itemClick(View v, int position)
			{
				// Only tabs 0–2 are handled, and any other position is ignored.
				switch (position)
				{
					case 0:
						bottomclick(0);
						break;
					case 1:
						bottomclick(1);
						break;
					case 2:
						bottomclick(2);
						break;
				}
			}
		});
		inset();
	}


	private void inset()
	{
		// Without a usable source bitmap there is nothing to edit. The activity finishes before
		// any view setup runs.
		if (TemplateCollageActivity.cropbitmap == null || TemplateCollageActivity.cropbitmap.isRecycled())
		{
			finish();
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sw = dm.widthPixels;
		// The editing area is the screen height minus 160 × size1Px. For example, 1920 − 160 × 3.0
		// gives 1440 px.
		int sh = dm.heightPixels - (int) (160 * FotoCollageApplication.size1Px);
		myimg.setupImage(TemplateCollageActivity.cropbitmap, sw, sh);
		myimg.setBtShow(new BrushSticker.BtShow()
		{
			@Override
			public void btshow(boolean shows, boolean backs)
			{
				// shows controls the redo button and backs controls the undo button. A disabled
				// button is also dimmed to 20% alpha.
				if (shows)
				{
					brushgo.setClickable(true);
					brushgo.setAlpha(1f);
				}
				else
				{
					brushgo.setClickable(false);
					brushgo.setAlpha(0.2f);
				}
				if (backs)
				{
					brushback.setClickable(true);
					brushback.setAlpha(1f);
				}
				else
				{
					brushback.setClickable(false);
					brushback.setAlpha(0.2f);
				}
			}
		});
		float size = FotoCollageApplication.size1Px;
		myimg.setOnstickerchange(new StickerImageView.OnStickerChangeListener()
		{
			@Override
			public void nosel()
			{
				// The slider panel is hidden while no sticker is selected, since every slider
				// writes to the selected sticker.
				bottomll.setVisibility(View.INVISIBLE);
			}

			@Override
			public void issel()
			{
				bottomll.setVisibility(View.VISIBLE);
				BrushSticker bs = myimg.getSeletedSticker();
				// Copies the newly selected sticker's settings into the sliders. Their listeners
				// then write the same values back to it.
				alphabar.setProgress(bs.getBrushAlpha());
				alpharlpicbar.setProgress(bs.getStickerAlpha());
				sizebar.setProgress(bs.getBrushWidth());
			}
		});
		bottomll.setVisibility(View.INVISIBLE);
		brushgo.setAlpha(0.2f);
		brushback.setAlpha(0.2f);
		brushgo.setClickable(false);
		brushback.setClickable(false);
		alphabar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				alphabartv.setText(String.valueOf(progress));
				myimg.getSeletedSticker().setBrushAlpha(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		sizebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				myimg.getSeletedSticker().setBrushWidth(progress, FotoCollageApplication.size1Px);
				// The preview circle scales with the width. Progress 50 with size1Px 3.0 gives 15.
				sizebarshow.setSize(progress * FotoCollageApplication.size1Px / 10);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		alpharlpicbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				alpharlpicpos.setText(String.valueOf(progress));
				myimg.getSeletedSticker().setStickerAlpha(progress);
				// Only sticker alpha changes trigger a redraw here. The brush alpha and width
				// listeners do not invalidate the surface.
				myimg.getSurfaceView().invalidate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		picsizebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// The scale is 1.0 at progress 0 and rises by 0.02 per step, so progress 50 gives
				// 2.0.
				float jdz = (100f + progress * 2f) / 100f;
				picsizebarpos.setText(String.valueOf(jdz));
				myimg.setsize(jdz);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		bottomll.setTouchable(new TouchLinearLayout.Touchable()
		{
			public boolean cantouch()
			{
				// The bottom panel accepts touches only when the image view allows touching.
				return myimg.canTouch();
			}
		});
		// Opens on the picture tab.
		bottomclick(0);
	}


	private void opensticker()
	{
		// Deselects all stickers before leaving for the picker.
		myimg.noStickerSelected();
		final Intent stickerin = new Intent(this, StickerForBrush.class);
		if (isfirst)
		{
			showProcessDialog();
			myimg.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					startActivity(stickerin);
					overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
					dismissProcessDialog();
				}
			}, 500);
		}
		else
		{
			startActivity(stickerin);
			overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
		}
		// Set at once, even when the launch is delayed, so the resume after the picker returns
		// adds the chosen stickers.
		isopensticker = true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A pending selection is handled before the first-run check. isfirst is cleared right
		// after the automatic open, so later resumes do not reopen the picker.
		if (isopensticker)
		{
			addsticker();
		}
		else if (isfirst)
		{
			opensticker();
			isfirst = false;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void addsticker()
	{
		// Cleared first so that a later resume does not add the same stickers again.
		isopensticker = false;
		List<String> sl = StickerSelection.selectedKeys;
		if (sl != null && sl.size() > 0)
		{
			for (String name : sl)
			{
				try
				{
					CustomEvent stickerEvent = new CustomEvent("Sticker");
					EventLogger.log("name:" + name);
					String[] str;
					// Keys with a "stickers/" prefix are parsed from the segment after the first
					// "/". For example, "stickers/brush_heart_3" gives ["brush", "heart", "3"].
					if (name.contains("stickers/"))
					{
						str = name.split("/")[1].split("_");
					}
					else
					{
						str = name.split("_");
					}
					if (name.startsWith("diy"))
					{
						stickerEvent.putCustomAttribute("diy", "diy");
					}
					else
					{
						// A key without "_" throws here. Only its analytics are skipped, because
						// the exception is caught.
						stickerEvent.putCustomAttribute(str[0], str[1]);
					}
					Answers.getInstance().logCustom(stickerEvent);
					CustomEvent stickerEventnum = new CustomEvent(tongji);
					stickerEventnum.putCustomAttribute("sticker", str[0]);
					Answers.getInstance().logCustom(stickerEventnum);

					FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.getAnalytics();
					Bundle bundle = new Bundle();
					// Takes the text from the last "brush_" up to the last "_", e.g.
					// "brush_heart". A key without "brush_" throws, and the exception is caught.
					String usename = name.substring(name.lastIndexOf("brush_"), name.lastIndexOf("_"));
					EventLogger.log(usename);
					bundle.putString("onepic", usename);
					if (firebaseAnalytics != null)
					{
						firebaseAnalytics.logEvent(AnalyticsHelper.stickerBrush, bundle);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// This sits outside the try, so an analytics failure never blocks adding the
				// sticker.
				addSticker(StickerSelection.stickerMap.get(name));
			}
		}
		// The static selection is dropped once it has been consumed.
		StickerSelection.selectedKeys = null;
		StickerSelection.stickerMap = null;
	}

	private void addSticker(StickerBitmapLoader sb)
	{
		if (sb != null)
		{
			myimg.addSticker(sb.loadImage());
		}
	}

	private void addok()
	{
		// With no stickers placed, the activity finishes as cancelled and nothing is saved.
		if (myimg.getSurfaceView().getStickers() == null || myimg.getSurfaceView().getStickers().size() == 0)
		{
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return;
		}
		showProcessDialog();
		// Everything is deselected before the result bitmap is rendered and saved.
		myimg.getSurfaceView().deselectAll();
		BitmapCache.saveRawBitmap("fotocollagepic_adjust.jpg", myimg.getreslutbitmap());
		// The dialog closes and RESULT_OK is returned after a 500 ms delay.
		myimg.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				dismissProcessDialog();
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}, 500);
	}

	private void bottomclick(int position)
	{
		if (position == 0)
		{
			brushll.setVisibility(View.GONE);
			picll.setVisibility(View.VISIBLE);
			addiv.setVisibility(View.VISIBLE);
			myimg.setisbrush(false);
		}
		else if (position == 1)
		{
			brushll.setVisibility(View.VISIBLE);
			picll.setVisibility(View.GONE);
			addiv.setVisibility(View.GONE);
			myimg.setisbrush(true);
			// Brush tab 1 sets the selected sticker's brush alpha to 0 and tab 2 sets it to 100.
			// Neither updates the alpha slider or its label.
			myimg.getSeletedSticker().setBrushAlpha(0);
		}
		else
		{
			brushll.setVisibility(View.VISIBLE);
			picll.setVisibility(View.GONE);
			addiv.setVisibility(View.GONE);
			myimg.setisbrush(true);
			myimg.getSeletedSticker().setBrushAlpha(100);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The image view is released before the base class teardown.
		myimg.release();
		super.onDestroy();
	}
}
