/*
 * Lists every message the application exchanges with the device, each with a numeric type ID and
 * the largest body size in bytes for that type. Incoming IDs lie in 0x300..0x357 and outgoing ones
 * in 0x400..0x44e, plus MC_SERVICE_STATUS at 0x00ff and the MC_MSG_UNKNOWN fallback at 0.
 * getMessageType maps a received ID back to a constant. getMessageMode derives the direction from
 * the constant's name prefix, so renaming a constant changes its mode. The constructor checks each
 * body size when the enum is first loaded.
 */
package enumerations;

/**
 * All message types which the application uses that are received from and sent to the device.
 */
public enum MessageType {
    // Types starting with MC_ are messages sent by the device to the application;
    // types starting with SM_ are messages sent by the application to the device.
    MC_MSG_PARAM_GRID(                  0x300, 16),
    /**
     * IDs are not contiguous: 0x306 and 0x312, for example, have no constant and resolve to
     * MC_MSG_UNKNOWN in getMessageType.
     */
    MC_MSG_PARAM_ELEV1(                 0x301, 8),
    MC_MSG_PARAM_ELEV2(                 0x302, 16),
    MC_MSG_PARAM_MAX(                   0x303, 12),
    MC_MSG_PARAM_TRACK1(                0x304, 24),
    MC_MSG_PARAM_TRACK2(                0x305, 36),
    MC_MSG_SM_IMAGE_AVAILABLE(          0x307, 4),
    MC_MSG_SM_PARAM_CHANGED(            0x308, 4),
    MC_MSG_SM_MODE(                     0x309, 4),
    MC_MSG_PARAM_TRAFO1(                0x30A, 20),
    MC_MSG_PARAM_TRAFO2(                0x30B, 48),
    MC_MSG_SM_STATUS(                   0x30C, 40),
    MC_MSG_SM_SYSTEM_TIME(              0x30D, 4),
    MC_MSG_PARAM_EXTCALIB(              0x30E, 16),
    MC_MSG_PARAM_FPGA(                  0x30F, 16),
    MC_MSG_ELEV_MAP(                    0x310, 4),
    MC_MSG_PARAM_AGC(                   0x311, 16),    // Automatic gain control
    MC_MSG_COM_PROTOCOL(                0x313, 52),
    MC_MSG_PARAM_OSD(                   0x314, 20),
    MC_MSG_SM_VERSION(                  0x315, 28),
    MC_MSG_PARAM_REBOOT(                0x317, 4),
    MC_MSG_SM_HEALTH(                   0x318, 12),
    /**
     * 1024, the largest size the constructor accepts, is used here and by sets such as the SAS
     * streaming and store, push-service, NTP and firmware-upload messages.
     */
    MC_MSG_CUSTOMER_IDS(                0x31A, 1024),
    MC_MSG_PARAM_SERIAL(                0x31B, 16),
    MC_MSG_PARAM_DISPARITY(             0x31C, 16),
    MC_MSG_PARAM_BGS(                   0x31D, 8),
    MC_MSG_PARAM_VIDEO_ETH(             0x31F, 4),
    /**
     * The count settings parameter set.
     */
    MC_MSG_PARAM_COUNTV2(               0x320, 44),
    MC_MSG_PARAM_MASKDOOR(              0x321, 48),
    MC_MSG_PARAM_SCENEANALYSIS(         0x322, 24),
    MC_MSG_PARAM_SAS_GENERAL(           0x323, 36),
    MC_MSG_PARAM_SAS_STREAMING(         0x324, 1024),
    MC_MSG_PARAM_SAS_ACQUIRE(           0x325, 20),
    MC_MSG_PARAM_SAS_STORE(             0x326, 1024),
    MC_MSG_SM_COUNT_EVENT(              0x327, 8),
    MC_MSG_PARAM_TRACKEXTMATCH(         0x328, 20),
    MC_MSG_PARAM_POLYGONCOUNT(          0x329, 132),
    MC_MSG_PARAM_RESULTLOG(             0x32A, 24),
    MC_MSG_SM_FILLING_LEVEL(            0x32C, 12),
    MC_MSG_PARAM_STAIRS(                0x32E, 56),
    MC_MSG_PARAM_OCC(                   0x32F, 4),
    MC_MSG_PARAM_RESOLUTION(            0x330, 16),
    MC_MSG_PARAM_PUSHSERVICE(           0x331, 1024),
    MC_MSG_PARAM_INPUT_PORT(            0x332, 32),
    MC_MSG_PARAM_INPUT_TRIGGER(         0x333, 12),
    MC_MSG_PARAM_OUPUT_PORT(            0x334, 32),
    MC_MSG_PARAM_OUTPUT_TRIGGER(        0x335, 1024),
    MC_MSG_INPUT_STATE   (              0x336, 8),
    MC_MSG_OUTPUT_STATE  (              0x337, 8),
    MC_MSG_HW_VERSION(                  0x338, 1024),
    MC_MSG_HW_IO_CONFIGURATION(         0x339, 256),
    MC_MSG_PARAM_NTP(                   0x33A, 1024),
    MC_MSG_PARAM_HTTP_CTRL(             0x33B, 1024),
    MC_MSG_CUR_NETIF_CONFIG(            0x33C, 1024),
    MC_MSG_PARAM_SET_INFO(              0x33E, 272),
    MC_MSG_PARAM_OBJ_LIST(              0x33F, 60),
    MC_MSG_PARAM_OBJ_LIST_ERROR_CODE(   0x340, 4),
    MC_MSG_PARAM_MASKDOOROCC(           0x341, 8),
    MC_MSG_PARAM_DNS(                   0x342, 8),
    MC_MSG_PARAM_TELNET(                0x343, 4),
    /**
     * Device reports and matching SM_SET_ requests often share a body size (GRID is 16 bytes at
     * both 0x300 and 0x40c), but not in every pair. TELNET, SSH and SNMP are 4 bytes incoming and
     * 8 outgoing.
     */
    MC_MSG_PARAM_SSH(                   0x344, 4),
    MC_MSG_PARAM_SNMP(                  0x345, 4),
    MC_MSG_CURRENT_DEVICE_RESOLUTION(   0x346, 4),
    MC_MSG_PARAM_CLEARZONE(             0x347, 60),
    MC_MSG_PARAM_COORDTRAFO(            0x348, 4),
    MC_MSG_CLEAR_ZONE_STATE(            0x349, 4),
    MC_MSG_PARAM_IBIS(                  0x34A, 8),
    MC_MSG_PARAM_J1708(                 0x34B, 12),     // setting J1708
    MC_MSG_LICENSES_INFO(               0x34c, 1024),   // Available licenses
    MC_MSG_PARAM_TIMEZONE(              0x34e, 68),
    /**
     * The local system time arrives with a 48-byte body, while SM_SET_SYSTEM_TIME_LOCAL sends at
     * most 24.
     */
    MC_MSG_SM_SYSTEM_TIME_LOCAL(        0x34f, 48),
    MC_MSG_PARAM_DFR(                   0x351, 16),    // Dynamic Footprint Removal
    MC_MSG_PARAM_FUP_COMMON(            0x352, 8),     // Firmware upload common
    MC_MSG_PARAM_FUP_FTP(               0x353, 1024),  // Firmware upload via FTP
    MC_MSG_PARAM_FUP_SFTP(              0x354, 1024),  // Firmware upload via SFTP
    MC_MSG_PARAMSET_IMP_EXP_OP_RESPONSE(0x356, 8),
    MC_MSG_PARAM_PUSHSERVICE_EXT(       0x357, 1024),
    SM_CMD_CHANGE_MODE_TO_NM(          0x400, 0),     // CMD Service Mode Change Mode NM/SM, no body
    SM_CMD_CHANGE_MODE_TO_SM(          0x401, 0),     // CMD Service Mode Change Mode NM/SM, no body
    SM_GET_CONFIGURATION(              0x402, 8),      // retrieve all parameter sets from device
    /**
     * A body size of 0 marks commands that carry only the type ID, like this one and the
     * reference-image, count-reset and count-log commands.
     */
    SM_SET_FACTORY_DEFAULTS(           0x403, 0),
    SM_SET_PARAM_SERIAL(               0x404, 16),
    SM_SET_PARAM_OSD(                  0x405, 20),
    SM_SET_CUSTOMER_IDS(               0x406, 1024),
    SM_SET_PARAM_DISPARITY(            0x407, 16),
    SM_SET_COM_PROTOCOL(               0x408, 4),
    SM_SET_PARAM_REBOOT(               0x409, 4),
    SM_SET_PARAM_GRID(                 0x40c, 16),
    SM_SET_PARAM_ELEV1(                0x40d, 8),
    SM_SET_PARAM_ELEV2(                0x40e, 16),
    SM_SET_PARAM_MAX(                  0x40f, 12),
    SM_SET_PARAM_TRACK1(               0x410, 24),
    SM_SET_PARAM_TRACK2(               0x411, 36),
    SM_CMD_IMGPROC_REINIT(             0x413, 4),
    SM_CMD_REBOOT(                     0x414, 4),
    SM_SET_PARAM_TRAFO1(               0x415, 20),
    SM_SET_PARAM_TRAFO2(               0x416, 48),
    SM_SET_PARAM_BGS(                  0x417, 8),
    SM_SET_PARAM_AGC(                  0x418, 16),
    SM_SET_SYSTEM_TIME(                0x419, 4),
    SM_SET_PARAM_EXTCALIB(             0x41a, 16),
    SM_SET_PARAM_FPGA(                 0x41b, 16),
    SM_SET_PARAM_VIDEO_ETH(            0x41e, 4),
    SM_SET_HIL_DATA(                   0x41f, 28),
    SM_SET_PARAM_COUNTV2(              0x420, 44),
    SM_SET_PARAM_MASKDOOR(             0x421, 48),
    SM_SET_PARAM_SCENEANALYSIS(        0x422, 24),
    SM_SET_PARAM_SAS_GENERAL(          0x423, 36),
    SM_SET_PARAM_SAS_STREAMING(        0x424, 1024),
    SM_SET_PARAM_SAS_ACQUIRE(          0x425, 20),
    SM_SET_PARAM_SAS_STORE(            0x426, 1024),
    SM_SET_PARAM_TRACKEXTMATCH(        0x427, 20),
    SM_CMD_STORE_REFERENCE_IMAGE(      0x428, 0),
    SM_CMD_START_STOP_SAS(             0x429, 4),
    SM_SET_PARAM_POLYGONCOUNT(         0x42a, 132),
    SM_SET_PARAM_RESULTLOG(            0x42b, 24),
    SM_CMD_RESET_COUNT_RESULTS(        0x42c, 0),
    SM_SET_PARAM_STAIRS(               0x42d, 56),
    SM_CMD_CLEAR_COUNT_LOG(            0x42e, 0),
    SM_SET_PARAM_OCC(                  0x42f, 4),
    SM_SET_PARAM_RESOLUTION(           0x430, 16),
    SM_SET_PARAM_PUSHSERVICE(          0x431, 1024),
    SM_SET_PARAM_INPUT_PORT(           0x432, 32),
    SM_SET_PARAM_INPUT_TRIGGER(        0x433, 12),
    SM_SET_PARAM_OUPUT_PORT(           0x434, 32),
    SM_SET_PARAM_OUTPUT_TRIGGER(       0x435, 1024),
    SM_CMD_OUTPUT(                     0x436, 8),
    SM_SET_PARAM_NTP(                  0x437, 1024),
    SM_SET_PARAM_HTTP_CTRL(            0x438, 1024),
    SM_SET_PARAM_OBJ_LIST(             0x439, 60),
    SM_SET_PARAM_MASKDOOROCC(          0x43a, 8),
    SM_SET_PARAM_DNS(                  0x43b, 8),
    SM_SET_PARAM_TELNET(               0x43c, 8),
    SM_SET_PARAM_SSH(                  0x43d, 8),
    SM_SET_PARAM_SNMP(                 0x43e, 8),
    SM_SET_PARAM_CLEARZONE(            0x43f, 60),
    SM_SET_PARAM_COORDTRAFO(           0x440, 4),
    SM_CMD_CLEAR_ZONE_LEARNING(        0x441, 4),
    SM_SET_PARAM_IBIS(                 0x442, 8),
    SM_SET_PARAM_J1708(                0x443, 12),
    SM_CMD_PARAMSET_MODIFIED_FLAG_TASK(0x445, 4),       // reset modified flag for selected paramset
    SM_SET_PARAM_TIMEZONE(             0x446, 68),
    SM_SET_SYSTEM_TIME_LOCAL(          0x447, 24),
    SM_SET_PARAM_DFR(                  0x448, 16),
    SM_SET_PARAM_FUP_COMMON(           0x449, 8),       // Firmware upload common settings
    SM_SET_PARAM_FUP_FTP(              0x44a, 1024),    // Firmware upload settings for FTP
    SM_SET_PARAM_FUP_SFTP(             0x44b, 1024),    // Firmware upload settings for SFTP
    SM_CMD_PARAMSET_IMP_ECP_OP_REQUEST(0x44d, 8),
    SM_SET_PARAM_PUSHSERVICE_EXT(      0x44e, 1024),
    /**
     * Lies outside the 0x300 and 0x400 ranges, but its MC_ prefix still makes getMessageMode
     * return INCOMING.
     */
    MC_SERVICE_STATUS(                 0x00ff, 4),
    /**
     * Fallback returned by getMessageType for any unmatched ID; its own ID 0 also maps back to it,
     * and its zero body size passes the constructor check.
     */
    MC_MSG_UNKNOWN(                    0x0000, 0);
    public final int messageTypeID;
    public final int maxBodySizeInBytes;

