/*
 * Asks, through reflection, whether the platform reports feature 32 as supported, and treats any
 * failure as unsupported.
 */
package mobi.alriro.lib.base;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class DeviceFeatureChecker {
	
	/**
	 * 通过反射判断 android.util.FtFeature 是否支持特性 32
	 */
	public static boolean isFeatureSupported(Context context) {
		int feature;
		Class<?> clazz = null;
		Method method = null;
		try {
			ClassLoader loader = context.getClassLoader();
			clazz = loader.loadClass("android.util.FtFeature");

			method = clazz.getMethod("isFeatureSupport", int.class);
			feature = 32;
			// The method is static, so the receiver passed to invoke is ignored. A missing class
			// or method, or a null result that cannot be unboxed, lands in the catch and gives
			// false.
			return (Boolean) method.invoke(clazz, feature);
		} catch (Throwable t) {
		}
		return false;
	}

	public static boolean isFeatureSupported(Activity activity) {
		if (isFeatureSupported((Context) activity)) {
			return true;
		}
		return false;
	}

}
