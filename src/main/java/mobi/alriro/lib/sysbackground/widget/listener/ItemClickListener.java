/*
 * Callback carrying an int value and the view that raised it.
 */
package mobi.alriro.lib.sysbackground.widget.listener;

import android.view.View;

public interface ItemClickListener {
	public void onItemClick(int position,View v);
}
