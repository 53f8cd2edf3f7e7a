package mobi.alriro.lib.ads;

/**
 * Base type for ad loaders.
 */
public abstract class AdLoader2 {
}
