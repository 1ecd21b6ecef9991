/*
 * Outgoing SM_CMD_OUTPUT command with two unsigned 32-bit fields, portID and command.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class TestOutputPortMessage extends Message implements OutgoingMessageInterface {

    /**
     * portID reports bounds of 0 and 31, which gives 32 possible port ids.
     */
    public final ValueUInt32 portID = new ValueUInt32(this, "PortID") {

        @Override
        public long getMinValue() {
            return 0;
        }

        @Override
        public long getMaxValue() {
            return 31;
        }
    };
    /**
     * command overrides only its minimum, 0, so its maximum stays whatever ValueUInt32 reports by
     * default.
     */
    public final ValueUInt32 command = new ValueUInt32(this, "Command") {

        @Override
        public long getMinValue() {
            return 0;
        }
    };

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_CMD_OUTPUT;
    }
}
