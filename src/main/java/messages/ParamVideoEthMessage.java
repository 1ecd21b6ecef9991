/*
 * Holds a single signed 32-bit videoEthID that is read from an MC_MSG_PARAM_VIDEO_ETH message and
 * written into an SM_SET_PARAM_VIDEO_ETH message, so one object serves both the received value and
 * the set request.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class ParamVideoEthMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    public final ValueSInt32 videoEthID = new ValueSInt32(this, "VideoEthID");

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_VIDEO_ETH;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_VIDEO_ETH;
    }
}
