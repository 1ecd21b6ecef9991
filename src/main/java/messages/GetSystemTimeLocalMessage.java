package messages;

import enumerations.MessageType;

import java.util.Calendar;
import java.util.TimeZone;

import renraDor.IncomingMessageInterface;
import renraDor.Message;

import garvaNex.ValueSInt32;
import garvaNex.ValueString;

public class GetSystemTimeLocalMessage extends Message implements IncomingMessageInterface
{
	public final ValueSInt32 Year = new ValueSInt32(this, "Year")
	{
		@Override
		public int getDefaultValue()
		{
			return 2014;
		}

		@Override
		public int getMinValue()
		{
			return 1969;
		}

		@Override
		public int getMaxValue()
		{
			return 2038;
		}
	};

	public final ValueSInt32 Month = new ValueSInt32(this, "Month")
	{
		@Override
		public int getDefaultValue()
		{
			return 1;
		}

		@Override
		public int getMinValue()
		{
			return 1;
		}

		@Override
		public int getMaxValue()
		{
			return 12;
		}
	};

	public final ValueSInt32 DayOfMonth = new ValueSInt32(this, "DayOfMonth")
	{
		@Override
		public int getDefaultValue()
		{
			return 1;
		};

		@Override
		public int getMinValue()
		{
			return 1;
		}

		@Override
		public int getMaxValue()
		{
			return 31;
		}
	};

	public final ValueSInt32 Hour = new ValueSInt32(this, "Hour")
	{
		@Override
		public int getDefaultValue()
		{
			return 0;
		};

		@Override
		public int getMinValue()
		{
			return 0;
		}

		@Override
		public int getMaxValue()
		{
			return 23;
		}
	};

	public final ValueSInt32 Minute = new ValueSInt32(this, "Minute")
	{
		@Override
		public int getDefaultValue()
		{
			return 0;
		};

		@Override
		public int getMinValue()
		{
			return 0;
		}

		@Override
		public int getMaxValue()
		{
			return 59;
		}
	};

	public final ValueSInt32 Second = new ValueSInt32(this, "Second")
	{
		@Override
		public int getDefaultValue()
		{
			return 0;
		};

		@Override
		public int getMinValue()
		{
			return 0;
		}

		@Override
		public int getMaxValue()
		{
			return 59;
		}
	};

	public final ValueSInt32 offsetToUtc = new ValueSInt32(this, "offsetToUtc");

	public final ValueString TimezoneAbbrev = new ValueString(this, "TimezoneAbbrev")
	{

		@Override
		public String getValidPatternString()
		{
			return "[\\u0001-\\u00ff]{0,16}";
		}

		@Override
		public String getDefaultValue()
		{
			return "";
		}

		@Override
		public boolean ignoreByteAlignment()
		{
			return false;
		}

	};

    public long getTimeFromMsgLocal() {

        // the message fields are interpreted as UTC calendar values
        long timeInMillisUntc = 0;

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.YEAR, Year.getValueSInt32());
        cal.set(Calendar.MONTH, Month.getValueSInt32() - 1);
        cal.set(Calendar.DAY_OF_MONTH, DayOfMonth.getValueSInt32());
        cal.set(Calendar.HOUR_OF_DAY, Hour.getValueSInt32());
        cal.set(Calendar.MINUTE, Minute.getValueSInt32());
        cal.set(Calendar.SECOND, Second.getValueSInt32());
        timeInMillisUntc = cal.getTimeInMillis();

        final long timeInMillis = timeInMillisUntc;
        return timeInMillis;
    }

	@Override
	public MessageType getIncomingMessageType()
	{
		return MessageType.MC_MSG_SM_SYSTEM_TIME_LOCAL;
	}

}
