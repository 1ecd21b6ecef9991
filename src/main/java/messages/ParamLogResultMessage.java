/*
 * Carries the result-log settings as six bounded unsigned values: mode, event option,
 * connection-lost timeout, minimum and maximum log size, and rotation days. Label arrays give
 * display text for the two small enumerated fields. The class is used both as reply
 * (MC_MSG_PARAM_RESULTLOG) and as set request (SM_SET_PARAM_RESULTLOG). Only uiTimeoutConnLost
 * overrides a default; the others take theirs from ValueUInt32.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamLogResultMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * Array lengths match the field ranges: three modes for uiResultLogMode 0..2, and two entries
	 * for uiEventLogOption 0..1.
	 */
	public static final String[] RESULT_LOG_MODES = { "Off", "Fail", "On" };
	public static final String[] RESULT_LOG_EVENT = { "Off", "On"};
	
	public final ValueUInt32 uiResultLogMode = new ValueUInt32 (this, "uiResultLogMode")
	{
    @Override
    public long getMinValue()
    {
      return(0);
    }
    
    @Override
    public long getMaxValue()
    {
      return(2);
    }
	};
	
	public final ValueUInt32 uiEventLogOption = new ValueUInt32 (this, "uiEventLogOption")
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
	};
	
	/**
	 * Bounds 0..86400 with default 0. This is the only field in the class that sets its own
	 * default.
	 */
	public final ValueUInt32 uiTimeoutConnLost = new ValueUInt32 (this, "uiTimeoutConnLost")
	{
    @Override
    public long getMinValue()
    {
      return(0);
    }
    
    @Override
    public long getMaxValue()
    {
      return(86400);
    }
    
    @Override
    public long getDefaultValue()
    {
      return(0);
    }
	};
	
	/**
	 * The minimum-size range ends at 65536, where the maximum-size range starts. Any in-range min
	 * is therefore never above any in-range max, but the two may be equal at 65536.
	 */
	public final ValueUInt32 uiResultLogMinSize = new ValueUInt32 (this, "uiResultLogMinSize")
	{
    @Override
    public long getMinValue()
    {
      return(1024);
    }
    
    @Override
    public long getMaxValue()
    {
      return(65536);
    }
	};
	
	public final ValueUInt32 uiResultLogMaxSize = new ValueUInt32 (this, "uiResultLogMaxSize")
	{
    @Override
    public long getMinValue()
    {
      return(65536);
    }
    
    @Override
    public long getMaxValue()
    {
      return(2097152);
    }
	};
	
	/**
	 * Bounds 1..365, so zero days cannot be set.
	 */
	public final ValueUInt32 uiResultLogDaysRotate = new ValueUInt32 (this, "uiResultLogDaysRotate")
	{
    @Override
    public long getMinValue()
    {
      return(1);
    }
    
    @Override
    public long getMaxValue()
    {
      return(365);
    }
	};
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_RESULTLOG);
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_RESULTLOG);
	}
}
