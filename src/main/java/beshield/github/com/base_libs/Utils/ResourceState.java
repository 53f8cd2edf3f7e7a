package beshield.github.com.base_libs.Utils;

/** Set when the downloaded-resources folder is empty or can't be read. */
public class ResourceState {
    public static boolean resourcesMissing;
}
