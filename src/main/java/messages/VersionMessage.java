/*
 * Receives an MC_MSG_SM_VERSION message as seven VersionNumber fields, one for each component from
 * release through fpga. Each field is built with this message and its name.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.VersionNumber;

public class VersionMessage extends Message implements IncomingMessageInterface {

    /**
     * Fields are initialized top to bottom, so their written order is the order in which their
     * constructors receive this message.
     */
    public final VersionNumber release = new VersionNumber(this, "release");
    public final VersionNumber kernel = new VersionNumber(this, "kernel");
    public final VersionNumber subKernel = new VersionNumber(this, "subKernel");
    public final VersionNumber counterApp = new VersionNumber(this, "counterApp");
    public final VersionNumber imageProcessing = new VersionNumber(this, "imageProcessing");
    public final VersionNumber framework = new VersionNumber(this, "framework");
    public final VersionNumber fpga = new VersionNumber(this, "fpga");

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_SM_VERSION;
    }
}
