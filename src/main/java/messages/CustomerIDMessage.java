/*
 * Message used in both directions: it is received as MC_MSG_CUSTOMER_IDS and sent as
 * SM_SET_CUSTOMER_IDS with the same members. It holds a customer ID followed by network settings
 * and a host name. Its members match CurNetIfConfigMessage up to useDHCP, but without the DNS, NTP
 * and domain members.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.MacAddress;
import garvaNex.NetAddress;
import garvaNex.ValueSInt32;
import garvaNex.ValueString;
import garvaNex.ValueUInt08;
import garvaNex.ValueUInt32;

public class CustomerIDMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	public static final int CUSTOMER_ID_MIN = 0x00000000;
	public static final int CUSTOMER_ID_MAX = 0x7fffffff;

	/**
	 * Narrows the unsigned range to 0..0x7fffffff, so setting 0x80000000 makes setValueUInt32
	 * throw MessageValidationException. A value read from the byte stream is stored without this
	 * check and shows up only through isValid().
	 */
	final public ValueUInt32 customerID = new ValueUInt32(this, "customerID")
	{
		@Override
		public long getMinValue()
		{
			return CUSTOMER_ID_MIN;
		}

		@Override
		public long getMaxValue()
		{
			return CUSTOMER_ID_MAX;
		}
	};

	public final NetAddress ipAddr = new NetAddress(this, "ipAddr");
	public final NetAddress subnet = new NetAddress(this, "subnet");
	public final NetAddress gateway = new NetAddress(this, "gateway");
	public final MacAddress mac = new MacAddress(this, "mac");
	public final ValueUInt08 padding1 = new ValueUInt08(this, "padding1");
	public final ValueUInt08 padding2 = new ValueUInt08(this, "padding2");

	/**
	 * Only 0 and 1 lie within the overridden bounds.
	 */
	public final ValueSInt32 useDHCP = new ValueSInt32(this, "useDHCP")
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
	};

	/**
	 * Allows up to 64 letters, digits or hyphens; the default "Hostname" fits this pattern.
	 */
	public final ValueString hostName = new ValueString(this, "Hostname")
	{
		@Override
		public String getValidPatternString()
		{
			return "[A-Za-z0-9\\-]{0,64}";
		}

		public String getDefaultValue()
		{
			return "Hostname";
		};

		@Override
		public boolean ignoreByteAlignment()
		{
			return false;
		}
	};

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_CUSTOMER_IDS;
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_SET_CUSTOMER_IDS;
	}

}
