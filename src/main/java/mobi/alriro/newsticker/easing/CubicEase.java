package mobi.alriro.newsticker.easing;

/**
 * Cubic easing: the change follows a cubic curve that slows down towards its end.
 */
public class CubicEase implements Easing {
    @Override
    public double easeOut(double t, double b, double c, double d) {
        // Maps t onto -1..0, so the result goes from b at t = 0 to b + c at t = d. At t = d/2 it
        // is b + 0.875c.
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }
}
