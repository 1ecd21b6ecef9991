/*
 * Groups the door-mask tuning values, mostly signed 32-bit with some unsigned ones. It is sent as
 * SM_SET_PARAM_MASKDOOR and received as MC_MSG_PARAM_MASKDOOR. Only the two on/off switches
 * declare bounds here; the rest take their limits and defaults from their value types.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamMaskDoorMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{

	/**
	 * Signed, but restricted to 0..1 as an on/off switch. handleThinDoors follows the same
	 * pattern.
	 */
	public final ValueSInt32 bActive = new ValueSInt32(this, "bActive")
	{
    @Override
    public int getMinValue()
    {
      return(0);
    }

    @Override
    public int getMaxValue()
    {
      return(1);
    }
	};
	
	/**
	 * This field and those that follow, up to growWeight, have no overrides, so their range is
	 * whatever ValueSInt32 or ValueUInt32 allows.
	 */
	public final ValueSInt32 minVelocity = new ValueSInt32(this, "minVelocity");
	
	public final ValueSInt32 maxVelocity = new ValueSInt32(this, "maxVelocity");
	
	public final ValueUInt32 minBeforeClipping = new ValueUInt32(this, "minBeforeClipping");
	
	/**
	 * The name strings given to maxObsTime ("maxObservationTime") and openingStartOffset
	 * ("distLineOut") differ from the Java field names. Renaming the field leaves the string
	 * unchanged.
	 */
	public final ValueSInt32 maxObsTime = new ValueSInt32(this, "maxObservationTime");
	
	public final ValueSInt32 openingStartOffset = new ValueSInt32(this, "distLineOut");
	
	public final ValueUInt32 minCntForPhase2 = new ValueUInt32 (this, "minCntForPhase2");
	
	public final ValueSInt32 minSegmentLength = new ValueSInt32 (this, "minSegmentLength");
	
	public final ValueUInt32 doorOccThreshold = new ValueUInt32 (this, "doorOccThreshold");
	
	public final ValueUInt32 gapOccThreshold = new ValueUInt32 (this, "gapOccThreshold");

	public final ValueSInt32 growWeight = new ValueSInt32(this, "growWeight");
	
	public final ValueSInt32 handleThinDoors = new ValueSInt32(this, "handleThinDoors")
	{
    @Override
    public int getMinValue()
    {
      return(0);
    }
    
    @Override
    public int getMaxValue()
    {
      return(1);
    }
	};
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_MASKDOOR);
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_MASKDOOR);
	}
}
