/*
 * Carries the second tracking parameter group in both directions. Its nine signed 32-bit fields
 * form three triples, one per axis suffix X, Y and Z, and none overrides bounds or defaults.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class ParamTrack2Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface  {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_TRACK2;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_TRACK2;
    }   
    
    // Place message members below this comment line
    
    public ValueSInt32 posSigmaX = new ValueSInt32(this, "posSigmaX");
    public ValueSInt32 posSigmaY = new ValueSInt32(this, "posSigmaY");
    public ValueSInt32 posSigmaZ = new ValueSInt32(this, "posSigmaZ");
    
    /**
     * Unlike the fields of the other message classes here, these are not final, so any code
     * holding the message can replace one of them after construction.
     */
    public ValueSInt32 velSigmaX = new ValueSInt32(this, "velSigmaX");
    public ValueSInt32 velSigmaY = new ValueSInt32(this, "velSigmaY");
    public ValueSInt32 velSigmaZ = new ValueSInt32(this, "velSigmaZ");
    
    /**
     * Last triple; it follows the same X, Y, Z order as the two above.
     */
    public ValueSInt32 accSigmaX = new ValueSInt32(this, "accSigmaX");
    public ValueSInt32 accSigmaY = new ValueSInt32(this, "accSigmaY");
    public ValueSInt32 accSigmaZ = new ValueSInt32(this, "accSigmaZ");
    
}
