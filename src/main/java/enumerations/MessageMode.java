/*
 * Message directions with one-byte IDs; UNKNOWN's (byte) 0xff is stored as -1.
 */
package enumerations;

public enum MessageMode {
    SERVICE_MODE((byte) 0x01),
    INCOMING((byte) 0x02),
    UNKNOWN((byte) 0xff);

    private final byte messageModeID;

    MessageMode(byte messageModeID) {
        this.messageModeID = messageModeID;
    }

    public byte getMessageModeID() {
        return messageModeID;
    }
}
