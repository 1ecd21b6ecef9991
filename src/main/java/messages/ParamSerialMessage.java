/*
 * Carries four serial-line settings, received and sent under the two message types returned below.
 * Each setting is an unsigned 32-bit field with no bound or default overrides.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamSerialMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * The body is empty because the field initializers do all the setup, and they run before this
     * body.
     */
    public ParamSerialMessage () {

    }
    
    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_SERIAL;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_SERIAL;
    }
    
    // Place message members below this comment line
    
    public final ValueUInt32 serialBaudrate = new ValueUInt32(this, "Baudrate");
    /**
     * The Java field names carry a serial prefix that the name strings do not; for example,
     * serialBaudrate is constructed with "Baudrate". Keep this in mind when searching by name.
     */
    public final ValueUInt32 serialDataBits = new ValueUInt32(this, "DataBits");
    public final ValueUInt32 serialStopBits = new ValueUInt32(this, "StopBits");
    public final ValueUInt32 serialParity   = new ValueUInt32(this, "Parity");
}
