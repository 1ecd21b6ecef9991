/*
 * Carries the first transformation parameter set in both directions as five float fields, each
 * overriding getScaleFactor. Following the note on principalPointOffset, 16 gives a step of 1/16
 * and 256 a step of 1/256. Only baseDistance also sets bounds, 0.0 to 300.0.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueFloat32;

public class ParamTrafo1Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface  {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_TRAFO1;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_TRAFO1;
    }   
    
    // Place message members below this comment line
    
    public final ValueFloat32 principalPointOffset = new ValueFloat32(this, "principalPointOffset") {
        
        @Override
        public int getScaleFactor() {
            return 16; // Resolution of 0.0625 (1/16)
        }
    };
    
    public final ValueFloat32 baseDistance = new ValueFloat32(this, "baseDistance") {
        
        @Override
        public float getMinValue() {
            return 0.0f;
        }
        
        @Override
        public float getMaxValue() {
            return 300.0f;
        }
        
        // By the same rule as the 16 above, 256 gives a step of 1/256 = 0.00390625, sixteen times
        // finer. The maximum of 300.0 is 76800 such steps.
        @Override
        public int getScaleFactor() {
            return 256;
        }
    };
    
    public final ValueFloat32 focalLength = new ValueFloat32(this, "focalLength") {
        
        // Shares baseDistance's 256 factor but has no bound overrides.
        @Override
        public int getScaleFactor() {
            return 256;
        }
    };
    
    /**
     * rightPPX and rightPPY use the same factor of 16 as principalPointOffset, so all three share
     * the 0.0625 step.
     */
    public final ValueFloat32 rightPPX = new ValueFloat32(this, "rightPPX") {
        
        @Override
        public int getScaleFactor() {
            return 16;
        }
    };
    
    public final ValueFloat32 rightPPY = new ValueFloat32(this, "rightPPY") {
        
        @Override
        public int getScaleFactor() {
            return 16;
        }
    };
}
