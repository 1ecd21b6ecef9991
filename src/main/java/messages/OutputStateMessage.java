/*
 * Incoming message holding one unsigned 32-bit field, gpOutputStates, tagged with the
 * MC_MSG_OUTPUT_STATE message type.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt32;

/**
 * I/O-Message containing I/O state data.
 * 
 * 
 */
public class OutputStateMessage extends Message implements IncomingMessageInterface {
	public final ValueUInt32 gpOutputStates = new ValueUInt32(this, "gpOutputStates");
	
	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_OUTPUT_STATE;
	}
}
