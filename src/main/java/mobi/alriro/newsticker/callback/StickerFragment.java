package mobi.alriro.newsticker.callback;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerNewFragment;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.AssetGroup;

/**
 * One page of StickerNewFragment: the stickers of a group in a grid. A tap picks or unpicks a
 * sticker in the sticker screen's selection; on a paid pack that is neither bought nor
 * subscribed it asks to buy the pack instead. The DIY page has a button that picks a picture to
 * cut a sticker from.
 */
public class StickerFragment extends Fragment {
    /**
     * The grid and the adapter share this count; keep them equal.
     */
    private static final int COLUMNS = 4;
    private AssetGroup group;
    private int index;
    private StickerCallback.ItemClickListener itemClickListener;
    private StickerCallback.OpenPickListener openPickListener;
    private StickerCallback.ClickByAdListener adClickListener;
    private Sticker2Adapter adapter;

    public void setGroup(AssetGroup group, int index) {
        this.group = group;
        this.index = index;
    }

    public void setItemClickListener(StickerCallback.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOpenPickListener(StickerCallback.OpenPickListener openPickListener) {
        this.openPickListener = openPickListener;
    }

    public void setAdClickListener(StickerCallback.ClickByAdListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_page, container, false);
        if (group == AssetGroup.FRAME) {
            // The date stickers show today's card.
            StickerNewFragment.createWeekBitmap();
        }
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        adapter = new Sticker2Adapter(getContext(), group, index, COLUMNS);
        adapter.setOnItemClickListener(new Sticker2Adapter.onItemClickListener() {
            @Override
            public void onClick(View selected, int visibility, int position) {
                pick(selected, position);
            }
        });
        list.setAdapter(adapter);
        // The button appears only on the DIY page and only when an OpenPickListener was given. Its
        // methods are never called here.
        if (group == AssetGroup.DIY && openPickListener != null) {
            View add = root.findViewById(R.id.add);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pick.setType("image/*");
                    // StickerNewFragment takes the picture (request 9) on to the cut-out screen.
                    getParentFragment().startActivityForResult(pick, 9);
                }
            });
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (group == AssetGroup.DIY) {
            // A cut-out made meanwhile shows up.
            refresh();
        }
    }

    private void pick(View selected, int position) {
        // The lock is checked first, so a tap on a locked pack changes no selection. A
        // subscription opens every pack. Without an adClickListener, no pack is locked on this
        // page.
        if (adClickListener != null && StickerBuyHelp.getshow(getContext(), group.getProductId())
                && !SubHelp.isSub(getContext())) {
            adClickListener.onBuyClick(group.getProductId(), group);
            return;
        }
        StickerBitmapLoader sticker = adapter.getStickerAssetsManager().get(position);
        // The flags read below belong to this page's index in StickerNewFragment. They are read
        // after setSelected has run for this tap.
        adapter.setSelected(index, position, selected);
        String key = sticker.getName();
        // The key is removed first and added back only when picked, so keyList never holds it
        // twice.
        StickerActivity.keyList.remove(key);
        StickerActivity.resMap.remove(key);
        if (StickerNewFragment.getPageFlags().get(index)[position]) {
            StickerActivity.keyList.add(key);
            StickerActivity.resMap.put(key, sticker);
        }
        // The listener is optional.
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
    }

    /** Reloads the group's stickers and redraws the page. */
    public void refresh() {
        // Called before onCreateView, there is no adapter and nothing happens.
        if (adapter == null) {
            return;
        }
        // The group's assets manager is cleared before the group is handed to the adapter.
        group.setAssetsManager(null);
        adapter.notifyStickerType(index, group);
        adapter.notifyDataSetChanged();
    }

    /** A subscription was bought: the pack is open now. */
    public void notifySuccess() {
        // The page is reloaded so its stickers are drawn without the lock.
        refresh();
    }
}
