/*
 * Reports the free space on external storage in kilobytes, and 0 when that storage is not mounted.
 * Because StatFs changed its getters, the size comes from the long-returning getters on API 18 and
 * above, and from the older int getters below that.
 */
package mobi.alriro.lib.storage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageSpace {
	// length unit KB
	public static long getFreeSpace() {
		// get SDCard space.
		String stage = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(stage)) {
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(pathFile.getPath());
			long availableSize;
			// The long getters exist only from API 18, so older devices take the legacy path.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				availableSize = getAvailableSize(statFs);
			} else {
				availableSize = getAvailableSizeLegacy(statFs);
			}
			return availableSize;
		} else {
			return 0;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static long getAvailableSize(StatFs statFs) {
		long blockSize = statFs.getBlockSizeLong();
		long availableBlocks = statFs.getAvailableBlocksLong();
		// For example, 4096-byte blocks with 1000 blocks available give 4,096,000 bytes, which is
		// 4000 KB.
		return (blockSize * availableBlocks) / 1024;
	}

	@SuppressWarnings("deprecation")
	private static long getAvailableSizeLegacy(StatFs statFs) {
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getBlockCount();
		long availableBlocks = statFs.getAvailableBlocks();
		// The int results are widened to long before the multiplication, so the product does not
		// overflow int on large volumes.
		return (blockSize * availableBlocks) / 1024;
	}
}
