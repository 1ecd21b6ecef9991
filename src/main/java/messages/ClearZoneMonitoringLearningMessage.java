/*
 * Outgoing command of type SM_CMD_CLEAR_ZONE_LEARNING that carries one unsigned 32-bit task code,
 * czmLearningTask.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueUInt32;

public class ClearZoneMonitoringLearningMessage extends Message implements OutgoingMessageInterface
{
	/**
	 * Task codes for czmLearningTask; the member starts at 0, which equals
	 * CZM_LEARNING_TASK_RESET.
	 */
	public final static long CZM_LEARNING_TASK_RESET = 0x0L;
	public final static long CZM_LEARNING_TASK_START_LEARNING = 0x1L;

	final public ValueUInt32 czmLearningTask = new ValueUInt32(this, "czmLearningTask");

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_CMD_CLEAR_ZONE_LEARNING;
	}
}
