/*
 * Reports whether an app package is installed by asking PackageManager for its info. A null
 * package name or a NameNotFoundException both mean not installed, and the second helper runs the
 * same check on one fixed package name.
 */
package mobi.alriro.lib.appcheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {

	public static boolean isPackageInstalled(Context context, String pkg) {  
		if (pkg == null) {
			return false;
		}
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return info != null;
	}  

	static String emptyText="";
	public static boolean isInstagramInstalled(Context mContext) {  
		return isPackageInstalled(mContext, "com.instagram.android");

	}  

}
