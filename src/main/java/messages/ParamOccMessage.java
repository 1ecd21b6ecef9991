/*
 * Holds a single occupancy calculation factor, used both as reply (MC_MSG_PARAM_OCC) and as set
 * request (SM_SET_PARAM_OCC).
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamOccMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * Bounds 0..1024 with a default of 64, the same range as the door-mask factors in
	 * ParamMaskDoorOccMessage.
	 */
	public final ValueUInt32 occCalcFactor = new ValueUInt32(this, "occCalcFactor")
	{
		@Override
		public long getMinValue()
    {
      return(0);
    }

		@Override
		public long getMaxValue()
    {
      return(1024);
    }

		@Override
		public long getDefaultValue()
    {
      return(64);
    }
	};

	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_OCC);
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_OCC);
	}
}
