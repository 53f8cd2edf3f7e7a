/*
 * Lets a user drag or stretch a DiyItemView with one finger. On ACTION_DOWN, onTouch records the
 * press, maps it through the view's matrix and lets selectHandle store the hit region in
 * touchMode. For side handles it also fixes a reference axis and baseDistance from the view's
 * centre. ACTION_MOVE then either relayouts the view by the finger's offset or sets scaleX/scaleY
 * to the ratio of the current distance to baseDistance. The down step fills touchPoint,
 * centerPoint and baseDistance, which the move step reads.
 */
package mobi.alriro.common.widget.diyview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import mobi.alriro.lib.download.EventLogger;

public class ScaleTouchHandler{

	/**
	 * Press position in event coordinates; drag offsets are measured from it, and it is zeroed on
	 * up or cancel.
	 */
	float downX;
	float downY;
    private PointF touchPoint;

    /**
     * Distance from the centre at the press; along a locked axis it is a signed difference.
     */
    float baseDistance;

    private DiyItemView view;

    private PointF centerPoint;

    private float scale = 1f;
    private float offset = 0;
    /**
     * Starts at 0, which no branch handles, so moves before the first down do nothing.
     */
    private int touchMode = 0;

    /**
     * Codes 1 to 4 are the sides, which the range checks treat as scaling handles; 8 means
     * dragging.
     */
    private final int handleLeft = 1;
    private final int handleRight = 2;
    private final int handleBottom = 3;
    private final int handleTop = 4;
    private final int handleBottomRight = 5;
    private final int handleTopLeft = 6;
    private final int handleBottomLeft = 7;
    private final int handleMove = 8;
    private float deltaX;
    private float deltaY;
    /**
     * Chosen at down time when the press lies within one pixel of the centre's column or row.
     */
    private boolean horizontalLock = false;
    private boolean verticalLock = false;
    /**
     * Line through the centre and the press, as y = slope * x + intercept.
     */
    private float slope = 0;
    private float intercept = 0;
    
	public ScaleTouchHandler(DiyItemView paramView, Context paramContext) {
		view=paramView;
	}

