/*
 * Holds the two occupancy calculation factors for the door mask. Both are bounded 0..1024 and have
 * separate defaults. The class works both as reply (MC_MSG_PARAM_MASKDOOROCC) and as set request
 * (SM_SET_PARAM_MASKDOOROCC).
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamMaskDoorOccMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * Default 160. The 0..1024 range is shared with gapOccCalcFactor and with
	 * ParamOccMessage.occCalcFactor.
	 */
	public final ValueUInt32 doorOccCalcFactor = new ValueUInt32(this, "doorOccCalcFactor")
	{
		@Override
		public long getDefaultValue()
		{
			return(160);
		}
		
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
	};
	
	/**
	 * Default 48, so gapOccCalcFactor starts lower than doorOccCalcFactor while sharing the same
	 * bounds.
	 */
	public final ValueUInt32 gapOccCalcFactor = new ValueUInt32(this, "gapOccCalcFactor")
	{
		@Override
		public long getDefaultValue()
		{
			return(48);
		}
		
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
	};
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_MASKDOOROCC);
	}
	
	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_MASKDOOROCC);
	}
}
