/*
 * Incoming message of type MC_MSG_SM_HEALTH with three signed 32-bit readings, declared in this
 * order: an OSD state, a target temperature and a target voltage.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;

public class HealthMessage extends Message implements IncomingMessageInterface
{
	public final ValueSInt32 osdState = new ValueSInt32(this, "osdState");
	public final ValueSInt32 targetTemperature = new ValueSInt32(this, "targetTemperature");
	public final ValueSInt32 targetVoltage = new ValueSInt32(this, "targetVoltage");

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_SM_HEALTH;
	}
}
