/*
 * Outgoing SM_CMD_START_STOP_SAS command with one unsigned 32-bit sasMode field. The nested
 * StartStopSASMode enum lists four ids, 1 to 4, for starting and stopping streaming and storing.
 */
package messages;

import enumerations.MessageType;
import enumerations.StreamAndStoreServiceStatus;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class StartStopSASMessage extends Message implements OutgoingMessageInterface {

    public enum StartStopSASMode {
        /**
         * Octal literals 01 to 04 equal decimal 1 to 4.
         */
        START_STREAM(01),
        STOP_STREAM(02),
        START_STORE(03),
        STOP_STORE(04);
        
        private final int SASModeID;

        private StartStopSASMode(int SASModeID) {
            this.SASModeID = SASModeID;
        }

        public int getSASModeID() {
            return this.SASModeID;
        }
    }
    
    public final ValueUInt32 sasMode = new ValueUInt32(this, "SASMode") {

        // Both bounds come from StreamAndStoreServiceStatus.MinID and MaxID, not from
        // StartStopSASMode. Changing those constants therefore changes the range that sasMode
        // reports.
        @Override
        public long getMinValue() {
            return StreamAndStoreServiceStatus.MinID;
        }
        
        @Override
        public long getMaxValue() {
            return StreamAndStoreServiceStatus.MaxID;
        }
    };

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_CMD_START_STOP_SAS;
    }
}
