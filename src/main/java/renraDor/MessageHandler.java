/*
 * Sends and receives messages over the connection from TCP.ConnectionSM through one shared
 * instance. sendMessage sizes a buffer, stamps the type and body size, validates and writes.
 * readMessage waits for a reply, parses and validates it, then checks its type, mode and size.
 * getParameters and setParameters each pair a send with a read for a request-reply exchange, reuse
 * two message objects held as fields, and report MessageValidationException to the GUI before
 * rethrowing it.
 */
package renraDor;

import enumerations.MessageMode;
import enumerations.MessageType;

import gui.CounterHMIMain;

import messages.GetConfigurationMessage;
import messages.MessageValidationException;
import messages.ParamChangedMessage;

import brileNor.Connection;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;
import brileNor.TCP;

public class MessageHandler {
    /**
     * Reused for every getParameters call; each call overwrites its required type and flags.
     */
    private final GetConfigurationMessage getConfigMessage = new GetConfigurationMessage();
    /**
     * Receives the acknowledgement in every setParameters call.
     */
    private final ParamChangedMessage paramChangedMessage = new ParamChangedMessage();

    private final Connection getConnection() {
        return TCP.ConnectionSM;
    }

    public static final MessageHandler instance = new MessageHandler();

    public void sendMessage(OutgoingMessageInterface message) {
        if (message == null) throw new NullPointerException("sendMessage(): Undefined message!");
        // The buffer length is the whole message size, so the body size below is that minus the
        // 16-byte header.
        byte[] byteBuffer = new byte[message.getSizeInByte()];
        MessageType messageType = message.getOutgoingMessageType();
        if (messageType.getMessageMode() == MessageMode.INCOMING) throw new MessageValidationException("sendMessage(): Can't send an incoming message type as an outgoing message!");
        message.setMessageType(messageType);
        // Example: a 40-byte message gives a body size of 24. The value is stored before the limit
        // check, so a rejected message keeps it.
        int B = byteBuffer.length - MessageInterface.HEADER_SIZE;
        message.setBodySize(B);
        if (B > messageType.maxBodySizeInBytes) throw new MessageValidationException("sendMessage(): The message body size is too large!");
        // Runs after the type and body size are stamped, so the header checks see the final
        // values.
        message.validate();
        message.putIntoByteStream(new OutputByteStream(byteBuffer));
        Connection connection = getConnection();
        if (connection == null) throw new MessageValidationException("sendMessage(): Undefined connection!");
        connection.sendByteBuffer(byteBuffer);
    }

    public void readMessage(IncomingMessageInterface message) {
        if (message == null) throw new NullPointerException("readMessage(): Undefined message!");
        Connection connection = getConnection();
        if (connection == null) throw new MessageValidationException("readMessage(): Undefined connection!");
        byte[] byteBuffer = connection.waitForReplyBuffer();
        if (byteBuffer == null) throw new MessageValidationException("readMessage(): Undefined incoming byte buffer!");
        // Buffers shorter than the 16-byte header are rejected before any parsing.
        if (byteBuffer.length < MessageInterface.HEADER_SIZE) throw new MessageValidationException("readMessage(): Incomplete message header!");
        message.getFromByteStream(new InputByteStream(byteBuffer));
        // Checks run after parsing, so a rejected message still holds the received values.
        message.validate();
        MessageType messageType = message.getMessageType();
        if (messageType != message.getIncomingMessageType()) throw new MessageValidationException("readMessage(): Unexpected message type for incoming message!");
        if (messageType.getMessageMode() != MessageMode.INCOMING) throw new MessageValidationException("readMessage(): Can't read outgoing message type!");
        int B = message.getBodySize();
        // The body size must fit both the received buffer and the type's own limit.
        if ((B > byteBuffer.length) || (B > messageType.maxBodySizeInBytes)) throw new MessageValidationException("readMessage(): The message body size is too large!");
    }

    public void getParameters(IncomingMessageInterface message) {
        getParameters(message, 0);
    }

    /**
     * Sends a configuration request naming the type and flags wanted, then reads the reply into
     * message; a send failure stops before any read.
     */
    public void getParameters(IncomingMessageInterface message, int messageFlags) {
        if (message == null) throw new NullPointerException("loadMessage(): Undefined message!");
        MessageType requiredMessageType = message.getIncomingMessageType();
        getConfigMessage.setRequiredMessageType(requiredMessageType);
        getConfigMessage.requiredMessageFlags.setValueSInt32(messageFlags);
        try { instance.sendMessage(getConfigMessage); }
        catch (MessageValidationException e) {
            CounterHMIMain.getInstance().showErrorMessage("Send Message " + getConfigMessage.getMessageType().name() + " failed!", e.toString());
            throw e;
        }
        try { instance.readMessage(message); }
        catch (MessageValidationException e) {
            CounterHMIMain.getInstance().showErrorMessage("Receive Message " + requiredMessageType.name() + " failed!", e.toString());
            throw e;
        }
    }

    /**
     * Sends message, reads the acknowledgement and requires that it names the type just sent.
     * Exceptions other than MessageValidationException pass without a dialog.
     */
    public void setParameters(OutgoingMessageInterface message) {
        if (message == null) throw new NullPointerException("saveMessage(): Undefined message!");
        MessageType outgoingMessageType = message.getOutgoingMessageType();
        try { instance.sendMessage(message); }
        catch (MessageValidationException e) {
            CounterHMIMain.getInstance().showErrorMessage("Send Message " + outgoingMessageType.name() + " failed!", e.toString());
            throw e;
        }
        try { instance.readMessage(paramChangedMessage); }
        catch (MessageValidationException e) {
            CounterHMIMain.getInstance().showErrorMessage("Receive Message " + paramChangedMessage.getMessageType().name() + " failed!", e.toString());
            throw e;
        }
        if (paramChangedMessage.getProcessedMessageType() != outgoingMessageType) throw new MessageValidationException("saveMessage(): Unexpected message type of returned message!");
    }
}
