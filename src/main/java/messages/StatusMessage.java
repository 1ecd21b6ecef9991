/*
 * Receives an MC_MSG_SM_STATUS message as twelve public fields. Three signed 32-bit fields hold
 * modes and counting state, and four unsigned 32-bit fields hold the customer id and build
 * information. Four unsigned 16-bit fields hold release and revision numbers, and a final signed
 * errorFlag closes the list. There is no validate override here, so only the inherited Message
 * checks apply.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt16;
import garvaNex.ValueUInt32;

public class StatusMessage extends Message implements IncomingMessageInterface {

    /**
     * Java initializes these fields in the order written, so inserting or moving one changes the
     * order in which their constructors receive this message. obsolete_CountingMode still holds
     * its place in that sequence.
     */
    public final ValueSInt32 deviceMode = new ValueSInt32(this, "deviceMode");
    public final ValueSInt32 obsolete_CountingMode = new ValueSInt32(this, "obsolete_CountingMode");
    public final ValueSInt32 countingState = new ValueSInt32(this, "countingState");
    public final ValueUInt32 customerID = new ValueUInt32(this, "customerID");
    public final ValueUInt32 versionInformation = new ValueUInt32(this, "versionInformation");
    public final ValueUInt32 releaseInformation = new ValueUInt32(this, "releaseInformation");
    public final ValueUInt32 compileInformation = new ValueUInt32(this, "compileInformation");
    public final ValueUInt16 releaseFPGA = new ValueUInt16(this, "releaseFPGA");
    public final ValueUInt16 revisionFPGA = new ValueUInt16(this, "revisionFPGA");
    public final ValueUInt16 releaseDSP = new ValueUInt16(this, "releaseDSP");
    public final ValueUInt16 revisionDSP = new ValueUInt16(this, "revisionDSP");
    public final ValueSInt32 errorFlag = new ValueSInt32(this, "errorFlag");

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_SM_STATUS;
    }
}
