/*
 * Describes the SAS streaming parameter set, received and sent under the two message types
 * returned below. It holds an enable switch bounded 0 to 1 and a stream index bounded by the
 * StreamIdx enumeration. There are also a frame count covering the full unsigned range and a port
 * limited to 1 to 65535. A URI string is checked by a regular expression and has a default.
 */
package messages;

import enumerations.MessageType;
import enumerations.StreamIdx;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueString;
import garvaNex.ValueUInt32;

public class ParamSASStreamingMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_SAS_STREAMING;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_SAS_STREAMING;
    }   
    
    // Place message members below this comment line
    
    public final ValueSInt32 ExtClientReqEnable = new ValueSInt32(this, "ExtClientReqEnable") {
     
        @Override
        public int getMinValue() {
            return 0;
        }
        
        @Override
        public int getMaxValue() {
            return 1;
        }
    };
    
    /**
     * Bounds come from StreamIdx.MinID and StreamIdx.MaxID, so this class follows that enumeration
     * when its range changes.
     */
    public final ValueUInt32 streamIdx = new ValueUInt32 (this, "StreamIdx") {
     
        @Override
        public long getMinValue() {
            return StreamIdx.MinID;
        }
        
        @Override
        public long getMaxValue() {
            return StreamIdx.MaxID;
        }
    };
    
    public final ValueUInt32 SkipFrames = new ValueUInt32 (this, "SkipFrames") {
     
        @Override
        public long getMinValue() {
            return 0;
        }
        
        @Override
        public long getMaxValue() {
            // 4294967295 is 2^32 − 1, the largest unsigned 32-bit value. Together with 0, the
            // bounds span the whole ValueUInt32 range. The l suffix makes it a long literal.
            return 4294967295l;
        }
    };
    
    public final ValueUInt32 RtspPort = new ValueUInt32 (this, "RtspPort") {
     
        @Override
        public long getMinValue() {
            // Port 0 is excluded, and 65535 is the top of the 16-bit port range.
            return 1;
        }
        
        @Override
        public long getMaxValue() {
            return 65535;
        }
    }; 
    
    public final ValueString RtspClientUri = new ValueString(this, "RtspClientUri") {
    
         @Override
         public String getValidPatternString() { 
             return "[%\\-:/0-9_A-Za-z\\.]{7,256}";
         }
         
         @Override
         public String getDefaultValue() {
             return "http://%any_valid%/link-name.com";
         }
         
         @Override
         public boolean ignoreByteAlignment() {
             return false;
         }
     }; 
}
