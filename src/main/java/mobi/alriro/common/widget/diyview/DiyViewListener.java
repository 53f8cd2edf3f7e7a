/*
 * Callback through which a DIY view reports the newly selected item view.
 */
package mobi.alriro.common.widget.diyview;

public interface DiyViewListener {
    public void onViewSelected(DiyItemView newView);
}
