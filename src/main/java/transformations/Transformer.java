/*
 * Converts points between world, camera and image coordinates, with one nested transformer per
 * direction and two that chain them. Each nested class keeps its latest parameters in a static
 * instance, and every newInstance overload replaces it. getInstance returns that instance or, when
 * none exists yet, fills a fresh parameter message through MessageHandler and builds from it. C2I
 * and I2C take a focal length and principal point, while C2W and W2C take nine rotation entries
 * and a translation. W2I chains W2C then C2I, I2W chains I2C then C2W, and their referesh methods
 * rebuild both parts from current messages.
 */
package transformations;

import control.Debug;

import enumerations.ApplicationText;

import renraDor.MessageHandler;

import messages.ParamTrafo1Message;
import messages.ParamTrafo2Message;

/**
 * Serves only as a namespace for the nested transformers; its private constructor keeps it from
 * being instantiated.
 */
public class Transformer {

    /**
     * Coordinate to image coordinate transformation.
     */
    public static class C2I implements ITransformer {
        /**
         * Shared by getInstance and every newInstance overload; each overload stores what it
         * builds here, so the most recent call decides what later getInstance callers receive.
         */
        private static C2I instance = null;

        // Parametbeschreibung, erzeugt eine statischen Instanz einer internen Transformationsklasse.
        // Diese Parameterkall wird ausschließlich von der der dejenigen
        // Prozessinstanz ausgerufen, in der die Parameter über Messages erhalten und genutzt werden.
        // Diese Klasse speichert und nutzt dann die Parameter selbständig.

        public static C2I getInstance () {
            // Lazy creation: the first call with no instance pulls parameters from messages, and
            // later calls return the cached object even if the message parameters have changed
            // since.
            return instance == null ? newInstance () : instance;
        }

        public static C2I newInstance () {
            // The empty message is filled by MessageHandler.instance.getParameters before
            // newInstance(m) reads focalLength, rightPPX and rightPPY from it.
            ParamTrafo1Message m = new ParamTrafo1Message ();
            MessageHandler.instance.getParameters(m);
            return newInstance (m);
        }

        /**
         * Reads p[2] as focal length and p[3], p[4] as principal point, and ignores p[0] and p[1];
         * the length is not checked here, so an array shorter than five values throws
         * ArrayIndexOutOfBoundsException.
         */
        public static C2I newInstance (double[] p) {
            Debug.traceMethod("C2I::newInstance()");
            return instance = new C2I( p[2],                // f
                    p[3],                // x
                    p[4]);               // y
        }

        /**
         * Direct construction with no message or file involved; it still replaces the shared
         * instance.
         */
        public static C2I newInstance (double f,
                                       double x,
                                       double y) {
            Debug.traceMethod("C2I::newInstance()");
            return instance = new C2I( f, x, y);
        }

        public static C2I newInstance (final ParamTrafo1Message m)
                throws IllegalArgumentException {
            // A null message is rejected before any field is read, so the previous instance stays
            // in place.
            if(m == null) {
                throw new IllegalArgumentException(ApplicationText.ErrorUndefinedParameter.toText());
            }
            Debug.traceMethod("C2I::newInstance()");
            // The float32 message values are widened to double; the principal point comes from the
            // rightPPX and rightPPY fields.
            return instance = new C2I(m.focalLength.getValueFloat32 (),
                                      m.rightPPX.getValueFloat32(),
                                      m.rightPPY.getValueFloat32());
        }

        /**
         * Only the first array from the file is used, and it must hold exactly five numbers in the
         * same layout as the array overload; a null array or any other count throws
         * IllegalArgumentException and leaves the old instance unchanged.
         */
        public static C2I newInstance (final String parameterFileName) throws IllegalArgumentException {
            ParameterList list = new ParameterList (parameterFileName);
            double[] p = list.getNextDoubleArray ();
            if(p == null) {
                throw new IllegalArgumentException ("The given parameter file was empty!");
            }
            if (p.length != 5) {
                throw new IllegalArgumentException ("Wrong number of parameters!");
            }
            Debug.traceMethod("C2I::newInstance()");
            return instance = new C2I( p[2],                // f
                    p[3],                // x
                    p[4]);               // y
        }

