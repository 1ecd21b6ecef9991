/*
 * Incoming message of type MC_MSG_CLEAR_ZONE_STATE that holds a single unsigned 32-bit state,
 * czmState.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueUInt32;

public class ClearZoneMonitoringStateMessage extends Message implements IncomingMessageInterface
{
	/**
	 * Values to compare czmState against; a newly built message reads CZM_STATE_FREE because the
	 * member starts at 0.
	 */
	public final static long CZM_STATE_FREE = 0x00000000L;
	public final static long CZM_STATE_BLOCKED = 0x00000001L;

	final public ValueUInt32 czmState = new ValueUInt32(this, "czmState");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_CLEAR_ZONE_STATE;
	}
}
