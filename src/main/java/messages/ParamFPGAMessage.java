/*
 * Carries four numeric parameters for the FPGA parameter set, received as MC_MSG_PARAM_FPGA and
 * sent as SM_SET_PARAM_FPGA. Each field's anonymous subclass declares its own limit constants and
 * returns them from its bound getters. Because an anonymous class cannot be named, those constants
 * are reachable only inside that subclass.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamFPGAMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_FPGA;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_FPGA;
    }

    /**
     * Unsigned 32-bit value limited to 0..128; the int constants widen to long in the getters.
     */
    public final ValueUInt32 qualityFactor = new ValueUInt32(this, "quality_factor") {
        public static final int QualityFactorMin = 0;
        public static final int QualityFactorMax = 128;

        @Override
        public long getMinValue() {
            return QualityFactorMin;
        }

        @Override
        public long getMaxValue() {
            return QualityFactorMax;
        }
    };

    /**
     * swapIn and swapOut are signed 32-bit values limited to 0 and 1, so each accepts only two
     * states.
     */
    public final ValueSInt32 swapIn = new ValueSInt32(this, "swapIn") {
        public static final int SwapInMin = 0;
        public static final int SwapInMax = 1;

        @Override
        public int getMinValue() {
            return SwapInMin;
        }

        @Override
        public int getMaxValue() {
            return SwapInMax;
        }
    };

    public final ValueSInt32 swapOut = new ValueSInt32(this, "swapOut") {
        public static final int SwapOutMin = 0;
        public static final int SwapOutMax = 1;

        @Override
        public int getMinValue() {
            return SwapOutMin;
        }

        @Override
        public int getMaxValue() {
            return SwapOutMax;
        }
    };

    /**
     * sadThreshold is the only field in this class that overrides getDefaultValue, returning 80
     * within its 0..255 range. The other fields keep the base type's default.
     */
    public final ValueUInt32 sadThreshold = new ValueUInt32(this, "sadThreshold") {
        public static final int SadThreshDef = 80;
        public static final int SadThreshMin = 0;
        public static final int SadThreshMax = 255;

        @Override
        public long getDefaultValue() { return SadThreshDef; }

        @Override
        public long getMinValue() {
            return SadThreshMin;
        }

        @Override
        public long getMaxValue() {
            return SadThreshMax;
        }
    };
}
