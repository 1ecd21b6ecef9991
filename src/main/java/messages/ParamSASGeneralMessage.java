/*
 * Holds general settings: four 0/1 flags for streaming, storing and their auto start, plus a
 * trigger source code, JPEG quality, server port, post delay and a rotation flag. Each is a named
 * value bound to this message, bounded by overridden getters. PostDelay overrides none, so it
 * keeps ValueUInt32's own bounds and default.
 */
package messages;

import enumerations.MessageType;
import enumerations.TriggerSource;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamSASGeneralMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{

	public final ValueSInt32 StreamEnable = new ValueSInt32(this, "StreamEnable")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	public final ValueSInt32 StoreEnable = new ValueSInt32(this, "StoreEnable")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	public final ValueSInt32 StreamAutoStart = new ValueSInt32(this, "StreamAutoStart")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	public final ValueSInt32 StoreAutoStart = new ValueSInt32(this, "StoreAutoStart")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	/**
	 * Has no overrides, so its range and default come entirely from ValueUInt32.
	 */
	public final ValueUInt32 PostDelay = new ValueUInt32(this, "PostDelay");
	
	/**
	 * The Java field is named TriggerSource_2 while its value name stays "TriggerSource". A field
	 * named TriggerSource would take precedence over the imported class in TriggerSource.MinID
	 * below. The bounds follow that class's MinID and MaxID.
	 */
	public final ValueUInt32 TriggerSource_2 = new ValueUInt32(this, "TriggerSource")
	{
		@Override
		public long getMinValue() { return TriggerSource.MinID; }

		@Override
		public long getMaxValue() { return TriggerSource.MaxID; }
	};
	
	public final ValueUInt32 JpgQuality = new ValueUInt32(this, "JpgQuality")
	{	
		// The default 50 lies mid-range in 1..100; 0 is excluded.
		@Override
		public long getDefaultValue(){return 50;};
		
		@Override
		public long getMinValue() { return 1; }

		@Override
		public long getMaxValue() { return 100; }
	};
	
	/**
	 * Bounded to 1..65535, so port 0 is rejected.
	 */
	public final ValueUInt32 SSAServerPort = new ValueUInt32(this, "SSAServerPort")
	{	
		@Override
		public long getMinValue() { return 1; }

		@Override
		public long getMaxValue() { return 65535; }		
	};
	
	
	public final ValueSInt32 RotateGrabbedImg = new ValueSInt32(this, "RotateGrabbedImg")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
		
		// Defaults to 0 within its 0..1 range.
		@Override
		public int getDefaultValue() { return 0; }
	};
	
	
	@Override
	public MessageType getIncomingMessageType() 
	{
		return MessageType.MC_MSG_PARAM_SAS_GENERAL;
	}

	@Override
	public MessageType getOutgoingMessageType() 
	{
		return MessageType.SM_SET_PARAM_SAS_GENERAL;
	}

}
