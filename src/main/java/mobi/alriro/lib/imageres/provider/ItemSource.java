package mobi.alriro.lib.imageres.provider;

import mobi.alriro.lib.imageres.BaseRes;

/**
 * Provides resources by index.
 */
public interface ItemSource {
    /**
     * Index range is expected to be 0 to getCount() minus 1.
     */
    public BaseRes getRes(int i);
    public int getCount();
}
