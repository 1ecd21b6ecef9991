/*
 * Incoming message of type MC_MSG_SM_FILLING_LEVEL that holds three unsigned 32-bit members: the
 * actual fill level, the mean fill level and a reserved word.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt32;

public class FillingLevelMessage extends Message implements IncomingMessageInterface
{
	final public ValueUInt32 actFillLevel = new ValueUInt32(this, "ActualFillLevel");
	final public ValueUInt32 meanFillLevel = new ValueUInt32(this, "MeanFillLevel");
	final public ValueUInt32 reserved1 = new ValueUInt32(this, "reserved1");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_SM_FILLING_LEVEL;
	}

}
