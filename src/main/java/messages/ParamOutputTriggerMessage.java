/*
 * Holds up to MAX_NUMBER_TRIGGER trigger definitions. Each OutputTrigger entry groups eight named
 * unsigned 32-bit values bound to this message, with the entry index appended to every name. The
 * constructor decides how many entries to create, and init fills slots 0 to count-1, leaving the
 * rest of the fixed 20-slot array null. Operator maps the relation codes stored in an entry to
 * constants and labels. The constants near the top give preset application and message IDs,
 * offsets, relations and a compare value for count, fill-level and clear-zone triggers.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamOutputTriggerMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{

	public final static int MAX_NUMBER_TRIGGER				= 20;	//!< maximum number of different trigger events
	/**
	 * Equals the eight ValueUInt32 fields of an OutputTrigger at four bytes each: 8 × 4 = 32.
	 */
	public final static int TRIGGER_SIZE_IN_BYTES			= 32;
	
	public final static int APC_COUNTING_D_MSG_ID_COUNT_EVENT 			= 1;
	public final static int APC_COUNTING_D_MSG_ID_FILL_LEVEL 			= 6; 
	public final static int APC_COUNTING_D_MSG_ID_CLEAR_ZONE_STATE_IND	= 12; 
	
	public final static int APP_ID_APC_COUNTING_D		= 4; 	 	
	
	public final static Operator COUNT_EVENT_RELATION	= Operator.REL_GREATER;
	
	public final static int COUNT_EVENT_OFFSET_IN	= 0;
	public final static int COUNT_EVENT_OFFSET_OUT	= 1;
	
	public final static Operator CZM_EVENT_RELATION		= Operator.REL_EQUAL;
	public final static int CZM_COMPARE_VALUE			= 1; 
	
	
	
	/**
	 * The IDs run 0 to 4 in declaration order, so each ID equals the constant's ordinal.
	 */
	public static enum Operator
	{	
		REL_LESS(		 0,			"Less (<)"), 
		REL_LESS_OR_EQUAL(  1,		"Less Equal (<=)"),	
		REL_EQUAL(  		2, 		"Equal (==)"  ),  
		REL_GREATER_OR_EQUAL(3, 	"More Equal (>=)"),
		REL_GREATER(4, 				"More (>)");
		
		

		private final int operatorID;
		public int getID() { return operatorID; }
		
		private String operatorString = "";
		
		Operator(int operatorID, String operatorString)
		{
			this.operatorID = operatorID ;        
			this.operatorString = operatorString;
		}
		
		/**
		 * Returns null when no constant has the ID, for example 5, so a stored relation value
		 * outside 0..4 yields null rather than an exception.
		 */
		public static Operator getOperatorByID(long operatorID)
		{
			for(Operator operator : values())
	        {
	            if(operator.operatorID == operatorID)
	            {
	                return operator;
	            }
	        }
			return null;
		}
		
		
		
		public String toString()
		{
			return this.operatorString;
		}
	}
	
	
	
	public static enum Trigger
	{
		Disabled,
		IN_Event,
		OUT_Event,
		IN_or_OUT_event,
		Fill_Level_Event,
		Clear_Zone_Event
	}
	
	
	/**
	 * A non-static inner class, so every entry needs an enclosing ParamOutputTriggerMessage. init
	 * assigns its fields directly, and the setters let callers swap in other value objects later.
	 */
	public class OutputTrigger
	{
		private ValueUInt32 portId;
		 
		/**
		 * Application id of the app that sends the trigger message.
		 */
		private ValueUInt32 appId;	
		
		/**
		 * Trigger message id (relative to the application specified by appId).
		 */
		private ValueUInt32 msgId; 				
		
		/**
		 * Relation to be used for the compare operation, see enum Operator
		 */
		private ValueUInt32 relation;
		
		/**
		 * 32-bit value that is compared against the incoming application message based on the relation specified
		 */
		private ValueUInt32 compareValue;
		
		/**
		 * Offset to the uint32 field of the message that shall be read.
		 */
		private ValueUInt32 uint32Offset; 			
		
		/**
		 * Bit offset pointing into the uint32 field.
		 */
		private ValueUInt32 bitOffset;				
		
		/**
		 * Bit mask that shall be applied before comparing the uint32 field.
		 */
		private ValueUInt32 bitMask; 
		
		
		public ValueUInt32 getPortId() {
			return portId;
		}
		public void setPortId(ValueUInt32 portId) {
			this.portId = portId;
		}
		public ValueUInt32 getAppId() {
			return appId;
		}
		public void setAppId(ValueUInt32 appId) {
			this.appId = appId;
		}
		public ValueUInt32 getMsgId() {
			return msgId;
		}
		public void setMsgId(ValueUInt32 msgId) {
			this.msgId = msgId;
		}
		public ValueUInt32 getRelation() {
			return relation;
		}
		public void setRelation(ValueUInt32 relation) {
			this.relation = relation;
		}
		public ValueUInt32 getCompareValue() {
			return compareValue;
		}
		public void setCompareValue(ValueUInt32 compareValue) {
			this.compareValue = compareValue;
		}
		public ValueUInt32 getUint32Offset() {
			return uint32Offset;
		}
		public void setUint32Offset(ValueUInt32 uint32Offset) {
			this.uint32Offset = uint32Offset;
		}
		public ValueUInt32 getBitOffset() {
			return bitOffset;
		}
		public void setBitOffset(ValueUInt32 bitOffset) {
			this.bitOffset = bitOffset;
		}
		public ValueUInt32 getBitMask() {
			return bitMask;
		}
		public void setBitMask(ValueUInt32 bitMask) {
			this.bitMask = bitMask;
		}
		
		
	}
	
	/**
	 * Trigger definitions; entries beyond the initialized count stay null.
	 */
	private OutputTrigger[] triggerArray = new OutputTrigger[MAX_NUMBER_TRIGGER];
	
	/**
	 * Returns the array itself, not a copy, and its length is always 20. Callers must skip the
	 * null slots past the count given to the constructor.
	 */
	public OutputTrigger[] getTriggerArray()
	{
		return this.triggerArray;
	}
	
	/**
	 * Counts from 0 to 20 are used as given. Any other count, for example -1 or 25, falls back to
	 * all 20 entries rather than failing.
	 */
	public ParamOutputTriggerMessage(int numberOfValues)
	{
		boolean valueValid = numberOfValues>=0 & numberOfValues<=MAX_NUMBER_TRIGGER;
		if(valueValid)
		{
			init(numberOfValues);
		}
		else
		{
			init(MAX_NUMBER_TRIGGER);
		}
		
	}
	
	/**
	 * With no count given, all 20 entries are built.
	 */
	public ParamOutputTriggerMessage()
	{
		init(MAX_NUMBER_TRIGGER);
	}
	
	/**
	 * Value names get the index appended, so entry 3 gets portID3, appId3, msgId3 and so on up to
	 * bitMask3, keeping names unique across entries.
	 */
	private void init(int numberOfValues)
	{
		for(int index = 0; index<numberOfValues; index++)
		{
			OutputTrigger outputTrigger = new OutputTrigger();
			outputTrigger.portId = new ValueUInt32(this, "portID"+ index);		
			outputTrigger.appId =  new ValueUInt32(this, "appId"+ index);		
			outputTrigger.msgId = new ValueUInt32(this, "msgId"+ index);			
			outputTrigger.relation = new ValueUInt32(this, "relation"+ index);
			outputTrigger.compareValue = new ValueUInt32(this, "compareValue"+ index);		
			outputTrigger.uint32Offset = new ValueUInt32(this, "uint32Offset"+ index);		
			outputTrigger.bitOffset = new ValueUInt32(this, "bitOffset"+ index);					
			outputTrigger.bitMask = new ValueUInt32(this, "bitMask"+ index);

			// Only slots below numberOfValues are written; with a count of 0 the whole array stays
			// null.
			triggerArray[index] = outputTrigger;
		}
	}

	/**
	 * Outgoing and incoming types differ, just as in the other parameter messages.
	 */
	@Override
	public MessageType getOutgoingMessageType() 
	{		
		return MessageType.SM_SET_PARAM_OUTPUT_TRIGGER;
	}

	@Override
	public MessageType getIncomingMessageType() 
	{
		return MessageType.MC_MSG_PARAM_OUTPUT_TRIGGER;
	}
}