        // Nun die Beschreibung der eigentlichen Koordinatentransformationsfunktionen:

        private final double f; // focal length
        /**
         * x and y are the principal point added in transform; f scales the x0/x2 and x1/x2 ratios.
         */
        private final double x; // principal point
        private final double y;

        private C2I (final double f,
                     final double x,
                     final double y) {
            this.f = f;
            this.x = x;
            this.y = y;
        }

        @Override
        public Vector transform(final Vector c) {
            Debug.traceParameter("c = " + Vector.toString(c));
            // Perspective division, then offset: for c = (1, 2, 4), f = 800, x = 320.7, y = 240
            // the result is ((int)(200 + 320), (int)(400 + 240), 0) = (520, 640, 0). The principal
            // point is truncated before the addition and the sum is truncated again, so outputs
            // are whole numbers with a third component of 0. If c.x2() is 0 the quotient is
            // infinite or NaN, which the int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE
            // or 0.
            final Vector i = new Vector ((int) (c.x0 () * f / c.x2 ()+ (int)x),
                                         (int) (c.x1 () * f / c.x2 ()+ (int)y),
                                         0.0);
            Debug.traceParameter("i = " + Vector.toString(i));
            return i;
        }

        @Override
        public String toString () {
            // Prints the focal length under the label l, for example "c2i: l=800.0 x=320.7
            // y=240.0".
            final StringBuffer sb = new StringBuffer ();
            sb.append("c2i:");
            sb.append(" l=" + this.f);
            sb.append(" x=" + this.x);
            sb.append(" y=" + this.y);
            return sb.toString ();
        }
    }

    /**
     * Image coordinate to coordinate transformation.
     */

    public static class I2C implements ITransformer {
        /**
         * Follows the same replace-on-create rule as C2I.instance, but the two are separate, so
         * rebuilding C2I does not update I2C.
         */
        private static I2C instance = null;

        // Parametbeschreibung, erzeugt eine statischen Instanz einer internen Transformationsklasse.
        // Diese Parameterkall wird ausschließlich von der der dejenigen
        // Prozessinstanz ausgerufen, in der die Parameter über Messages erhalten und genutzt werden.
        // Diese Klasse speichert und nutzt dann die Parameter selbständig.

        public static I2C getInstance () {
            return instance == null ? newInstance () : instance;
        }

        public static I2C newInstance () {
            // Reads the same message type and fields as C2I, so both directions share one focal
            // length and principal point when built from messages.
            final ParamTrafo1Message m = new ParamTrafo1Message ();
            MessageHandler.instance.getParameters(m);
            return newInstance (m);
        }

        /**
         * Uses the same p[2..4] layout as C2I.newInstance(double[]) and also has no length check.
         */
        public static I2C newInstance (double[] p) {
            return instance = new I2C( p[2],                // f
                               p[3],                // x
                               p[4]);               // y
        }

        public static I2C newInstance (final double f,
                                  final double x,
                                  final double y) {
            return instance = new I2C( f, x, y);
        }

        /**
         * Rejects a null message in the same way as C2I, then widens the float32 fields to double.
         */
        public static I2C newInstance (final ParamTrafo1Message m) throws IllegalArgumentException {
            if(m == null) {
                throw new IllegalArgumentException(ApplicationText.ErrorUndefinedParameter.toText());
            }
            return instance = new I2C(m.focalLength.getValueFloat32 (),
                                      m.rightPPX.getValueFloat32(),
                                      m.rightPPY.getValueFloat32());
        }

        /**
         * Requires exactly five values in the first array from the file, the same rule as
         * C2I.newInstance(String).
         */
        public static I2C newInstance (final String parameterFileName) throws IllegalArgumentException {
            final ParameterList list = new ParameterList (parameterFileName);
            final double[] p = list.getNextDoubleArray ();
            if(p == null) {
                throw new IllegalArgumentException ("The given parameter file was empty!");
            }
            if (p.length != 5) {
                throw new IllegalArgumentException ("Wrong number of parameters!");
            }
            return instance = new I2C( p[2],                // f
                                      p[3],                // x
                                      p[4]);               // y
        }

