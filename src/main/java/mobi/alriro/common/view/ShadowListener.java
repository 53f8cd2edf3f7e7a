/*
 * Two no-argument callbacks, onStart and onStop, for implementers.
 */
package mobi.alriro.common.view;

public interface ShadowListener {
    void onStart();

    void onStop();
}
