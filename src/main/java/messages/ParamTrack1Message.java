/*
 * Carries the first tracking parameter group, received and sent under the two message types
 * returned below. All six body fields are unsigned 32-bit values built with this message and a
 * name. None has a bound or default override, so this class sets no range beyond the value type
 * itself.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamTrack1Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface  {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_TRACK1;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_TRACK1;
    }   
    
    // Place message members below this comment line
    
    public final ValueUInt32 trackingHeight      = new ValueUInt32(this, "trackingHeight");
    public final ValueUInt32 deltaT              = new ValueUInt32(this, "deltaT");
    public final ValueUInt32 deleteHypoTime      = new ValueUInt32(this, "deleteHypoTime");
    public final ValueUInt32 matchMaxDist        = new ValueUInt32(this, "matchMaxDist");
    public final ValueUInt32 matchInvalidMatchCost = new ValueUInt32(this, "matchInvalidMatchCost");
    
    /**
     * Each Java field name here equals the name string it passes, so renaming one side alone makes
     * them disagree.
     */
    public final ValueUInt32 matchMaxIterations  = new ValueUInt32(this, "matchMaxIterations");
}
