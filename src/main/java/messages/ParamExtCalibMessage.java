/*
 * Carries four float calibration values, a height and three angles named alpha, beta and gamma,
 * received as MC_MSG_PARAM_EXTCALIB and sent as SM_SET_PARAM_EXTCALIB. Each field is an anonymous
 * float value whose bounds come from the class constants. Each one also returns false from
 * translateFloatToInt.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueFloat32;

public class ParamExtCalibMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * The int constants widen to float when the getters return them, so 7000 becomes 7000.0f
     * without loss. The resulting ranges are height 1500..7000, alpha -30..30, beta -5..5 and
     * gamma 0..180.
     */
    public static final int MinHeight = 1500;
    public static final int MaxHeight_C = 7000;
    public static final int MaxHeight_B = 5000;
    public static final int MinAlpha = -30;
    public static final int MinAlphaAbs = 0;
    public static final int MaxAlpha = 30;
    public static final int MinBeta = -5;
    public static final int MaxBeta = 5;
    public static final int MinGamma = 0;
    public static final int MaxGamma = 180;

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_EXTCALIB;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_EXTCALIB;
    }
	
    /**
     * Height takes MaxHeight_C as its upper bound, giving the range 1500 to 7000.
     */
    public final ValueFloat32 height = new ValueFloat32(this, "Height") {

		@Override
		public float getMinValue() {return ParamExtCalibMessage.MinHeight;}

		@Override
		public float getMaxValue() {return ParamExtCalibMessage.MaxHeight_C;}

		// All four fields override this to return false, so none of them opts into the base type's
		// float-to-int translation.
		@Override
		public boolean translateFloatToInt() {return false;}
    };
	
    public final ValueFloat32 alpha = new ValueFloat32(this, "Alpha") {

		@Override
		public float getMinValue() {return ParamExtCalibMessage.MinAlpha;}

		@Override
		public float getMaxValue() {return ParamExtCalibMessage.MaxAlpha;}

		@Override
		public boolean translateFloatToInt() {return false;}
    };
	
    public final ValueFloat32 beta = new ValueFloat32(this, "Beta") {

		@Override
		public float getMinValue() {return ParamExtCalibMessage.MinBeta;}

		@Override
		public float getMaxValue() {return ParamExtCalibMessage.MaxBeta;}

		@Override
		public boolean translateFloatToInt() {return false;}
    };

    /**
     * Gamma is the only angle here with a non-negative range, 0 to 180.
     */
    public final ValueFloat32 gamma = new ValueFloat32(this, "Gamma") {

		@Override
		public float getMinValue() {return ParamExtCalibMessage.MinGamma;}

		@Override
		public float getMaxValue() {return ParamExtCalibMessage.MaxGamma;}

		@Override
		public boolean translateFloatToInt() {return false;}
    };
}
