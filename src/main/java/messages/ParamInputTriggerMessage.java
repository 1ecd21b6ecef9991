/*
 * Carries the door-trigger setting for one input port as two bounded unsigned values. It is used
 * both as the device's reply (MC_MSG_PARAM_INPUT_TRIGGER) and as the set request
 * (SM_SET_PARAM_INPUT_TRIGGER).
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamInputTriggerMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * These two constants are the only values that doorTriggerEnabled's 0..1 range admits.
	 */
	public static final long INPUT_TRIGGER_DOOR_TRIGGER_DISABLED = 0;
	public static final long INPUT_TRIGGER_DOOR_TRIGGER_ENABLED = 1;
	
	/**
	 * Bounds 0..31, the same port range used by ParamInputPortMessage.
	 */
	public final ValueUInt32 portID = new ValueUInt32(this, "portID")
	{
		@Override
		public long getMinValue()
		{
			return 0;
		}
		
		@Override
		public long getMaxValue()
		{
			return 31;
		}
	};
	
	/**
	 * The string passed to the value is not the Java field's name, so renaming one does not rename
	 * the other. No default is overridden, so it comes from ValueUInt32.
	 */
	public final ValueUInt32 doorTriggerEnabled = new ValueUInt32(this, "portType")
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
	};
	
	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_SET_PARAM_INPUT_TRIGGER;
	}
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_PARAM_INPUT_TRIGGER;
	}
}
