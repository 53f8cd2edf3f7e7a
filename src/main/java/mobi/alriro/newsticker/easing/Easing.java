package mobi.alriro.newsticker.easing;

/**
 * An easing curve: the value at time t of a change from b by c that lasts d.
 */
public interface Easing {
    /**
     * t runs from 0 to d. The result is b at the start and b + c at the end.
     */
    double easeOut(double t, double b, double c, double d);
}
