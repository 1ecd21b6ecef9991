/*
 * Adds the type that sendMessage stamps into the header before sending.
 */
package renraDor;

import enumerations.MessageType;

public interface OutgoingMessageInterface extends MessageInterface {

    public MessageType getOutgoingMessageType();
}
