/*
 * Holds the settings for uploads over SFTP: a port number plus four strings for server, user name,
 * password and remote directory. It is received as MC_MSG_PARAM_FUP_SFTP and sent as
 * SM_SET_PARAM_FUP_SFTP. The layout matches ParamFupFtpMessage field for field, differing only in
 * field names, type codes and the port default.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueString;
import garvaNex.ValueUInt32;

public class ParamFupSftpMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    public static final int MAX_LEN_SERVER_ADDR = 255;
    public static final int MAX_LEN_DIRECTORY = 127;
    public static final int MAX_LEN_USER_PW = 64;

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_FUP_SFTP;
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_FUP_SFTP;
    }

    /**
     * Range 1..65535 with default 22, the standard SSH port, which SFTP runs over.
     */
    public final ValueUInt32 SftpPortNo = new ValueUInt32(this, "SftpPortNo") {

        @Override
        public long getMinValue() {return 1;}

        @Override
        public long getMaxValue() {return 65535;}

        @Override
        public long getDefaultValue() {return 22;}
    };

    public final ValueString SftpServerAddr = new ValueString(this, "SftpServerAddr") {

        @Override
        public String getValidPatternString() {
            // Uses the same host pattern as the FTP message: dot-separated labels of letters,
            // digits and hyphens, with nothing empty allowed.
            return "^([A-Za-z0-9\\-]+\\.)*[A-Za-z0-9\\-]+$";
        }

        @Override
        public String getDefaultValue() {
            return "192.168.100.1";
        }

        @Override
        public boolean ignoreByteAlignment() {
            return false;
        }
    };

    public final ValueString SftpUserName = new ValueString(this, "SftpUserName") {

        @Override
        public String getValidPatternString() {
            // Needs at least one character; an empty user name does not match.
            return "^.+$";
        }

        @Override
        public String getDefaultValue() {
            return "anonymous";
        }

        @Override
        public boolean ignoreByteAlignment() {
            return false;
        }
    };

    public final ValueString SftpPw = new ValueString(this, "SftpPw") {

        @Override
        public String getValidPatternString() {
            // Needs at least one character; an empty password does not match.
            return "^.+$";
        }

        @Override
        public String getDefaultValue() {
            return "anonymous";
        }

        @Override
        public boolean ignoreByteAlignment() {
            return false;
        }
    };

    public final ValueString SftpServerDirectory = new ValueString(this, "SftpServerDirectory") {

        @Override
        public String getValidPatternString() {
            // An empty directory, the default, is accepted. Non-empty values may contain only
            // slashes, digits, underscores, letters, dots, hyphens and the hex-escaped character.
            return "^$|^[\\x5C/0-9_A-Za-z\\.\\-]*$";
        }

        @Override
        public String getDefaultValue() {
            return "";
        }

        @Override
        public boolean ignoreByteAlignment() {
            return false;
        }
    };
}
