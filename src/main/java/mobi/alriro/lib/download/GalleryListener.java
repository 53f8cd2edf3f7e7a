package mobi.alriro.lib.download;

/**
 * Callback that asks the host to open a gallery for a request code.
 */
public interface GalleryListener {
    void startGalleryActivity(int requestCode);
}