        // Nun die Beschreibung der eigentlichen Koordinatentransformationsfunktionen:

        private final double f, x, y;

        private I2C (final double f,
                    final double x,
                    final double y) {
            this.f = f;
            this.x = x;
            this.y = y;
        }

        @Override
        public Vector transform (final Vector ic) {
/**
 * schrittweise Transformierung
 */
            Debug.traceParameter("ic = " + Vector.toString(ic));

            // Image coordinates are truncated toward zero to whole pixels before use, and ic.x2()
            // is ignored.
            double ix = (int)ic.x0();
            double iy = (int)ic.x1();

            // Subtracts the principal point as stored, without truncating it, whereas C2I adds
            // (int)x and (int)y.
            double cx = ix-x;
            double cy = iy-y;

            // Back-projects to a ray direction whose z is fixed at 1, not a unit vector: for ic =
            // (520.6, 400, 0), x = 320, y = 240, f = 800 this gives (200/800, 160/800, 1) = (0.25,
            // 0.2, 1). An f of 0 yields infinite or NaN components.
            Vector cdir = new Vector(cx/f, cy/f, 1.0);
            Debug.traceStatement("cdir = " + Vector.toString(cdir));
            return cdir;
        }

        @Override
        public String toString () {
            final StringBuffer sb = new StringBuffer ();
            sb.append("I2Ccl:");
            sb.append(" l=" + this.f);
            sb.append(" x=" + this.x);
            sb.append(" y=" + this.y);
            return sb.toString ();
        }
    }

    /**
     * Coordinate to world coordinate transformer.
     */
    public static class C2W implements ITransformer {
        /**
         * Independent of W2C.instance even though both take the same twelve parameters, so I2W and
         * W2I can run on different calibrations unless both are refreshed.
         */
        private static C2W instance = null;

        public static C2W getInstance () {
            // Traces only the case where a lazy build from a ParamTrafo2Message is about to
            // happen.
            if(instance == null) Debug.traceStatement("C2Wcl::getInstance()    C2Wcl.instance == null");
            return instance == null ? newInstance () : instance;

        }

        public static C2W newInstance () {
            // The message is filled by MessageHandler before newInstance(m) reads its twelve wc_
            // fields.
            final ParamTrafo2Message m = new ParamTrafo2Message ();
            MessageHandler.instance.getParameters(m);
            return newInstance (m);
        }

        /**
         * Index layout: p[0..2] are rx0..rx2, p[3..5] are ry0..ry2, p[6..8] are rz0..rz2 and
         * p[9..11] are tb0..tb2; there is no length check, so fewer than twelve values throws
         * ArrayIndexOutOfBoundsException.
         */
        public static C2W newInstance (double[] p) {
            return instance = new C2W( p[ 0],       // wc.rx0
                               p[ 1],       // wc.rx1
                               p[ 2],       // wc.rx2
                               p[ 3],       // wc.ry0
                               p[ 4],       // wc.ry1
                               p[ 5],       // wc.ry2
                               p[ 6],       // wc.rz0
                               p[ 7],       // wc.rz1
                               p[ 8],       // wc.rz2
                               p[ 9],       // wc.tb0
                               p[10],       // wc.tb1
                               p[11]);      // wc.tb2
        }

        public static C2W newInstance (double rx0, double rx1, double rx2,
                                  double ry0, double ry1, double ry2,
                                  double rz0, double rz1, double rz2,
                                  double tb0, double tb1, double tb2) {
            return instance = new C2W( rx0, rx1, rx2, ry0, ry1, ry2, rz0, rz1, rz2, tb0, tb1, tb2);
        }

