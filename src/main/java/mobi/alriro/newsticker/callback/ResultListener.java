package mobi.alriro.newsticker.callback;

import mobi.alriro.newsticker.resource.AssetGroup;

public interface ResultListener {
    void onResult(String key, AssetGroup assetgroup);
}
