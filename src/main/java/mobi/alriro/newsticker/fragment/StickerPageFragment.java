/*
 * Shows one makeup group's stickers in a four-column grid and turns taps into changes of
 * StickerForBrush's shared static selection (keyList and resMap). setData must come before the
 * view is created, because onCreateView builds the adapter from the group and index;
 * refreshStickers does nothing until then. A tap on a pack for which StickerBuyHelp.getshow is
 * true and SubHelp.isSub is false goes to the ad listener and changes nothing. Other taps update
 * the selection and then notify the item listener.
 */
package mobi.alriro.newsticker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerForBrush;
import mobi.alriro.newsticker.activity.adapter.Brush2Adapter;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.callback.ResultListener;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

/**
 * One page of the makeup sticker screen (StickerForBrush): the stickers of a makeup group in a
 * grid. A tap picks the sticker into the screen's selection and reports it; on a paid pack that is
 * neither bought nor subscribed it asks to buy the pack instead.
 */
public class StickerPageFragment extends Fragment {
    /**
     * Used for both the grid layout and the adapter, so the two agree on how many cells a row
     * holds.
     */
    private static final int COLUMNS = 4;
    private FrameAssetGroup group;
    private int index;
    private ResultListener.ItemClickListener itemClickListener;
    private ResultListener.PickListener pickListener;
    private ResultListener.CloseListener closeListener;
    private ResultListener.AdClickListener adClickListener;
    private Brush2Adapter adapter;

    /**
     * The index is this group's position among the screen's pages; it selects the entry of
     * StickerForBrush.getCheckedStates() that holds one flag per sticker of the group.
     */
    public void setData(FrameAssetGroup group, int index) {
        this.group = group;
        this.index = index;
    }

    public void setOnItemClickListener(ResultListener.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOpenPickListener(ResultListener.PickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setCloseActivityListener(ResultListener.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setAdClickListener(ResultListener.AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_page, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        adapter = new Brush2Adapter(getContext(), group, index, COLUMNS);
        adapter.setOnItemClickListener(new Brush2Adapter.onItemClickListener() {
            @Override
            public void onClick(View selected, int visibility, int position) {
                // The ad listener can only intercept when one is set; without it, a tap on such a
                // pack selects the sticker like any other.
                if (adClickListener != null && StickerBuyHelp.getshow(getContext(), group.getProductId())
                        && !SubHelp.isSub(getContext())) {
                    adClickListener.onAdClick(group.getProductId(), group);
                    return;
                }
                StickerBitmapLoader sticker = adapter.getStickerAssetsManager().get(position);
                // The checked flag is read only after setSelected has run for this position, so it
                // reflects this tap. The name is first removed from both collections and then
                // added back only when checked. An unchecked sticker therefore leaves the
                // selection, and a checked one is entered without a second copy from an earlier
                // tap.
                adapter.setSelected(index, position, selected);
                StickerForBrush.keyList.remove(sticker.getName());
                StickerForBrush.resMap.remove(sticker.getName());
                if (StickerForBrush.getCheckedStates().get(index)[position]) {
                    StickerForBrush.keyList.add(sticker.getName());
                    StickerForBrush.resMap.put(sticker.getName(), sticker);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });
        list.setAdapter(adapter);
        return root;
    }

    /** Reloads the group's stickers and redraws the page. */
    public void refreshStickers() {
        if (adapter == null) {
            return;
        }
        // Order matters here: the group's assets manager is cleared, the adapter is given the
        // group again, and then every cell is redrawn.
        group.setAssetsManager(null);
        adapter.notifyStickerType(index, group);
        adapter.notifyDataSetChanged();
    }

    /** A subscription was bought: the pack is open now. */
    public void notifySuccess() {
        refreshStickers();
    }
}
