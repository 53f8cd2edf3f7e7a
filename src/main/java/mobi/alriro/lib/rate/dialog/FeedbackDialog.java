/*
 * Rating prompt whose single two-button layout changes meaning with its current RateType. In Like
 * it asks whether the user likes the app: the right button records liked and moves to Rate (or, if
 * shareAllowed, to Share or Rate at random), while the left button records notLiked and moves to
 * Suggest. In Rate the right button marks the app rated and opens its store page, and the left one
 * defers. In Suggest the right button starts feedback, and in Share it calls the share listener.
 * Each type change is followed by refreshView, which rewrites the tip, the button texts and the
 * images for the new type.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.lib.rate.FeedbackListener;
import mobi.alriro.lib.rate.R;
import mobi.alriro.lib.rate.RateManager;
import mobi.alriro.lib.rate.listener.RateListener;
import mobi.alriro.lib.rate.listener.ShareListener;

public class FeedbackDialog extends Dialog{
	private Context context;
	private RateType type = RateType.Like;
	private ImageView rateImage;
	private ImageView feedbackImage;
	private ImageView memdaImage;
	private TextView tipsView;
	private RateListener rateListener;
	private ShareListener shareListener;
	//用于启动反馈
	private FeedbackListener feedbackListener;
    /**
     * With these defaults, a yes in Like always leads to Rate.
     */
    private boolean rateAllowed=true;
	private boolean shareAllowed=false;

	public enum RateType{
		Like,
		Rate,
		Suggest,
		Share
	}
	private TextView leftButtonText,rightButtonText;

	public FeedbackDialog(Context context,RateType type,FeedbackListener feedbackListener) {
		super(context, R.style.dialog);
		this.context=context;
		this.type=type;
		this.feedbackListener= feedbackListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rate);

		rateImage = (ImageView) findViewById(R.id.img_rate);
		feedbackImage = (ImageView) findViewById(R.id.img_feedback);
		memdaImage = (ImageView) findViewById(R.id.img_memda);
		tipsView= (TextView) findViewById(R.id.tips);
		leftButtonText= (TextView) findViewById(R.id.leftbuttonText);
		rightButtonText= (TextView) findViewById(R.id.rightbuttonText);

		// For Japanese, button text is shrunk to 15 sp, the unit that setTextSize(float) uses.
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		EventLogger.log("语言：" + lang);
		if (lang.equals("ja")) {
			EventLogger.log("语言：" + rightButtonText.getTextSize());
			rightButtonText.setTextSize(15);
			leftButtonText.setTextSize(15);
		}

		//设置按钮监听
		findViewById(R.id.leftbutton).setOnClickListener(new LeftButtonListener());
		findViewById(R.id.rightbutton).setOnClickListener(new RightButtonListener());
		refreshView();
		// The back key and outside touches do not close the dialog, so only the button handlers
		// end it.
		setCancelable(false);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Each type touches only some views, so the rest keep the state left by Like. Moving from Like
	 * to Rate shows memdaImage while feedbackImage stays hidden, and Like itself leaves the button
	 * texts as the layout sets them.
	 */
	private void refreshView(){
		if (type==RateType.Like){
			tipsView.setText(R.string.rate_like);
			memdaImage.setVisibility(View.INVISIBLE);
			feedbackImage.setVisibility(View.INVISIBLE);
			rateImage.setVisibility(View.INVISIBLE);
		}
		if(type==RateType.Rate){
			rateImage.setVisibility(View.INVISIBLE);
			memdaImage.setVisibility(View.VISIBLE);
			tipsView.setText(R.string.rate_5stars);
			leftButtonText.setText(R.string.rate_5stars_left);
			rightButtonText.setText(R.string.star_rating);
		}
		if(type==RateType.Suggest){
			rateImage.setVisibility(View.INVISIBLE);
			feedbackImage.setVisibility(View.VISIBLE);
			tipsView.setText(R.string.rate_suggest);
			leftButtonText.setText(R.string.rate_suggest_left);
			rightButtonText.setText(R.string.rate_suggest_right);
		}
		if(type==RateType.Share){
			tipsView.setText(R.string.rate_share_remind);
			leftButtonText.setText(R.string.rate_share_left);
			rightButtonText.setText(R.string.rate_share_right);

		}

	}



	private class RightButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(type==RateType.Like){
				if(shareAllowed){
					Random random= new Random();
					// nextInt(2) gives 0 or 1, so Share and Rate each follow about half the time.
					int op=random.nextInt(2);
					if(op==0){
						type=RateType.Share;
					}else{
						type=RateType.Rate;
					}
					refreshView();
					RateManager.setLiked(context);
				}else if(rateAllowed){
					type=RateType.Rate;
					refreshView();
					RateManager.setLiked(context);
				}else{
					RateManager.setLiked(context);
					cancel();
					RateManager.dismissDialog();
				}
				// Returning here stops the blocks below from acting on the type just changed in
				// this same click.
				return;
			}else if(type==RateType.Rate){
				RateManager.markRated(context);
				if(rateListener!=null){
					rateListener.onRate();
				}
				cancel();
			}
			if(type==RateType.Suggest){
				RateManager.onFeedbacked(context,feedbackListener);
				cancel();
			}
			if(type==RateType.Share){
				if(shareListener!=null){
					shareListener.onShare();
				}
				// Setting notLiked makes later shouldShowRate calls return false, so this prompt
				// is not shown again.
				RateManager.setNotLiked(context);
				cancel();
			}
		}
	}

	private class LeftButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(type==RateType.Like){
				type=RateType.Suggest;
				refreshView();
				// Answering no also sets notLiked, so RateManager stops prompting in later calls.
				RateManager.setNotLiked(context);
				return;
			}else if(type==RateType.Rate){
				RateManager.markLater(context);
				cancel();
			}
			if(type==RateType.Suggest){
				cancel();
				RateManager.dismissDialog();
			}
			if(type==RateType.Share){
				cancel();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.gravity= Gravity.CENTER;
		lp.width= WindowManager.LayoutParams.MATCH_PARENT;
		lp.height= WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(lp);
	}
}
