/*
 * Outgoing command of type SM_CMD_IMGPROC_REINIT that carries a single signed 32-bit initMode with
 * no range overrides.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class DspReInitMessage extends Message implements OutgoingMessageInterface
{
	final public ValueSInt32 initMode = new ValueSInt32(this, "initMode");

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_CMD_IMGPROC_REINIT;
	}
}
