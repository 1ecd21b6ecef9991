/*
 * Incoming status message saying which parameter message type was processed; its only field, a
 * private unsigned 32-bit type ID, is exposed only after mapping through
 * MessageType.getMessageType.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt32;

/**
 * Parameter-changed message (for status messages).
 * 
 *
 */
public class ParamChangedMessage extends Message implements IncomingMessageInterface {
	
	private final ValueUInt32 processedMessageTypeID = new ValueUInt32(this, "processedMessageTypeID");

	public MessageType getProcessedMessageType() {
	    return MessageType.getMessageType(processedMessageTypeID.getValueUInt32());
	}

	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_SM_PARAM_CHANGED;
	}
}
