/*
 * Callback for a click on a list item, passing the clicked view and its position.
 */
package mobi.alriro.common.listener;

import android.view.View;

public interface ItemClickListener {
    void OnItemClik(View view, int position);
}
