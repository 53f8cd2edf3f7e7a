package mobi.alriro.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *     Item spacing for a RecyclerView laid out by a LinearLayoutManager
 */
public class SpacingItemDecoration extends RecyclerView.h{

    private int horizontalSpacing;
    private int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void b(Canvas c, RecyclerView parent, RecyclerView.u state) {
        super.b(c, parent, state);
    }


    public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.u state) {
        // Assumes a LinearLayoutManager; any other manager makes this cast fail.
        LinearLayoutManager manager= (LinearLayoutManager) parent.getLayoutManager();
        if( manager.g()==LinearLayoutManager.VERTICAL){//竖向
            // Compares the adapter position with the item count minus one to detect the last item.
            if(parent.f(view) == manager.F()-1){//最后一项另加底部间距
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
        }else{//横向
            if(parent.f(view) == manager.F()-1){//最后一项另加右侧间距
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
