/*
 * Callback for refreshing an ad and handling a click at a list position.
 */
package mobi.alriro.common.utils;

import android.view.View;

public interface AdListener2 {
	public void updateAD();
	public void Click(int position, View view);
}
