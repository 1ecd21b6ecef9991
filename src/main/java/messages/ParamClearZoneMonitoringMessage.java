package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt16;
import garvaNex.ValueUInt32;

/**
 * Parameter class for ClearZoneMonitoring module
 * 
 *  
 */
public class ParamClearZoneMonitoringMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {

	/**
	 * useCZM uses the literal 1 as its maximum; it has the same value as CZM_ON.
	 */
	public final static int CZM_ON = 1;
	public final static int CZM_OFF = 0;

	/**
	 * Millisecond bounds for closingDoorDuration: 500 ms to 20 s.
	 */
	public final static long CZM_CLOSING_DOOR_DURATION_MIN = 500;
	public final static long CZM_CLOSING_DOOR_DURATION_MAX = 20000;
	public final static int CZM_MIN_X_AOI_DIFF_DOOR_DETECTION = 6;
	
	/**
	 * Enabling of Clear Zone Monitoring.
	 */
	public final ValueSInt32 useCZM = new ValueSInt32(this, "useCZM") {
		public int getDefaultValue() {return 0;}
		public int getMinValue() { return 0; } 
		public int getMaxValue() { return 1; } 
	};

	/**
	 * Upper left corner coordinate x of the rectangle clear zone.
	 */
	public final ValueUInt16 clearZoneRect_X0 = new ValueUInt16(this, "clearZoneRect_X0") {
		public int getDefaultValue() {return 1;}
	};

	/**
	 * Upper left corner coordinate y of the rectangle clear zone.
	 */
	public final ValueUInt16 clearZoneRect_Y0 = new ValueUInt16(this, "clearZoneRect_Y0") {
		public int getDefaultValue() {return 1;}
	};

	/**
	 * Lower right corner coordinate x of the rectangle clear zone.
	 */
	public final ValueUInt16 clearZoneRect_X1 = new ValueUInt16(this, "clearZoneRect_X1");

	/**
	 * Lower right corner coordinate y of the rectangle clear zone.
	 */
	public final ValueUInt16 clearZoneRect_Y1 = new ValueUInt16(this, "clearZoneRect_Y1");

	/**
	 * Minimum area of blob (in mm^2)
	 */
	public final ValueUInt32 minArea = new ValueUInt32(this, "minArea") {
		// Area in mm^2; the maximum 16777216 is 2^24, e.g. a 4096 mm by 4096 mm blob.
		public long getDefaultValue() {return 90000;}
		public long getMinValue() {return 1;}
		public long getMaxValue() {return 16777216;}
	};

	/**
	 * Hysteresis spatial
	 */
	public final ValueUInt32 hysteresisSpatial = new ValueUInt32(this, "hysteresisSpatial") {
		public long getDefaultValue() {return 64;}
		public long getMinValue() {return 0;}
		public long getMaxValue() {return 1024;}
	};

	/**
	 * Hysteresis activate
	 */
	public final ValueUInt32 hysteresisActivation = new ValueUInt32(this, "hysteresisActivation") {
		public long getDefaultValue() {return 10;}
		public long getMinValue() {return 0;}
		// One below the value type's own maximum, so the type's top value is never accepted.
		public long getMaxValue() {return super.getMaxValue() - 1;} 
	};

	/**
	 * Hysteresis de-activate
	 */
	public final ValueUInt32 hysteresisDeActivation = new ValueUInt32(this, "hysteresisDeActivation") {
		public long getDefaultValue() {return 10;}
		public long getMinValue() {return 0;}
		// Same limit as hysteresisActivation: one below the type's maximum.
		public long getMaxValue() {return super.getMaxValue() - 1;} 
	};

	/**
	 * Threshold in mm for background removal, i.e. everything "further away" is removed.
	 */
	public final ValueUInt32 backgroundRemovalThreshold = new ValueUInt32(this, "backgroundRemovalThreshold") {
		public long getDefaultValue() {return 3200;}
		public long getMinValue() {return 0;}
		// Millimetres, 0 to 8000; the default 3200 removes everything further than 3.2 m.
		public long getMaxValue() {return 8000;} 
	};

	/**
	 * Enabling of door detection. 0 OFF 1 ON.
	 */
	public final ValueSInt32 useDoorDetection = new ValueSInt32(this, "useDoorDetection") {
		public int getDefaultValue() {return 0;}
		public int getMinValue() { return 0; } 
		public int getMaxValue() { return CZM_ON; } 
	};