        /**
         * Erzeugt eine Instanz des vorgegebenenTypes durch Auswertung des Message Parameters:
         */
        public static C2W newInstance (final ParamTrafo2Message m) throws IllegalArgumentException {
            // A null message is rejected here instead of failing on its first field access.
            if(m == null) {
                throw new IllegalArgumentException ("(m == null)");
            }
            return instance = new C2W(m.wc_rx0.getValueFloat32(),
                                      m.wc_rx1.getValueFloat32(),
                                      m.wc_rx2.getValueFloat32(),
                                      m.wc_ry0.getValueFloat32(),
                                      m.wc_ry1.getValueFloat32(),
                                      m.wc_ry2.getValueFloat32(),
                                      m.wc_rz0.getValueFloat32(),
                                      m.wc_rz1.getValueFloat32(),
                                      m.wc_rz2.getValueFloat32(),
                                      m.wc_tb0.getValueFloat32(),
                                      m.wc_tb1.getValueFloat32(),
                                      m.wc_tb2.getValueFloat32());
        }

        /**
         * Only the first array from the file is used, and it must hold exactly twelve values in
         * the same order as the array overload, or IllegalArgumentException is thrown.
         */
        public static C2W newInstance (final String parameterFileName) throws IllegalArgumentException {
            ParameterList list = new ParameterList (parameterFileName);

            double[] p = list.getNextDoubleArray ();
            if(p == null) {
                throw new IllegalArgumentException ("The given parameter file was empty!");
            }
            if (p.length != 12) {
                throw new IllegalArgumentException ("Wrong number of parameters!");
            }
            Debug.traceMethod("W2C::newInstance(String parameterFileName)");
            return instance = new C2W( p[ 0],       // wc.rx0
                               p[ 1],       // wc.rx1
                               p[ 2],       // wc.rx2
                               p[ 3],       // wc.ry0
                               p[ 4],       // wc.ry1
                               p[ 5],       // wc.ry2
                               p[ 6],       // wc.rz0
                               p[ 7],       // wc.rz1
                               p[ 8],       // wc.rz2
                               p[ 9],       // wc.tb0
                               p[10],       // wc.tb1
                               p[11]);      // wc.tb2
        }

        /**
         * extCalib is used without a null check, so a null argument throws NullPointerException on
         * the first accessor call.
         */
        public static C2W newInstance (final ExtCalib extCalib) {
            return instance = new C2W(extCalib.ScalarRX0(),
                                      extCalib.ScalarRX1(),
                                      extCalib.ScalarRX2(),
                                      extCalib.ScalarRY0(),
                                      extCalib.ScalarRY1(),
                                      extCalib.ScalarRY2(),
                                      extCalib.ScalarRZ0(),
                                      extCalib.ScalarRZ1(),
                                      extCalib.ScalarRZ2(),
                                      extCalib.ScalarTB0(),
                                      extCalib.ScalarTB1(),
                                      extCalib.ScalarTB2());
        }


        // Nun die Beschreibung der eigentlichen Koordinatentransformationsfunktionen:
        // create advanced matrix and vector
        private final Vector T;
        private final Matrix R;

        private C2W (final double rx0, final double rx1, final double rx2, final double ry0,
                    final double ry1, final double ry2, final double rz0, final double rz1,
                    final double rz2, final double tb0, final double tb1, final double tb2) {

            // T holds tb0, tb1 and tb2 unchanged.
            this.T = new Vector(tb0,tb1,tb2);
            // The parameters are regrouped by index, so the first vector passed is (rx0, ry0, rz0)
            // rather than (rx0, rx1, rx2).
            this.R = new Matrix(new Vector(rx0,ry0,rz0),    // rx
                                new Vector(rx1,ry1,rz1),    // ry
                                new Vector(rx2,ry2,rz2));   // rz
        }

