/*
 * Builds one tiled pattern bitmap from one or two source images. renderPattern first scales both
 * sources down by the config density and applies the bean's alpha. It then picks one of thirteen
 * layouts by type, and for some types it first writes angle, scale or mirror values into the
 * config. Types outside 1..13 return null. Each layout rotates its tile, sometimes derives a
 * mirrored or shrunken second tile, centers every tile in a 215x215 square, fills a config-sized
 * RGB_565 canvas with the background color and draws the tiles row by row until the grid passes
 * the canvas edges. The static fields are shared by all calls: diagonalSize is overwritten,
 * drawIndex is reset, and offsetX/offsetY shift every tile up and to the left.
 */
package mobi.alriro.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.pattern.model.PatternBean;
import mobi.alriro.pattern.model.PatternConfig;
import mobi.alriro.lib.download.EventLogger;

/**
 * Holds no instance state; every member is static. Two renders running at once therefore write the
 * same diagonalSize and drawIndex.
 */
public class PatternRenderer {
	public static boolean drawEnabled = false;
	/**
	 * Every layout method sets this back to 0 before drawing.
	 */
	public static int drawIndex = 0;
	/**
	 * Every tile is drawn this far left and the next field's value this far up, so the grid starts
	 * outside the canvas and partly drawn tiles cover the top-left edge. For example, with size1Px
	 * 2 the shifts are 160 and 120 pixels.
	 */
	private static float offsetX = FotoCollageApplication.size1Px * 80.0F;
	private static float offsetY = FotoCollageApplication.size1Px * 60.0F;
	/**
	 * Written here from the longer side of the first source, then overwritten by every padToSquare
	 * call, so after a render it holds the value computed for the last tile that was padded.
	 */
	public static int diagonalSize = 0;

	public static Bitmap renderPattern(int type, Bitmap bitmap1,
			Bitmap bitmap2, PatternConfig config, PatternBean bb) {
		// The diagonal of a square whose side is the longer edge is side times root 2. For
		// example, a 100 x 60 image gives sqrt(20000), which truncates to 141. The product is int
		// math, so it is exact only while 2*side*side fits in an int.
		if (bitmap1.getWidth() >= bitmap1.getHeight()) {
			diagonalSize = (int) Math.sqrt(bitmap1.getWidth()
					* bitmap1.getWidth() * 2);
		} else {
			diagonalSize = (int) Math.sqrt(bitmap1.getHeight()
					* bitmap1.getHeight() * 2);
		}
		// Stores 50 divided by the scale into both axes. For example, a scale of 25 gives 2. Case
		// 10 later overwrites both with 0.
		config.setScaleX(50.0F / config.getScale());
		config.setScaleY(50.0F / config.getScale());

		// The target size is each side divided by the density, so a 300-pixel-wide image at
		// density 2 becomes 150 wide. Both images also pass through the bean's alpha here.
		bitmap1 = scaleBitmap(bitmap1,
				bitmap1.getWidth() / config.getDensity(),
				bitmap1.getHeight() / config.getDensity(), bb);
		bitmap2 = scaleBitmap(bitmap2,
				bitmap2.getWidth() / config.getDensity(),
				bitmap2.getHeight() / config.getDensity(), bb);

		// The config setters in these cases run before the layout is called. They change the
		// caller's config object, so the values remain after this method returns.
		switch (type) {
		case 1:
			return layoutStraight(bitmap1, config, bb);
		case 2:
			config.setMirror(true);
			return layoutShifted(bitmap1, config, bb);
		case 3:
			return layoutPlain(bitmap1, config, bb);
		case 4:
			return layoutAlternateOffset(bitmap1, config, bb);
		case 5:
			config.setAngle(180);
			return layoutCheckered(bitmap1, bitmap2, config, bb);
		case 6:
			return layoutMirrorChecker(bitmap1, bitmap2, config, bb);
		case 7:
			return layoutHalfOffset(bitmap1, bitmap2, config, bb);
		case 8:
			config.setAngle(180);
			return layoutRotatedChecker(bitmap1, bitmap2, config, bb);
		case 9:
			config.setAngle(180);
			return layoutZigzag(bitmap1, bitmap2, config, bb);
		case 10:
			config.setAngle(315);
			// Types 10 and 11 set angles of 315 and 15; type 10 also zeroes both scale axes that
			// were set above.
			config.setScaleX(0.0F);
			config.setScaleY(0.0F);
			return layoutFourStep(bitmap1, bitmap2, config, bb);
		case 11:
			config.setAngle(15);
			return layoutDiagonal(bitmap1, bitmap2, config, bb);
		case 12:

			return layoutAlternatingRows(bitmap1, bitmap2, config, bb);
		case 13:
			config.setAngle(-30);

			return layoutWave(bitmap1, config, bb);
		}
		// Reached for any type that matches no case, so callers must handle null.
		return null;
	}

