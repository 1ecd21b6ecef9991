/*
 * Outgoing-only command carrying one unbounded Task field. The two long constants give the values
 * for it: 0 to delete and 1 to create.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamSetModifiedFlagTaskMessage extends Message implements OutgoingMessageInterface {
    
    public ParamSetModifiedFlagTaskMessage() {}
    
    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_CMD_PARAMSET_MODIFIED_FLAG_TASK;
    }
    
    // Place message members below this comment line
    
    public static final long TASK_DELETE = 0;
    public static final long TASK_CREATE = 1;   
    
    /**
     * No getMinValue or getMaxValue override, so nothing here limits Task to the two constants.
     */
    public final ValueUInt32 Task = new ValueUInt32(this, "Task");
}
