/*
 * Holds HTTP access settings: a switch for password use plus user name and password strings,
 * received as MC_MSG_PARAM_HTTP_CTRL and sent as SM_SET_PARAM_HTTP_CTRL. Both string fields allow
 * only digits, underscores and ASCII letters and differ only in their minimum length.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueString;
import garvaNex.ValueUInt32;

public class ParamHTTPCtrlMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    public ParamHTTPCtrlMessage() {
    }

    @Override
    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_HTTP_CTRL;
    }

    @Override
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_HTTP_CTRL;
    }

    /**
     * Limited to 0..1, with no default override.
     */
    public final ValueUInt32 useHttpPw = new ValueUInt32(this, "useHttpPw") {
		
        @Override
        public long getMinValue() {return 0;}
		
        @Override
        public long getMaxValue() {return 1;}
    };

    public final ValueString httpUser = new ValueString(this, "httpUser") {

        @Override
        public String getValidPatternString() {
            // Requires one to 64 allowed characters, so an empty user name fails.
            return "[0-9_A-Za-z]{1,64}";
        }

        @Override
        public String getDefaultValue() {
            return "user";
        }

        @Override
        public boolean ignoreByteAlignment() {
            return false;
        }
    };

    public final ValueString httpPw = new ValueString(this, "httpPw") {

        @Override
        public String getValidPatternString() {
            // Allows zero to 64 characters, so unlike the user name, an empty password matches.
            return "[0-9_A-Za-z]{0,64}";
        }

        @Override
        public String getDefaultValue() {
            return "pw";
        }

        @Override
        public boolean ignoreByteAlignment() {
            return false;
        }

    };
}
