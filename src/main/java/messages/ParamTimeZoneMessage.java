package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueString;

public class ParamTimeZoneMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_TIMEZONE;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_TIMEZONE;
    }
    
    // Place message members below this comment line
    
     public final ValueString Timezone = new ValueString(this, "Timezone") {
         
         @Override
         public String getValidPatternString() { 
             return "[\\u0001-\\u00ff]{0,64}";
         }
         
         @Override
         public String getDefaultValue() {
             return "Europe/London";
         }
         
         @Override
         public boolean ignoreByteAlignment() {
             return false;
         }
     };    
}
