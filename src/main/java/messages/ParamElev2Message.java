/*
 * Holds four rectangle corner coordinates, a threshold, a minimum blob size and a trailing padding
 * field, received as MC_MSG_PARAM_ELEV2 and sent as SM_SET_PARAM_ELEV2. Every field uses the plain
 * value type with no overridden bounds or defaults, and the class adds no validate step, so corner
 * order is not checked here.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt16;
import garvaNex.ValueUInt32;

public class ParamElev2Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    public ParamElev2Message() {
    }

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_ELEV2;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_ELEV2;
    }

    public final ValueUInt16 evalRect_X0 = new ValueUInt16(this, "evalRect_X0");

    public final ValueUInt16 evalRect_Y0 = new ValueUInt16(this, "evalRect_Y0");

    public final ValueUInt16 evalRect_X1 = new ValueUInt16(this, "evalRect_X1");

    public final ValueUInt16 evalRect_Y1 = new ValueUInt16(this, "evalRect_Y1");

    public final ValueUInt32 occThreshold = new ValueUInt32(this, "occThreshold");

    public final ValueUInt16 minBlobSize = new ValueUInt16(this, "minBlobSize");

    public final ValueUInt16 padding1 = new ValueUInt16(this, "padding1");
}
