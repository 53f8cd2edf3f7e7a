/*
 * Queues an OkHttp request asynchronously on a new client for each call, and the result reaches
 * the given callback.
 */
package mobi.alriro.lib.network;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
	public static void enqueue(Request request, Callback callback) {
		OkHttpClient client = new OkHttpClient();
		client.newCall(request).enqueue(callback);
	}
}
