/*
 * Outgoing SM_SET_COM_PROTOCOL command carrying one unsigned 32-bit selection field. No range is
 * overridden here, so its bounds are whatever ValueUInt32 itself reports.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class SetComProtocolMessage extends Message implements OutgoingMessageInterface {

    public final ValueUInt32 selection = new ValueUInt32(this, "selection");

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_COM_PROTOCOL;
    }
}
