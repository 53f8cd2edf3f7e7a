/*
 * Supplies a Gallery with one swatch per gradient in ColorPalette, each drawn as a freshly painted
 * two-color linear gradient bitmap. setItemSize must run before views are built, because the
 * swatch width and bitmap size come from it. setSelectedGradient records which swatch is selected
 * and its direction mode, then refreshes the list. The selected swatch is redrawn in the chosen
 * direction, while the others keep left to right.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.view.image.BorderImageView;

public class GradientTextureAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Pixel sizes converted from dp in setItemSize. While either stays 0, Bitmap.createBitmap in
	 * getView throws, because bitmap dimensions must be positive.
	 */
	private int itemWidth = 0, itemHeight = 0;
	private int selectedIndex = 0;
	/**
	 * Direction code for the selected swatch, going by the coordinates below: 0 runs left to
	 * right, 1 top to bottom, 2 right to left and 3 bottom to top. Any other value falls back to
	 * left to right.
	 */
	private int gradientMode = 0;

	public GradientTextureAdapter(Context context)
	{
		this.context = context;
	}

	public void setItemSize(int width, int height)
	{
		itemWidth = DensityUtils.dpToPx(context, width);
		itemHeight = DensityUtils.dpToPx(context, height);
	}

	@Override
	public int getCount()
	{
		return ColorPalette.gradientCount;
	}

	@Override
	public Object getItem(int index)
	{
		return index;
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup)
	{
		// Reuses the recycled view when one is passed. Only new views get layout params, using the
		// item width and the full parent height.
		BorderImageView imageView = null;
		if (view == null)
		{
			imageView = new BorderImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else
		{
			imageView = (BorderImageView) view;
		}

		// A new bitmap is allocated on every call, recycled views included. RGB_565 stores no
		// alpha channel.
		Bitmap gradientBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(gradientBitmap);
		Paint mPaint = new Paint();

		// Only the first two strings of the palette entry are used, and Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse.
		String[] colorArray = ColorPalette.getGradientColors(index);
		// Example: with itemWidth 90 and itemHeight 108, mode 1 runs the gradient from (45, 0) to
		// (45, 108), so the first color sits at the top edge.
		if (selectedIndex == index)
		{
			LinearGradient lg;
			switch (gradientMode)
			{
			case 0:

				// left to right
				lg = new LinearGradient(0, itemHeight, itemWidth, itemHeight, Color.parseColor(colorArray[0]),
						Color.parseColor(colorArray[1]), Shader.TileMode.MIRROR);
				break;
			case 1:

				// clockwise 90
				lg = new LinearGradient(itemWidth / 2, 0, itemWidth / 2, itemHeight, Color.parseColor(colorArray[0]),
						Color.parseColor(colorArray[1]), Shader.TileMode.MIRROR);
				break;
			case 2:

				// right to left
				lg = new LinearGradient(itemWidth, itemHeight, 0, itemHeight, Color.parseColor(colorArray[0]),
						Color.parseColor(colorArray[1]), Shader.TileMode.MIRROR);
				break;
			case 3:

				// clockwise 270
				lg = new LinearGradient(itemWidth / 2, itemHeight, itemWidth / 2, 0, Color.parseColor(colorArray[0]),
						Color.parseColor(colorArray[1]), Shader.TileMode.MIRROR);
				break;
			default:

				// left to right
				lg = new LinearGradient(0, itemHeight, itemWidth, itemHeight, Color.parseColor(colorArray[0]),
						Color.parseColor(colorArray[1]), Shader.TileMode.MIRROR);
				break;
			}

			mPaint.setShader(lg);
		}
		else
		{
			// Swatches that are not selected always use the left-to-right direction, whatever
			// gradientMode holds.
			LinearGradient lg = new LinearGradient(0, itemHeight, itemWidth, itemHeight, Color.parseColor(colorArray[0]),
					Color.parseColor(colorArray[1]), Shader.TileMode.MIRROR);
			mPaint.setShader(lg);
		}
		// drawPaint fills the whole bitmap with the shader, and the gradient spans the bitmap edge
		// to edge.
		canvas.drawPaint(mPaint);

		imageView.setImageBitmap(gradientBitmap);

		return imageView;
	}

	/**
	 * The new values take effect in the getView calls that notifyDataSetChanged triggers. The
	 * index is not range-checked, so a value outside the list simply matches no swatch.
	 */
	public void setSelectedGradient(int index, int mode)
	{
		selectedIndex = index;
		gradientMode = mode;
		notifyDataSetChanged();
	}
}
