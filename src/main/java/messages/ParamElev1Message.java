/*
 * Carries two height limits, received as MC_MSG_PARAM_ELEV1 and sent as SM_SET_PARAM_ELEV1. Both
 * are unsigned 32-bit values whose anonymous subclasses set their bounds and return a scale factor
 * of 16.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamElev1Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    public ParamElev1Message() {
    }

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_ELEV1;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_ELEV1;
    }

    /**
     * minHeight's range 750..2000 overlaps maxHeight's 1000..5000, and this class has no check
     * ordering the two. A minHeight of 1800 with a maxHeight of 1200 passes both field ranges.
     */
    public final ValueUInt32 minHeight = new ValueUInt32(this, "minHeight") {

        @Override
        public long getMinValue() {
            return 750;
        }

        @Override
        public long getMaxValue() {
            return 2000;
        }

        @Override
        public int getScaleFactor() {
            return 16;
        }
    };

    public final ValueUInt32 maxHeight = new ValueUInt32(this, "maxHeight") {

        @Override
        public long getMinValue() {
            return 1000;
        }

        @Override
        public long getMaxValue() {
            return 5000;
        }

        @Override
        public int getScaleFactor() {
            return 16;
        }
    };

}