        @Override
        public Vector transform (final Vector cdir) {

            Debug.traceParameter("cdir = " + Vector.toString(cdir));

            // hand calculation for the intersection point
            double wcx_temp=0;
            double wcy_temp=0;
            // k is the dot product of T with u = (R.r0().x1(), R.r1().x1(), R.r2().x1()), and k1
            // is the dot product of the ray cdir with the same u.
            double k =  T.x0()*R.r0().x1() + T.x1()*R.r1().x1() + T.x2()*R.r2().x1();
            double k1 =  cdir.x0()*R.r0().x1() + cdir.x1()*R.r1().x1() + cdir.x2()*R.r2().x1();
            //intersection point with normalized cdir
            Vector wc1 = new Vector((cdir.x0()*k/k1),(cdir.x1()*k/k1),(cdir.x2()*k/k1));
            // Shifts the intersection point by T before the rotation entries are applied.
            Vector wc2 = new Vector(wc1.x0()-T.x0(),wc1.x1()-T.x1(),wc1.x2()-T.x2());
            //here we calculate wc=((wc+T)*R)^-1 with R^-1 = R transponend according to theory
            double wc1_temp=0;
            double wc2_temp=0;
            double wc3_temp=0;
            // Each output component is a dot product of wc2 with one index taken across R.r0(),
            // R.r1() and R.r2(). The second uses u again, so wc.x1() = u·wc1 - u·T = 0 up to
            // rounding, and the result lies where the second output coordinate is zero. With r0,
            // r1, r2 = (1,0,0), (0,1,0), (0,0,1), T = (0, -2, 5) and cdir = (0.25, 0.2, 1), this
            // gives k = -2, k1 = 0.2, wc1 = (-2.5, -2, -10) and wc = (-2.5, 0, -15).
            wc1_temp = R.r0().x0()*wc2.x0() + R.r1().x0()*wc2.x1() + R.r2().x0()*wc2.x2();
            wc2_temp = R.r0().x1()*wc2.x0() + R.r1().x1()*wc2.x1() + R.r2().x1()*wc2.x2();
            wc3_temp = R.r0().x2()*wc2.x0() + R.r1().x2()*wc2.x1() + R.r2().x2()*wc2.x2();
            final Vector wc = new Vector(wc1_temp, wc2_temp, wc3_temp);

            // info: wc1_temp etc. is a vector which is changed to new. Therefore no changing of c(input)
            final Vector wc_norm = new Vector(wc.x0(), wc.x1(), wc.x2());
            Debug.traceParameter("wc = " + Vector.toString(wc_norm));

            return wc_norm;
        }

        @Override
        public String toString () {
            final StringBuffer sb = new StringBuffer ();
            sb.append("w2c:");
            sb.append(" rx0=" + R.r0().x0 ());
            sb.append(" rx1=" + R.r1().x0 ());
            sb.append(" rx2=" + R.r2().x0 ());
            sb.append(" yx0=" + R.r0().x1 ());
            sb.append(" yx1=" + R.r1().x1 ());
            sb.append(" yx2=" + R.r2().x1 ());
            sb.append(" zx0=" + R.r0().x2 ());
            sb.append(" zx1=" + R.r1().x2 ());
            sb.append(" zx2=" + R.r2().x2 ());
            sb.append(" tb0=" + T.x0 ());
            sb.append(" tb1=" + T.x1 ());
            sb.append(" tb2=" + T.x2 ());
            return sb.toString ();
        }
    }

    /**
     * World coordinate to coordinate transformer.
     */
    public static class W2C implements ITransformer {
        /**
         * Also read directly by transform, so every W2C object maps points with the parameters of
         * the most recently created W2C rather than its own.
         */
        private static W2C instance = null;

        public static W2C getInstance () {
            return instance == null ? newInstance () : instance;
        }

        public static W2C newInstance () {
            // Reads the same ParamTrafo2Message fields as C2W, so both directions hold equal R and
            // T values when built from messages.
            final ParamTrafo2Message m = new ParamTrafo2Message ();
            MessageHandler.instance.getParameters(m);
            return newInstance (m);
        }

        /**
         * Uses the same twelve-value index layout as C2W.newInstance(double[]), again without a
         * length check.
         */
        public static W2C newInstance (double[] p) {
            Debug.traceMethod("W2C::newInstance()");
            return instance = new W2C( p[ 0],       // wc.rx0
                               p[ 1],       // wc.rx1
                               p[ 2],       // wc.rx2
                               p[ 3],       // wc.ry0
                               p[ 4],       // wc.ry1
                               p[ 5],       // wc.ry2
                               p[ 6],       // wc.rz0
                               p[ 7],       // wc.rz1
                               p[ 8],       // wc.rz2
                               p[ 9],       // wc.tb0
                               p[10],       // wc.tb1
                               p[11]);      // wc.tb2
        }

