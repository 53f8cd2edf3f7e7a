/*
 * Creates a BatchBitmapLoader for the Uris at the given sample size and sets the listener before
 * execute, so it is in place when loading starts.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import mobi.alriro.lib.bitmap.batch.BatchBitmapLoader;

/**
 * 批量加载Uri工具
 * 
 */
public class UriBatchLoader {

	public  static void loadUris(Context context, List<Uri> uris, int sampleSize,BatchBitmapLoader.OnLoadListener listener) {
		BatchBitmapLoader loader = new BatchBitmapLoader(context, uris, sampleSize );
		
		loader.setOnLoadListener(listener);
		loader.execute();
	}
}
