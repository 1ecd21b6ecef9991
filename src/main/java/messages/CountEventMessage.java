/*
 * Incoming message of type MC_MSG_SM_COUNT_EVENT that carries two unsigned 32-bit counts, incoming
 * and then outgoing, each created with this message as its container.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt32;

public class CountEventMessage extends Message implements IncomingMessageInterface
{
	final public ValueUInt32 incoming = new ValueUInt32(this, "incoming");
	final public ValueUInt32 outgoing = new ValueUInt32(this, "outgoing");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_SM_COUNT_EVENT;
	}
}
