/*
 * Defines an outgoing message with no value members, whose only content is its type,
 * SM_CMD_CLEAR_COUNT_LOG.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

public class ClearCountLogMessage extends Message implements OutgoingMessageInterface
{

	public ClearCountLogMessage()
	{
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_CMD_CLEAR_COUNT_LOG;
	}

}
