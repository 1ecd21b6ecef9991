/*
 * Carries the OSD tuning values, mostly unsigned 32-bit plus one signed on/off trigger, each with
 * bounds and a default. It is received as MC_MSG_PARAM_OSD and sent as SM_SET_PARAM_OSD.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamOSDMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * Index 0 and 1 match bUseOSDTrigger's 0..1 range, and its default 0 maps to "OFF".
	 */
	public static final String[] OSD_TRIGGER =
	{
		"OFF",
		"ON"
	};
	
	/**
	 * Bounds 0..76800 with default 35000, which lies inside the range.
	 */
	public final ValueUInt32 osdTreshold = new ValueUInt32(this, "osdTreshold")
	{
		@Override
		public long getMinValue()
		{
			return 0;
		}
		
		@Override
		public long getMaxValue()
		{
			return 76800;
		}
		
		@Override
		public long getDefaultValue()
		{
			return 35000;
		}
	};
	
	/**
	 * maxFrameF and maxFrameT share identical bounds, 50..144000, and a default of 300; edit them
	 * together if they are meant to stay alike.
	 */
	public final ValueUInt32 maxFrameF = new ValueUInt32(this, "maxFrameF")
	{
		@Override
		public long getMinValue()
		{
			return 50;
		}
		
		@Override
		public long getMaxValue()
		{
			return 144000;
		}
		
		@Override
		public long getDefaultValue()
		{
			return 300;
		}
	};
	
	public final ValueUInt32 maxFrameT = new ValueUInt32(this, "maxFrameT")
	{
		@Override
		public long getMinValue()
		{
			return 50;
		}
		
		@Override
		public long getMaxValue()
		{
			return 144000;
		}
		
		@Override
		public long getDefaultValue()
		{
			return 300;
		}
	};
	
	/**
	 * This is the only signed field in the class, so its overrides return int rather than long.
	 */
	public final ValueSInt32 bUseOSDTrigger = new ValueSInt32(this, "bUseOSDTrigger")
	{
		@Override
		public int getMinValue()
		{
			return 0;
		}
		
		@Override
		public int getMaxValue()
		{
			return 1;
		}
		
		@Override
		public int getDefaultValue()
		{
			return 0;
		}
	};
	
	/**
	 * The default of 512 sits at the lower bound, so the factor can only be raised from its
	 * default, up to 1024.
	 */
	public final ValueUInt32 autoDispCountFactor = new ValueUInt32(this, "autoDispCountFactor")
	{
		@Override
		public long getMinValue()
		{
			return 512;
		}
		
		@Override
		public long getMaxValue()
		{
			return 1024;
		}
		
		@Override
		public long getDefaultValue()
		{
			return 512;
		}
	};
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_PARAM_OSD;
	}
	
	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_SET_PARAM_OSD;
	}
}
