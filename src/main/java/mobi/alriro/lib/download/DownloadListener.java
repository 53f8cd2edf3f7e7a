package mobi.alriro.lib.download;

/**
 * Callbacks reporting the progress and outcome of a download.
 */
public interface DownloadListener {
    void onDownloadProgress(int progress, int total);
    void onDownloaded();
    void onDownloadError();
    void onDownloadFailure();
}
