/*
 * Carries a single SSH on/off setting in both directions, using the incoming and outgoing message
 * types returned below. Its only body field, useSSH, is bounded to 0 and 1 through the getMinValue
 * and getMaxValue overrides.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class ParamSSHMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_SSH;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_SSH;
    } 
    
    // ############################## Place message members below this #############################
    
    /* Order of message member definition corresponds to order within packed message body. */
    public final ValueSInt32 useSSH = new ValueSInt32 (this, "useSSH") {
     
        @Override
        public int getMinValue() {
            // With 1 as the maximum, these are the only two values inside the reported range: 0
            // for off and 1 for on.
            return 0;
        }
        
        @Override
        public int getMaxValue() {
            return 1;
        }
    };
    
}
