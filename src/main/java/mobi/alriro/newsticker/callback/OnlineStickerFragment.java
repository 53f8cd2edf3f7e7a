/*
 * Shows the online stickers in a three-column grid and mirrors each tap into
 * StickerActivity.keyList and resMap, like the history page, before asking the listener to update
 * the count. showNoNetwork sets a flag that survives view recreation, and onCreateView applies it.
 * refresh copies the server's announced refresh values into the local preference keys, clears the
 * selection flags and reloads the adapter.
 */
package mobi.alriro.newsticker.callback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.StickerOnlineAdapter;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.AssetGroup;

/**
 * The online page of the sticker screen: the online stickers in a grid (each downloaded when
 * first shown); a tap picks or unpicks one in the sticker screen's selection.
 */
public class OnlineStickerFragment extends Fragment {
    /**
     * Name of the preference file that holds both the server and the local refresh values.
     */
    private static final String PREFS = "sticker_online_only";
    /** The picked flags of the page's stickers. */
    public static boolean[] selected;
    /** The page's adapter. */
    public static StickerOnlineAdapter downloadRef;
    private StickerActionListener actionListener;
    private AssetGroup group;
    private int index;
    /**
     * Kept outside the view so a notice asked for before onCreateView still shows once the view
     * exists.
     */
    private boolean noNetwork;

    public void setActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void init(AssetGroup group, int index) {
        this.group = group;
        this.index = index;
        selected = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_page, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        downloadRef = new StickerOnlineAdapter(getContext(), group, index, 3);
        downloadRef.setOnItemClickListener(new StickerOnlineAdapter.onItemClickListener() {
            @Override
            public void onClick(View view, int status, int position) {
                downloadRef.setSelected(index, position, view);
                StickerBitmapLoader sticker = downloadRef.getStickerAssetsManager().get(position);
                // Removing before the optional re-add keeps each name at most once from this path
                // and lets an unpick drop it.
                StickerActivity.keyList.remove(sticker.getName());
                StickerActivity.resMap.remove(sticker.getName());
                if (selected[position]) {
                    StickerActivity.keyList.add(sticker.getName());
                    StickerActivity.resMap.put(sticker.getName(), sticker);
                }
                actionListener.updateCount();
            }
        });
        list.setAdapter(downloadRef);
        // Both states are set explicitly, so the notice follows the flag whatever the layout's
        // default.
        root.findViewById(R.id.nonetwork).setVisibility(noNetwork ? View.VISIBLE : View.GONE);
        return root;
    }

    /**
     * Takes the list of the newer version the server announced: its sticker count becomes the
     * shown one and the page reloads.
     */
    public void refresh() {
        Context context = getContext();
        // Without an attached context the preferences cannot be read, so nothing changes, not even
        // the static version flags below.
        if (context == null) {
            return;
        }
        // The server values become the local ones, with 0 and BaseConfig.refreshLocalShowValue
        // given as the defaults.
        PreferenceUtil.put(context, PREFS, "refresh_local", PreferenceUtil.get(context, PREFS, "refresh_server", 0));
        PreferenceUtil.put(context, PREFS, "refresh_local_show",
                PreferenceUtil.get(context, PREFS, "refresh_server_show", BaseConfig.refreshLocalShowValue));
        // The selection flags are cleared only when an adapter exists to reload; the version flag
        // is cleared and refreshCount raised either way.
        if (downloadRef != null) {
            selected = null;
            downloadRef.notifyData();
        }
        BaseConfig.hasNewStickerVersion = false;
        BaseConfig.refreshCount++;
    }

    /** Nothing is downloaded and there is no network: says so. */
    public void showNoNetwork() {
        noNetwork = true;
        // Before the view exists only the flag is set, and onCreateView shows the notice later.
        if (getView() != null) {
            getView().findViewById(R.id.nonetwork).setVisibility(View.VISIBLE);
        }
    }
}
