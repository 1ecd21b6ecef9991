package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueString;
import garvaNex.ValueUInt32;

public class ParamPushServiceMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{

	public static enum PushProtocolMode
	{		
		HTTP,
		HTTPS,;
	}
	
	/**
	 * Usage push service: 0 = off, 1 = on
	 */
	public final ValueSInt32 usePushService = new ValueSInt32(this, "usePushService") 
	{
		@Override
		public int getMinValue() { return 0; }
		
		@Override
		public int getMaxValue() { return 1; }
	};
	
	/**
	 * Protocol mode used for push service communication: 0 = HTTP, 1 = HTTPS
	 */
	public final ValueUInt32 protocolMode = new ValueUInt32(this, "protocolMode") 
	{
		@Override
		public long getMinValue() { return 0; }
		
		@Override
		public long getMaxValue() { return 1; }
	};
	
	/**
	 * Push server port
	 */
	public final ValueUInt32 serverPort = new ValueUInt32(this, "serverPort") 
	{
		@Override
		public long getMinValue() { return 1; }
		
		@Override
		public long getMaxValue() { return 65535; }
	};
	
	//[s]
	public final ValueSInt32 connectionTimeout = new ValueSInt32(this, "connectionTimeout") 
	{
		@Override
		public int getMinValue() { return 0; }
		
		@Override
		public int getMaxValue() { return 600; }
		
		@Override
		public int getDefaultValue() { return 60; }
	};
	
	//[s]
	public final ValueSInt32 sendTimeout = new ValueSInt32(this, "sendTimeout") 
	{
		@Override
		public int getMinValue() { return 0; }
		
		@Override
		public int getMaxValue() { return 600; }
		
		@Override
		public int getDefaultValue() { return 20; }
	};
	
	//[s]
	public final ValueSInt32 receiveTimeout = new ValueSInt32(this, "receiveTimeout") 
	{
		@Override
		public int getMinValue() { return 0; }
		
		@Override
		public int getMaxValue() { return 600; }
		
		@Override
		public int getDefaultValue() { return 20; }
	};
	
	
	public final ValueSInt32 useProxy = new ValueSInt32(this, "useProxy") 
	{
		@Override
		public int getMinValue() { return 0; }
		
		@Override
		public int getMaxValue() { return 1; }
	};
	
	public final ValueUInt32 proxyPort = new ValueUInt32(this, "proxyPort") 
	{
		@Override
		public long getMinValue() { return 1; }
		
		@Override
		public long getMaxValue() { return 65535; }
	};
	
	public final ValueString proxyServerAddr = new ValueString(this, "proxyServerAddr") 
	{
		@Override
		public String getValidPatternString() { return "[A-Za-z0-9\\-\\.]{1,255}";}		//host name or IP address
		
		@Override
		public String getDefaultValue() { return "192.168.100.1"; }
		
		@Override
		public boolean ignoreByteAlignment() {return false;}
	};
	
	public final ValueString proxyUser = new ValueString(this, "proxyUser") 
	{
		@Override
		public String getValidPatternString() { return "[[\\u0001-\\u00ff]]{0,64}";}		//any char incl. empty string
		
		@Override
		public String getDefaultValue() { return "user"; }
		
		@Override
		public boolean ignoreByteAlignment() {return false;}
	};
	
	
	public final ValueString proxyPw = new ValueString(this, "pw") 
	{
		@Override
		public String getValidPatternString() { return "[[\\u0001-\\u00ff]]{0,64}";}
		
		@Override
		public String getDefaultValue() { return "pw"; }
		
		@Override
		public boolean ignoreByteAlignment() {return false;}
	};
	
	public final ValueString serviceName = new ValueString(this, "serviceName") 
	{
		@Override
		public String getValidPatternString() { return "[[\\u0001-\\u00ff]]{0,64}";}
		
		@Override
		public String getDefaultValue() { return " "; }
		
		@Override
		public boolean ignoreByteAlignment() {return false;}
	};
	
	
	public final ValueString pushServerAddr = new ValueString(this, "pushServerAddr") 
	{
		@Override
		public String getValidPatternString() { return "[A-Za-z0-9\\-\\.]{1,255}";}		//host name or IP address
		
		@Override
		public String getDefaultValue() { return "192.168.100.1"; }
		
		@Override
		public boolean ignoreByteAlignment() {return false;}
	};
	
	
	@Override
	public MessageType getOutgoingMessageType() 
	{		
		return MessageType.SM_SET_PARAM_PUSHSERVICE;
	}

	@Override
	public MessageType getIncomingMessageType() 
	{
		return MessageType.MC_MSG_PARAM_PUSHSERVICE;
	}
}
