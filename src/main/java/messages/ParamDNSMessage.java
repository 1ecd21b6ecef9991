package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.NetAddress;

/**
 * Parameter message for DNS parameters.
 * 
 *  
 */
public class ParamDNSMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

	/**
	 * IP address of primary DNS
	 */
	public final NetAddress ipDnsAddr1 = new NetAddress(this, "dnsAddr1");
	
	/**
	 * IP address of secondary DNS
	 */
	public final NetAddress ipDnsAddr2 = new NetAddress(this, "dnsAddr2");

	/**
	 * The values are bound under the names "dnsAddr1" and "dnsAddr2", not under the Java field
	 * names ipDnsAddr1 and ipDnsAddr2.
	 */
	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_PARAM_DNS;
	}

	public MessageType getOutgoingMessageType() {
	    return MessageType.SM_SET_PARAM_DNS;
	}
}
