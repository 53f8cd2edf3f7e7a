// Stand-in for android-media-picker (vn.tungdx.mediapicker, here a fork of it), which the registry
// doesn't serve: a picked photo or video and its uri.
package vn.tungdx.mediapicker;

import android.net.Uri;

public class MediaItem {
    private final int type;
    private final Uri uriOrigin;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && ((MediaItem) o).type == type
                && (uriOrigin == null ? ((MediaItem) o).uriOrigin == null : uriOrigin.equals(((MediaItem) o).uriOrigin));
    }

    @Override
    public int hashCode() {
        return 31 * type + (uriOrigin == null ? 0 : uriOrigin.hashCode());
    }
}
