package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueString;

public class HardwareDescriptionMessage extends Message implements IncomingMessageInterface
{
	final public ValueString hwDescriptionString = new ValueString(this, "hwDescriptionString")
	{
		@Override
		public String getValidPatternString()
		{
			return "[[\\u0001-\\u00ff]]{0,256}";
		}

		@Override
		public String getDefaultValue()
		{
			return "";
		}

		@Override
		public boolean ignoreByteAlignment()
		{
			return false;
		}
	};

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_HW_VERSION;
	}

}
