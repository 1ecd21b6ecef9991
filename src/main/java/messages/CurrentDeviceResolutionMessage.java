/*
 * Incoming message that carries one signed 32-bit resolution code, to be compared with the
 * APCDEF_DEV_RES_* constants.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class CurrentDeviceResolutionMessage extends Message implements IncomingMessageInterface
{
    public final ValueSInt32 currentDevRes = new ValueSInt32(this, "CurrentDeviceResolution");
    /**
     * Codes for currentDevRes; the unknown code is -1, which needs a signed member.
     */
    public static final int APCDEF_DEV_RES_UNKNOWN = -1;
    public static final int APCDEF_DEV_RES_QVGA = 0;
    public static final int APCDEF_DEV_RES_VGA = 1;

    @Override
    public MessageType getIncomingMessageType()
    {
        return MessageType.MC_MSG_CURRENT_DEVICE_RESOLUTION;
    }
}
