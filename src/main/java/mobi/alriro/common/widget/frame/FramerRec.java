/*
 * Shows one page of the frame picker as a horizontal RecyclerView driven by a FramerAdapter. The
 * type given to the constructor picks the adapter's list, and pos picks the row selected at the
 * start. The other methods pass a click callback to the adapter, rebind every row, or release the
 * adapter.
 */
package mobi.alriro.common.widget.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.common.R;
import mobi.alriro.common.brush.ItemOffsetDecoration;

public class FramerRec extends RelativeLayout {
    private RecyclerView myrec;
    private FramerAdapter adapter;
    private int type;
    private Context context;


    public FramerRec(Context context,int pos,int type){
        super(context);
        this.context=context;
        // type and context must be set before init, because init passes both to the adapter.
        this.type = type;
        init(pos);
    }

    /**
     * These constructors do not inflate the list, so adapter stays null.
     */
    public FramerRec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FramerRec(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(int pos) {
        LayoutInflater inflater = (LayoutInflater)getContext(). getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_filter_bar, this, true);
        myrec= (RecyclerView) findViewById(R.id.recycler_view);

        adapter= new FramerAdapter(context,pos,type);

        LinearLayoutManager linearLayoutManager = new  LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        myrec.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemDecoration;
        itemDecoration = new ItemOffsetDecoration();

        myrec.setAdapter(adapter);
        myrec.addItemDecoration(itemDecoration);



    }
    /**
     * Has no effect while adapter is null.
     */
    public void setClickpos(FramerAdapter.OnClickpos onClickpos){
        if(adapter!=null){
            adapter.setClickpos(onClickpos);
        }
    }


    public void updateFrame() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Clears the callback and context inside the adapter as well, so a row can no longer report to
     * the host through it.
     */
    public void dispose() {
        myrec.setAdapter(null);
        myrec=null;
        context=null;
        if(adapter!=null){
            adapter.setClickpos(null);
            adapter.mContext=null;
        }
        adapter=null;
    }

    /**
     * update, hidelock and subSuccess all rebind every row, so selection, lock and subscription
     * badges are drawn again from current state.
     */
    public void update() {
        adapter.notifyDataSetChanged();
    }

    public void hidelock() {
        adapter.notifyDataSetChanged();

    }

    public void subSuccess() {
        adapter.notifyDataSetChanged();

    }
}
