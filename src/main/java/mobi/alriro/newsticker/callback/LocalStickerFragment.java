/*
 * Shows the history stickers in a four-column grid and keeps the sticker screen's shared selection
 * in step with taps. init must run before the view is created, since onCreateView passes the
 * stored group and index to the adapter. Each tap first updates the adapter. It then rewrites the
 * sticker's entry in StickerActivity.keyList and resMap and asks the listener to refresh the
 * count.
 */
package mobi.alriro.newsticker.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.StickerHistoryAdapter;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.AssetGroup;

/**
 * The history page of the sticker screen: the recently used stickers in a grid; a tap picks or
 * unpicks one in the sticker screen's selection.
 */
public class LocalStickerFragment extends Fragment {
    /** The picked flags of the page's stickers. */
    public static boolean[] selected;
    /** The page's adapter. */
    public static StickerHistoryAdapter fileRef;
    private StickerActionListener actionListener;
    private AssetGroup group;
    private int index;

    public void setActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void init(AssetGroup group, int index) {
        this.group = group;
        this.index = index;
        // A new sticker screen starts with nothing picked.
        selected = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_page, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Stored in the static field so code outside the fragment can reach the adapter; it is
        // replaced each time the view is recreated.
        fileRef = new StickerHistoryAdapter(getContext(), group, index, 4);
        fileRef.setOnItemClickListener(new StickerHistoryAdapter.onItemClickListener() {
            @Override
            public void onClick(View view, int status, int position) {
                fileRef.setSelected(index, position, view);
                StickerBitmapLoader sticker = fileRef.getStickerAssetsManager().get(position);
                // Removing first and adding back only when the flag is set keeps a repeated pick
                // from adding the name twice. It also makes an unpick drop the name from both
                // collections.
                StickerActivity.keyList.remove(sticker.getName());
                StickerActivity.resMap.remove(sticker.getName());
                if (selected[position]) {
                    StickerActivity.keyList.add(sticker.getName());
                    StickerActivity.resMap.put(sticker.getName(), sticker);
                }
                // setActionListener must have run before the first tap, as the listener is called
                // without a null check.
                actionListener.updateCount();
            }
        });
        list.setAdapter(fileRef);
        return root;
    }
}
