// Stand-in for android-media-picker's MediaOptions (see MediaItem): what the gallery may pick.
package vn.tungdx.mediapicker;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions {
    private boolean canSelectMultiPhoto;
    private boolean canSelectMultiVideo;
    private boolean canSelectPhoto;
    private List<MediaItem> mediaListSelected = new ArrayList<>();

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder canSelectMultiPhoto(boolean can) {
            options.canSelectMultiPhoto = can;
            return this;
        }

        public Builder canSelectMultiVideo(boolean can) {
            options.canSelectMultiVideo = can;
            return this;
        }

        public Builder selectPhoto() {
            options.canSelectPhoto = true;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> selected) {
            options.mediaListSelected = selected;
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
