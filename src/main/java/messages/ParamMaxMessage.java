/*
 * Carries five unbounded size and distance parameters: one unsigned 32-bit and four unsigned
 * 16-bit. It is received as MC_MSG_PARAM_MAX and sent as SM_SET_PARAM_MAX.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt16;
import garvaNex.ValueUInt32;

public class ParamMaxMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{
	/**
	 * Only minHeight is 32-bit, and none of the fields override bounds or defaults. Changing a
	 * field's type changes the range it can hold.
	 */
	public final ValueUInt32 minHeight = new ValueUInt32 (this, "minHeight");
	public final ValueUInt16 minDist = new ValueUInt16 (this, "minDist");
	public final ValueUInt16 scanWidth = new ValueUInt16 (this, "scanWidth");
	public final ValueUInt16 mergeDist = new ValueUInt16 (this, "mergeDist");
	public final ValueUInt16 histDist = new ValueUInt16 (this, "histDist");
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_MAX);
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_MAX);
	}

}
