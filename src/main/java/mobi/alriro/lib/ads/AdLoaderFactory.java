/*
 * Returns a new AdmobAdLoader, typed as AdLoader2, on each create call.
 */
package mobi.alriro.lib.ads;

public class AdLoaderFactory {

    public static AdLoader2 create() {
        return new AdmobAdLoader();
    }
}
