/*
 * Horizontal seek bar drawn as a rounded track, a progress fill and a thumb that is either a
 * circle or a bitmap. In normal mode, progress from `minProgress` to `maxProgress` maps across the
 * track. In center mode, progress runs from negative to positive `maxProgress` with zero at the
 * middle, and the fill grows from the middle toward the thumb. A touch down starts dragging, and
 * moves turn the touch X into progress and notify listeners at most once per 50 ms. Up or cancel
 * animates the thumb radius back to normal and reports the final progress.
 */
package mobi.alriro.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.R;

public class SeekBarView extends View {

	private final int baseValue = 0;
	private final int grayColor = Color.GRAY;
	
	/**
	 * Track length in pixels, not the view width; the track is centred within the view.
	 */
	private float width = 800;
	private int minProgress = 0;
	private int maxProgress = 100;
	private int backColor = Color.BLACK;
	private float backHeight = 10;
	private int backFrameColor = Color.WHITE;
	private float backFrameSize = 3;
	
	private int progressColor = Color.GREEN;
	private float progressHeight = 20;
	private int progressMinusColor = Color.RED;
	private int progress = 50;
	
	private float thumbNormalRadius = 14;
	private float thumbPressRadius = 24;
	private int thumbColor = Color.GRAY;
	private float scale = 1;
	private float textSize = 40;
	private int textColor = Color.WHITE;
	private int textBackColor = 0x7DD2D3D4;
	private float textBackRadius = 10;
	private int thumbResId = -1;
	private boolean centerState = false;

	private float thumbX;
	/**
	 * Current circle radius, written by `radiusAnimator` through `setMThumbRadius`.
	 */
	private float thumbRadius = thumbNormalRadius;

	private boolean dragging =false;

	private int currentThumbColor = thumbColor;
    
	
	/**
	 * Layout values start at -1 and are filled on the first `onDraw`; `centerX` still being -1
	 * marks them unset.
	 */
	int centerX =-1;
	int centerY =-1;
	float trackStart =-1;
	float trackEnd =-1;
	private int touchOffset =-1;
    float lineWidth;
	
    /**
     * Time of the last move that was drawn and reported, used for the 50 ms throttle.
     */
    private long lastMoveTime;
	
	private final Paint paint ;
	private Bitmap thumbBitmap;
	private SeekListener trackingListener;
	private EndListener endListener;
	private MoveListener moveListener;

	private RectF spareRect;
	private RectF trackRect;
	private RectF progressRect;
	private ObjectAnimator radiusAnimator;
    
	/**
	 * A held `SeekListener` is notified instead of the separate end and move listeners.
	 */
	public static interface SeekListener extends EndListener,MoveListener{
		
		
	}
	
	public static interface EndListener{
		void onStopTracking(int endProgress);
	}
	
	public static interface MoveListener{
		void onProgressChanged(int moveProgress);
	}
	
	public SeekBarView(Context context) {
		this(context, null);
	}
	
