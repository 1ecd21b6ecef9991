/*
 * Message used both ways that carries one parameter, the minimum sensor mounting height for
 * coordinate transformation, as an unsigned 32-bit value with its own default and limits.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

/**
 * Parameter message for coordinate transformation parameters.
 * 
 * 
 */
public class ParamCoordTrafoMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface {
	
	/**
	 * Min. sensor mounting height for the usage of coordinate transformation
	 */
	public final ValueUInt32 minCoordTrafoHeight = new ValueUInt32(this, "minCoordTrafoHeight") {
		// The default of 3200 lies inside the allowed range of 0 to 80000.
		public long getDefaultValue() {return 3200;}
		public long getMinValue() {return 0;}
		public long getMaxValue() {return 80000;}
	};

	/**
	 * Incoming and outgoing directions use distinct message types.
	 */
	public MessageType getIncomingMessageType() {
	    return MessageType.MC_MSG_PARAM_COORDTRAFO;
	}

	public MessageType getOutgoingMessageType() {
	    return MessageType.SM_SET_PARAM_COORDTRAFO;
	}
}
