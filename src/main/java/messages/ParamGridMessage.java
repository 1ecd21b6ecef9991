/*
 * Holds six grid parameters, received as MC_MSG_PARAM_GRID and sent as SM_SET_PARAM_GRID. Each is
 * an anonymous value subclass that sets its bounds. Four of them, edgeX, edgeY, lowerLeftX and
 * lowerLeftZ, also return a scale factor of 16.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt16;

public class ParamGridMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_GRID;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_GRID;
    }

    /**
     * cx and cy share the range 1..128, so zero is rejected, and they keep the base type's scale
     * factor.
     */
    public final ValueUInt16 cx = new ValueUInt16(this, "cx") {

        @Override
        public int getMinValue() {return 1;}

        @Override
        public int getMaxValue() {return 128;}
    };

    public final ValueUInt16 cy = new ValueUInt16(this, "cy") {

        @Override
        public int getMinValue() {return 1;}

        @Override
        public int getMaxValue() {return 128;}
    };

    /**
     * edgeX and edgeY have the same 1..128 bounds as cx and cy but override the scale factor to
     * 16.
     */
    public final ValueUInt16 edgeX = new ValueUInt16(this, "edgeX") {

        @Override
        public int getMinValue() {return 1;}

        @Override
        public int getMaxValue() {return 128;}

        @Override
        public int getScaleFactor() {return 16;}
    };

    public final ValueUInt16 edgeY = new ValueUInt16(this, "edgeY") {

        @Override
        public int getMinValue() {return 1;}

        @Override
        public int getMaxValue() {return 128;}

        @Override
        public int getScaleFactor() {return 16;}
    };

    /**
     * lowerLeftX and lowerLeftZ are signed 32-bit values, symmetric about zero from -15000 to
     * 15000, with a scale factor of 16. The pair is X and Z, not X and Y.
     */
    public final ValueSInt32 lowerLeftX = new ValueSInt32(this, "lowerLeftX") {

        @Override
        public int getMinValue() {return -15000;}

        @Override
        public int getMaxValue() {return 15000;}

        @Override
        public int getScaleFactor() {return 16;}
    };

    public final ValueSInt32 lowerLeftZ = new ValueSInt32(this, "lowerLeftZ") {

        @Override
        public int getMinValue() {return -15000;}

        @Override
        public int getMaxValue() {return 15000;}

        @Override
        public int getScaleFactor() {return 16;}
    };
}
