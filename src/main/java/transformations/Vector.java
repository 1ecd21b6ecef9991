/*
 * Immutable three-component vector of doubles with static arithmetic helpers; every operation
 * builds and returns a new Vector and never changes its arguments.
 */
package transformations;

/**
 * Vector
 */
public class Vector {
    /**
     * The components are final, so a Vector can be shared between transformers without being
     * copied.
     */
    private final double x0, x1, x2;

    public double x0() {
        return x0;
    }

    public double x1() {
        return x1;
    }

    public double x2() {
        return x2;
    }

    public Vector () {
        this(0, 0, 0);
    }

    /**
     * Copies another vector's components; a null v throws NullPointerException.
     */
    public Vector (final Vector v) {
        this (v.x0, v.x1, v.x2);
    }

    public Vector (final double x0, final double x1, final double x2) {
        this.x0 = x0;
        this.x1 = x1;
        this.x2 = x2;
}


    /**
     * Returns the largest of the three per-component Scalar.distance values, a maximum over the
     * axes rather than a Euclidean length.
     */
    public static double distance (final Vector v1, final Vector v2) {
        double d1 = Scalar.distance(v1.x0, v2.x0);
        double d2 = Scalar.distance(v1.x1, v2.x1);
        return Math.max(Math.max(d1, d2), Scalar.distance(v1.x2, v2.x2));
    }

    public static String toString (final Vector v) {
        final StringBuffer sb = new StringBuffer ();
        // Each component is printed with %+13.6e, so it always carries a sign: 1.5 becomes
        // +1.500000e+00.
        sb.append ("("); sb.append (String.format ("%+13.6e", v.x0 ())); sb.append (";");
        sb.append (""); sb.append (String.format ("%+13.6e", v.x1 ())); sb.append (";");
        sb.append (""); sb.append (String.format ("%+13.6e", v.x2 ())); sb.append (")");
        return sb.toString ();
    }

    public static Vector abs (final Vector v) {
        return new Vector(Math.abs(v.x0), Math.abs(v.x1), Math.abs(v.x2));
    }

    public static Vector neg (final Vector v) {
        return new Vector(-v.x0, -v.x1, -v.x2);
    }

    public static Vector add (final Vector v1, final Vector v2) {
        return new Vector (v1.x0 + v2.x0, v1.x1 + v2.x1, v1.x2 + v2.x2);
    }
    
    public static Vector sub (final Vector v1, final Vector v2) {
        return new Vector (v1.x0 - v2.x0, v1.x1 - v2.x1, v1.x2 - v2.x2);
    }

    public static Vector mul (final Vector v, final double s) {
        return new Vector (v.x0 * s, v.x1 * s, v.x2 * s);
    }

    public static Vector div (final Vector v, final double s) {
        return new Vector (v.x0 / s, v.x1 / s, v.x2 / s);
    }

    public static double length (final Vector v) {
        return Math.sqrt(Vector.scalarProduct(v, v));
    }

    public static Vector random () {
        return new Vector (Scalar.random(), Scalar.random(), Scalar.random());
    }

    /**
     * Divides by the Euclidean length; a zero vector gives 0/0, so every component becomes NaN.
     */
    public static Vector normalize (final Vector v) {
        return Vector.div(v, Vector.length(v));
    }

    public static double scalarProduct (final Vector v1, final Vector v2) {
        return v1.x0 * v2.x0 + v1.x1 * v2.x1 + v1.x2 * v2.x2;
    }

    /**
     * Cross product, for example (1,0,0) × (0,1,0) = (0,0,1).
     */
    public static Vector vectorProduct (final Vector v1, final Vector v2) {
        return new Vector (v1.x1 * v2.x2 - v1.x2 * v2.x1,
                           v1.x2 * v2.x0 - v1.x0 * v2.x2,
                           v1.x0 * v2.x1 - v1.x1 * v2.x0);
    }
}
