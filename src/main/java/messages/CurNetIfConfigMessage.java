/*
 * Incoming message that reports the current network interface settings: address members, a MAC,
 * two padding bytes, a DHCP flag, two DNS addresses and three text members. Each text member
 * restricts its accepted content through a regular expression and returns false from
 * ignoreByteAlignment.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.MacAddress;
import garvaNex.NetAddress;
import garvaNex.ValueSInt32;
import garvaNex.ValueString;
import garvaNex.ValueUInt08;

public class CurNetIfConfigMessage extends Message implements IncomingMessageInterface
{
	public final NetAddress ipAddr = new NetAddress(this, "ipAddr");
	public final NetAddress subnet = new NetAddress(this, "subnet");
	public final NetAddress gateway = new NetAddress(this, "gateway");
	public final MacAddress mac = new MacAddress(this, "mac");
	/**
	 * Two single-byte members declared right after the MAC; nothing in this class reads them.
	 */
	public final ValueUInt08 padding1 = new ValueUInt08(this, "padding1");
	public final ValueUInt08 padding2 = new ValueUInt08(this, "padding2");

	/**
	 * The bounds are overridden to 0..1, so the valid range of this flag admits only those two
	 * values.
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

	public final NetAddress ipDnsAddr1 = new NetAddress(this, "dnsAddr1");
	public final NetAddress ipDnsAddr2 = new NetAddress(this, "dnsAddr2");

	/**
	 * Allows 0 to 64 letters, digits or hyphens, so an empty name matches but a name containing a
	 * dot does not.
	 */
	public final ValueString hostName = new ValueString(this, "Hostname")
	{
		@Override
		public String getValidPatternString()
		{
			return "[A-Za-z0-9\\-]{0,64}";
		}

		@Override
		public boolean ignoreByteAlignment()
		{
			return false;
		}
	};

	/**
	 * Unlike domainName, this pattern requires at least one character and allows dots;
	 * "pool-1.ntp" matches, but an empty string fails.
	 */
	public final ValueString ntpServer = new ValueString(this, "NTPServer")
	{
		@Override
		public String getValidPatternString()
		{
			return "[A-Za-z0-9\\-\\.]{1,255}";
		}

		@Override
		public boolean ignoreByteAlignment()
		{
			return false;
		}
	};

	/**
	 * An empty domain name is accepted, and up to 255 letters, digits, hyphens or dots.
	 */
	public final ValueString domainName = new ValueString(this, "DomainName")
	{
		@Override
		public String getValidPatternString()
		{
			return "[A-Za-z0-9\\-\\.]{0,255}";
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
		return MessageType.MC_MSG_CUR_NETIF_CONFIG;
	}
}
