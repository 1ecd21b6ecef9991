/*
 * Base for framed messages: a header of header size, magic number, body size and type ID, followed
 * by the subclass body held by the container. The constructor fills the two fixed header fields.
 * MessageHandler.sendMessage stamps the type and body size before validate and putIntoByteStream.
 * getFromByteStream reads the header before the body so the body length is known, and both stream
 * methods clear the changed flag afterwards.
 */
package renraDor;

import control.Debug;

import enumerations.MessageMode;
import enumerations.MessageType;

import garvaNex.StreamComponentContainer;
import garvaNex.ValueSInt32;

import messages.MessageValidationException;

import brileNor.ByteBuffer;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public abstract class Message extends StreamComponentContainer
        implements MessageInterface {
    private final ValueSInt32 headerSize = new ValueSInt32(this, "headerSize");
    private final ValueSInt32 magicNumber = new ValueSInt32(this, "magicNumber");
    private final ValueSInt32 bodySize = new ValueSInt32(this, "bodySize");
    private final ValueSInt32 messageTypeID = new ValueSInt32(this, "messageTypeID");

    /**
     * Sets only the header size and magic number; the body size and type ID are left to the sender
     * or to a stream read.
     */
    public Message() {
        super();
        headerSize.setValueSInt32(MessageInterface.HEADER_SIZE);
        magicNumber.setValueSInt32(MessageInterface.MAGIC_NUMBER);
    }

    public Message(Message source) {
        super(source);
        headerSize.setValueSInt32(source.headerSize.getValueSInt32());
        magicNumber.setValueSInt32(source.magicNumber.getValueSInt32());
        bodySize.setValueSInt32(source.bodySize.getValueSInt32());
        messageTypeID.setValueSInt32(source.messageTypeID.getValueSInt32());
    }

    @Override
    public int getHeaderSize() {
        return headerSize.getValueSInt32();
    }

    @Override
    public int getMagicNumber() {
        return magicNumber.getValueSInt32();
    }

    @Override
    public int getBodySize() {
        return bodySize.getValueSInt32();
    }

    @Override
    public void setBodySize(int bodySize) {
        this.bodySize.setValueSInt32(bodySize);
    }

    @Override
    public final MessageMode getMessageMode() {
        return getMessageType().getMessageMode();
    }

    /**
     * Looks the enum up by the stored numeric ID, so the type is only as current as the last
     * setMessageType or stream read.
     */
    @Override
    public final MessageType getMessageType() {
        return MessageType.getMessageType(messageTypeID.getValueSInt32());
    }

    @Override
    public final void setMessageType(MessageType messageType) {
        messageTypeID.setValueSInt32(messageType.getMessageTypeID());
    }

    /**
     * Checks the container fields first, then the header. The header size must be 16, the magic
     * number must match, and the body size must lie in 0 to 1024 inclusive, so 1025 fails.
     */
    @Override
    public void validate() throws MessageValidationException {
        super.validate();
        if (headerSize.getValueSInt32() != MessageInterface.HEADER_SIZE) throw new MessageValidationException("validate(): Invalid header size!");
        if (magicNumber.getValueSInt32() != MessageInterface.MAGIC_NUMBER) throw new MessageValidationException("validate(): Invalid magic number!");
        int B = bodySize.getValueSInt32();
        if ((B < MessageInterface.MIN_BODY_SIZE) || (B > MessageInterface.MAX_BODY_SIZE)) throw new MessageValidationException("validate(): Invalid body size!");
    }

    @Override
    public void getFromByteStream(InputByteStream byteSI) {
        Debug.traceMessage(this.getClassName() + "#" + "loadFrom(ByteStreamInterface)");
        // The header must come first, because the body read is bounded by the bodySize value just
        // taken from it.
        super.getHeaderFromByteStream(byteSI);
        super.getBodyFromByteStream(byteSI, bodySize.getValueSInt32());
        // Cleared because the fields now match the received bytes.
        setChanged(false);
        Debug.traceMessage("incoming byte array: " + ByteBuffer.toHexString(byteSI.toByteArray()));
    }

    @Override
    public void putIntoByteStream(OutputByteStream byteSO) {
        Debug.traceMessage(this.getClassName() + "#" + "saveInto(ByteStreamInterface)");
        super.putIntoByteStream(byteSO);
        setChanged(false);
        Debug.traceMessage("outgoing byte array: " + ByteBuffer.toHexString(byteSO.toByteArray()));
    }
}
