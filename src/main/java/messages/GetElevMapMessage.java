/*
 * Incoming message of type MC_MSG_ELEV_MAP with one signed flag, elevMapAvailable, to be compared
 * with ELEVMAP_AVAILABLE or ELEVMAP_NOT_AVAILABLE.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class GetElevMapMessage extends Message implements IncomingMessageInterface
{
	public static final int ELEVMAP_NOT_AVAILABLE = 0x0;
	public static final int ELEVMAP_AVAILABLE = 0x1;

	final public ValueSInt32 elevMapAvailable = new ValueSInt32(this, "elevMapAvailable");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_ELEV_MAP;
	}

}
