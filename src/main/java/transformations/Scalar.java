/*
 * Shared numeric helpers: a random non-zero value, a relative distance with a tolerance test, and
 * rounding.
 */
package transformations;

public class Scalar
{
    public static final String FORMAT = "%+13.6e";
    public static final double EPSILON = 1e-12;
    public static final double RANDOM_MAX = 1e6;

    public static double random()
    {
        double scalar;

        // Yields values in [-1e6, 1e6) whose magnitude exceeds 1e-6.
        do scalar = 2.0*(Math.random() - 0.5);
        while(Math.abs(scalar) <= Scalar.EPSILON);

        return scalar*Scalar.RANDOM_MAX;
    }

    public static double distance(final double scalarA, final double scalarB)
    {
        // Relative difference: 1000 and 1001 give 1/1002, about 1e-3, and the added 1.0 avoids
        // dividing by tiny numbers near zero.
        return Math.abs(scalarA - scalarB)/(1.0 + Math.max(Math.abs(scalarA), Math.abs(scalarB)));
    }

    public static boolean equal(final double scalarA, final double scalarB)
    {
        return Scalar.distance(scalarA, scalarB) <= Scalar.EPSILON;
    }

    public static int toInt(final double scalar)
    {
        return (int)Math.round(scalar);
    }

    private Scalar()
    {

    }
}
