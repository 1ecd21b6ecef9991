/*
 * Incoming message of type MC_MSG_HW_IO_CONFIGURATION that holds 32 input and 32 output
 * configuration members, created in the constructor rather than by field initializers.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class HardwareIOConfigurationMessage extends Message implements IncomingMessageInterface
{

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_HW_IO_CONFIGURATION;
	}

	/**
	 * The ordinal of each constant matches the number in its comment; for example,
	 * GCT_INTERN_CONFIGURABLE has ordinal 2.
	 */
	public enum HardwareIOState
	{
		GCT_NOT_AVAILABLE, // 0: not available
		GCT_EXTERN_CONFIGURABLE, // 1: extern configurable
		GCT_INTERN_CONFIGURABLE, // 2: intern configurable
	}

	public static final int MAX_NUMBER_IOS = 32;

	final public ValueSInt32[] inputConfigArray = new ValueSInt32[MAX_NUMBER_IOS];
	final public ValueSInt32[] outputConfigArray = new ValueSInt32[MAX_NUMBER_IOS];

	public HardwareIOConfigurationMessage()
	{
		super();
		init();
	}

	/**
	 * Runs after the field initializers, so both arrays already exist. All inputs are created
	 * before any output: inputConfig0 through inputConfig31, then outputConfig0 through
	 * outputConfig31.
	 */
	private void init()
	{
		for (int i = 0; i < MAX_NUMBER_IOS; i++)
		{
			inputConfigArray[i] = new ValueSInt32(this, "inputConfig" + i);
		}
		for (int i = 0; i < MAX_NUMBER_IOS; i++)
		{
			outputConfigArray[i] = new ValueSInt32(this, "outputConfig" + i);
		}
	}
}
