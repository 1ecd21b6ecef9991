package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

/**
 * Parameter data of two-dimensional counting capability.
 *
 */
public class ParamCOUNTV2Message extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * Door position x.
     */
    public final ValueSInt32 doorX = new ValueSInt32(this, "doorX");

    /**
     * Door position y.
     */
    public final ValueSInt32 doorY = new ValueSInt32(this, "doorY");

    /**
     * Door position z.
     */
    public final ValueSInt32 doorZ = new ValueSInt32(this, "doorZ");

    /**
     * Minimum distance to door to start tracking.
     */
    public final ValueUInt32 minTrackDist = new ValueUInt32(this, "minTrackDist");

    /**
     * Distance of inside MeasureLine to center.
     */
    public final ValueSInt32 distLineIn = new ValueSInt32(this, "distLineIn");

    /**
     * Distance of outside MeasureLine to center.
     */
    public final ValueSInt32 distLineOut = new ValueSInt32(this, "distLineOut");

    /**
     * Width of blocking zone in front of measure lines.
     */
    public final ValueSInt32 blockZoneWidth = new ValueSInt32(this, "blockZoneWidth");

    /**
     * Final distance of blocking zone to measure lines.
     */
    public final ValueSInt32 blockZoneDistZ = new ValueSInt32(this, "blockZoneDistZ");

    /**
     * Door-open duration of blocking zone in number of 100ms ticks.
     */
    public final ValueUInt32 blockZoneDuration = new ValueUInt32(this, "blockZoneDuration");

    /**
     * Flag to enable/disable tracking timeout for objects.                                
     */
    public final ValueSInt32 bIgnoreLost = new ValueSInt32(this, "bIgnoreLost") {

        // Restricted to 0 or 1, although the field is a signed 32-bit value.
        public int getMinValue() {
            return 0;
        }

        public int getMaxValue() {
            return 1;
        }
    };

    /**
     * Defines which counting module should be used.
     * <ul>
     * <li>Flag = 0 Counting with only one module, with correction filter.
     * <li>Flag = 1 Counting with two modules, with correction filter.
     * <li>Flag = 2 Counting with two modules, without correction filter.
     * </ul>                                       
     */
    public final ValueSInt32 countingMode = new ValueSInt32(this, "countingMode") {

        // Only 0, 1 and 2 are accepted, matching the three modes listed above.
        public int getMinValue() {
            return 0;
        }

        public int getMaxValue() {
            return 2;
        }
    };

    /**
     * Fields without overrides (door position, line distances, block zone) keep the default limits
     * of their value type. blockZoneDuration counts 100 ms ticks, so 10 means one second.
     */
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_COUNTV2;
    }

    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_COUNTV2;
    }

}
