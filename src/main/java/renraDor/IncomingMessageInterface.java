/*
 * Adds the type that MessageHandler.readMessage expects a received message to carry.
 */
package renraDor;

import enumerations.MessageType;

public interface IncomingMessageInterface extends MessageInterface {

    public MessageType getIncomingMessageType();
}
