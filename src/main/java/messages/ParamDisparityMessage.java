/*
 * Describes one disparity parameter set that is both received as a report and sent as a set
 * request. It holds an area-of-interest rectangle, horizontal and vertical offsets, and a
 * disparity range. Each field is an anonymous value subclass built with this message and a name,
 * and its overridden getters take their bounds from the shared constants. validate adds ordering
 * checks across fields on top of the base class checks.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt16;
import garvaNex.ValueUInt16;

public class ParamDisparityMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * These limits are int constants, yet they are returned from the signed 16-bit fields' short
     * getters. That compiles only because compile-time constants that fit in -32768..32767 narrow
     * implicitly, so a limit outside that span would stop compiling.
     */
    public static final int MIN_H_OFFSET = -319;
    public static final int MAX_H_OFFSET = 319;
    public static final int MAX_V_OFFSET = 239;
    public static final int MIN_V_OFFSET = -239;
    public static final int MAX_DISPARITY = 1024;
    public static final int MIN_DISPARITY = 16;
    public static final int MIN_AOI_X_DEFAULT = 0;
    public static final int MAX_AOI_X_DEFAULT = 319;
    public static final int MIN_AOI_Y_DEFAULT = 0;
    public static final int MAX_AOI_Y_DEFAULT = 239;

    /**
     * One class serves both directions with different type codes: MC_MSG_PARAM_DISPARITY when
     * received and SM_SET_PARAM_DISPARITY when sent.
     */
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_DISPARITY;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_DISPARITY;
    }
	
    /**
     * X0 and X1 share the bounds 0..319, and Y0 and Y1 share 0..239. Each corner is range-limited
     * on its own, and only validate ties the pairs together.
     */
    public final ValueUInt16 AOI_X0 = new ValueUInt16(this, "AOI_X0") {
	
        @Override
        public int getMinValue() {return MIN_AOI_X_DEFAULT;}

        @Override
        public int getMaxValue() {return MAX_AOI_X_DEFAULT;}
    };
	
    public final ValueUInt16 AOI_X1 = new ValueUInt16(this, "AOI_X1") {

        @Override
        public int getMinValue() {return MIN_AOI_X_DEFAULT;}

        @Override
        public int getMaxValue() {return MAX_AOI_X_DEFAULT;}
    };
	
    public final ValueUInt16 AOI_Y0 = new ValueUInt16(this, "AOI_Y0") {

        @Override
        public int getMinValue() {return MIN_AOI_Y_DEFAULT;}

        @Override
        public int getMaxValue() {return MAX_AOI_Y_DEFAULT;}
    };
	
    public final ValueUInt16 AOI_Y1 = new ValueUInt16(this, "AOI_Y1") {

        @Override
        public int getMinValue() {return MIN_AOI_Y_DEFAULT;}

        @Override
        public int getMaxValue() {return MAX_AOI_Y_DEFAULT;}
    };

    public final ValueSInt16 H_Offset = new ValueSInt16(this, "H_Offset") {
		
        @Override
        public short getMinValue() {return MIN_H_OFFSET;}
		
        @Override
        public short getMaxValue() {return MAX_H_OFFSET;}
    };

    public final ValueSInt16 V_Offset = new ValueSInt16(this, "V_Offset") {
	
        @Override
        public short getMinValue() {return MIN_V_OFFSET;}
		
        @Override
        public short getMaxValue() {return MAX_V_OFFSET;}
    };
	
    public final ValueUInt16 minDisparity = new ValueUInt16(this, "minDisparity") {

        @Override
        public int getMinValue() {return MIN_DISPARITY;}
		
        @Override
        public int getMaxValue() {return MAX_DISPARITY;}
    };
	
    public final ValueUInt16 maxDisparity = new ValueUInt16(this, "maxDisparity") {

        @Override
        public int getMinValue() {return MIN_DISPARITY;}
		
        @Override
        public int getMaxValue() {return MAX_DISPARITY;}
    };

    @Override
    public void validate() {
    	// The base validation runs first, so its failures are raised before the pairwise checks.
    	// The comparisons are strict: X0 equal to X1 passes, while X0 = 100 with X1 = 50 throws
    	// "(AOI_X0 > AOI_X1)". The Y corners and the disparity pair work the same way, so
    	// minDisparity 64 with maxDisparity 32 fails.
    	super.validate();
        if (AOI_X0.getValueUInt16() > AOI_X1.getValueUInt16())
            throw new MessageValidationException("(AOI_X0 > AOI_X1)");
        if (AOI_Y0.getValueUInt16() > AOI_Y1.getValueUInt16())
            throw new MessageValidationException("(AOI_Y0 > AOI_Y1)");
    	if (minDisparity.getValueUInt16() > maxDisparity.getValueUInt16())
            throw new MessageValidationException("(minDisparity > maxDisparity)");
    }
}