	public SeekBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);

		paint = new Paint();
		paint.setAntiAlias(true);
		if(null != attrs){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CenterSeekBar, 0, 0);
			maxProgress = a.getInteger(R.styleable.CenterSeekBar_maxProgress, 100);
			minProgress = a.getInteger(R.styleable.CenterSeekBar_minProgress, 0);

			width = a.getDimension(R.styleable.CenterSeekBar_width, 800);
			centerState = a.getBoolean(R.styleable.CenterSeekBar_centerState, false);

			backColor = a.getColor(R.styleable.CenterSeekBar_backColor, Color.BLACK);
			backHeight = a.getDimension(R.styleable.CenterSeekBar_backHeight, 10);
			backFrameColor = a.getColor(R.styleable.CenterSeekBar_backFrameColor, Color.WHITE);
			backFrameSize = a.getDimension(R.styleable.CenterSeekBar_backFrameSize, 3);
			
			// Read after `backHeight` so that its default follows the configured back height.
			progressHeight = a.getDimension(R.styleable.CenterSeekBar_progressHeight, backHeight);
			progressMinusColor = a.getColor(R.styleable.CenterSeekBar_progressMinusColor, Color.RED);
			progress = a.getInteger(R.styleable.CenterSeekBar_progress, 50);
			
			thumbNormalRadius = a.getDimension(R.styleable.CenterSeekBar_thumbNormalRadius, 14);
			thumbPressRadius = a.getDimension(R.styleable.CenterSeekBar_thumbPressRadius, 24);
			thumbColor = a.getColor(R.styleable.CenterSeekBar_thumbColor, Color.BLUE);
			progressColor = a.getColor(R.styleable.CenterSeekBar_progressColor, Color.BLUE);

			textColor = a.getColor(R.styleable.CenterSeekBar_textColor, Color.WHITE);
			textSize = a.getDimension(R.styleable.CenterSeekBar_textSize, 40);
			textBackColor = a.getColor(R.styleable.CenterSeekBar_textBackColor, 0x7DD2D3D4);
			textBackRadius = a.getDimension(R.styleable.CenterSeekBar_textBackRadius, 10);

			thumbResId = a.getResourceId(R.styleable.CenterSeekBar_thumb, -1);
			
			if(thumbResId != -1){
				// The thumb resource must resolve to a `BitmapDrawable`, or the cast throws.
				thumbBitmap = ((BitmapDrawable)getContext().getResources().getDrawable(thumbResId)).getBitmap();
			}
			
			// Field initialisers copied the old defaults, so the radius and colour are refreshed
			// from the attributes just read.
			thumbRadius = thumbNormalRadius;
			currentThumbColor = thumbColor;
			
			a.recycle();
		}
	
		
		// Created but not started so that `ACTION_UP` and `ACTION_CANCEL` always have an animator
		// to cancel.
		radiusAnimator = createRadiusAnimator(false);

		
		spareRect = new RectF();
		trackRect = new RectF();
		progressRect = new RectF();
		
	}

	public SeekBarView setProgress(int p){
		if(centerState){
			// Out-of-range values fall back to `minProgress` rather than being clamped. With min 0
			// and max 100 in center mode, the range is -100..100, so 150 becomes 0.
			if (p > maxProgress || p < minProgress - maxProgress) {
				p = minProgress;
			}
		}else{
			if (p > maxProgress || p < minProgress) {
				p = minProgress;
			}
		}
		progress = p;
		invalidate();
		return this;
	}
	
	public int getProgress() {
		return progress;
	}

	
	public SeekBarView setMoveListener(MoveListener l){
		moveListener = l;
		return this;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry needs the laid-out size, so it is computed on the first draw only.
		if(centerX == -1){
			centerX = this.getWidth()/2;
			centerY = this.getHeight()/2;
			trackStart = centerX-width/2;
			trackEnd = centerX+width/2;
			touchOffset = (int)(getContext().getResources().getDimension(R.dimen.size32));
			lineWidth = getContext().getResources().getDimension(R.dimen.size1);
		}
		
		
	
		paint.setColor(backColor);
		paint.setStrokeWidth(backHeight);
		paint.setStyle(Style.FILL);
		trackRect.left = centerX - width/2;
		trackRect.top = centerY - backHeight/2;
		trackRect.bottom = centerY + backHeight/2;
		trackRect.right = centerX + width/2;
		canvas.drawRoundRect(trackRect, textBackRadius, textBackRadius, paint);

		paint.setStrokeWidth(backHeight);
		paint.setStyle(Style.FILL);
		paint.setColor(progressColor);
		if(centerState){
			// in center mode the progress bar grows from the middle of the track
			trackStart = centerX;
			// E.g. with width 800, min 0, max 100 and progress -50, thumbX is `centerX` - 200. In
			// normal mode progress 25 puts it 200 px right of the track start.
			thumbX = trackStart + (int) ((width/2) * progress / (maxProgress - minProgress));
		}else{
			thumbX = trackStart + width * (progress - minProgress) / (maxProgress - minProgress);
		}
		
        progressRect.top = centerY - backHeight/2;
        progressRect.bottom = centerY + backHeight/2;
        // The ends are swapped for non-positive progress so that the rectangle keeps left <=
        // right.
        if(progress>0){
        	progressRect.left = trackStart;
        	progressRect.right = thumbX;
        }else{
        	progressRect.left = thumbX;
        	progressRect.right = trackStart;
        }
		canvas.drawRoundRect(progressRect, textBackRadius, textBackRadius, paint);
		
		paint.setStyle(Style.FILL);
		if (thumbResId != -1) {
			canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2f, centerY - thumbBitmap.getHeight() / 2f, null);
		} else {
			paint.setColor(currentThumbColor);
			canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A disabled bar returns false so the event passes on; otherwise every event is consumed.
		if (!isEnabled()) {
            return false;
        }
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
				
		

			case MotionEvent.ACTION_UP:
				invalidate();
				if(dragging){
					// Any running radius animation is replaced by one from the current radius back
					// to `thumbNormalRadius`.
					radiusAnimator.cancel();
					radiusAnimator = createRadiusAnimator(false);
					radiusAnimator.start();
					if(trackingListener != null){
						trackingListener.onStopTracking(progress);
					}else if(endListener != null){
						endListener.onStopTracking(progress);
					}
				}
				break;
			
			case MotionEvent.ACTION_MOVE:
			
				if(dragging){
					// The touch X is taken in view coordinates. Progress updates on every move,
					// even ones that are throttled.
					progress = (int) positionToProgress((int) event.getX());
				
					// throttle updates to one every 50 ms
					long moveTime = System.currentTimeMillis();
					if(moveTime - lastMoveTime<50){
						return true;
					}
					lastMoveTime = moveTime;
					invalidate();
				
					if(trackingListener !=  null){
						trackingListener.onProgressChanged(progress);
					}else if(moveListener !=null){
						moveListener.onProgressChanged(progress);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				invalidate();
				if(dragging){
					EventLogger.log("cancle");
					radiusAnimator.cancel();
					radiusAnimator = createRadiusAnimator(false);
					radiusAnimator.start();
					if(trackingListener != null){
						trackingListener.onStopTracking(progress);
					}else if(endListener != null){
						endListener.onStopTracking(progress);
					}
				}
				break;
		}
		return true;
		
	}
	
	private void onTouchDown(MotionEvent event) {
		startDragging(event);
	}
	
	private boolean  startDragging(MotionEvent event) {
		dragging = true;
		return dragging;
	}
	
	/**
	 * `ObjectAnimator` finds the setter by the property name, so "mThumbRadius" resolves to
	 * `setMThumbRadius`; renaming either breaks the animation. Each update posts a redraw, and the
	 * listeners are removed once it ends.
	 */
	private ObjectAnimator createRadiusAnimator(boolean press) {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(
                        this,
                        "mThumbRadius",
                        new float[] { thumbRadius,
                        		press ? thumbPressRadius : thumbNormalRadius });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator arg0) {
                animator.removeAllListeners();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

	
	/**
	 * Called by the radius animator, possibly on each frame; the matching redraw is posted by the
	 * animator's update listener.
	 */
	public void setMThumbRadius(float val) {
		thumbRadius = val;
	}
	
	/**
	 * Center mode: with width 800, `centerX` 400 and max 100, X 600 gives 50 and X 100 gives -75.
	 * At or past either end it returns ±`maxProgress`, and exactly at the centre it returns
	 * `minProgress`.
	 */
	private float positionToProgress(int moveX) {
		if(centerState){
			float leftX = centerX-width/2;
			float rightX = centerX+width/2;
			if(moveX>centerX){
				if(moveX>=rightX){
					return maxProgress;
				}else {
					return (int) ((maxProgress-minProgress)*(moveX-centerX)/(width/2));
				}
			}else if(moveX<centerX){
				if(moveX<=leftX){
					return -maxProgress;
				}else {
					return (int) ((maxProgress-minProgress)*(moveX-centerX)/(width/2));
				}
			}else {
				return minProgress;
			}
		}else{
			// Normal mode measures from the view's current half width. E.g. a view 1000 wide with
			// width 800 has leftX 100, so X 300 with min 0 and max 100 gives 25.
			final float centerXA = getWidth()/2;
			float leftX = centerXA-width/2;
			float rightX = centerXA+width/2;
			float minX = moveX;
			if(minX>=rightX){
				return maxProgress;
			}else if(minX<=leftX){
				return minProgress;
			}else {
				// Offset from the left track end as a fraction of the width; minProgress is
				// added back.
				return minProgress + (maxProgress-minProgress)*(minX-leftX)/(width);
			}
		}
	}

	public int getmax() {
		return maxProgress;
	}

}
