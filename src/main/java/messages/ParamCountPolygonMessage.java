package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

/**
 * Parameter data of polygon counting capability.
 *
 */
public class ParamCountPolygonMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

    /**
     * POLYGON_POINT_MIN_DIST also serves as the minimum of minTrackDist (200 of 200..2000).
     */
    public static final int MAX_POLY_OBJ = 6;
    public static final int MIN_POLY_OBJ = 2;
    public static final int MAX_POLY_POINTS = 10;
    public static final int POLYGON_POINT_MIN_DIST = 200;
    
    /**
     * init runs after every field initializer, so the point values are created after all the named
     * fields above.
     */
    public ParamCountPolygonMessage() {
        init();
    }

    /**
     * Flag to enable/disable the polygon counting (1=on, 0=off).
     */
    public final ValueSInt32 bUseCountingPolygon = new ValueSInt32(this, "bUseCountingPolygon") {
        public int getMinValue() {return 0;}
        public int getMaxValue() {return 1;}
        public int getDefaultValue() {return 0;}
    };

    /**
     * Number of points that specify the polygon.
     */
    public final ValueUInt32 polygonPointCnt = new ValueUInt32(this, "polygonPointCnt") {
        // At least 4 and at most MAX_POLY_POINTS points; the default polygon has 6.
        public long getMinValue() {return 4;}
        public long getMaxValue() {return MAX_POLY_POINTS;}
        public long getDefaultValue() {return 6;}
    };

    /**
     * Flag to swap the sides of the polygon.
     */
    public final ValueSInt32 bSwapSides = new ValueSInt32(this, "bSwapSides") {
        public int getMinValue() {return 0;}
        public int getMaxValue() {return 1;}
        public int getDefaultValue() {return 0;}
    };

    /**
     * Flag to use main walking direction.
     */
    public final ValueSInt32 bUseMainWalkingDirection = new ValueSInt32(this, "bUseMainWalkingDirection") {
        public int getMinValue() {return 0;}
        public int getMaxValue() {return 1;}
        public int getDefaultValue() {return 0;}
    };

    /**
     * Main walking direction of x-component.
     */
    public final ValueSInt32 mainWalkingDirectionX = new ValueSInt32(this, "mainWalkingDirectionX") {
        // Each direction component ranges from -128 to 128; the default vector (0, 128) points
        // along +z.
        public int getMinValue() {return -128;}
        public int getMaxValue() {return 128;}
        public int getDefaultValue() {return 0;}
    };

    /**
     * Main walking direction of z-component.
     */
    public final ValueSInt32 mainWalkingDirectionZ = new ValueSInt32(this, "mainWalkingDirectionZ") {
        public int getMinValue() {return -128;}
        public int getMaxValue() {return 128;}
        public int getDefaultValue() {return 128;}
    };

    /**
     * Minimum distance to door to start tracking.
     */
    public final ValueUInt32 minTrackDist = new ValueUInt32(this, "minTrackDist") {
        public long getMinValue() {return POLYGON_POINT_MIN_DIST;}
        public long getMaxValue() {return 2000;}
        public long getDefaultValue() {return 500;}
    };

    /**
     * Distance of inside MeasureLine to center.
     */
    public final ValueSInt32 distLineIn = new ValueSInt32(this, "distLineIn") {
        public int getMinValue() {return -4000;}
        public int getMaxValue() {return 4000;}
        public int getDefaultValue() {return 100;}
    };

    /**
     * Distance of outside MeasureLine to center.
     */
    public final ValueSInt32 distLineOut = new ValueSInt32(this, "distLineOut") {
        public int getMinValue() {return -4000;}
        public int getMaxValue() {return 4000;}
        public int getDefaultValue() {return 100;}
    };

    /**
     * Width of blocking zone in front of measure lines.
     */
    public final ValueSInt32 blockZoneWidth = new ValueSInt32(this, "blockZoneWidth") {
        public int getMinValue() {return 0;}
        public int getMaxValue() {return 1000;}
        public int getDefaultValue() {return 375;}
    };

    /**
     * Final distance of blocking zone to measure lines.
     */
    public final ValueSInt32 blockZoneDistZ = new ValueSInt32(this, "blockZoneDistZ") {
        public int getMinValue() {return 0;}
        public int getMaxValue() {return 1000;}
        public int getDefaultValue() {return 350;}
    };

    /**
     * Door-open duration of blocking zone in number of 100ms ticks.
     */
    public final ValueUInt32 blockZoneDuration = new ValueUInt32(this, "blockZoneDuration") {
        // Counts 100 ms ticks: 0 to 40 gives up to 4 s, and the default 10 is one second.
        public long getMinValue() {return 0;}
        public long getMaxValue() {return 40;}
        public long getDefaultValue() {return 10;}
    };

    /**
     * Flag to enable/disable tracking timeout for objects.                                
     */
    public final ValueSInt32 bIgnoreLost = new ValueSInt32(this, "bIgnoreLost") {
        public int getMinValue() {return 0;}
        public int getMaxValue() {return 1;}
        public int getDefaultValue() {return 1;}
    };

    /**
     * Both arrays always hold MAX_POLY_POINTS entries, whatever polygonPointCnt is set to.
     */
    public final ValueSInt32 xValues[] = new ValueSInt32[MAX_POLY_POINTS];
    public final ValueSInt32 yValues[] = new ValueSInt32[MAX_POLY_POINTS];

    /**
     * Creates pointX0..pointX9 and pointY0..pointY9; changing MAX_POLY_POINTS changes both the
     * names and the array sizes.
     */
    private void init() {
        for (int i = 0; i < MAX_POLY_POINTS; ++i) {
            xValues[i] = new ValueSInt32(this, "pointX" + i);
            yValues[i] = new ValueSInt32(this, "pointY" + i);
        }
    }

    /**
     * The same fields serve the device's report and the set request.
     */
    public MessageType getIncomingMessageType() {
        return MessageType.MC_MSG_PARAM_POLYGONCOUNT;
    }

    public MessageType getOutgoingMessageType() {
        return MessageType.SM_SET_PARAM_POLYGONCOUNT;
    }

}
