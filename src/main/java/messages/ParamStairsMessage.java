package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;

/**
 * Parameter data of the stairs handling: usage, case and the low and high
 * edge of stairs side 1 and 2 (X across, Y height, Z floor distance, in mm).
 */
public class ParamStairsMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface
{
	/**
	 * This range applies to the Y (height) fields only; the X and Z fields carry no override here.
	 */
	public static final int MIN_HEIGHT = -2000;
	public static final int MAX_HEIGHT = 2000;

	/**
	 * Entries of the case selection, the index is the case (0 = A, one sided stairs; 1 = B, 2 = C, both sided stairs).
	 */
	public static final String[] CASES =
	{
		"A",
		"B",
		"C"
	};

	/**
	 * Entries of the usage selection, the index is the value of bUseStairsHandling.
	 */
	public static final String[] USE_STAIRS_HANDLING =
	{
		"Off",
		"On"
	};

	/**
	 * 0 or 1, used as the index into USE_STAIRS_HANDLING.
	 */
	public final ValueSInt32 bUseStairsHandling = new ValueSInt32(this, "bUseStairsHandling")
	{
		@Override
		public int getMinValue()
		{
			return 0;
		}

		@Override
		public int getMaxValue()
		{
			return 1;
		}
	};

	/**
	 * Limited to 0 or 1.
	 */
	public final ValueSInt32 bIsBothSideStair = new ValueSInt32(this, "bIsBothSideStair")
	{
		@Override
		public int getMinValue()
		{
			return 0;
		}

		@Override
		public int getMaxValue()
		{
			return 1;
		}
	};

	public final ValueSInt32 pos3DSide1Low_X = new ValueSInt32(this, "pos3DSide1Low_X");
	public final ValueSInt32 pos3DSide1Low_Y = new ValueSInt32(this, "pos3DSide1Low_Y")
	{
		@Override
		public int getMinValue()
		{
			return MIN_HEIGHT;
		}

		@Override
		public int getMaxValue()
		{
			return MAX_HEIGHT;
		}
	};
	public final ValueSInt32 pos3DSide1Low_Z = new ValueSInt32(this, "pos3DSide1Low_Z");

	public final ValueSInt32 pos3DSide1High_X = new ValueSInt32(this, "pos3DSide1High_X");
	public final ValueSInt32 pos3DSide1High_Y = new ValueSInt32(this, "pos3DSide1High_Y")
	{
		@Override
		public int getMinValue()
		{
			return MIN_HEIGHT;
		}

		@Override
		public int getMaxValue()
		{
			return MAX_HEIGHT;
		}
	};
	public final ValueSInt32 pos3DSide1High_Z = new ValueSInt32(this, "pos3DSide1High_Z");

	public final ValueSInt32 pos3DSide2Low_X = new ValueSInt32(this, "pos3DSide2Low_X");
	public final ValueSInt32 pos3DSide2Low_Y = new ValueSInt32(this, "pos3DSide2Low_Y")
	{
		@Override
		public int getMinValue()
		{
			return MIN_HEIGHT;
		}

		@Override
		public int getMaxValue()
		{
			return MAX_HEIGHT;
		}
	};
	public final ValueSInt32 pos3DSide2Low_Z = new ValueSInt32(this, "pos3DSide2Low_Z");

	public final ValueSInt32 pos3DSide2High_X = new ValueSInt32(this, "pos3DSide2High_X");
	public final ValueSInt32 pos3DSide2High_Y = new ValueSInt32(this, "pos3DSide2High_Y")
	{
		@Override
		public int getMinValue()
		{
			return MIN_HEIGHT;
		}

		@Override
		public int getMaxValue()
		{
			return MAX_HEIGHT;
		}
	};
	public final ValueSInt32 pos3DSide2High_Z = new ValueSInt32(this, "pos3DSide2High_Z");

	/**
	 * Data from the device arrives under a different message type than the one used to set it.
	 */
	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_PARAM_STAIRS;
	}

	@Override
	public MessageType getOutgoingMessageType()
	{
		return MessageType.SM_SET_PARAM_STAIRS;
	}
}
