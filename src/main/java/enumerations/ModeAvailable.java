/*
 * Maps numeric mode IDs to modes, falling back to S_MODE_UNKNOWN.
 */
package enumerations;

public enum ModeAvailable {

    S_SERVICE_MODE((byte) 0x01),
    S_MODE_UNKNOWN((byte) 0xFF);
    public final byte modeID;
    ModeAvailable(byte messageTypeID) {
        this.modeID = messageTypeID;
    }

    /**
     * modeID is a signed byte, so S_MODE_UNKNOWN matches -1, not 255; both still return
     * S_MODE_UNKNOWN.
     */
    public static ModeAvailable getModeAvailable( int modeID)
    {
        for (ModeAvailable ma: ModeAvailable.values()){
            if (ma.modeID == modeID){
                return ma;
            }
        }
        return ModeAvailable.S_MODE_UNKNOWN;
    }
}
