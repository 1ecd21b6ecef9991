/*
 * Outgoing request with two 32-bit members. ReqCmd chooses between a status query and an operation
 * request, and OpType names the import, export or clear operation to perform.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

/**
 * message class that represents a SmCmdParamSetImpEcpOpRequest message
 *
 */
public class CmdParamSetImpExpOpRequestMessage extends Message implements OutgoingMessageInterface
{
	/**
	 * Takes one of the IMP_EXP_REQUEST_CMD_* codes; it starts at 0, which matches none of them, so
	 * it must be set before sending.
	 */
	final public ValueUInt32 ReqCmd = new ValueUInt32(this, "ReqCmd");
	/**
	 * Signed member meant to hold one of the OT_* codes below.
	 */
	final public ValueSInt32 OpType = new ValueSInt32(this, "OpType");

	// import/export request commands
	public final static long IMP_EXP_REQUEST_CMD_GET_STATUS = 1L;
	public final static long IMP_EXP_REQUEST_CMD_OP_REQUEST = 2L;
	
	// import export operations 
	public final static int OT_IMPORT_ALL					= 1;
	/**
	 * An import variant with its own code, 11, separate from OT_IMPORT_ALL.
	 */
	public final static int OT_IMPORT_NO_STATIC_NW_CONFIG	= 11;
	public final static int OT_EXPORT						= 2;
	public final static int OT_CLEAR						= 3;

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_CMD_PARAMSET_IMP_ECP_OP_REQUEST;
	}
}
