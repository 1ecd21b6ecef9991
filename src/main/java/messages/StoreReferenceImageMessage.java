/*
 * Outgoing SM_CMD_STORE_REFERENCE_IMAGE command with no payload fields; the request consists of
 * its message type alone.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

public class StoreReferenceImageMessage extends Message implements OutgoingMessageInterface {

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_CMD_STORE_REFERENCE_IMAGE;
    }
}
