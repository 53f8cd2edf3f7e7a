/*
 * Responds to connectivity broadcasts by updating the static network flags on ResourceDownloader.
 * It first reads Wi-Fi and mobile state through ConnectivityManager. It then probes the Google and
 * Qiniu endpoints on background threads, and each probe's outcome sets the matching source flag.
 * All results land in shared static fields after onReceive has returned, so readers see them only
 * once the threads finish.
 */
package mobi.alriro.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Created lazily by getInstance; the public constructor still lets other instances exist
     * beside it.
     */
    private static NetworkReceiver instance;
    public final int STATE_ONE = 2;
    public final int STATE_ZERO = 1;
    public final int STATE_IDLE = 0;

    /**
     * Starts at STATE_IDLE; in the code here, only this initializer writes it.
     */
    public int retryState = STATE_IDLE;

    /**
     * Must be non-null for onReceive to do any work; onReceive never adds to or reads its
     * contents.
     */
    public List<Object> pendingChecks = new ArrayList<>();
    private HttpURLConnection googleConnection = null;
    private HttpURLConnection qiniuConnection = null;

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    public NetworkReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getNetworkInfo can return null for a transport the device lacks, hence the null
            // checks below.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null list makes the receiver ignore the broadcast entirely, before any flag is
            // touched.
            if (pendingChecks == null) {
                return;
            }
            // Wi-Fi sets both flags, mobile sets only mobileEnabled; neither branch sets a flag
            // back to false.
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                ResourceDownloader.wifiEnabled = true;
                ResourceDownloader.mobileEnabled = true;
            } else if (mobNetInfo != null && mobNetInfo.isConnected()) { // 如果WIFI没有连接，判断是否移动网络连接
                ResourceDownloader.mobileEnabled = true;
            } else {
                // With no Wi-Fi or mobile connection, a Google and a Qiniu probe start here, in
                // addition to the two that start below for every broadcast, so four threads run in
                // this case.
                new Thread(new Runnable() {@Override public void run() {
                    HttpURLConnection connection = null;
                    try
                    {
                        connection = (HttpURLConnection) new URL("https://www.google.com/").openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(2000);
                        // getResponseCode performs the request; an unreachable host or a 2000 ms
                        // connect timeout throws into the catch. Any HTTP status, including
                        // errors, counts as success because the code is never checked.
                        connection.getResponseCode();
                        connection.connect();
                        // Even when Google answers, the Google source is enabled only if
                        // autoDownload is already true.
                        if(ResourceDownloader.autoDownload)
                            ResourceDownloader.useGoogleSource = true;
                        else
                            ResourceDownloader.useGoogleSource =  false;

                        // offlineMode is set to true on success and on failure alike, in every
                        // probe.
                        ResourceDownloader.offlineMode = true;
                    }
                    catch(Exception e)
                    {
                        ResourceDownloader.useGoogleSource =  false;
                        ResourceDownloader.offlineMode = true;
                    }finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }}).start();
                new Thread(new Runnable() {@Override public void run() {
                    HttpURLConnection connection = null;
                    try
                    {
                        connection = (HttpURLConnection) new URL("https://portal.qiniu.com/create").openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(2000);
                        connection.getResponseCode();
                        connection.connect();
                        ResourceDownloader.useQiniuSource = true;
                        ResourceDownloader.offlineMode = true;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        ResourceDownloader.useQiniuSource =  false;
                        ResourceDownloader.offlineMode = true;
                    }finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }}).start();
            }
            // This probe runs for every broadcast that passes the null check, whichever network
            // branch was taken, and it logs its outcome through EventLogger.
            new Thread(new Runnable() {@Override public void run() {
                HttpURLConnection connection = null;
                try
                {
                    connection = (HttpURLConnection) new URL("https://www.google.com/").openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(2000);
                    connection.getResponseCode();
                    connection.connect();
                    if(ResourceDownloader.autoDownload)
                        ResourceDownloader.useGoogleSource = true;
                    else
                        ResourceDownloader.useGoogleSource =  false;

                    ResourceDownloader.offlineMode = true;
                    // Logs the resulting useGoogleSource value, which is false when autoDownload
                    // is off even though the request succeeded.
                    EventLogger.log("NetworkChange - connect Google " + ResourceDownloader.useGoogleSource);
                }
                catch(Exception e)
                {
                    ResourceDownloader.useGoogleSource =  false;
                    ResourceDownloader.offlineMode = true;
                    EventLogger.log("NetworkChange - connect Google false");
                }finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }}).start();
            // Same probe pattern for Qiniu: reaching the portal enables useQiniuSource
            // unconditionally, and any exception disables it.
            new Thread(new Runnable() {@Override public void run() {
                HttpURLConnection connection = null;
                try
                {
                    connection = (HttpURLConnection) new URL("https://portal.qiniu.com/create").openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(2000);
                    connection.getResponseCode();
                    connection.connect();
                    ResourceDownloader.useQiniuSource = true;
                    ResourceDownloader.offlineMode = true;
                    EventLogger.log("NetworkChange - connect Qiniuyun true");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    ResourceDownloader.useQiniuSource =  false;
                    ResourceDownloader.offlineMode = true;
                    EventLogger.log("NetworkChange - connect Qiniuyun false");
                }finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }}).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
