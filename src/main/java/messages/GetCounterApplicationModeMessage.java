/*
 * Incoming message of type MC_MSG_SM_MODE that carries one signed application mode ID.
 */
package messages;

import enumerations.ApplicationMode;
import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class GetCounterApplicationModeMessage extends Message implements IncomingMessageInterface
{
	final public ValueSInt32 applicationModeID = new ValueSInt32(this, "currentApplicationModeID");

	/**
	 * Converts the raw ID through ApplicationMode.getApplicationMode on each call, so the result
	 * follows the latest decoded value.
	 */
	public ApplicationMode getCounterApplicationMode()
	{
		return ApplicationMode.getApplicationMode(applicationModeID.getValueSInt32());
	}

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_SM_MODE;
	}
}
