/*
 * Holds a 3×3 matrix as three row vectors and offers static arithmetic on it: elementwise abs,
 * neg, add, sub and scaling, determinant, inverse, matrix–vector and matrix–matrix products, a
 * max-row distance and text output. Instance methods only read rows or assemble columns. Every
 * static operation returns a new Matrix built through the three-row constructor, which rejects
 * null rows. Products work row by row through Vector.scalarProduct, and the matrix product reuses
 * the matrix–vector product column by column.
 */
package transformations;

public class Matrix
{
    private final Vector r0;
    private final Vector r1;
    private final Vector r2;

    /**
     * Each call builds a new Vector from the matching entry of every row, so column access costs
     * an allocation.
     */
    public Vector c0()
    {
        return new Vector(this.r0.x0(), this.r1.x0(), this.r2.x0());
    }

    public Vector c1()
    {
        return new Vector(this.r0.x1(), this.r1.x1(), this.r2.x1());
    }

    public Vector c2()
    {
        return new Vector(this.r0.x2(), this.r1.x2(), this.r2.x2());
    }

    /**
     * Row accessors return the stored row objects themselves, not copies.
     */
    public Vector r0()
    {
        return r0;
    }

    public Vector r1()
    {
        return r1;
    }

    public Vector r2()
    {
        return r2;
    }

    /**
     * Rows come from Vector's no-argument constructor; inv returns this form for a singular input.
     */
    public Matrix()
    {
        this(new Vector(), new Vector(), new Vector());
    }

    /**
     * Shares the other matrix's row objects rather than copying them.
     */
    public Matrix(final Matrix matrix)
    {
        this(matrix.r0, matrix.r1, matrix.r2);
    }

    public Matrix(final Vector r0, final Vector r1, final Vector r2) throws IllegalArgumentException
    {
        if((r0 != null) && (r1 != null) && (r2 != null))
        {
            this.r0 = r0;
            this.r1 = r1;
            this.r2 = r2;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Takes the largest of the three row distances, so one badly matching row sets the result.
     */
    public static double distance(final Matrix matrixA, final Matrix matrixB)
    {
        final double d0 = Vector.distance(matrixA.r0, matrixB.r0);
        final double d1 = Vector.distance(matrixA.r1, matrixB.r1);
        final double d2 = Vector.distance(matrixA.r2, matrixB.r2);

        return Math.max(Math.max(d0, d1), d2);
    }

    /**
     * Rows are joined by newline with no trailing newline.
     */
    public static String toString(final Matrix matrix)
    {
        final StringBuffer buffer = new StringBuffer();

        buffer.append(Vector.toString(matrix.r0));
        buffer.append("\n");
        buffer.append(Vector.toString(matrix.r1));
        buffer.append("\n");
        buffer.append(Vector.toString(matrix.r2));

        return buffer.toString();
    }

    public static Matrix abs(final Matrix matrix)
    {
        return new Matrix(Vector.abs(matrix.r0), Vector.abs(matrix.r1), Vector.abs(matrix.r2));
    }

    public static Matrix neg(final Matrix matrix)
    {
        return new Matrix(Vector.neg(matrix.r0), Vector.neg(matrix.r1), Vector.neg(matrix.r2));
    }

    public static Matrix add(final Matrix matrixA, final Matrix matrixB)
    {
        return new Matrix(Vector.add(matrixA.r0, matrixB.r0), Vector.add(matrixA.r1, matrixB.r1), Vector.add(matrixA.r2, matrixB.r2));
    }

    public static Matrix sub(final Matrix matrixA, final Matrix matrixB)
    {
        return new Matrix(Vector.sub(matrixA.r0, matrixB.r0), Vector.sub(matrixA.r1, matrixB.r1), Vector.sub(matrixA.r2, matrixB.r2));
    }

    public static double det(final Matrix matrix)
    {
        // det(A) = a(ei - hf) - b(di - gf) + c(dh - ge)
        // A = | a b c |
        // | d e f |
        // | g h i |

        final double a = matrix.r0.x0(), b = matrix.r0.x1(), c = matrix.r0.x2();
        final double d = matrix.r1.x0(), e = matrix.r1.x1(), f = matrix.r1.x2();
        final double g = matrix.r2.x0(), h = matrix.r2.x1(), i = matrix.r2.x2();

        // Six-product expansion of the cofactor formula above; for the identity only a*e*i is
        // non-zero, giving 1.
        return a*e*i + b*f*g + c*d*h - c*e*g - b*d*i - a*f*h;
    }

    /**
     * Rows of the result are this matrix's columns, i.e. the transpose; mul relies on it to turn
     * computed columns back into columns.
     */
    public static Matrix c2r(final Matrix matrix)
    {
        return new Matrix(matrix.c0(), matrix.c1(), matrix.c2());
    }

    public static Matrix inv(final Matrix matrix)
    {
        // | a b c |
        // | d e f |
        // | g h i |

        // det(A) = a(ei - hf) - b(di - gf) + c(dh - ge)
        // A = | a b c |
        // | d e f |
        // | g h i |

        final double a = matrix.r0.x0(), b = matrix.r0.x1(), c = matrix.r0.x2();
        final double d = matrix.r1.x0(), e = matrix.r1.x1(), f = matrix.r1.x2();
        final double g = matrix.r2.x0(), h = matrix.r2.x1(), i = matrix.r2.x2();

        // Same determinant as det, recomputed from the local entries.
        final double detA = a*e*i + b*f*g + c*d*h - c*e*g - b*d*i - a*f*h;

        final Matrix inv;

        // Only an exact zero counts as singular; a nearly singular matrix is still divided through
        // and can give very large entries.
        if(detA != 0.0)
        {
            // Entries are the transposed cofactors divided by the determinant; for a diagonal
            // matrix with 2, 4 and 5, detA is 40 and the first entry is e*i/detA = 20/40 = 0.5.
            inv = new Matrix(new Vector((e*i - f*h) / detA, (c*h - b*i) / detA, (b*f - c*e) / detA),

                    new Vector((f*g - d*i) / detA, (a*i - c*g) / detA, (c*d - a*f) / detA),

                    new Vector((d*h - e*g) / detA, (b*g - a*h) / detA, (a*e - b*d) / detA));
        }
        else
        {
            // A singular input returns the no-argument matrix instead of throwing.
            inv = new Matrix();
        }

        return inv;
    }

    public static Matrix mul(final Matrix matrix, final double k)
    {
        return new Matrix(Vector.mul(matrix.r0, k), Vector.mul(matrix.r1, k), Vector.mul(matrix.r2, k));
    }

    public static Matrix div(final Matrix matrix, final double k)
    {
        return new Matrix(Vector.div(matrix.r0, k), Vector.div(matrix.r1, k), Vector.div(matrix.r2, k));
    }

    public static Vector mul(final Matrix matrix, final Vector vector)
    {
        // Each output entry is the scalar product of one row with the vector.
        return new Vector(Vector.scalarProduct(matrix.r0, vector), Vector.scalarProduct(matrix.r1, vector), Vector.scalarProduct(matrix.r2, vector));
    }

    public static Matrix mul(final Matrix matrixA, final Matrix matrixB)
    {
        // Multiplies A by each column of B and stores the three results as rows, then transposes
        // with c2r so that result column j is A times column j of B, the usual product A·B.
        return Matrix.c2r(new Matrix(Matrix.mul(matrixA, matrixB.c0()), Matrix.mul(matrixA, matrixB.c1()), Matrix.mul(matrixA, matrixB.c2())));
    }

    public static Matrix random()
    {
        return new Matrix(Vector.random(), Vector.random(), Vector.random());
    }
}
