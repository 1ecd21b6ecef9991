/*
 * Carries the object-list parameters: an on/off switch, minimum track length and age, and two
 * reference points A and B, each given in local and global x/y/z. The class is sent as
 * SM_SET_PARAM_OBJ_LIST and received as MC_MSG_PARAM_OBJ_LIST. The public limit constants are not
 * tied to any field here, so callers must apply them.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

public class ParamObjectListMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * The local coordinate limits are ±262143 and the global limits are ±29000. The point fields
	 * below carry no bounds of their own.
	 */
	public static final int MIN_LOCAL_COORD = -262143;
	public static final int MAX_LOCAL_COORD = 262143;
	public static final int MIN_GLOBAL_COORD = -29000;
	public static final int MAX_GLOBAL_COORD = 29000;

	public static final int MIN_MIN_TRACK_LENGTH = 0;
	public static final int MIN_MIN_TRACK_AGE = 0;

	public static final int MIN_DISTANCE_BETWEEN_POINTS = 300;

	public static final int GLOBAL_LOCAL_THRESHOLD = 7;
	
	/**
	 * A signed 0..1 switch that defaults to 0.
	 */
	public final ValueSInt32 bObjectListActive = new ValueSInt32(this, "bObjectListActive")
	{
		@Override
		public int getMinValue()
    {
      return(0);
    }

		@Override
		public int getMaxValue()
    {
      return(1);
    }

		@Override
		public int getDefaultValue()
    {
      return(0);
    }
	};

	/**
	 * No bounds here, although MIN_MIN_TRACK_LENGTH and MIN_MIN_TRACK_AGE are both 0.
	 */
	public final ValueSInt32 minTrackLength = new ValueSInt32(this, "minTrackLength");
	public final ValueSInt32 minTrackAge = new ValueSInt32(this, "minTrackAge");

	/**
	 * Twelve coordinates in total: A and B, each local and global, each x/y/z.
	 * ParamObjectListErrorCodeMessage.ErrorCode has one range code for each of the four point
	 * groups, plus S_DISTANCE and S_PAIRS_DONT_MATCH.
	 */
	public final ValueSInt32 localPointAX = new ValueSInt32(this, "localPointAX");
	public final ValueSInt32 localPointAY = new ValueSInt32(this, "localPointAY");
	public final ValueSInt32 localPointAZ = new ValueSInt32(this, "localPointAZ");
	public final ValueSInt32 globalPointAX = new ValueSInt32(this, "globalPointAX");
	public final ValueSInt32 globalPointAY = new ValueSInt32(this, "globalPointAY");
	public final ValueSInt32 globalPointAZ = new ValueSInt32(this, "globalPointAZ");

	public final ValueSInt32 localPointBX = new ValueSInt32(this, "localPointBX");
	public final ValueSInt32 localPointBY = new ValueSInt32(this, "localPointBY");
	public final ValueSInt32 localPointBZ = new ValueSInt32(this, "localPointBZ");
	public final ValueSInt32 globalPointBX = new ValueSInt32(this, "globalPointBX");
	public final ValueSInt32 globalPointBY = new ValueSInt32(this, "globalPointBY");
	public final ValueSInt32 globalPointBZ = new ValueSInt32(this, "globalPointBZ");

	@Override
	public MessageType getOutgoingMessageType()
	{
		return (MessageType.SM_SET_PARAM_OBJ_LIST);
	}

	@Override
	public MessageType getIncomingMessageType()
	{
		return (MessageType.MC_MSG_PARAM_OBJ_LIST);
	}
}