    public boolean onTouch( MotionEvent event) {
        event.getPointerCount();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            touchPoint = new PointF(downX, downY);
            // updateCenterPoint replaces touchPoint with its matrix-mapped copy, so touchPoint
            // must be set first.
            updateCenterPoint();
            //判断触摸点落在哪一个区域
            float src[] = {downX, downY};

            view.getMatrix().mapPoints(src);
            selectHandle(src[0], src[1]);
            if (handleLeft <= touchMode && touchMode <= handleTop) {//缩放
                deltaX = touchPoint.x - centerPoint.x;
                deltaY = touchPoint.y - centerPoint.y;
                horizontalLock = false;
                verticalLock = false;
                // Near-zero deltas take an axis lock, which also avoids dividing by a tiny deltaX
                // for the slope. Example: centre (100,100) and press (100.5,40) give deltaX 0.5, a
                // vertical lock and baseDistance 60.
                if (-1 < deltaX && deltaX < 1) {
                    verticalLock = true;
                    baseDistance = centerPoint.y - touchPoint.y;
                    EventLogger.log();
                } else if (-1 < deltaY && deltaY < 1) {
                    horizontalLock = true;
                    baseDistance = centerPoint.x - touchPoint.x;
                    EventLogger.log();
                } else {
                    // Example: centre (100,100) and press (160,140) give slope 40/60 ≈ 0.667,
                    // intercept ≈ 33.3 and baseDistance √(3600+1600) ≈ 72.1.
                    slope = deltaY / deltaX;//计算斜率
                    intercept = touchPoint.y - touchPoint.x * slope;//计算y轴截距
                    baseDistance = distance(centerPoint, touchPoint);
                    EventLogger.log();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	if (touchMode == handleMove){
                float moveToX = event.getX() - downX;
                float moveToY = event.getY() - downY ;
            	
            	// Skipped when either offset is zero, so a purely horizontal or vertical drag step
            	// does not relayout.
            	if (moveToX != 0 && moveToY != 0 ) {
                    int left = (int) (view.getLeft() + moveToX);
                    // Right edge comes from the layout width, while bottom keeps the current
                    // height.
                    int right = view.getLayoutParams().width + left;
                    int top = (int) (view.getTop() + moveToY );
                    int bottom = (int) (view.getBottom() + moveToY );
                    view.layout(left, top, right, bottom);
                }
            }
        	else
            if (handleLeft <= touchMode && touchMode <= handleTop) {
                float distanceToCenter;
                if (horizontalLock) {
                    // Signed, so a finger on the same side of the centre as the press gives a
                    // positive distance.
                    distanceToCenter = centerPoint.x - event.getX();
                } else if (verticalLock) {
                    distanceToCenter = centerPoint.y - event.getY();
                } else {
                    // 垂线斜率
                    float slope1 = -1 / slope;
                    // y = ax+c2 触摸点计算c2
                    float intercept1 = event.getY() - event.getX() * slope1;
                    // y = ax+c2 //y = ax+c1 算出相交点的x
                    float crossX = (intercept1 - intercept) / (slope - slope1);
                    // y = ax+c1 算出相交点的y
                    float crossY = crossX * slope + intercept;

                    // Continuing the example, √(8100+3600) ≈ 108.2.
                    distanceToCenter = distance(centerPoint, new PointF(crossX, crossY));//相交点与中心点的距离
                }

                // With the example numbers, 108.2 / 72.1 ≈ 1.5; left and right handles set scaleX,
                // top and bottom set scaleY.
                scale = distanceToCenter / baseDistance;
                if (touchMode == handleLeft){
                	view.setScaleX(scale);
                }            		
                else if (touchMode == handleRight){
                	view.setScaleX(scale);
                }
                else if (touchMode == handleTop){
                	view.setScaleY(scale);
                }
                else if (touchMode == handleBottom){
                	view.setScaleY(scale);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Until the next down reselects a region, the mode is dragging.
            touchMode = handleMove;

        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            downX = 0;
            downY = 0;
        }

        return true;
    }

    /**
     * Euclidean distance between the two points.
     */
    private float distance(PointF a, PointF b) {
        return (float) Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
    }


    /**
     * Takes the centre of the view's bounds after the matrix transform and maps touchPoint through
     * the same matrix; touchPoint must be non-null, so this runs only after a press.
     */
    public void updateCenterPoint() {
        RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(rectF);

        float centerXY[] = {touchPoint.x, touchPoint.y};
        view.getMatrix().mapPoints(centerXY);
        touchPoint = new PointF(centerXY[0], centerXY[1]);
        centerPoint = new PointF(rectF.centerX(), rectF.centerY());
    }
    
    /**
     * Uses integer division: a width of 400 gives 50, 300 and 350 as the 1/8, 6/8 and 7/8 marks.
     * Regions are tested in order, the first match wins, and anything unmatched becomes a drag.
     */
    private void selectHandle(float x, float y) {
        EventLogger.log(x+"  "+y+"  "+view.getWidth()+"  "+view.getHeight());
        if (x < view.getWidth() / 8 && y < view.getHeight() / 8) {
        	touchMode = handleTopLeft;

        } else if (x < view.getWidth() / 8 && y > view.getHeight() / 8 * 7) {
        	touchMode = handleBottomLeft;
        } else if (x > view.getWidth() / 8 * 7 && y > view.getHeight() / 8 * 7) {
        	touchMode = handleBottomRight;
        }
        else if (x < view.getWidth() / 8 * 6 && y > view.getHeight() / 8 * 4
                && y < view.getHeight() / 8 * 6) {
        	touchMode = handleLeft;
        }
        else if (x > view.getWidth() / 8 * 6 && y > view.getHeight() / 8 * 4
                && y < view.getHeight() / 8 * 6) {
        	touchMode = handleRight;
        }
        else if (y < view.getWidth() / 8 * 6 && x > view.getHeight() / 8 * 4
                && x < view.getHeight() / 8 * 6) {
        	touchMode = handleTop;
        }
        else if (y > view.getWidth() / 8 * 6 && x > view.getHeight() / 8 * 4
                && x < view.getHeight() / 8 * 6) {
        	touchMode = handleBottom;
        }else {
        	touchMode = handleMove;
        }
        EventLogger.log(Integer.valueOf(touchMode));
    }
}
