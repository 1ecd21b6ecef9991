/*
 * Header layout constants and accessors shared by all messages. HEADER_SIZE is subtracted from the
 * total length when sending, and the magic number and body-size range are what Message.validate
 * enforces.
 */
package renraDor;

import enumerations.MessageMode;
import enumerations.MessageType;

import garvaNex.StreamComponentContainerInterface;

public interface MessageInterface extends StreamComponentContainerInterface {

    public final static int HEADER_SIZE = 16;
    public final static int MAGIC_NUMBER = -95418961;
    public final static int MIN_BODY_SIZE = 0;
    public final static int MAX_BODY_SIZE = 1024;

    public int getHeaderSize();
    public int getMagicNumber();
    public int getBodySize();
    public void setBodySize(int bodySize);

    public MessageMode getMessageMode();
    public MessageType getMessageType();
    public void setMessageType(MessageType messageType);
}
