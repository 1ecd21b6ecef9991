/*
 * Holds three 0..1 switches for the J1708 count output, each with its own default. Two of the
 * switches have label arrays whose index is the switch value. The same class serves as reply
 * (MC_MSG_PARAM_J1708) and as set request (SM_SET_PARAM_J1708).
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamJ1708Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * Labels for countEventMsgFormat: index 0 and 1 are the only values its range allows.
	 */
	public static final String[] MSG_FORMAT =
	{
		"Send each value in a separate message",
		"Send all values in one message"
	};
	
	/**
	 * Labels for doorClosedBehavior, indexed the same way by its 0..1 value.
	 */
	public static final String[] DOOR_CLOSED_BEHAVIOR =
	{
		"Send and reset counts only on request",
		"Send counts on door close, reset on door open"
	};
	
	/**
	 * The default of 1 selects MSG_FORMAT[1], "Send all values in one message".
	 */
	public final ValueUInt32 countEventMsgFormat = new ValueUInt32(this, "countEventMsgFormat")
	{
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
		
		@Override
		public long getDefaultValue()
		{
			return(1);
		}
	};
	
	/**
	 * The default of 0 selects DOOR_CLOSED_BEHAVIOR[0], "Send and reset counts only on request".
	 */
	public final ValueUInt32 doorClosedBehavior = new ValueUInt32(this, "doorClosedBehavior")
	{
		@Override
		public long getMinValue()
		{
			return 0;
		}
		
		@Override
		public long getMaxValue()
		{
			return 1;
		}
		
		@Override
		public long getDefaultValue()
		{
			return 0;
		}
	};
	
	/**
	 * A 0..1 switch with a default of 0. No label array exists for it in this class.
	 */
	public final ValueUInt32 irmaCompatibility = new ValueUInt32(this, "irmaCompatibility")
	{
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
		
		@Override
		public long getDefaultValue()
		{
			return(0);
		}
	};
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return(MessageType.MC_MSG_PARAM_J1708);
	}
	
	@Override
	public MessageType getOutgoingMessageType()
	{
		return(MessageType.SM_SET_PARAM_J1708);
	}
}