	// Centers the bitmap on a fixed 215x215 canvas
	private static Bitmap padToSquare(Bitmap bitmap1) {
		// Logs the incoming width before padding, and the padded width below.
		EventLogger.log("bitmap1:" + bitmap1.getWidth());
		// Uses only the width, so for a non-square tile this differs from the value renderPattern
		// stored from the longer side.
		diagonalSize = (int) Math.sqrt(bitmap1.getWidth() * bitmap1.getWidth()
				* 2);
		// The square is always 215 pixels regardless of tile size. ARGB_4444 keeps transparency
		// around the tile but stores 4 bits per channel.
		Bitmap bitmap2 = Bitmap.createBitmap(215, 215, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap2);
		// Centering offset is (215 - size) / 2. A 155-pixel tile lands at 30. A tile wider than
		// 215 gets a negative offset and is cropped on both sides.
		canvas.drawBitmap(bitmap1, (215 - bitmap1.getWidth()) / 2.0f,
				(215 - bitmap1.getHeight()) / 2.0f, new Paint());
		EventLogger.log("bitmap2:" + bitmap2.getWidth());
		return bitmap2;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap1, double scaleWidth,
			double scaleHeight, PatternBean bb) {

		// Returns a new ARGB_8888 bitmap of roughly scaleWidth x scaleHeight, faded by the bean's
		// alpha.
		float width = bitmap1.getWidth();
		float height = bitmap1.getHeight();
		Matrix matrix = new Matrix();
		// The per-axis factor is target over current size. For example, 150 / 300 = 0.5.
		float sx = (float) scaleWidth / width;
		float sy = (float) scaleHeight / height;
		matrix.postScale(sx, sy);
		Bitmap bitmap2;

		int[] pixels = new int[bitmap1.getWidth() * bitmap1.getHeight()];
		bitmap1.getPixels(pixels, 0, bitmap1.getWidth(), 0, 0,
				bitmap1.getWidth(), bitmap1.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0x7f000000 | (pixels[i] & 0x00ffffff);
		}

		// Applies the scale matrix with filtering. The result's size comes from the matrix, not
		// from the width and height arguments, which only select the whole source.
		bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, (int) width, (int) height,
				matrix, true);
		// A fresh transparent canvas of the scaled size lets the paint's alpha fade the image
		// instead of copying it unchanged.
		Bitmap bitmap3 = Bitmap.createBitmap(bitmap2.getWidth(),
				bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap3);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		EventLogger.log("alpha:" + bb.getAlpha());
		// Paint alpha is 255 minus twice the bean alpha. For example, a bean alpha of 50 draws at
		// 155. The formula stays within 0..255 only for bean alpha 0..127.
		p.setAlpha(255 - bb.getAlpha() * 2);
		canvas.drawBitmap(bitmap2, 0, 0, p);
		bitmap2 = bitmap3;
		return bitmap2;
	}

	private static Bitmap rotateBitmap(Bitmap bitmap1, float rotation1,
			float rotation2) {
		if (bitmap1 == null)
			return null;
		// The two angles are summed and wrapped once. For example, 300 + 90 = 390 becomes 30. Sums
		// of 720 or more stay above 360, which the matrix still treats as a full-turn equivalent.
		float rotation = rotation1 + rotation2;
		if (rotation >= 360)
			rotation -= 360;

		int h = bitmap1.getHeight();
		int w = bitmap1.getWidth();
		Matrix m = new Matrix();
		// Rotates about the center; the integer halves drop any odd pixel.
		m.setRotate(rotation, bitmap1.getWidth() / 2, bitmap1.getHeight() / 2);
		// With a rotation matrix, createBitmap returns a bitmap sized to the rotated bounds. A
		// 45-degree turn therefore enlarges the tile, which padToSquare later centers or crops.
		Bitmap rotated = Bitmap.createBitmap(bitmap1, 0, 0, w, h, m, true);
		if (rotated.equals(bitmap1))
			return rotated;

		return rotated;

	}

	private static Bitmap mirrorHorizontal(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		Matrix m = new Matrix();
		// Scale -1 on x flips left-right. The translate by the width moves the flipped content
		// back into positive coordinates.
		m.setScale(-1, 1);
		m.postTranslate(bitmap.getWidth(), 0);
		// Filtering is off because a pure flip maps pixels one to one.
		Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
		if (mirrored.equals(bitmap))
			return mirrored;

		return mirrored;

	}

	private static Bitmap mirrorVertical(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		Matrix m = new Matrix();
		// Scale -1 on y flips the image top to bottom.
		m.setScale(1, -1);
		m.postTranslate(bitmap.getWidth(), 0);
		Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
		if (mirrored.equals(bitmap))
			return mirrored;

		return mirrored;
	}

	private static Bitmap drawScaledCentered(Bitmap b, PatternBean bb) {

		// The output keeps the source's full size. Only the copy drawn into it is shrunk.
		Bitmap bn = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Halves each side and applies the bean alpha a second time. A bitmap already faded in
		// renderPattern ends up faded twice.
		b = scaleBitmap(b, b.getWidth() / 2, b.getHeight() / 2, bb);

		Canvas c = new Canvas(bn);
		// Both coordinates use a quarter of the width. The half-size copy is centered exactly when
		// the bitmap is square; for a 200x200 bitmap it lands at 50,50.
		c.drawBitmap(b, bn.getWidth() / 4, bn.getWidth() / 4, null);
		bn.isRecycled();
		return bn;
	}

	private static Bitmap layoutStraight(Bitmap bitmap1, PatternConfig config,
			PatternBean bb) {
		// The combined angle is config rotation plus the bean's angle progress. Rotation must
		// happen before padding so the enlarged rotated bounds are the ones centered.
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		// RGB_565 has no alpha. Transparent tile corners show the background color filled in
		// below.
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		// Start counts only. Both loops raise their own bounds while tiles are still inside the
		// canvas, so the starting values only need to be non-zero for the loops to begin.
		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		// If the canvas is shorter than one padded tile (215 px), this is 0 and nothing but the
		// background is drawn.
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		// row always equals i, so a row's y is i*(stepX + rowSpacing) with the first term
		// truncated. For example, stepX 120, rowSpacing 10 and i = 2 give 260.
		for (int i = 0; i < stepsY; i++) {
			// rowY is the vertical position of the row: row * stepX plus i * rowSpacing.
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				// Adding j*rowShift widens every column gap, so the effective column pitch is
				// stepX + rowShift.
				float shiftX = j * config.getRowShift();

				if (i % 2 == 0) {
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- (config.getPadding()) - offsetX, rowY
							- offsetY, null);
				} else {
					// Odd rows move left by stepX/ratio + rowShift/2, giving a brick offset. For
					// example, stepX 120, ratio 2 and rowShift 10 move them 65 px.
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- (config.getStepX() / config.getRatio())
							- (config.getRowShift() / 2.0F) - (config.getPadding())
							- offsetX, rowY - offsetY, null);
				}

				// While a column still starts inside the width, the bound is pushed one further,
				// so the loop keeps going until j*stepX reaches the width, then ends after the
				// leftover count. stepsX is not reset per row and keeps its grown value. The loop
				// ends only if stepX is positive.
				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			// The same growth applies to rows: drawing continues until rowY reaches the height.
			// This needs stepX + rowSpacing to be positive.
			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutShifted(Bitmap bitmap1, PatternConfig config,
			PatternBean bb) {
		// Draws the same grid as layoutStraight without the odd-row offset. renderPattern has set
		// mirror true, but this method does not read it.
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			// m counts the columns drawn in this row and restarts at 0 for each row, so it equals
			// j.
			int m = 0;
			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();
				float offsetY = 0;
				float offsetX = 0;

				// These locals hide the static shifts, which is why the draw call below names the
				// statics through the class.
				if (config.isStagger()) {
					// Uses the current stepsX, which grows as columns are drawn. The extra left
					// shift therefore increases across columns and rows.
					offsetX = stepsX * 3;
					// Raises each column by m*stepX/2/scale, giving a rising diagonal. For
					// example, stepX 120, scale 2 and m = 3 lift that tile by 90 px.
					offsetY = (m * config.getStepX()) / 2 / config.getScale();
				}

				c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
						- config.getPadding() - PatternRenderer.offsetX
						- offsetX, rowY - PatternRenderer.offsetY - offsetY,
						null);

				m++;

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutPlain(Bitmap bitmap1, PatternConfig config,
			PatternBean bb) {
		// Type 3 is the simplest grid: no padding, no odd-row offset and no second tile.
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// x is j*(stepX + rowShift) minus the static shift. Unlike most layouts, padding
				// is not subtracted.
				c.drawBitmap(bitmap1, shiftX + j * config.getStepX() - offsetX,
						rowY - offsetY, null);

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutAlternateOffset(Bitmap bitmap1,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// Even columns are lowered by half a step. For example, with stepX 120 they sit 60
				// px below odd columns, giving a zigzag row.
				if (j % 2 == 0) {
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- offsetX, (config.getStepX() / 2) + rowY
							- offsetY, null);
				} else {
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- offsetX, rowY - offsetY, null);
				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutCheckered(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// The second tile gets only the bean's angle, not the config rotation, so both tiles share
		// the progress turn but only the first follows the config angle.
		bitmap2 = rotateBitmap(bitmap2, 0, bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// Tiles alternate by the parity of i + j: even rows start with the first tile, odd
				// rows with the second, forming a checkerboard.
				if (i % 2 == 0) {
					if (j % 2 == 0) {
						c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
								- offsetX, rowY - offsetY, null);
					} else {
						c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
								- offsetX, rowY - offsetY, null);
					}
				} else {
					if (j % 2 == 0) {
						c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
								- offsetX, rowY - offsetY, null);
					} else {
						c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
								- offsetX, rowY - offsetY, null);
					}
				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutMirrorChecker(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// The second image argument is replaced by a left-right mirror of the already rotated
		// first tile. Both tiles therefore have the same size and turn.
		bitmap2 = mirrorHorizontal(bitmap1);
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				if (i % 2 == 0) {
					// Even rows move left by one full stepX, one column more than the base grid.
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- (config.getStepX()) - offsetX, rowY - offsetY,
							null);
				} else {
					// Odd rows use the mirrored tile and move left by (stepX + rowShift)/ratio.
					// For example, stepX 120, rowShift 10 and ratio 2 give 65 px.
					c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
							- ((config.getStepX()) / config.getRatio())
							- (config.getRowShift() / config.getRatio())
							- offsetX, rowY - offsetY, null);
				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutHalfOffset(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// As in layoutMirrorChecker, the second tile is the mirror of the rotated first one.
		bitmap2 = mirrorHorizontal(bitmap1);
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// Even columns take the original tile lowered by stepX/2, and odd columns take the
				// mirror at row height.
				if (j % 2 == 0) {
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- offsetX, (config.getStepX() / 2) + rowY
							- offsetY, null);
				} else {
					c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
							- offsetX, rowY - offsetY, null);
				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutRotatedChecker(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// As in layoutCheckered, the second source turns only by the bean's angle.
		bitmap2 = rotateBitmap(bitmap2, 0, bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// Checkerboard by i + j parity, with padding subtracted in every row.
				if (i % 2 == 0) {
					if (j % 2 == 0) {
						c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
								- (config.getPadding()) - offsetX, rowY
								- offsetY, null);
					} else {
						c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
								- (config.getPadding()) - offsetX, rowY
								- offsetY, null);
					}
				} else {
					// Odd rows also take the brick offset of stepX/ratio + rowShift/2, as in
					// layoutStraight.
					if (j % 2 == 0) {
						c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
								- (config.getStepX() / config.getRatio())
								- (config.getRowShift() / 2.0F)
								- (config.getPadding()) - offsetX, rowY
								- offsetY, null);
					} else {
						c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
								- (config.getStepX() / config.getRatio())
								- (config.getRowShift() / 2.0F)
								- (config.getPadding()) - offsetX, rowY
								- offsetY, null);
					}
				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutZigzag(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// Type 9 combines the checkerboard of layoutCheckered with the half-step drop of
		// layoutAlternateOffset.
		bitmap2 = rotateBitmap(bitmap2, 0, bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// In even rows, even columns hold the first tile lowered by stepX/2. Odd rows swap
				// which tile is lowered.
				if (i % 2 == 0) {
					if (j % 2 == 0) {
						c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
								- offsetX, (config.getStepX() / 2) + rowY
								- offsetY, null);
					} else {
						c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
								- offsetX, rowY - offsetY, null);
					}

					if (j * config.getStepX() < config.getWidth()) {
						stepsX++;
					}
				} else {
					// The column bound grows here exactly as in the even-row branch, so both row
					// kinds reach the same width.
					if (j % 2 == 0) {
						c.drawBitmap(bitmap2, shiftX + j * config.getStepX()
								- offsetX, (config.getStepX() / 2) + rowY
								- offsetY, null);
					} else {
						c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
								- offsetX, rowY- offsetY, null);
					}

					if (j * config.getStepX() < config.getWidth()) {
						stepsX++;
					}
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutFourStep(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// The second tile is the first one flipped top to bottom after rotation.
		bitmap2 = mirrorVertical(bitmap1);
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;
		boolean b = true;
		// m cycles 1..4; rows 3 and 4 of each cycle start with the other bitmap
		for (int i = 0, m = 1; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			// The starting tile for each row comes from the row parity and is inverted in the last
			// two rows of each four-row cycle. Tracing m = 1..4 gives first, first, second,
			// second.
			if (i % 2 == 0) {
				b = true;
			} else {
				b = false;
			}

			if (m >= 3) {
				b = !b;
			}

			for (int j = 0; j < stepsX; j++) {
				// Even rows draw only in even columns and odd rows only in odd columns. Tiles
				// therefore sit on a diagonal lattice with every other cell empty.
				if (i % 2 == 0) {

					if (j % 2 == 0) {
						Bitmap bm = null;
						if (b) {
							bm = bitmap1;

						} else {
							bm = bitmap2;

						}
						c.drawBitmap(bm, j * config.getStepX() - offsetX,
								rowY - offsetY, null);
						b = !b;
					}
				} else {
					// In odd rows a true flag selects the flipped tile, the reverse of even rows.
					// The parity flip above and this reversal together give the four-row order.
					if (j % 2 != 0) {
						Bitmap bm = null;
						if (b) {
							bm = bitmap2;

						} else {
							bm = bitmap1;

						}
						c.drawBitmap(bm, j * config.getStepX() - offsetX,
								rowY - offsetY, null);
						b = !b;
					}
				}

				// Skipped columns still advance j and can still grow the bound, so the lattice
				// reaches the right edge.
				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}

			m++;
			if (m == 5)
				m = 1;
			row++;

		}

		return rv;
	}

	private static Bitmap layoutDiagonal(Bitmap bitmap1, Bitmap bitmap2,
			PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// The second tile is the left-right mirror of the rotated first tile.
		bitmap2 = mirrorHorizontal(bitmap1);
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;
		boolean b = true;

		for (int i = 0; i < stepsY; i++) {
			// Even rows start with the mirror and odd rows with the original. The flag toggles
			// after each tile, so rows read mirror, original, mirror and the reverse below.
			if (i % 2 == 0) {
				b = false;
			} else {
				b = true;
			}
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				if (i % 2 == 0) {
					Bitmap bm;
					if (b) {
						bm = bitmap1;

					} else {
						bm = bitmap2;
					}
					c.drawBitmap(bm, shiftX + j * config.getStepX()
							- (config.getPadding()) - offsetX, rowY
							- offsetY, null);
					b = !b;
				} else {
					Bitmap bm;
					if (b) {
						bm = bitmap1;

					} else {
						bm = bitmap2;

					}
					// Odd rows also carry the brick offset of stepX/ratio + rowShift/2.
					c.drawBitmap(bm, shiftX + j * config.getStepX()
							- (config.getStepX() / config.getRatio())
							- (config.getRowShift() / 2.0F)
							- (config.getPadding()) - offsetX, rowY
							- offsetY, null);
					b = !b;

				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutAlternatingRows(Bitmap bitmap1,
			Bitmap bitmap2, PatternConfig config, PatternBean bb) {
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		// The second tile is shrunk to half size inside a frame of its own size. It is then
		// rotated by the same combined angle as the first tile.
		bitmap2 = drawScaledCentered(bitmap2, bb);
		bitmap2 = rotateBitmap(bitmap2, config.getRotation(), bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);
		bitmap2 = padToSquare(bitmap2);

		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			Bitmap bm;
			// Even rows begin with the half-size tile and odd rows with the full one, so the two
			// sizes alternate as a checkerboard.
			if (i % 2 == 0) {
				bm = bitmap2;

			} else {
				bm = bitmap1;

			}
			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				c.drawBitmap(bm, shiftX + j * config.getStepX() - offsetX,
						rowY - offsetY, null);
				// Toggling after each draw alternates the tiles along the row.
				if (bm == bitmap1) {
					bm = bitmap2;
				} else {
					bm = bitmap1;
				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

	private static Bitmap layoutWave(Bitmap bitmap1, PatternConfig config,
			PatternBean bb) {
		// Type 13 draws with the same padding and odd-row brick offset as layoutStraight.
		// renderPattern sets the angle to -30 before calling.
		bitmap1 = rotateBitmap(bitmap1, config.getRotation(), bb.getAngleProgress());
		bitmap1 = padToSquare(bitmap1);
		drawIndex = 0;
		Bitmap rv = null;
		Canvas c;
		rv = Bitmap
				.createBitmap(config.getWidth(), config.getHeight(),
						Bitmap.Config.RGB_565);
		c = new Canvas(rv);
		c.drawColor(config.getBackgroundColor());

		int stepsX = config.getWidth() / bitmap1.getWidth() + 3;
		int stepsY = config.getHeight() / bitmap1.getHeight();
		int row = 0;
		float rowY = 0;

		for (int i = 0; i < stepsY; i++) {
			rowY = (int) (row * config.getStepX()) + i * config.getRowSpacing();

			for (int j = 0; j < stepsX; j++) {
				float shiftX = j * config.getRowShift();

				// Even rows subtract only padding. Odd rows also move left by stepX/ratio +
				// rowShift/2.
				if (i % 2 == 0) {
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- (config.getPadding()) - offsetX, rowY
							- offsetY, null);
				} else {
					c.drawBitmap(bitmap1, shiftX + j * config.getStepX()
							- (config.getStepX() / config.getRatio())
							- (config.getRowShift() / 2.0F)
							- (config.getPadding()) - offsetX, rowY
							- offsetY, null);

				}

				if (j * config.getStepX() < config.getWidth()) {
					stepsX++;
				}
			}

			if (rowY < config.getHeight()) {
				stepsY++;
			}
			row++;

		}

		return rv;
	}

}
