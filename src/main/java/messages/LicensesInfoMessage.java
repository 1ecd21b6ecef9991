package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueString;

public class LicensesInfoMessage extends Message implements IncomingMessageInterface
{
    public static final String SEPARATOR = ";";

    public final ValueString RawLicenseInfo = new ValueString(this, "LicenseInfo")
    {
        @Override
        public String getValidPatternString()
        {
            return "[\\u0001-\\u00ff]{0,1024}";
        }

        @Override
        public boolean ignoreByteAlignment()
        {
            return false;
        }
    };

    @Override
    public MessageType getIncomingMessageType()
    {
        return MessageType.MC_MSG_LICENSES_INFO;
    }
}
