/*
 * Callback interface declaring a single no-argument method, onSelectDeletePos.
 */
package mobi.alriro.common.activity;

public interface OnSelectDelete {
    void onSelectDeletePos();
}
