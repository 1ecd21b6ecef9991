/*
 * Holds image acquisition settings: height and width, plus three 0/1 enable flags. Height and
 * width override isValid, so only the exact QVGA or VGA sizes are valid, not every value inside
 * their min/max range.
 */
package messages;

import enumerations.MessageType;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.OutgoingMessageInterface;

import garvaNex.ValueSInt32;
import garvaNex.ValueUInt32;

public class ParamSASAcquireMessage extends Message implements IncomingMessageInterface, OutgoingMessageInterface 
{
	
	public final ValueUInt32 ImageHeight = new ValueUInt32(this, "ImageHeight")
	{
		// The defaults 240 here and 320 for width give a QVGA frame, and both equal the field
		// minimums.
		@Override
		public long getDefaultValue(){return 240;};
		@Override
		public long getMinValue() { return 240; }

		@Override
		public long getMaxValue() { return 480; }
		
		// only QVGA or VGA height
		@Override
		public boolean isValid()
		{
			// A value of 360 lies within 240..480 but still fails here; only 240 or 480 returns
			// true.
			long value = getValueUInt32();
			return value==240 || value==480;
		}
	};
	
	public final ValueUInt32 ImageWidth = new ValueUInt32(this, "ImageWidth")
	{
		@Override
		public long getDefaultValue(){return 320;};
		
		@Override
		public long getMinValue() { return 320; }

		@Override
		public long getMaxValue() { return 640; }
		
		// only QVGA or VGA width
		@Override
		public boolean isValid()
		{
			// A value of 480 lies within 320..640 but fails, because only 320 or 640 returns true.
			long value = getValueUInt32();
			return value==320 || value==640;
		}
	};

	public final ValueSInt32 SkipFramesEnable = new ValueSInt32(this, "SkipFramesEnable")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	public final ValueSInt32 FlushFramesEnable = new ValueSInt32(this, "FlushFramesEnable")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	public final ValueSInt32 SyncAccEnable = new ValueSInt32(this, "SyncAccEnable")
	{
		@Override
		public int getMinValue() { return 0; }

		@Override
		public int getMaxValue() { return 1; }
	};
	
	
	@Override
	public MessageType getIncomingMessageType() {return MessageType.MC_MSG_PARAM_SAS_ACQUIRE;}

	@Override
	public MessageType getOutgoingMessageType() {return MessageType.SM_SET_PARAM_SAS_ACQUIRE;}

}
