/*
 * Bottom toolbar of actions for one selected picture. Construction inflates the layout, fits it to
 * the screen width on screens wider than 540 dp (or otherwise keeps its horizontal scroll view),
 * binds the buttons, and gives them a touch effect and the app typeface. It then wires each click
 * to a SinglePicAction sent to the single registered SinglePicListener, mostly after logging an
 * event. Callers update the bar through setDelVisible and the mirror and flip selection setters.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.util.StickerNavigator;

/***
 * 底部 单张图片处理的菜单栏
 *
 */

public class SinglePicBar extends RelativeLayout{


	/**
	 * The one receiver of actions. While it is null, every button click is ignored, including the
	 * event log.
	 */
	private SinglePicListener singlePicListener;
	private HorizontalScrollView scrollView;
	/**
	 * Static, so it is shared by all instances. Once one bar has run the scroll hint it clears the
	 * flag, and no later bar repeats it.
	 */
	private static boolean scrollOnShow=false;
	private View btnHide,btnReplace,btnRotate,btnZoomIn,btnZoomOut,btnTop,btnBottom,btnLeft,btnRight,btnAdjust,btnCrop,btnDel;
	private Handler handler=new Handler();
	int state = 0;
	public SinglePicBar(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_single_pic_bar, this,true);
		// On wide screens the row is given the full screen width so that all buttons fit without
		// scrolling. scrollView then stays null, which turns off the scroll hint in onSizeChanged.
		if(DensityUtils.screenWidthDp(getContext())>540){
			findViewById(R.id.single_pic_layout).setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.screenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
			findViewById(R.id.single_pic_layout).setMinimumWidth(DensityUtils.screenWidth(getContext()));
		}else{
			scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
		}
		// bindViews must run before the listeners below are attached, because it fills the button
		// fields they use.
		bindViews();
		// The hide button sends BREAK without logging an event, unlike the other buttons.
		btnHide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					singlePicListener.onClick(SinglePicAction.BREAK);
				}
			}
		});
		btnAdjust.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - adjust");
					singlePicListener.onClick(SinglePicAction.FILTER);
				}
			}
		});
		btnReplace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - replace");
					singlePicListener.onClick(SinglePicAction.REPLACE);
				}
			}
		});
		// The flip and mirror buttons are looked up by id here instead of being kept in fields.
		findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - flip");
					singlePicListener.onClick(SinglePicAction.FLIP);
				}
			}
		});
		findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - mirror");
					singlePicListener.onClick(SinglePicAction.MIRROR);
				}
			}
		});
		btnRotate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - rotate");
					singlePicListener.onClick(SinglePicAction.ROTATE);
				}
			}
		});
		btnZoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - zoom_in");
					singlePicListener.onClick(SinglePicAction.ZOOM_IN);
				}
			}
		});
		btnZoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - zoom_out");
					singlePicListener.onClick(SinglePicAction.ZOOM_OUT);
				}
			}
		});
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - zuo");
					singlePicListener.onClick(SinglePicAction.LEFT);
				}
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - you");
					singlePicListener.onClick(SinglePicAction.RIGHT);
				}
			}
		});
		btnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - shang");
					singlePicListener.onClick(SinglePicAction.TOP);
				}
			}
		});
		btnBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - xia");
					singlePicListener.onClick(SinglePicAction.BOTTOM);
				}
			}
		});
		btnCrop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - crop");
					singlePicListener.onClick(SinglePicAction.CROP);
				}
			}
		});
		btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(singlePicListener!=null){
					EventLogger.log("Template - del");
					singlePicListener.onClick(SinglePicAction.DEL);
				}
			}
		});
	}
	private void bindViews(){
		btnHide = findViewById(R.id.btn_hide);
		btnReplace = findViewById(R.id.btn_replace);
		btnRotate = findViewById(R.id.btn_rotate);
		btnZoomIn = findViewById(R.id.btn_zoom_in);
		btnZoomOut = findViewById(R.id.btn_zoom_out);
		btnTop = findViewById(R.id.btn_shang);
		btnBottom = findViewById(R.id.btn_xia);
		btnLeft = findViewById(R.id.btn_zuo);
		btnRight = findViewById(R.id.btn_you);
		btnAdjust = findViewById(R.id.btn_adjust);
		btnCrop= findViewById(R.id.btn_crop);
		btnDel= findViewById(R.id.btn_del);
		// Touch effects go on each field button except crop; the flip and mirror buttons are not
		// fields and get none here.
		StickerNavigator.addTouchEffect(btnHide);
		StickerNavigator.addTouchEffect(btnReplace);
		StickerNavigator.addTouchEffect(btnRotate);
		StickerNavigator.addTouchEffect(btnZoomIn);
		StickerNavigator.addTouchEffect(btnZoomOut);
		StickerNavigator.addTouchEffect(btnTop);
		StickerNavigator.addTouchEffect(btnBottom);
		StickerNavigator.addTouchEffect(btnLeft);
		StickerNavigator.addTouchEffect(btnRight);
		StickerNavigator.addTouchEffect(btnAdjust);
		StickerNavigator.addTouchEffect(btnDel);
		settexttype(this);
	}
	/**
	 * Walks the view tree recursively. Text views found as children get the app typeface, a single
	 * line and an end ellipsis, while a container that is itself a TextView gets only the
	 * typeface. Null is ignored.
	 */
	public void settexttype(View container) {
		if (container == null)
			return;
		if (container instanceof TextView) {
			((TextView) container).setTypeface(FotoCollageApplication.mainTypeface);
		} else if (container instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
				View child = ((ViewGroup) container).getChildAt(i);
				if (child instanceof TextView){
					((TextView) child).setTypeface(FotoCollageApplication.mainTypeface);
					((TextView) child).setMaxLines(1);
					((TextView) child).setEllipsize(TextUtils.TruncateAt.END);
				}
				else if (child instanceof ViewGroup)
					settexttype(child);
			}
		}
	}

	/**
	 * Delete is hidden only when the count is exactly 1. For example, 1 gives GONE while 0 or 3
	 * give VISIBLE.
	 */
	public void setDelVisible(int typePicCount){
		if (typePicCount== 1) {
			btnDel.setVisibility(GONE);
		}else {
			btnDel.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(scrollOnShow&& scrollView !=null){
			scrollOnShow=false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollBy(DensityUtils.dip2px(getContext(),388),0);
				}
			},1000);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollBy(-DensityUtils.dip2px(getContext(),388),0);
				}
			},2300);
		}
	}

	public void setSinglePicListener(SinglePicListener singlePicListener) {
		this.singlePicListener = singlePicListener;
	}
	/**
	 * Sets only the selected state of the mirror icon (and, below, of the flip icon), so drawables
	 * with a selected state can show it. The bar never calls these itself and keeps no mirror or
	 * flip state.
	 */
	public void setMirrorSelected(boolean select){
		findViewById(R.id.img_mirror).setSelected(select);
	}
	public void setFlipSelected(boolean select){
		findViewById(R.id.img_flip).setSelected(select);
	}
	/**
	 * Every action a single-picture bar can send. This bar sends all of them except CIRCULAR, and
	 * SinglePicBarDiy reuses the type for a smaller set.
	 */
	public enum SinglePicAction {
		BREAK,REPLACE, FLIP, MIRROR,ROTATE,CIRCULAR,ZOOM_IN,ZOOM_OUT,TOP,BOTTOM,LEFT,RIGHT,FILTER,CROP,DEL
	}

	/**
	 * Implemented by the owner of the bar to handle a tapped action. It is called from the click
	 * handlers, so it runs on the UI thread.
	 */
	public interface SinglePicListener{
		void onClick(SinglePicAction action);
	}
}
