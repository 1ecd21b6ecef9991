/*
 * Incoming message of type MC_MSG_COM_PROTOCOL whose byte list is sized by the length member
 * declared before it.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ListUInt08;
import garvaNex.ValueUInt08;

public class ComProtocolMessage extends Message implements IncomingMessageInterface
{
	public final ValueUInt08 selection = new ValueUInt08(this, "selection");

	public final ValueUInt08 length = new ValueUInt08(this, "length");

	/**
	 * The list size is read from length each time the list is resized, so length must already hold
	 * the decoded count; a length of 5 gives a list of 5 elements.
	 */
	public final ListUInt08 list = new ListUInt08(this, "element")
	{
		@Override
		public int getNewListSize()
		{
			return ComProtocolMessage.this.length.getValueUInt08();
		}
	};

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_COM_PROTOCOL;
	}

}
