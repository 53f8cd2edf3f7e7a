/*
 * Adds spacing around the items of a RecyclerView that uses a LinearLayoutManager. Every item gets
 * space on its leading edge and on both sides, and the last item also gets space on its trailing
 * edge. This way the gap between two items equals one spacing rather than two.
 */
package mobi.alriro.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *     Item spacing for a RecyclerView laid out by a LinearLayoutManager
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration{

    private int horizontalSpacing;
    private int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }


    /**
     * Example, vertical with spacing 8 and three items: each item gets top 8 plus the horizontal
     * spacing on left and right, and only the third also gets bottom 8. That gives 8 px above,
     * between and below the items. The cast assumes the layout manager is a LinearLayoutManager.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager= (LinearLayoutManager) parent.getLayoutManager();
        if( manager.getOrientation()==LinearLayoutManager.VERTICAL){//竖向
            if(parent.getChildAdapterPosition(view) == manager.getItemCount()-1){//最后一项另加底部间距
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
        }else{//横向
            if(parent.getChildAdapterPosition(view) == manager.getItemCount()-1){//最后一项另加右侧间距
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