	/**
	 * Enabling of door profile detection. 0 OFF 1 ON.
	 */
	public final ValueSInt32 useDoorProfileDetection = new ValueSInt32(this, "useDoorProfileDetection") {
		public int getDefaultValue() {return 1;}
		public int getMinValue() { return 0; } 
		public int getMaxValue() { return CZM_ON; } 
	};

	/**
	 * Enabling of door closing detection (crush protection on driven door) for left side. 0 OFF 1 ON.
	 */
	public final ValueSInt32 useClosingDoorDetectionLeft = new ValueSInt32(this, "useClosingDoorDetectionLeft") {
		public int getDefaultValue() {return 1;}
		public int getMinValue() { return 0; } 
		public int getMaxValue() { return CZM_ON; } 
	};

	/**
	 * Enabling of door closing detection (crush protection on driven door) for right side. 0 OFF 1 ON.
	 */
	public final ValueSInt32 useClosingDoorDetectionRight = new ValueSInt32(this, "useClosingDoorDetectionRight") {
		public int getDefaultValue() {return 1;}
		public int getMinValue() { return 0; } 
		public int getMaxValue() { return CZM_ON; } 
	};

	/**
	 * duration in msec in between door in motion detection and resume of Clear Zone monitoring. Default 3000, Min 500, Max 20000.
	 */
	public final ValueUInt32 closingDoorDuration = new ValueUInt32(this, "closingDoorDuration") {
		// Milliseconds, default 3 s, limited by the CZM_CLOSING_DOOR_DURATION constants.
		public long getDefaultValue() {return 3000;}
		public long getMinValue() { return CZM_CLOSING_DOOR_DURATION_MIN; } 
		public long getMaxValue() { return CZM_CLOSING_DOOR_DURATION_MAX; } 
	};

	/**
	 * Width of the closing door zone.
	 */
	public final ValueUInt32 closingDoorZoneWidth = new ValueUInt32(this, "closingDoorZoneWidth") {
		public long getDefaultValue() {return 128;}
		public long getMinValue() { return 64; } 
		public long getMaxValue() { return 256; } 
	};

	/**
	 * Enabling of door trigger input. 0 OFF 1 ON.
	 */
	public final ValueSInt32 useDoorTrigger = new ValueSInt32(this, "useDoorTrigger") {
		public int getDefaultValue() {return 0;}
		public int getMinValue() { return 0; } 
		public int getMaxValue() { return 1; } 
	};

	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_PARAM_CLEARZONE;
	}

	public MessageType getOutgoingMessageType() {
	    return MessageType.SM_SET_PARAM_CLEARZONE;
	}
	
	/**
	 * Checks only useCZM and the clear-zone rectangle; hysteresis, door and duration fields are
	 * never compared. The expected rectangle runs from (1,1) to (cx-1, cy-1), e.g. (1,1)-(319,239)
	 * for a 320x240 grid.
	 */
	private boolean checkDefaultParams(int cx, int cy) {
		if (useCZM.getValueSInt32() != useCZM.getDefaultValue()) {return false;}
		if (clearZoneRect_X0.getValueUInt16() != clearZoneRect_X0.getDefaultValue()) {return false;}
		if (clearZoneRect_Y0.getValueUInt16() != clearZoneRect_Y0.getDefaultValue()) {return false;}
		if (clearZoneRect_X1.getValueUInt16() != (cx - 1)) {return false;}
		if (clearZoneRect_Y1.getValueUInt16() != (cy - 1)) {return false;}
		
		return true;
	}
	
	/**
	 * Takes the grid size from a ParamGridMessage.
	 */
	public void resetParams(ParamGridMessage message) {
		resetParams(message.cx.getValueUInt16(), message.cy.getValueUInt16());
	}
	
	/**
	 * Writes the defaults only when they differ, so the message is marked changed only if
	 * something changed. cx and cy should be at least 1 so that cx - 1 and cy - 1 stay
	 * non-negative.
	 */
	public void resetParams(int cx, int cy) {
		if (!checkDefaultParams(cx, cy)) {
			useCZM.setValueSInt32(useCZM.getDefaultValue());
			clearZoneRect_X0.setValueUInt16(clearZoneRect_X0.getDefaultValue());
			clearZoneRect_Y0.setValueUInt16(clearZoneRect_Y0.getDefaultValue());
			clearZoneRect_X1.setValueUInt16(cx - 1);
			clearZoneRect_Y1.setValueUInt16(cy - 1);
			this.setChanged(true);
			System.out.println("CZM parameter data reset performed!");
		}
	}
}
