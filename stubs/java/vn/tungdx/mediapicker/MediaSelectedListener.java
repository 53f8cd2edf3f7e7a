// Stand-in for android-media-picker's MediaSelectedListener (see MediaItem): told what the user
// has picked.
package vn.tungdx.mediapicker;

import java.util.List;

public interface MediaSelectedListener {
    void onHasSelected(List<MediaItem> mediaSelectedList);

    void onHasNoSelected();
}
