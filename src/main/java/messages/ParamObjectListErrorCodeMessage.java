/*
 * Decodes an error report from the device for the object-list parameters. It is receive-only: it
 * implements no outgoing type. The raw signed code is kept private and mapped to the ErrorCode
 * enum on each call to getErrorCode.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class ParamObjectListErrorCodeMessage extends Message implements IncomingMessageInterface
{
	/**
	 * The wire ids 0..12 match declaration order, but S_CODE_INVALID has id -1. Lookup therefore
	 * goes by errorID and never by ordinal.
	 */
	public enum ErrorCode
	{
		S_OK(0),
		S_MISSING_LICENCE(1),
		S_OBJ_LIST_ACTIVE_RANGE(2),
		S_MIN_TRACK_LENGTH_RANGE(3),
		S_MIN_TRACK_AGE_RANGE(4),
		S_LOCAL_POINT_A_RANGE(5),
		S_GLOBAL_POINT_A_RANGE(6),
		S_LOCAL_POINT_B_RAMGE(7),
		S_GLOBAL_POINT_B_RANGE(8),
		S_DISTANCE(9),
		S_PAIRS_DONT_MATCH(10),
		S_COULD_NOT_WRITE_PARAM_FILE(11),
		S_CODE_UNKNOWN(12),
		S_CODE_INVALID(-1);
		
		public final int errorID;
		
		private ErrorCode(int errorID)
		{
			this.errorID = errorID;
		}
		
		/**
		 * Performs a linear search over values() and returns the first code whose errorID equals
		 * id. Any unlisted id falls back to S_CODE_INVALID, so 13 or -5 give S_CODE_INVALID, just
		 * as -1 does. The method never returns null.
		 */
		private static ErrorCode getErrorCodeById(int id)
		{
			for (ErrorCode code : ErrorCode.values())
			{
				if (code.errorID == id)
				{
					return code;
				}
			}
			return S_CODE_INVALID;
		}
	};
	
	
	private final ValueSInt32 errorCodeId = new ValueSInt32(this, "errorCode");
	
	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_PARAM_OBJ_LIST_ERROR_CODE;
	}
	
	/**
	 * Re-reads the raw value on each call, so the result follows whatever the message last
	 * received.
	 */
	public ErrorCode getErrorCode()
	{
		return ErrorCode.getErrorCodeById(errorCodeId.getValueSInt32());
	}
	
}
