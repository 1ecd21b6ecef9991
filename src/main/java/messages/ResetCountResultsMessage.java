/*
 * Outgoing SM_CMD_RESET_COUNT_RESULTS command with no payload fields of its own; only its message
 * type is set.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

public class ResetCountResultsMessage extends Message implements OutgoingMessageInterface {

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_CMD_RESET_COUNT_RESULTS;
    }
}
