/*
 * Incoming message of type MC_MSG_INPUT_STATE that carries general-purpose input states and a
 * mask, each an unsigned 32-bit word.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt32;

public class InputStateMessage extends Message implements IncomingMessageInterface
{
	/**
	 * Bit 0: (gpInputStates.getValueUInt32() & INPUT_01_MASK) != 0 tests the first input.
	 */
	public final static long INPUT_01_MASK = 0x00000001;
	
	final public ValueUInt32 gpInputStates = new ValueUInt32(this, "gpInputStates");
	final public ValueUInt32 gpInputMask = new ValueUInt32(this, "gpInputMask");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_INPUT_STATE;
	}

}
