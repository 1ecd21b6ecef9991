/*
 * Holds the NTP setting: a legacy 0..1 flag and a server host string checked against a character
 * pattern. It is used both as reply (MC_MSG_PARAM_NTP) and as set request (SM_SET_PARAM_NTP).
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueString;

public class ParamNTPMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
  public static final String EMPTY_NTP_SERVER_ADDRESS = "0.0.0.0";
  
	/**
	 * A signed 0..1 flag; its name string spells "obsolete" in full, unlike the field.
	 */
	public final ValueSInt32 obsoletUseNTP = new ValueSInt32(this, "obsoleteUseNTP")
	{
		@Override
		public int getMinValue()
		{
			return (0);
		}

		@Override
		public int getMaxValue()
		{
			return (1);
		}
	};

	public final ValueString ntpServerAddr = new ValueString(this, "ntpServerAddr")
	{
		@Override
		public String getValidPatternString()
		{
			// Admits 1 to 255 characters, each a letter, digit, hyphen or dot. An empty string or
			// a name containing underscores or colons does not match.
			return ("[A-Za-z0-9\\-\\.]{1,255}");
		}
		
		// The default is a dotted numeric IPv4 address, which satisfies the pattern above.
		@Override
		public String getDefaultValue()
		{
			return("192.168.100.1");
		}

    @Override
    public boolean ignoreByteAlignment()
    {
      return false;
    }
	};

	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_NTP);
	}

	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_NTP);
	}
}