        /**
         * Reads the twelve ExtCalib scalars in the same order as C2W.newInstance(ExtCalib); a null
         * argument throws NullPointerException.
         */
        public static W2C newInstance (final ExtCalib extCalib) {
            return instance = new W2C(extCalib.ScalarRX0(),
                                      extCalib.ScalarRX1(),
                                      extCalib.ScalarRX2(),
                                      extCalib.ScalarRY0(),
                                      extCalib.ScalarRY1(),
                                      extCalib.ScalarRY2(),
                                      extCalib.ScalarRZ0(),
                                      extCalib.ScalarRZ1(),
                                      extCalib.ScalarRZ2(),
                                      extCalib.ScalarTB0(),
                                      extCalib.ScalarTB1(),
                                      extCalib.ScalarTB2());
        }

        public static W2C newInstance (double rx0, double rx1, double rx2,
                                  double ry0, double ry1, double ry2,
                                  double rz0, double rz1, double rz2,
                                  double tb0, double tb1, double tb2) {
            Debug.traceMethod("W2C::newInstance()");
            return instance = new W2C(rx0, rx1, rx2, ry0, ry1, ry2, rz0, rz1, rz2, tb0, tb1, tb2);
        }

        /**
         * Erzeugt eine Instanz des vorgegebenenTypes durch Auswertung des Message Parameters:
         */
        public static W2C newInstance (final ParamTrafo2Message m) throws IllegalArgumentException {
            // A null message is rejected before any field is read.
            if(m == null) {
                throw new IllegalArgumentException ("(m == null)");
            }
            Debug.traceMethod("W2C::newInstance()");
            return instance = new W2C( m.wc_rx0.getValueFloat32(),
                                       m.wc_rx1.getValueFloat32(),
                                       m.wc_rx2.getValueFloat32(),
                                       m.wc_ry0.getValueFloat32(),
                                       m.wc_ry1.getValueFloat32(),
                                       m.wc_ry2.getValueFloat32(),
                                       m.wc_rz0.getValueFloat32(),
                                       m.wc_rz1.getValueFloat32(),
                                       m.wc_rz2.getValueFloat32(),
                                       m.wc_tb0.getValueFloat32(),
                                       m.wc_tb1.getValueFloat32(),
                                       m.wc_tb2.getValueFloat32());
        }

        /**
         * Accepts only a first array of exactly twelve values from the file.
         */
        public static W2C newInstance (final String parameterFileName)
                throws IllegalArgumentException {
            ParameterList list = new ParameterList (parameterFileName);
            double[] p = list.getNextDoubleArray ();
            if(p == null) {
                throw new IllegalArgumentException ("The given parameter file was empty!");
            }
            if (p.length != 12) {
                throw new IllegalArgumentException ("Wrong number of parameters!");
            }
            Debug.traceMethod("W2C::newInstance()");
            return instance = new W2C( p[ 0],       // wc.rx0
                               p[ 1],       // wc.rx1
                               p[ 2],       // wc.rx2
                               p[ 3],       // wc.ry0
                               p[ 4],       // wc.ry1
                               p[ 5],       // wc.ry2
                               p[ 6],       // wc.rz0
                               p[ 7],       // wc.rz1
                               p[ 8],       // wc.rz2
                               p[ 9],       // wc.tb0
                               p[10],       // wc.tb1
                               p[11]);      // wc.tb2
        }

        // Nun die Beschreibung der eigentlichen Koordinatentransformationsfunktionen:

        private final Vector T;
        private final Matrix R;

        private W2C (final double rx0, final double rx1, final double rx2, final double ry0,
                    final double ry1, final double ry2, final double rz0, final double rz1,
                    final double rz2, final double tb0, final double tb1, final double tb2) {

            // T and R are built with the same regrouping as the C2W constructor.
            this.T = new Vector(tb0,tb1,tb2);
            this.R = new Matrix(new Vector(rx0,ry0,rz0),    // rx
                                new Vector(rx1,ry1,rz1),    // ry
                                new Vector(rx2,ry2,rz2));   // rz
        }