    /**
     * The size check runs while the enum class initializes. One constant outside 0..1024 makes
     * that initialization fail, so no constant of this enum can be used.
     */
    MessageType(int messageTypeID, int maxBodySizeInBytes) {
        this.messageTypeID = messageTypeID;
        if (maxBodySizeInBytes < 0 || maxBodySizeInBytes > 1024)
            throw new IllegalArgumentException("Invalid bodySizeInBytes for message type id " + messageTypeID + "!");
        this.maxBodySizeInBytes = maxBodySizeInBytes;
    }

    /**
     * "SM_" is tested first. For example, SM_SET_PARAM_GRID gives SERVICE_MODE, while
     * MC_MSG_SM_MODE starts with "MC_" and gives INCOMING. Every current constant has one of the
     * two prefixes, so UNKNOWN comes only from a constant named otherwise.
     */
    public MessageMode getMessageMode() {
        MessageMode mode;
        if (name().startsWith("SM_"))
            mode = MessageMode.SERVICE_MODE;
        else if (name().startsWith("MC_"))
            mode = MessageMode.INCOMING;
        else
            mode = MessageMode.UNKNOWN;
        return mode;
    }

    public int getMessageTypeID() {
        return messageTypeID;
    }

    public int getMessageMaxBodySize(){ return maxBodySizeInBytes; }
    /**
     *
     * @param messageTypes numeric message type ID
     * @return the matching message type, or {@link #MC_MSG_UNKNOWN} if none matches.
     */
    public static MessageType getMessageType(long messageTypes){
        // Linear search in declaration order, returning the first constant whose int ID equals the
        // long argument after widening. For example, 0x320 (800) gives MC_MSG_PARAM_COUNTV2, and
        // any value outside int range never matches.
        for (int i =0 ;i< MessageType.values().length ;i++){
            if ( messageTypes == MessageType.values()[i].messageTypeID ){
                return MessageType.values()[i];
            }
        }
        return MessageType.MC_MSG_UNKNOWN;
    }
}
