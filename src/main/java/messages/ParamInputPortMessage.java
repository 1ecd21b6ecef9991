/*
 * Describes the parameter block for a single input port as a set of bounded unsigned values, all
 * owned by this message instance. The same object is used in both directions, as the device's
 * reply (MC_MSG_PARAM_INPUT_PORT) and as a set request (SM_SET_PARAM_INPUT_PORT). The public
 * constants and enums give callers the limits and choices that go with the fields. Fields that
 * declare no default of their own take it from ValueUInt32.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamInputPortMessage  extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * IN_HOLD_TIME_MAX feeds inHoldTime's upper bound, and the start and stop MAX constants do the
	 * same for their fields. The MIN constants are not read by any field, whose getMinValue
	 * returns a literal 0, so change both together to keep them equal.
	 */
	public static final int IN_HOLD_TIME_DISABLED_VALUE = 2000;
	public static final int IN_HOLD_TIME_MIN = 0;
	public static final int IN_HOLD_TIME_MAX = 300000;
	
	public static final int IN_START_DELAY_MIN = 0;
	public static final int IN_START_DELAY_MAX = 300000;

	public static final int IN_STOP_DELAY_MIN = 0;
	public static final int IN_STOP_DELAY_MAX = 300000;
	
	/**
	 * The enum ordinals are 0 and 1, which is the 0..1 range that portType and activePolarity
	 * accept.
	 */
	public enum InputPortMode { DISABLED, ACTIVE }
		
	public enum InputActivePolarity
	{
		LOW_ACTIVE,
		HIGH_ACTIVE;
	}
	
	public enum InputTrigger
	{
		NO_TRIGGER,
		DOOR_TRIGGER;
	}
	
	/**
	 * With bounds 0..31 a message can address 32 ports. No default is overridden here, so it comes
	 * from ValueUInt32.
	 */
	public final ValueUInt32 portID = new ValueUInt32(this, "portID")
	{
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(31);
		}
	};
	
	public final ValueUInt32 portType = new ValueUInt32(this, "portType")
	{
		@Override
		public long getDefaultValue()
		{
			return(0);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(1);
		}
	};
	
	/**
	 * The default of 1 is the ordinal of HIGH_ACTIVE, and 0 is the ordinal of LOW_ACTIVE.
	 */
	public final ValueUInt32 activePolarity = new ValueUInt32(this, "activePolarity")
	{
		@Override
		public long getDefaultValue()
		{
			return(1);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(1);
		}
	};
	
	/**
	 * Both out-pulse values share the bounds 0..1000 and a default of 100.
	 */
	public final ValueUInt32 outPulseWidth = new ValueUInt32(this, "outPulseWidth")
	{
		@Override
		public long getDefaultValue()
		{
			return(100);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(1000);
		}
	};
	
	public final ValueUInt32 outPulseDelay = new ValueUInt32(this, "outPulseDelay")
	{
		@Override
		public long getDefaultValue()
		{
			return(100);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(1000);
		}
	};
	
	/**
	 * The upper bound is read from IN_START_DELAY_MAX (300000), so raising that constant widens
	 * what this field accepts.
	 */
	public final ValueUInt32 inStartDelay = new ValueUInt32(this, "inStartDelay")
	{
		@Override
		public long getDefaultValue()
		{
			return(0);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(IN_START_DELAY_MAX);
		}
	};
	
	public final ValueUInt32 inStopDelay = new ValueUInt32(this, "inStopDelay")
	{
		@Override
		public long getDefaultValue()
		{
			return(0);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(IN_STOP_DELAY_MAX);
		}
	};
	
	public final ValueUInt32 inHoldTime = new ValueUInt32(this, "inHoldTime")
	{
		@Override
		public long getDefaultValue()
		{
			return(0);
		}
		
		@Override
		public long getMinValue()
		{
			return(0);
		}
		
		@Override
		public long getMaxValue()
		{
			return(IN_HOLD_TIME_MAX);
		}
	};
	
	/**
	 * The same instance answers both the outgoing and the incoming type, so one class both reads
	 * and writes this parameter block.
	 */
	@Override
	public MessageType getOutgoingMessageType()
	{
		return(MessageType.SM_SET_PARAM_INPUT_PORT);
	}

	@Override
	public MessageType getIncomingMessageType()
	{
		return(MessageType.MC_MSG_PARAM_INPUT_PORT);
	}
}
