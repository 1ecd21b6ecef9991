/*
 * Carries the extended track-matching parameters in both directions. Every field overrides its
 * minimum, maximum and default, so each has a complete bounded range. The two scale fields share
 * 1536 to 5120 with default 3072. The quality factor runs 5 to 1000 with default 10. The two flags
 * are limited to 0 and 1 and differ only in their defaults.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class ParamTrackExtMatchMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface  {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_TRACKEXTMATCH;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_TRACKEXTMATCH;
    }   
    
    // Place message members below this comment line
    
    public final ValueSInt32 sigXScale = new ValueSInt32(this, "sigXScale") {
     
        @Override
        public int getMinValue() {
            return 1536;
        }
        
        @Override 
        public int getMaxValue() {
            return 5120;
        }
        
        @Override
        public int getDefaultValue() {
            // 3072 is exactly twice the minimum of 1536 and lies inside the bounds. Any new
            // default must stay between getMinValue and getMaxValue.
            return 3072;
        }
    }; 
    
    /**
     * Same range and default as sigXScale, but declared separately, so changing one axis's numbers
     * does not carry over to the other.
     */
    public final ValueSInt32 sigZScale = new ValueSInt32(this, "sigZScale") {
     
        @Override
        public int getMinValue() {
            return 1536;
        }
        
        @Override 
        public int getMaxValue() {
            return 5120;
        }
        
        @Override
        public int getDefaultValue() {
            return 3072;
        }
    }; 
    
    public final ValueSInt32 qualityFactor = new ValueSInt32(this, "qualityFactor") {
     
        @Override
        public int getMinValue() {
            return 5;
        }
        
        @Override 
        public int getMaxValue() {
            return 1000;
        }
        
        @Override
        public int getDefaultValue() {
            // The default of 10 sits near the low end of the 5 to 1000 range.
            return 10;
        }
    }; 
    
    public final ValueSInt32 bUseKalmanSigma = new ValueSInt32(this, "bUseKalmanSigma") {
     
        @Override
        public int getMinValue() {
            return 0;
        }
        
        @Override 
        public int getMaxValue() {
            return 1;
        }
        
        @Override
        public int getDefaultValue() {
            // This flag starts off at 0.
            return 0;
        }
    }; 
    
    public final ValueSInt32 bUsePostprocessing = new ValueSInt32(this, "bUsePostprocessing") {
     
        @Override
        public int getMinValue() {
            return 0;
        }
        
        @Override 
        public int getMaxValue() {
            return 1;
        }
        
        @Override
        public int getDefaultValue() {
            // Unlike bUseKalmanSigma, this flag defaults to 1, so a fresh instance has
            // postprocessing on and the Kalman option off.
            return 1;
        }
    }; 
    
}