        @Override
        public Vector transform (final Vector w) {
            Debug.traceParameter("w = " + Vector.toString(w));
            // Adds T to Matrix.mul(R, w) with Vector.add, taking both R and T from the static
            // instance instead of from this object.
            return Vector.add(Matrix.mul(instance.R, w), instance.T);
        }

        @Override
        public String toString () {
            StringBuffer sb = new StringBuffer ();
            sb.append("w2c:");
            sb.append(" rx0=" + R.r0().x0 ());
            sb.append(" rx1=" + R.r1().x0 ());
            sb.append(" rx2=" + R.r2().x0 ());
            sb.append(" yx0=" + R.r0().x1 ());
            sb.append(" yx1=" + R.r1().x1 ());
            sb.append(" yx2=" + R.r2().x1 ());
            sb.append(" zx0=" + R.r0().x2 ());
            sb.append(" zx1=" + R.r1().x2 ());
            sb.append(" zx2=" + R.r2().x2 ());
            sb.append(" tb0=" + T.x0 ());
            sb.append(" tb1=" + T.x1 ());
            sb.append(" tb2=" + T.x2 ());
            return sb.toString ();
        }
    }

    /**
     * World coordinate to image coordinate transformer.
     */
    public static class W2I implements ITransformer {

        /**
         * Created eagerly and holds no parameters; each transform call fetches the current W2C and
         * C2I instances.
         */
        private static W2I instance = new W2I();

        public static W2I getInstance () {
            return instance;
        }

        /**
         * Replaces the cached W2C and C2I with new ones built from freshly filled messages, which
         * is needed after parameters change because transform otherwise keeps the cached ones.
         * Exceptions from the message path propagate; when it returns normally, both factories
         * have produced objects, so it returns true.
         */
        public static boolean referesh() {
            Debug.traceMethod("Transformer.W2I::refresh()");
            W2C W2Ctmp = W2C.newInstance();
            C2I C2Itmp = C2I.newInstance();
            return W2Ctmp != null && C2Itmp != null;
        }

        @Override
        public Vector transform(final Vector w) {
            C2I c2i = C2I.getInstance();
            W2C w2c = W2C.getInstance();
            // Moves the world point into the camera frame first, then projects it to pixels; if
            // either transformer is null, the result is null instead of a vector.
            return c2i != null && w2c != null ? c2i.transform(w2c.transform(w)) : null;
        }

        private W2I() {}
    }
    
    /**
     * Chains I2C and C2W: back-projects an image point to a camera ray, then intersects that ray
     * in C2W.transform.
     */
    public static class I2W implements ITransformer {

        /**
         * Created eagerly and holds no parameters, like W2I.instance.
         */
        private static I2W instance = new I2W();

        public static I2W getInstance () {
            Debug.traceMethod("I2WCountLine.I2WCountLine::getInstance()");
            return instance;
        }

        /**
         * Rebuilds both C2W and I2C from current messages; it returns true whenever it completes,
         * because both factories return what they construct.
         */
        public static boolean referesh() {
            Debug.traceMethod("I2WCountLine.I2WCountLine::refresh()");
            C2W C2Wtmp = C2W.newInstance();
            I2C I2Ctmp = I2C.newInstance();
            return C2Wtmp != null && I2Ctmp != null;
        }

        @Override
        public Vector transform(final Vector ic) {
            Debug.traceMethod("I2WCountLine::transform(Vector ic)");
            I2C i2c = I2C.getInstance();
            C2W c2w = C2W.getInstance();
            // Returns the point where the second output coordinate is zero, as computed in
            // C2W.transform, or null when either part is missing.
            return i2c != null && c2w != null ? c2w.transform(i2c.transform(ic)) : null;
        }

        private I2W() {}
    }

    /**
     * Private constructor to prevent instantiating this class.
     */
    private Transformer () {}
    
    /**
     * Common contract for every transformer here: it takes a three-component vector and returns a
     * new one, and the input and output frames depend on the implementing class; W2I and I2W may
     * return null.
     */
    public static interface
    ITransformer {
        public Vector transform (Vector v);
    }
}
