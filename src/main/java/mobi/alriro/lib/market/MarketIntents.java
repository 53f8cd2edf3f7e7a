package mobi.alriro.lib.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import mobi.alriro.lib.appinfo.ShareTargets;

public class MarketIntents {
	public static String tag = "AppIntent";

	public static Intent marketIntentForPackage(String PackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + PackageName));
		// Binding to the store package means startActivity throws if that app is absent, which is
		// why openAppPage checks for it first.
		intent.setPackage(ShareTargets.vendingPackage);
		return intent;
	}

	public static Intent marketIntent(String PackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + PackageName));
		// FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent webMarketIntent(String PackageName) {
		Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id=" + PackageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Boolean isPackageInstalled(Context context, String PackageName) {
		if (PackageName == null) {
			return false;
		}

		// getPackageInfo throws NameNotFoundException for an unknown package, which leaves info
		// null so the method returns false.
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(PackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return (info != null);
	}

	public static void openAppPage(Context context, String PackageName) {
		try {
			if (isPackageInstalled(context, ShareTargets.vendingPackage)) {
				context.startActivity(marketIntentForPackage(PackageName));
			} else {
				context.startActivity(marketIntent(PackageName));
			}

		} catch (Exception e) {
			try {
				context.startActivity(webMarketIntent(PackageName));
			} catch (Throwable throwable) {
			}

		} catch (Throwable throwable) {
			try {
				context.startActivity(webMarketIntent(PackageName));
			} catch (Throwable throwable1) {
			}

		}
	}
}
