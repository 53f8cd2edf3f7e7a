/*
 * Builds a horizontal strip of crop choices. It inflates its layout into itself, gives the
 * recycler view found there a horizontal LinearLayoutManager, and spaces the items by the size20
 * dimension. It then attaches a CropAdapter created with the auto-select flag from the
 * constructor. Callers register their item listener afterwards through setSettingItem, which
 * passes it on to that adapter.
 */
package mobi.alriro.common.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.common.R;
import mobi.alriro.common.listener.OnCropItemListener;
import mobi.alriro.common.widget.SpacingItemDecoration;

public class CropBar extends RelativeLayout {


    private Context context;

    private RecyclerView recyclerView;
    private CropAdapter adapter;

    /**
     * Passed straight to the CropAdapter, so it must be set before initView runs; the constructor
     * therefore assigns it first.
     */
    private boolean autoSelect;

    public CropBar(Context ctx, boolean auto) {
        super(ctx);
        autoSelect = auto;
        initView();
    }

    private void initView() {
        context = getContext();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(
                R.layout.view_crop_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        int space = (int) context.getResources().getDimension(R.dimen.size20);
        SpacingItemDecoration dividerItemDecoration = new SpacingItemDecoration(space, 0);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CropAdapter(context,autoSelect);
        recyclerView.setAdapter(adapter);
    }

    public void setSettingItem(OnCropItemListener listener) {
        if (adapter != null) {
            adapter.setOnItemListener(listener);
        }
    }
}
