/*
 * Wraps one signed 32-bit systemTime for both directions: it is read from MC_MSG_SM_SYSTEM_TIME
 * and sent as SM_SET_SYSTEM_TIME. The field is private, so callers reach it through getSystemTime
 * and setSystemTime.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class SystemTimeMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    private final ValueSInt32 systemTime = new ValueSInt32(this, "systemTime");

    public int getSystemTime() {

        return systemTime.getValueSInt32();
    }

    public void setSystemTime(int time) {
        systemTime.setValueSInt32(time);
    }

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_SM_SYSTEM_TIME;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_SYSTEM_TIME;
    }
}
