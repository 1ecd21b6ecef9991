/*
 * Outgoing request that names which message type the peer should send back, stored as a numeric ID
 * plus flags. The typed accessors convert between MessageType and that ID.
 */
package messages;

import enumerations.MessageType;

import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class GetConfigurationMessage extends Message implements OutgoingMessageInterface
{

	final public ValueUInt32 requiredMessageTypeID = new ValueUInt32(this, "requiredMessageTypeID");
	final public ValueSInt32 requiredMessageFlags = new ValueSInt32(this, "requiredMessageFlags");

	/**
	 * Resolves the stored ID on every call, so the result follows the latest value set or decoded.
	 */
	public MessageType getRequiredMessageType()
	{
		return MessageType.getMessageType(requiredMessageTypeID.getValueUInt32());
	}

	public void setRequiredMessageType(MessageType requiredMessageType)
	{
		// The ID goes through setValueUInt32, which throws MessageValidationException when the ID
		// falls outside the member's range.
		requiredMessageTypeID.setValueUInt32(requiredMessageType.getMessageTypeID());
	}

	@Override
	public void validate()
	{
		// The base checks run first; the request is then rejected when its ID resolves to
		// MC_MSG_UNKNOWN.
		super.validate();
		if (getRequiredMessageType() == MessageType.MC_MSG_UNKNOWN)
		{
			throw new MessageValidationException("Unknown required messageType!");
		}
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_GET_CONFIGURATION;
	}

}
