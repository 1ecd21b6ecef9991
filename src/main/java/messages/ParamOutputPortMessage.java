/*
 * Describes the parameters of one output port as named unsigned 32-bit values. Each value is bound
 * to this message, and its range and, for most, its default come from overridden getters. Two
 * nested enums give readable forms for the mode and polarity codes. portType holds the numeric
 * mode ID, which OutputPortMode.getOutputModeByID maps back to a constant. The same class is used
 * in both directions, reporting one message type when sent and another when received.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamOutputPortMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

	/**
	 * Limits and default for outPulseWidth in milliseconds; that field's getters return these
	 * constants, so its bounds are kept in this one place.
	 */
	public static final int OUT_PULSE_WIDTH_MIN		= 10;		//[ms]
	public static final int OUT_PULSE_WIDTH_DEFAULT	= 100;		//[ms]
	public static final int OUT_PULSE_WIDTH_MAX		= 1000;		//[ms]

	/**
	 * Limits and default for outPulseDelay, used by that field's getters in the same way.
	 */
	public static final int OUT_PULSE_DELAY_MIN		= 10;		//[ms]
	public static final int OUT_PULSE_DELAY_DEFAULT	= 100;		//[ms]
	public static final int OUT_PULSE_DELAY_MAX		= 1000;		//[ms]

	/**
	 * The IDs are not contiguous: 1 has no constant, so getOutputModeByID(1) returns null even
	 * though 1 lies inside portType's 0..4 range.
	 */
	public static enum OutputPortMode
	{		
		DISABLED(0, "Disabled"),
		LEVEL_MODE(2, "Level Mode"),
		PULSE_MODE1(3, "Pulse Signal Mode"),
		PULSE_MODE2(4, "Pulse Counting Mode");
		
		private final int outputPortModeID;
		public int getOutputPortModeID() { return outputPortModeID; }
		
		private String outputPortString = "";
		
		OutputPortMode(int outputPortModeID, String outputPortString)
		{
			this.outputPortModeID = outputPortModeID ;        
			this.outputPortString = outputPortString;
		}
		
		/**
		 * Scans the four constants comparing the stored ID, so it costs at most four checks. It
		 * takes a long so that a ValueUInt32 reading can be passed without a cast. It returns null
		 * for an ID with no constant, such as 1 or 5, so callers must check the result before
		 * using it.
		 */
		public static OutputPortMode getOutputModeByID(long ID)
		{
			for(OutputPortMode operator : values())
	        {
	            if(operator.outputPortModeID == ID) { return operator; }
	        }
			return null;
		}
		
		/**
		 * Returns the display label rather than the constant name, so PULSE_MODE1 shows as "Pulse
		 * Signal Mode".
		 */
		public String toString()
		{
			return this.outputPortString;
		}
	}
	
	/**
	 * The ordinals 0 and 1 line up with activePolarity's 0..1 range, and HIGH_ACTIVE (ordinal 1)
	 * is that field's default.
	 */
	public static enum OutputActivePolarity
	{
		LOW_ACTIVE,
		HIGH_ACTIVE,;
	}
	
	/**
	 * Port ID: 0 to 31.
	 */
	public final ValueUInt32 portID = new ValueUInt32(this, "portID")
	{
		// The range 0..31 admits 32 ports.
		@Override
		public long getMinValue() {return 0;}

		@Override
		public long getMaxValue() {return 31;}
	};
	
	/**
	 * OutputPortMode
	 */
	public final ValueUInt32 portType = new ValueUInt32(this, "portType")
	{
		@Override
		public long getMinValue() {return 0;}	
		@Override
		public long getMaxValue() {return 4;}	// see OutputPortMode enum
		// The default 0 equals DISABLED's ID, so a fresh message describes a disabled port.
		@Override
		public long getDefaultValue() {return 0;}
	};
	
	/*
	 * OutPortMode.LEVEL_MODE-->0/1
	 * OutPortMode.PULSE_MODE1-->0/1
	 * OutPortMode.PULSE_MODE2-->0/1
	 */
	public final ValueUInt32 activePolarity = new ValueUInt32(this, "activePolarity")
	{
		@Override
		public long getMinValue() {return 0;}

		@Override
		public long getMaxValue() {return 1;}
		
		@Override
		public long getDefaultValue() { return 1; }	//HIGH_ACTIVE
	};
	
	/*
	 * Pulse width in [ms].
	 * PulseMode1: Width of the single pulse.
	 * PulseMode2: Active low time for trigger signal. (After this time the signal returns to high level)
	 */
	public final ValueUInt32 outPulseWidth = new ValueUInt32(this, "outPulseWidth")
	{
		@Override
		public long getDefaultValue()	{ return OUT_PULSE_WIDTH_DEFAULT;}
		@Override
		public long getMinValue() 		{ return OUT_PULSE_WIDTH_MIN;}
		@Override
		public long getMaxValue() 		{ return OUT_PULSE_WIDTH_MAX;}
	};
	
	/*
	 * Pulse delay in [ms]. 
	 * PulseMode2: it's the time to wait until trigger signal goes active.
	 */
	public final ValueUInt32 outPulseDelay = new ValueUInt32(this, "outPulseDelay")
	{
		@Override
		public long getDefaultValue() 	{ return OUT_PULSE_DELAY_DEFAULT;}
		@Override
		public long getMinValue() 		{ return OUT_PULSE_DELAY_MIN;}
		@Override
		public long getMaxValue() 		{ return OUT_PULSE_DELAY_MAX;}
	};
	
	/*
	 * PulseMode2: time delay between trigger event and trigger signal.
	 */
	public final ValueUInt32 inStartDelay = new ValueUInt32(this, "inStartDelay")
	{
		@Override
		public long getDefaultValue() 	{ return 0;}
		@Override
		public long getMinValue() 		{ return 0;}
		@Override
		public long getMaxValue() 		{ return 1;}
	};

	/*
	 * PulseMode2: reserved
	 */
	public final ValueUInt32 inStopDelay = new ValueUInt32(this, "inStopDelay")
	{
		@Override
		public long getDefaultValue() 	{ return 0;}
		@Override
		public long getMinValue() 		{ return 0;}
		@Override
		public long getMaxValue() 		{ return 1;}
	};
	
	/*
	 * PulseMode2: reserved
	 */
	public final ValueUInt32 inHoldTime = new ValueUInt32(this, "inHoldTime")
	{
		@Override
		public long getDefaultValue() 	{ return 0;}
		@Override
		public long getMinValue() 		{ return 0;}
		@Override
		public long getMaxValue() 		{ return 1;}
	};
	
	/**
	 * Type reported when this message is sent; getIncomingMessageType gives the type expected when
	 * it is received, so one instance carries the values both ways.
	 */
	@Override
	public MessageType getOutgoingMessageType() 
	{		
		return MessageType.SM_SET_PARAM_OUPUT_PORT;
	}

	@Override
	public MessageType getIncomingMessageType() 
	{
		return MessageType.MC_MSG_PARAM_OUPUT_PORT;
	}
}
