/*
 * Holds NTLM proxy authentication settings for the push service: a 0/1 use flag and a domain-name
 * string that must match a pattern. It reports one message type when sent and another when
 * received.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueString;
import garvaNex.ValueUInt32;

public class ParamPushServiceExtMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{

	/**
	 * Use NTLM authentication at the proxy server for push service data
	 */
	public final ValueUInt32 UseNtlmProxyAuth = new ValueUInt32(this, "UseNtlmProxyAuth") 
	{
		@Override
		public long getMinValue() { return 0; }
		
		@Override
		public long getMaxValue() { return 1; }
		
		@Override
		public long getDefaultValue() { return 0; }
	};
	
	/**
	 * Domain Name for NTLM authentication: <domain name>
	 */
	public final ValueString NtlmProxyAuthRealm = new ValueString(this, "NtlmProxyAuthRealm") 
	{
		// Allows 1 to 15 digits, letters, underscores or hyphens. An empty name, or a dotted one
		// such as "a.b", does not match.
		@Override
		public String getValidPatternString() {return "[0-9_A-Za-z\\-]{1,15}";}

		
		@Override
		public String getDefaultValue() { return "domain_name"; }
		
		
		@Override
		public boolean ignoreByteAlignment() {return false;}
	};
	
	
	@Override
	public MessageType getIncomingMessageType() 
	{
		return MessageType.MC_MSG_PARAM_PUSHSERVICE_EXT;
	}

	@Override
	public MessageType getOutgoingMessageType() 
	{		
		return MessageType.SM_SET_PARAM_PUSHSERVICE_EXT;
	}
}
