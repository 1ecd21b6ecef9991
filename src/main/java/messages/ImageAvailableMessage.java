/*
 * Incoming message of type MC_MSG_SM_IMAGE_AVAILABLE with one signed flag, imageAvailable, to be
 * compared with IMAGE_AVAILABLE or IMAGE_NOT_AVAILABLE.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class ImageAvailableMessage extends Message implements IncomingMessageInterface
{
	public static final int IMAGE_NOT_AVAILABLE = 0x0;
	public static final int IMAGE_AVAILABLE = 0x1;

	final public ValueSInt32 imageAvailable = new ValueSInt32(this, "imageAvailable");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_SM_IMAGE_AVAILABLE;
	}

}
