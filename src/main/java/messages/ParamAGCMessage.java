/*
 * Message used both ways for AGC parameters: a region of interest given by start and stop X/Y
 * corners, plus frames per update, center weight, target mean and quantile, each an unsigned
 * 16-bit value. Each field's anonymous subclass takes its min and max from the class constants.
 * The incoming type (MC_MSG_PARAM_AGC) differs from the outgoing one (SM_SET_PARAM_AGC). validate
 * runs the inherited checks first, then rejects a region whose start lies past its stop on either
 * axis.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt16;

/**
 * Parameter message for AGC parameters.
 * 
 * 
 */
public class ParamAGCMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {
	
	/**
	 * X limits 0..319 cover 320 columns; start and stop X share them.
	 */
	public static final int MinRoiX=0;
	public static final int MaxRoiX = 319;
	
	/**
	 * Y limits 0..239 cover 240 rows; start and stop Y share them.
	 */
	public static final int MinRoiY=0;
	public static final int MaxRoiY=239;
	
	public static final int MinFramesPerUpdate=3;
	public static final int MaxFramesPerUpdate=7;

	public static final int MinCenterWeight=50;
	public static final int MaxCenterWeight=100;

	public static final int MinTargetMean=50;
	public static final int MaxTargetMean=200;
	
	/**
	 * Min and max are both 90, so quantile admits only the value 90.
	 */
	public static final int MinQuantile=90;
	public static final int MaxQuantile=90;

	/**
	 * Start X-coordinate of AGC ROI
	 */
	public final ValueUInt16 roiStartX = new ValueUInt16(this, "roiStartX") {
		
		// Start and stop share identical limits, so the field limits alone allow start past stop;
		// validate adds the check between them.
		public int getMinValue() {
			return ParamAGCMessage.MinRoiX;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxRoiX;
		}
	};

	/**
	 * Start Y-coordinate of AGC ROI
	 */
	public final ValueUInt16 roiStartY = new ValueUInt16(this, "roiStartY") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinRoiY;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxRoiY;
		}
	};

	/**
	 * Stop X-coordinate of AGC ROI
	 */
	public final ValueUInt16 roiStopX = new ValueUInt16(this, "roiStopX") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinRoiX;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxRoiX;
		}
	};

	/**
	 * Stop Y-coordinate of AGC ROI
	 */
	public final ValueUInt16 roiStopY = new ValueUInt16(this, "roiStopY") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinRoiY;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxRoiY;
		}
	};
	
	public final ValueUInt16 framesPerUpdate = new ValueUInt16(this, "framesPerUpdate") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinFramesPerUpdate;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxFramesPerUpdate;
		}
	};
	
	public final ValueUInt16 centerWeight = new ValueUInt16(this, "centerWeight") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinCenterWeight;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxCenterWeight;
		}
	};
	
	public final ValueUInt16 targetMean = new ValueUInt16(this, "targetMean") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinTargetMean;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxTargetMean;
		}
	};
	
	public final ValueUInt16 quantile = new ValueUInt16(this, "quantile") {
		
		public int getMinValue() {
			return ParamAGCMessage.MinQuantile;
		}
		
		public int getMaxValue() {
			return ParamAGCMessage.MaxQuantile;
		}
	};
	
	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_PARAM_AGC;
	}

	public MessageType getOutgoingMessageType() {
	    return MessageType.SM_SET_PARAM_AGC;
	}

	/**
	 * The start and stop checks run only after super.validate returns without throwing.
	 */
	public void validate() {
		super.validate();

		// Equal coordinates pass, so roiStartX = roiStopX = 10 is accepted, while 11 against 10
		// throws MessageValidationException naming the failed pair.
		if (roiStartX.getValueUInt16() > roiStopX.getValueUInt16()) {
			throw new MessageValidationException("roiStartX > roiStopX");
		}
		if (roiStartY.getValueUInt16() > roiStopY.getValueUInt16()) {
			throw new MessageValidationException("roiStartY > roiStopY");
		}
	}
}
