/*
 * Builds a mode-change command whose outgoing message type depends on the ApplicationMode it
 * holds. S_NORMAL_MODE maps to SM_CMD_CHANGE_MODE_TO_NM and S_SERVICE_MODE maps to
 * SM_CMD_CHANGE_MODE_TO_SM.
 */
package messages;

import enumerations.ApplicationMode;
import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

public class SetCounterApplicationModeMessage extends Message implements OutgoingMessageInterface {

    private ApplicationMode requiredApplicationMode;

    /**
     * The constructor goes through the setter, so a null mode is rejected with
     * MessageValidationException at construction and requiredApplicationMode is never null
     * afterwards.
     */
    public SetCounterApplicationModeMessage(ApplicationMode mode) {
        setRequiredApplicationMode(mode);
    }

    public ApplicationMode getRequiredApplicationMode() {
        return requiredApplicationMode;
    }

    public void setRequiredApplicationMode(ApplicationMode requiredApplicationMode) {
        if (requiredApplicationMode == null) {
            throw new MessageValidationException("Undefined application mode!");
        } else {
            this.requiredApplicationMode = requiredApplicationMode;
        }
    }

    @Override
    public MessageType getOutgoingMessageType() {
        // The switch relies on that non-null field. Any ApplicationMode other than the two listed
        // yields a null message type.
        switch (requiredApplicationMode) {
            case S_NORMAL_MODE:
                return MessageType.SM_CMD_CHANGE_MODE_TO_NM;
            case S_SERVICE_MODE:
                return MessageType.SM_CMD_CHANGE_MODE_TO_SM;
            default:
                return null;
        }
    }
}
