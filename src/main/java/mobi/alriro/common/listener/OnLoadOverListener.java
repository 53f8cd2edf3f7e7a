/*
 * Declares a single callback, loadover, that takes no arguments and returns nothing.
 */
package mobi.alriro.common.listener;

public interface OnLoadOverListener {
    void loadover();
}
