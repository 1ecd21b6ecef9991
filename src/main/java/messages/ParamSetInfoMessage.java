package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueString;
import garvaNex.ValueUInt32;

public class ParamSetInfoMessage extends Message implements IncomingMessageInterface {
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_SET_INFO;
    }
    
    // Place message members below this comment line
    
    public static final long PARAM_SET_NOT_MODIFIED = 0;
    public static final long PARAM_SET_IS_MODIFIED = 1;
    
    public final ValueUInt32 ParamSetNumber = new ValueUInt32(this, "ParamSetNumber") {
        
        @Override
        public long getMinValue() {
            return 0;
        }
        
        @Override 
        public long getMaxValue() {
            return 31;
        }
        
        @Override
        public long getDefaultValue() {
            return 0;
        }
    };
    
    public final ValueUInt32 ParamSetState = new ValueUInt32(this, "ParamSetState") {
        
        @Override
        public long getMinValue() {
            return 0;
        }
        
        @Override 
        public long getMaxValue() {
            return 1;
        }
        
        @Override
        public long getDefaultValue() {
            return 0;
        }
    };
    
    public final ValueUInt32 ParamSetModified = new ValueUInt32(this, "ParamSetModified") {
        
        @Override
        public long getMinValue() {
            return 0;
        }
        
        @Override 
        public long getMaxValue() {
            return 1;
        }
        
        @Override
        public long getDefaultValue() {
            return 0;
        }
    };
    
    public final ValueString ParamSetInfo = new ValueString(this, "ParamSetInfo") {
        
        @Override
         public String getValidPatternString() { 
             return "[\\u0001-\\u00ff]{0,256}";
         }

         @Override
         public String getDefaultValue() {
             return "";
         }
        
        @Override 
        public boolean ignoreByteAlignment() {
            return false;
        }
    };
}
