package mobi.alriro.newsticker.instafilter.lib.filter.gpu;

/**
 * The preset filters of the filter bar. NOFILTER leaves the picture as it is; GPUFilterFactory
 * holds the recipe of each type.
 */
public enum GPUFilterType {
    /**
     * A type without a case in GPUFilterFactory.createFilter gets the pass-through default.
     */
    NOFILTER, OWN_BITMAP,
    N1, N2, N3, N4, N5, N6,
    L1, L2, L3, L4, L5,
    S1, S2, S3, S4, S5, S6,
    A1, A2, A3, A4, A5, A6, A8, A9, A10, A11, A12, A13, A14, A15, A16, A17, A18
}
