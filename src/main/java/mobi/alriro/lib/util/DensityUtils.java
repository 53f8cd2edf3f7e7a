package mobi.alriro.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and screen size, read from the context's display metrics. dpToPx, dp2px,
 * dip2px and toPixels are one conversion, as are getScreenWidth and screenWidth.
 */
public class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive dp. 3 dp at density
		// 1.5 is 4.5, which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int toPixels(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenWidth(Context context) {
		return getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int screenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The cast truncates: 1080 px at density 2.625 is 411.4 dp, which gives 411.
		return (int) (dm.widthPixels / dm.density);
	}

	/**
	 * 0 when the system defines no navigation bar height.
	 */
	public static int getNavBarHeight(Context context) {
		Resources res = context.getResources();
		// The dimension is looked up by name at run time; getIdentifier returns 0 when it is not
		// defined.
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
