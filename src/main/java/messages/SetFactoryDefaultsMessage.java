/*
 * Outgoing SM_SET_FACTORY_DEFAULTS command with no payload fields; the message type alone forms
 * the request.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

public class SetFactoryDefaultsMessage extends Message implements OutgoingMessageInterface {

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_FACTORY_DEFAULTS;
    }
}
