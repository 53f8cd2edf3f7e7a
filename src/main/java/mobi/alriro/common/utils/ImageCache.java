/*
 * Lazily created singleton holding a byte-sized LRU of bitmaps, with settings taken from
 * SysConfig.getImageQuality() when it is built. Above 1440 the image size becomes 868, below 900
 * the cache is marked disabled, and the thread count is the quality divided by 8. clearCache shuts
 * down any executor and empties the LRU. getInstance has no locking, so it gives one shared
 * instance only when called from a single thread.
 */
package mobi.alriro.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import mobi.alriro.common.activity.SysConfig;

/**
 * Data Cache
 *
 */
public class ImageCache {
	private int imageSize = 128;

	private boolean enabled = true;

	private static ImageCache instance;

	private final LruCache<String, Bitmap> lruCache;

	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	private ExecutorService executor = null;
	private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>();

	private ImageCache() {

		// A quality of 1080 falls in neither branch, keeping size 128 and enabled true.
		if (SysConfig.getImageQuality() > 1440) {
			imageSize = 868;
		} else if(SysConfig.getImageQuality() < 900){
			enabled = false;
		}

		// Use 1/32nd of the available memory for this memory cache.
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 32);
		// For example a quality of 1440 gives 180 threads.
		threadCount = calcThreadCount();
		// Entry sizes are in bytes, so the limit is 1/32 of the heap in bytes rather than an item
		// count.
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return getBitmapSize(key, bitmap);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				onEntryRemoved(evicted, key, oldValue, newValue);
			}

			protected int getBitmapSize(String key, Bitmap bitmap) {
				// Bytes per bitmap are row bytes times height: a 100x100 ARGB_8888 bitmap counts
				// 400 × 100 = 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			protected void onEntryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {

			}
		};

	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		if (executor!=null){
			executor.shutdown();
			executor = null;
		}
		// Eviction runs under the lruCache lock.
		synchronized (lruCache){ lruCache.evictAll();}
	}

	private int threadCount;

	/**
	 * 是否开启
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 根据配置获取线程数
	 */
	private int calcThreadCount() {
		return SysConfig.getImageQuality() / 8;
	}
	
}
