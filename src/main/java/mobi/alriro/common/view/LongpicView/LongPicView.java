/*
 * Builds a vertical strip of photos scaled to one width, where the user can shorten each photo's
 * slot by dragging the handle on its bottom edge, or pan the photo inside its slot by dragging on
 * it. setUriList measures every image, sizes the layout, then loads the bitmaps one by one through
 * UriCropper callbacks and tells the load listener once the last one arrives. Parallel per-image
 * lists hold the slot height (floats), the source offset (results), the last touch Y (mLastY) and
 * the full height (oldFloats), and removeDarte and swap must keep them aligned. Each draw rebuilds
 * the hit rectangles that onTouchEvent tests, and the static isSave flag switches drawing to
 * output mode without handles.
 */
package mobi.alriro.common.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import mobi.alriro.lib.download.EventLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.MyScrollView;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.listener.OnLoadOverListener;
import mobi.alriro.common.utils.FileUtils;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.bitmap.UriCropper;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class LongPicView extends RelativeLayout {

	/**
	 * Minimum size passed to UriCropper; init raises it to 1500 when the application reports high
	 * memory.
	 */
	private int picsize = 1200;

	/**
	 * Visible slot height of each image. It starts at the image's full scaled height and handle
	 * drags change it; the running sum gives each slot's top in getImageTop.
	 */
	private List<Float> floats;
	/**
	 * Width every image is scaled to; 0 means not yet computed, and init or measuring then set it
	 * to the screen width minus 50 size units.
	 */
	float canvasWidth = 0;

	private ArrayList<Uri> uriList;
	private ArrayList<BitWithUri> bitmaps;

	/**
	 * Toggled by setIsaddframer; when true, each slot is inset by a margin of the view width
	 * divided by borderWidth.
	 */
	private boolean isaddframer = false;

	/**
	 * handleCornerRadius is both the corner radius of the handles and the extra height added below the
	 * strip, so the last handle is not clipped.
	 */
	float handleCornerRadius = FotoCollageApplication.size1Px * 15;
	/**
	 * Half height and half width of the handle pill on each image's bottom edge; width is the half
	 * size of the icon inside it.
	 */
	float imgH = FotoCollageApplication.size1Px * 8;
	float imgW = FotoCollageApplication.size1Px * 31;
	float width = FotoCollageApplication.size1Px * 5;
	float lineWidth = FotoCollageApplication.size1Px * 1.5f;
	/**
	 * Used as a divisor: the frame margin is the view width divided by this value.
	 */
	float borderWidth = FotoCollageApplication.size1Px * 20;
	/**
	 * Rebuilt on every draw with one entry per uri: framed image areas used for photo hits, full
	 * slots, handle touch areas, icon boxes and separator bars.
	 */
	private RectF[] rectfs;
	private RectF[] rectfTs;
	private RectF[] handleRects;
	private RectF[] handleIconRects;
	private RectF[] lineS;

	/**
	 * Full scaled height of each image on the current canvas, filled in drawlongpic; a photo pan
	 * stays within this height minus the slot height.
	 */
	private List<Integer> oldFloats;
	/**
	 * Top offset of the part of each image that its slot shows; photo drags and handle drags
	 * change it.
	 */
	private List<Float> results;

	/**
	 * canvasWidth recorded during the last non-save draw, so that a save can rescale the stored
	 * offsets to the save canvas.
	 */
	private float oldW;
	private int index = 0;
	float oldY = 0;
	float newY = 0;
	private int pressedHandleIndex = 0;
	private int pressedPhotoIndex = 0;
	/**
	 * canvasWidth divided by the drawing width, less two frame margins when framed; stored heights
	 * are divided by it to get canvas pixels.
	 */
	private float scale;

	private OnLoadOverListener load;

	private List<Float> mLastY;
	private List<Float> mLastImg;
	/**
	 * When set, drawing rescales bitmaps to the canvas width, leaves out handles and guides, and
	 * rescales offsets by oldW.
	 */
	public static boolean isSave = false;

	public static boolean flag = true;

	private boolean handlePressed = false;

	private boolean isPhoto = false;

	/**
	 * Only this constructor runs init; with the other two, picsize stays 1200 and canvasWidth is
	 * filled in later by measuring.
	 */
	public LongPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LongPicView(Context context) {
		super(context);
	}

	public LongPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		if (FotoCollageApplication.highMemory) {
			picsize = 1500;
		}

		if (canvasWidth == 0) {
			canvasWidth = DensityUtils.screenWidth(getContext())
					- FotoCollageApplication.size1Px * 50;
		}
	}

	/**
	 * The view needs layout params before this call, because measuring writes to them; loading
	 * then continues asynchronously from index 0.
	 */
	public void setUriList(ArrayList<Uri> uriList) {
		this.uriList = uriList;
		measuring();
		setImgaes(0);
	}

	public void setLoad(OnLoadOverListener load) {
		this.load = load;
	}

	float[] imageHeights;

	private float totalHeight;

	/**
	 * Computes each image's display height at canvasWidth, honouring EXIF rotation, and sizes the
	 * layout to their sum plus handleCornerRadius. Example: a 3000x4000 photo with canvasWidth 1000 gives
	 * 4000 / (3000 / 1000) = 1333.3. Null uris leave a 0 entry, and any exception stops the loop
	 * with later entries left at 0.
	 */
	private void measuring() {

		if (canvasWidth == 0) {
			canvasWidth = (int) (DensityUtils.screenWidth(getContext()) - FotoCollageApplication.size1Px * 50);
		}
		totalHeight = 0;
		imageHeights = new float[uriList.size()];
		try {
			int i = 0;
			for (Uri uri : uriList) {
				if (uri != null) {
					InputStream is = getContext().getContentResolver()
							.openInputStream(uri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Reads only the dimensions, without decoding any pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, options);
					float imageWidth = 0;
					float imageHeight = 0;
					// At 90 or 270 degrees the stored width and height are swapped, so that the
					// height matches the upright photo.
					if (readPictureDegree(FileUtils.getFileFromUri(uri,
							getContext()).toString()) % 180 == 0) {
						imageWidth = options.outWidth;
						imageHeight = options.outHeight;
					} else {
						imageWidth = options.outHeight;
						imageHeight = options.outWidth;
					}
					totalHeight += imageHeight / (imageWidth / canvasWidth);
					is.close();
					imageHeights[i] = imageHeight / (imageWidth / canvasWidth);
				}
				// Advanced for null uris as well, which keeps imageHeights aligned with uriList.
				i++;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The layout is left unchanged when nothing could be measured.
		if (totalHeight != 0) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.width = (int) canvasWidth;
			layoutParams.height = (int) totalHeight + (int) handleCornerRadius;
			setLayoutParams(layoutParams);
		}

	}

	/**
	 * Maps the EXIF orientation tag of the file at path to 90, 180 or 270; any other tag value, or
	 * a failed read, gives 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Loads image num and, from its callback, image num + 1, so bitmaps are appended in uri order
	 * with one crop at a time. Once num reaches the list size, the background is cleared, a redraw
	 * is posted and the listener is called. A crop that returns a null or recycled bitmap ends the
	 * chain at that point.
	 */
	private void setImgaes(final int num) {
		if (num == uriList.size()) {
			setBackgroundColor(Color.TRANSPARENT);
			postInvalidate();
			load.loadover();
		} else {
			UriCropper task = new UriCropper();
			task.setUriSource(getContext(), uriList.get(num),
					(int) Math.max(picsize, imageHeights[num]));
			task.setCallback(new BitmapCropListener() {

				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					if (bitmap != null && !bitmap.isRecycled()) {
						// The lists are created on the first delivered bitmap and stay null until
						// then.
						if (floats == null) {
							floats = new ArrayList<>();
						}
						if (results == null) {
							results = new ArrayList<>();
						}
						if (bitmaps == null) {
							bitmaps = new ArrayList<>();
						}
						if (mLastY == null) {
							mLastY = new ArrayList<>();
						}
						if (mLastImg == null) {
							mLastImg = new ArrayList<>();
						}
						// Rescales the bitmap to exactly canvasWidth wide, so its pixels share
						// units with floats and results.
						Bitmap zimg = zoomImage(bitmap, canvasWidth);
						BitWithUri bw = new BitWithUri(uriList.get(num), zimg,
								num);
						bw.setHeight(imageHeights[num]);
						bitmaps.add(bw);
						// Adds one entry to each list per bitmap, keeping all lists the same
						// length; each slot starts at full height with offset 0.
						results.add(0f);
						mLastY.add(0f);
						mLastImg.add(0F);
						floats.add(bw.getHeight());
						setImgaes(num + 1);

					}
				}
			});
			task.start2();
		}
	}

	/**
	 * Appends one image after loading has finished. The layout grows at once by the image's scaled
	 * height plus handleCornerRadius, while the bitmap joins the lists only when the crop returns.
	 */
	public void addUri(final Uri uri) {
		if (uri != null) {
			try {
				InputStream is = getContext().getContentResolver()
						.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				float imageHeight = options.outHeight;
				// A 2000x3000 image with canvasWidth 1000 gives scale 2 and imgH 1500.
				float scale = options.outWidth / canvasWidth;
				final float imgH = imageHeight / scale;
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				layoutParams.height = layoutParams.height + (int) imgH
						+ (int) handleCornerRadius;
				setLayoutParams(layoutParams);

				UriCropper task = new UriCropper();
				task.setUriSource(getContext(), uri,
						(int) Math.max(picsize, imgH));
				task.setCallback(new BitmapCropListener() {

					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {
						if (bitmap != null && !bitmap.isRecycled()) {
							if (floats == null) {
								floats = new ArrayList<>();
							}
							if (results == null) {
								results = new ArrayList<>();
							}
							if (bitmaps == null) {
								bitmaps = new ArrayList<>();
							}

							if (mLastY == null) {
								mLastY = new ArrayList<>();
							}
							if (mLastImg == null) {
								mLastImg = new ArrayList<>();
							}
							Bitmap zimg = zoomImage(bitmap, canvasWidth);
							BitWithUri bw = new BitWithUri(uri, zimg,
									bitmaps.size());
							bw.setHeight(imgH);
							bitmaps.add(bw);
							results.add(0f);
							mLastY.add(0f);
							mLastImg.add(0F);
							floats.add(bw.getHeight());
							postInvalidate();
						}
					}
				});
				task.start2();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recomputes the layout height from each image's full stored height. When framed, each height
	 * is shrunk to the inner width and bitmaps.size() + 1 margins are added.
	 */
	public void reset() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		float imageheight = 0;
		if (isaddframer) {
			float width = layoutParams.width / borderWidth;
			// With width 1000 and borderWidth 20, the margin is 50 and the scale is 1000 / 900 ≈
			// 1.11 when canvasWidth is 1000.
			float scale = canvasWidth / (layoutParams.width - width * 2);
			for (BitWithUri bm : bitmaps) {
				imageheight += bm.getHeight() / scale;
			}
			if (isaddframer) {
				imageheight += (bitmaps.size() + 1)
						* (layoutParams.width / borderWidth);
			}

		} else {
			for (BitWithUri bm : bitmaps) {
				imageheight += bm.getHeight();
			}
		}

		layoutParams.height = (int) imageheight + (int) handleCornerRadius;
		setLayoutParams(layoutParams);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawlongpic(canvas);

	}

	/**
	 * Stacks the slots from the top. Each slot is floats / scale tall, its source window starts at
	 * the stored offset (rescaled in save mode), and the image is drawn inset by half the frame
	 * margin. The same pass fills oldFloats and the hit rectangles. Unless saving, it then draws
	 * the top guide and a handle on every slot: green with an up-down icon, or red with a lock
	 * icon while MyScrollView.isIntercept is set.
	 */
	private void drawlongpic(Canvas canvas) {
		if (bitmaps != null && bitmaps.size() > 0) {
			float imageheight = 0;
			rectfs = new RectF[uriList.size()];
			rectfTs = new RectF[uriList.size()];
			handleRects = new RectF[uriList.size()];
			handleIconRects = new RectF[uriList.size()];
			lineS = new RectF[uriList.size()];
			oldFloats = new ArrayList<>();
			index = 0;
			float frameWidth = 0;
			if (isaddframer) {
				frameWidth = canvas.getWidth() / borderWidth;
				scale = canvasWidth / (canvas.getWidth() - frameWidth * 2);
			} else {
				// canvasWidth 1000 on a 500-wide canvas gives scale 2, so a 1333 slot is drawn
				// 666.5 tall.
				scale = (canvasWidth) / canvas.getWidth();
			}
			RectF rc;
			RectF rcF;
			for (BitWithUri image : bitmaps) {
				oldFloats.add((int) (image.getHeight() / scale));
				// scale of the stored scroll offsets relative to the current canvas
				float saveScale;
				if (!isSave) {
					oldW = canvasWidth;
					saveScale = 1;
				} else {
					// With oldW 1000 and a 2000-wide save canvas, saveScale is 0.5, which doubles
					// the offset.
					saveScale = oldW / canvas.getWidth();
				}

				float imgScollHeight = floats.get(index) / scale;
				rc = new RectF(0, imageheight, canvas.getWidth(), imageheight
						+ imgScollHeight);

				rcF = new RectF(0 + frameWidth / 2, imageheight + frameWidth / 2,
						canvas.getWidth() - frameWidth / 2, imageheight
								+ imgScollHeight - frameWidth / 2);

				// The source window starts at the offset and is as tall as the slot, so the slot
				// shows a cut of the image, not a squeezed copy of the whole.
				Rect rcb = new Rect(
						0,
						(int) (results.get(index) / saveScale + 0.0f),
						canvas.getWidth(),
						(int) (imgScollHeight + results.get(index) / saveScale));

				// The handle box and the icon box are centred on the slot's bottom edge and reach
				// imgH and width above and below it.
				RectF handleRect = new RectF(canvas.getWidth() / 2 - imgW, imageheight
						+ imgScollHeight - imgH, canvas.getWidth() / 2 + imgW,
						imageheight + imgScollHeight + imgH);
				RectF handleIconRect = new RectF(canvas.getWidth() / 2 - width,
						imageheight + imgScollHeight - width,
						canvas.getWidth() / 2 + width, imageheight
								+ imgScollHeight + width);
				RectF line = new RectF(0, imageheight + imgScollHeight
						- lineWidth, canvas.getWidth(), imageheight
						+ imgScollHeight + lineWidth);

				rectfs[index] = rcF;
				rectfTs[index] = rc;
				handleRects[index] = handleRect;
				handleIconRects[index] = handleIconRect;
				lineS[index] = line;
				if (image.getBitmap() != null
						&& !image.getBitmap().isRecycled()) {
					EventLogger.log(rcF);
					EventLogger.log(rcb);
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					canvas.drawRect(rc, paint);

					// In save mode the bitmap is rescaled to the canvas width so that it lines up
					// with the source window.
					if (isSave) {
						canvas.drawBitmap(
								zoomImage(image.getBitmap(), canvas.getWidth()),
								rcb, rcF, paint);
					} else {
						canvas.drawBitmap(image.getBitmap(), rcb, rcF, paint);
					}

				}
				imageheight += imgScollHeight;
				index++;
			}
			if (!isSave && !MyScrollView.isIntercept) {
				Paint paint = new Paint();
				paint.setColor(Color.parseColor("#50E39D"));
				canvas.drawRect(
						new RectF(0, 0, canvas.getWidth(), lineWidth * 2),
						paint);

				// Centred on y = 0, so only the lower half of the top handle is visible.
				canvas.drawRoundRect(new RectF(canvas.getWidth() / 2 - imgW,
						0 - imgH, canvas.getWidth() / 2 + imgW, 0 + imgH),
						handleCornerRadius, handleCornerRadius, paint);

				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				RectF m = new RectF(canvas.getWidth() / 2 - width,
						FotoCollageApplication.size1Px * 2,
						canvas.getWidth() / 2 + width,
						FotoCollageApplication.size1Px * 7);
				canvas.drawBitmap(
						BitmapUtils2.loadResourceBitmap(getResources(),
								R.drawable.btn_longpic_down),
								null, m, null);
			}

			if (!isSave && handleRects != null) {
				for (int i = 0; i < handleRects.length; i++) {

					if (!MyScrollView.isIntercept) {
						try {
							Paint p = new Paint();
							p.setColor(Color.parseColor("#50E39D"));
							canvas.drawRect(lineS[i], p);

							p.setStyle(Paint.Style.FILL);
							p.setColor(Color.parseColor("#50E39D"));
							p.setAntiAlias(true);
							canvas.drawRoundRect(handleRects[i], handleCornerRadius,
									handleCornerRadius, p);
							canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
									Paint.ANTI_ALIAS_FLAG
											| Paint.FILTER_BITMAP_FLAG));
							canvas.drawBitmap(
									BitmapUtils2.loadResourceBitmap(
											getResources(),
											R.drawable.btn_longpic_updown),
									null, handleIconRects[i], null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							Paint p = new Paint();
							p.setColor(Color.parseColor("#F96F73"));
							canvas.drawRect(lineS[i], p);
							p.setStyle(Paint.Style.FILL);
							p.setColor(Color.parseColor("#F96F73"));
							p.setAntiAlias(true);
							canvas.drawRoundRect(handleRects[i], handleCornerRadius,
									handleCornerRadius, p);
							canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
									Paint.ANTI_ALIAS_FLAG
											| Paint.FILTER_BITMAP_FLAG));
							canvas.drawBitmap(
									BitmapUtils2.loadResourceBitmap(
											getResources(),
											R.drawable.btn_longpic_lock),
									null, handleIconRects[i], null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}

		EventLogger.log("加载完毕！");

	}

	/**
	 * On ACTION_DOWN, a handle hit is checked before a photo hit, using the rectangles from the
	 * last draw. A handle drag resizes that slot to the finger's distance from the slot top. A
	 * photo drag moves the offset by the finger step. ACTION_UP ends both modes, and moves that
	 * return early skip the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		EventLogger.log("这个是：");
		float eventMoveY;
		if (event.getAction() == MotionEvent.ACTION_DOWN && handleRects != null
				&& rectfs != null) {
			for (int i = 0; i < handleRects.length; i++) {
				if (handleRects[i].contains(event.getX(), event.getY())) {
					handlePressed = true;
					isPhoto = false;
					oldY = event.getY();
					pressedHandleIndex = i;
					EventLogger.log("按下拖拉杆" + i + "：" + event.getY());
					MyScrollView.isIntercept = false;
					invalidate();
					return true;
				}
			}
			for (int i = 0; i < rectfs.length; i++) {
				if (rectfs[i].contains(event.getX(), event.getY())) {
					handlePressed = false;
					isPhoto = true;
					pressedPhotoIndex = i;
					oldY = event.getY();
					EventLogger.log("按下图片" + i + "：" + event.getY());
					return true;
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (handlePressed) {
				// A drag below the image's full height resets its offset to 0 and ignores the
				// move.
				if (event.getY() > getImageTop(pressedHandleIndex)
						+ oldFloats.get(pressedHandleIndex)) {

					results.set(pressedHandleIndex, 0.0f);
					invalidate();
					return false;
				}
				// Moves less than 150 pixels below the slot top are ignored, which keeps the slot
				// at least that tall.
				if (event.getY() < getImageTop(pressedHandleIndex) + 150) {
					return false;
				}
				eventMoveY = event.getY();
				// Dragging down grows the slot and lowers the offset by the step, but only if the
				// offset stays at 0 or more: offset 40 with a 30 step gives 10, and a 50 step
				// leaves it at 40.
				if (eventMoveY > mLastY.get(pressedHandleIndex)) {
					EventLogger.log("向下");
					float imgScollHeight = event.getY()
							- getImageTop(pressedHandleIndex);
					floats.set(pressedHandleIndex, imgScollHeight);
					if ((int) (results.get(pressedHandleIndex) - (eventMoveY
							- mLastY.get(pressedHandleIndex))) > -1) {
						results.set(pressedHandleIndex,
								(float) results.get(pressedHandleIndex)
										- (eventMoveY
												- mLastY.get(pressedHandleIndex)));
					}

				} else {
					EventLogger.log("向上" + (mLastY.get(pressedHandleIndex) - eventMoveY));
					float imgScollHeight = event.getY()
							- getImageTop(pressedHandleIndex);
					
					// Dragging up shrinks the slot and raises the offset by the same amount, so
					// the window's bottom in the image stays put: slot 800 to 700 with offset 0
					// gives offset 100.
					results.set(
							pressedHandleIndex,
							(float) results.get(pressedHandleIndex)
									+ (floats.get(pressedHandleIndex) - imgScollHeight));
					floats.set(pressedHandleIndex, imgScollHeight);
				}
				// Kept across gestures and never reset on ACTION_DOWN; each entry starts at 0.
				mLastY.set(pressedHandleIndex, eventMoveY);
				invalidate();
			} else if (isPhoto) {
				newY = event.getY();
				// Stops when the offset already exceeds the hidden part (full height minus slot)
				// or is below -1.
				if (oldFloats.get(pressedPhotoIndex)
						- floats.get(pressedPhotoIndex) < results
						.get(pressedPhotoIndex)
						|| results.get(pressedPhotoIndex) <= -1) {// 当底色结束的时候 停
					return false;
				}
				// The step is applied only if the new offset stays between -1 and the hidden part.
				// oldY advances only then, so a rejected step is added to the next one.
				if (((int) (oldY - newY) + results.get(pressedPhotoIndex)) >= -1
						&& ((int) (oldY - newY)
								+ results.get(pressedPhotoIndex)) < oldFloats
								.get(pressedPhotoIndex)
								- floats.get(pressedPhotoIndex)) {
					results.set(
							pressedPhotoIndex,
							(float) results.get(pressedPhotoIndex)
									+ (int) (oldY - newY));

					oldY = newY;
				}
				invalidate();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handlePressed = false;
			isPhoto = false;

		}
		return super.onTouchEvent(event);
	}

	/**
	 * Toggles the frame and resizes the layout. When framed, full heights are shrunk to the inner
	 * width and bitmaps.size() + 1 margins are added; when not framed, the heights are summed as
	 * stored.
	 */
	public void setIsaddframer() {
		isaddframer = !isaddframer;

		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		float imageheight = 0;
		float width = layoutParams.width / borderWidth;
		float scale = canvasWidth / (layoutParams.width - width * 2);
		for (BitWithUri bm : bitmaps) {
			if (isaddframer) {
				imageheight += bm.getHeight() / scale;
			} else {
				imageheight += bm.getHeight();
			}

		}

		if (isaddframer) {
			imageheight += (bitmaps.size() + 1)
					* (layoutParams.width / borderWidth);
		}

		layoutParams.height = (int) imageheight + (int) handleCornerRadius;
		setLayoutParams(layoutParams);
		postInvalidate();
	}

	public ArrayList<BitWithUri> getBitmaps() {
		return bitmaps;
	}

	/**
	 * Recycles the bitmaps and drops the per-image lists; an exception ends the recycling loop,
	 * but the fields are still cleared. After this, nothing is drawn because bitmaps is null.
	 */
	public void clear() {
		try {
			for (BitWithUri bm : bitmaps) {
				bm.getBitmap().recycle();
				bm.setBitmap(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		flag = true;
		rectfs = null;
		handleRects = null;
		lineS = null;
		oldFloats = null;
		floats = null;
		results = null;
		bitmaps = null;
	}

	/**
	 * Centre Y of the last uri's handle from the last draw, or 0 if any exception occurs, as
	 * before the first draw.
	 */
	public int getLastHandleCenterY() {
		int handleCenterY;
		try {

			handleCenterY = (int) handleRects[uriList.size() - 1].centerY();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return handleCenterY;
	}

	/**
	 * Top of the slot at the given index, as the sum of the slot heights above it; 0 for index 0.
	 */
	private float getImageTop(int pressedIndex) {
		float imageheight = 0;
		for (int i = 0; i < pressedIndex; i++) {
			imageheight += floats.get(i);
		}
		return imageheight;
	}

	/**
	 * Drops entry i from each per-image list so the lists stay aligned; bitmaps and uriList are
	 * left as they are.
	 */
	public void removeDarte(int i) {
		floats.remove(i);
		oldFloats.remove(i);
		results.remove(i);
		mLastY.remove(i);
		mLastImg.remove(i);
	}

	/**
	 * Swaps two positions in every per-image list, so each slot height and offset moves with its
	 * image.
	 */
	public void swap(int p0, int p1) {
		Collections.swap(floats, p0, p1);
		Collections.swap(oldFloats, p0, p1);
		Collections.swap(results, p0, p1);
		Collections.swap(mLastY, p0, p1);
		Collections.swap(mLastImg, p0, p1);
	}

	public RectF[] getHandleRects() {
		return handleRects;
	}

	public float getCanvasW() {
		return canvasWidth;
	}

	public float getTotalW() {
		return canvasWidth;
	}

	/**
	 * Returns a new bitmap scaled uniformly to newWidth with filtering; 3000x4000 scaled to 1000
	 * gives 1000x1333.
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scale = (float) newWidth / width;
		matrix.postScale(scale, scale);
		int[] inPixels = new int[bgimage.getWidth() * bgimage.getHeight()];
		bgimage.getPixels(inPixels, 0, bgimage.getWidth(), 0, 0,
				bgimage.getWidth(), bgimage.getHeight());
		for (int i = 0; i < inPixels.length; ++i) {
			inPixels[i] = 0x7F000000 | inPixels[i] & 0xFFFFFF;
		}
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}

}
