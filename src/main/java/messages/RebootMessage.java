/*
 * Outgoing-only SM_CMD_REBOOT command whose one payload field, rebootMode, takes a signed 32-bit
 * value; the nested RebootMode enum supplies the ids for that field.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class RebootMessage extends Message implements OutgoingMessageInterface {

    public enum RebootMode {
        /**
         * Leading zeros make 00 and 01 octal literals, equal to 0 and 1. An id written as 08 or 09
         * in this style would not compile.
         */
        REBOOT(00),
        HALT(01);

        private final int rebootModeID;

        private RebootMode(int flagID) {
            this.rebootModeID = flagID;
        }

        public int getRebootModeID() {
            return this.rebootModeID;
        }
    }

    public final ValueSInt32 rebootMode = new ValueSInt32(this, "rebootMode");

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_CMD_REBOOT;
    }
}
