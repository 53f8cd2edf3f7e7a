/*
 * Callback for reporting a tap on a list item's view and position.
 */
package mobi.alriro.common.widget.newbgview;

import android.view.View;

/**
 * Item click listener
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
