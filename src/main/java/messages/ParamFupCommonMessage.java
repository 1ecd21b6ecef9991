/*
 * Holds the shared file-upload settings, an on/off switch and a protocol choice, received as
 * MC_MSG_PARAM_FUP_COMMON and sent as SM_SET_PARAM_FUP_COMMON.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ParamFupCommonMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * Constant order matters because ProtocolType derives its numbers from ordinal plus one.
     * Reordering or inserting constants changes the numbers exchanged.
     */
    public enum FupProtocolTypes {
        FTP, SFTP
    }

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_FUP_COMMON;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_FUP_COMMON;
    }

    /**
     * Accepts 0 or 1 and defaults to 0.
     */
    public final ValueUInt32 UseFileUpload = new ValueUInt32(this, "UseFileUpload") {

        @Override
        public long getMinValue() {return 0;}

        @Override
        public long getMaxValue() {return 1;}

        @Override
        public long getDefaultValue() {return 0;}
    };

    /**
     * The protocol is coded one-based: FTP has ordinal 0 and maps to 1, and SFTP has ordinal 1 and
     * maps to 2. The valid range is therefore 1..2 with FTP as the default, and 0 is rejected.
     */
    public final ValueUInt32 ProtocolType = new ValueUInt32(this, "ProtocolType") {

        @Override
        public long getMinValue() {return FupProtocolTypes.FTP.ordinal() + 1;}

        @Override
        public long getMaxValue() {return FupProtocolTypes.SFTP.ordinal() + 1;}

        @Override
        public long getDefaultValue() {return FupProtocolTypes.FTP.ordinal() + 1;}
    };
}
