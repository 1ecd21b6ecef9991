package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt08;
import garvaNex.ValueUInt16;

/**
 * Parameter message for background subtraction parameters.
 * 
 * 
 */
public class ParamBGSMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {
	
	/**
	 * Background matching thresholdes
	 */
	public final ValueUInt16 matchingThreshold = new ValueUInt16(this, "matchingThreshold");
	
	/**
	 * inverted learning rate
	 */
	public final ValueUInt16 invLearningRate = new ValueUInt16(this, "invLearningRate");

	/**
     * Flag to enable/disable the background subtraction        
	 */
	public final ValueUInt08 useBGS = new ValueUInt08(this, "useBGS");

	/**
	 * Flag to configure the use of the automatic evaluation retangle determination, 1=on, 0=off
	 */
	public final ValueUInt08 useAutoEvalRect = new ValueUInt08(this, "useAutoEvalRect");
	
	/**
	 * Declared between the two flags and the incoming and outgoing types; the name is kept as it
	 * stands.
	 */
	public final ValueUInt08 guiltyFlag = new ValueUInt08(this, "guiltyFlag");
	
	public final ValueUInt08 unused = new ValueUInt08(this, "unused");

	/**
	 * Named constants for the 0/1 flag values; getUseModeID returns the raw short, e.g. ON gives
	 * 1.
	 */
	public enum UseMode {
		OFF((short) 0), ON((short) 1);
	
		private final short useModeID;
	
		UseMode(short useModeID) {
			this.useModeID = useModeID;
		}
	
		public final short getUseModeID() {
			return useModeID;
		}
	}
	
	/**
	 * Reported with MC_MSG_PARAM_BGS and set with SM_SET_PARAM_BGS, using the same fields.
	 */
	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_PARAM_BGS;
	}

	public MessageType getOutgoingMessageType() {
	    return MessageType.SM_SET_PARAM_BGS;
	}
}
