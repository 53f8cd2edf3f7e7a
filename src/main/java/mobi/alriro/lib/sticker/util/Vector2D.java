/*
 * A serializable 2D vector of doubles with value equality, a subtract that changes the vector
 * itself, and a polar-angle difference.
 */
package mobi.alriro.lib.sticker.util;

import java.io.Serializable;

public class Vector2D implements Serializable{

    protected double xComponent;
    protected double yComponent;

    public Vector2D() {
        this(0.0D, 0.0D);
    }

    public Vector2D(double newXComponent, double newYComponent) {
        xComponent = newXComponent;
        yComponent = newYComponent;
    }

    public boolean equals(Object obj) {
       if(obj instanceof Vector2D){
            Vector2D vector2d = (Vector2D) obj;
            return vector2d.xComponent == xComponent && vector2d.yComponent == yComponent;
        }
        return false;
    }

    /**
     * Sums the components and truncates toward zero, so (1.5, 2.7) hashes to 4; equal vectors
     * always get equal hashes.
     */
    public int hashCode() {
        return (int) (xComponent + yComponent);
    }

    public double getX() {
        return xComponent;
    }

    public double getY() {
        return yComponent;
    }

    public Object clone() {
        return new Vector2D(xComponent, yComponent);
    }

    /**
     * Changes this vector in place and returns it, so a caller that needs the original must clone
     * it first.
     */
    public Vector2D subtract(Vector2D other) {
      xComponent = (xComponent -other.getX());
        yComponent =(yComponent -other.getY());
        return this;
    }

    /**
     * Difference of the two polar angles in radians, not normalized, so the result ranges from -2π
     * to 2π; (0, 1) against (1, 0) gives π/2.
     */
    public double angleBetween(Vector2D other) {
        return Math.atan2(yComponent, xComponent) - Math.atan2(other.yComponent, other.xComponent);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[Vector2D");
        sb.append(" x:").append(xComponent);
        sb.append(" y:").append(yComponent);
        sb.append("]");
        return sb.toString();
    }
}
