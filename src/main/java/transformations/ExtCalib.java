/*
 * Builds a 3×3 rotation R and a translation T from a height and three angles given in degrees. R
 * is the product Rz·Ry·Rx·M and T is -R·h. Both are fixed at construction and can be read as
 * single entries, as columns or as whole objects. Each newInstance call checks its inputs, builds
 * a new object and stores it in a static slot that getInstance returns. That slot holds null until
 * the first call succeeds.
 */
package transformations;

import messages.ParamExtCalibMessage;

public class ExtCalib
{
    public static final double MIN_HEIGHT = 0.0;
    public static final double MAX_HEIGHT = 1e6;

    /**
     * Accepts the closed range 0 to 1e6; NaN fails both comparisons and is rejected.
     */
    public static boolean isValidHeight(final double height)
    {
        return (MIN_HEIGHT <= height) && (height <= MAX_HEIGHT);
    }

    /**
     * Angle bounds are in degrees, since the constructor converts with Math.toRadians; both ends
     * are inclusive, so a full turn either way passes.
     */
    public static final double MIN_ANGLE = -360.0;
    public static final double MAX_ANGLE = +360.0;

    public static boolean isValidAlpha(final double alpha)
    {
        return (MIN_ANGLE <= alpha) && (alpha <= MAX_ANGLE);
    }

    public static boolean isValidBeta(final double beta)
    {
        return (MIN_ANGLE <= beta) && (beta <= MAX_ANGLE);
    }

    public static boolean isValidGamma(final double gamma)
    {
        return (MIN_ANGLE <= gamma) && (gamma <= MAX_ANGLE);
    }

    /**
     * Shared by all callers and replaced on each successful newInstance; if the constructor
     * throws, the old value stays, because the assignment runs only after construction returns.
     */
    private static ExtCalib instance = null;

    public static ExtCalib getInstance()
    {
        return instance;
    }

    public static ExtCalib newInstance(final double height, final double alpha, final double beta, final double gamma)
    {
        return (ExtCalib.instance = new ExtCalib(height, alpha, beta, gamma));
    }

    public static ExtCalib newInstance(final ParamExtCalibMessage message)
    {
        if(message == null)
            throw new IllegalArgumentException("(message == null)");

        return (ExtCalib.instance = new ExtCalib(message));
    }

    /**
     * ScalarRX0 to ScalarRX2 read the same entries as VectorRX, which Matrix.c0 builds from each
     * row's first component; the RY and RZ groups match VectorRY and VectorRZ the same way.
     */
    public double ScalarRX0()
    {
        return R.r0().x0();
    }

    public double ScalarRX1()
    {
        return R.r1().x0();
    }

    public double ScalarRX2()
    {
        return R.r2().x0();
    }

    public double ScalarRY0()
    {
        return R.r0().x1();
    }

    public double ScalarRY1()
    {
        return R.r1().x1();
    }

    public double ScalarRY2()
    {
        return R.r2().x1();
    }

    public double ScalarRZ0()
    {
        return R.r0().x2();
    }

    public double ScalarRZ1()
    {
        return R.r1().x2();
    }

    public double ScalarRZ2()
    {
        return R.r2().x2();
    }

    public double ScalarTB0()
    {
        return T.x0();
    }

    public double ScalarTB1()
    {
        return T.x1();
    }

    public double ScalarTB2()
    {
        return T.x2();
    }

    public Vector VectorRX()
    {
        return R.c0();
    }

    public Vector VectorRY()
    {
        return R.c1();
    }

    public Vector VectorRZ()
    {
        return R.c2();
    }

    public Vector VectorTB()
    {
        return T;
    }

    public Matrix MatrixR()
    {
        return R;
    }

    /**
     * Constant matrix multiplied last into R; with all three angles zero each rotation matrix is
     * the identity, so R equals M.
     */
    private final static Matrix M = new Matrix(new Vector(-1.0, 0.0, 0.0), new Vector(0.0, 0.0, -1.0), new Vector(0.0, -1.0, 0.0));

    private final Vector T;
    private final Matrix R;

    private ExtCalib(final double height, final double Alpha, final double Beta, final double Gamma)
    {
        // Any value out of range, including NaN, throws before any field is set.
        if(ExtCalib.isValidHeight(height) && ExtCalib.isValidAlpha(Alpha) && ExtCalib.isValidBeta(Beta) && ExtCalib.isValidGamma(Gamma))
        {
            final double alpha = Math.toRadians(Alpha);
            final double beta = Math.toRadians(Beta);
            final double gamma = Math.toRadians(Gamma);

            final double sinAlpha = Math.sin(alpha);
            final double sinBeta = Math.sin(beta);
            final double sinGamma = Math.sin(gamma);
            final double cosAlpha = Math.cos(alpha);
            final double cosBeta = Math.cos(beta);
            final double cosGamma = Math.cos(gamma);

            final Vector h = new Vector(0.0,height,0.0);

            // Rx IS ALPHA ROTATION MATRIX
            final Matrix Rx = new Matrix(new Vector(1.0, 0.0, 0.0), new Vector(0.0, +cosAlpha, +sinAlpha), new Vector(0.0, -sinAlpha, +cosAlpha));

            // Ry IS BETA ROTATION MATRIX
            final Matrix Ry = new Matrix(new Vector(+cosBeta, 0.0, -sinBeta), new Vector(0.0, 1.0, 0.0), new Vector(+sinBeta, 0.0, +cosBeta));

            // Rz IS GAMMA ROTATION MATRIX
            final Matrix Rz = new Matrix(new Vector(+cosGamma, +sinGamma, 0.0), new Vector(-sinGamma, +cosGamma, 0.0), new Vector(0.0, 0.0, 1.0));

            // Factor order matters because matrix products don't commute: swapping Rz, Ry and Rx
            // gives a different R for non-zero angles.
            this.R = Matrix.mul(Matrix.mul(Matrix.mul(Rz, Ry), Rx), ExtCalib.M);
            // T is computed after R because it is -R applied to h, the height placed on the second
            // axis only.
            this.T = Matrix.mul(Matrix.neg(this.R), h);
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    private ExtCalib(final ParamExtCalibMessage message)
    {
        // newInstance rejects a null message before this constructor runs, because it reads the
        // message's fields without a check.
        this(message.height.getValueFloat32(), message.alpha.getValueFloat32(), message.beta.getValueFloat32(), message.gamma.getValueFloat32());
    }
}
