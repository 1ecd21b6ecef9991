/*
 * Keeps one signed long that is validated against overridable bounds when set through the API and
 * transferred as eight bytes. Stream access uses the base class's head/tail skips and scale
 * factor, in the same order on read and write.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueSInt64 extends AnyValue
{
	private long value = 0;

	public ValueSInt64(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		setValueSInt64(getDefaultValue());
	}

	public ValueSInt64(ValueSInt64 valueSInt64)
	{
		super(valueSInt64);
		setValueSInt64(valueSInt64.getValueSInt64());
	}

	@Override
	public String getToolTipText()
	{
		return "valid values [" + getMinValue() + "-" + getMaxValue() + "]";
	}

	public long getDefaultValue()
	{
		return 0;
	}

	public long getMinValue()
	{
		return Long.MIN_VALUE;
	}

	public long getMaxValue()
	{
		return Long.MAX_VALUE;
	}

	public boolean isValid(long valueSInt64)
	{
		// The default bounds span every long, so this returns true unless a subclass narrows them.
		if ((getMinValue() <= valueSInt64) && (valueSInt64 <= getMaxValue()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean isValid()
	{
		return isValid(getValueSInt64());
	}

	@Override
	public boolean isValid(String valueSInt64AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		return isValid(Long.parseLong(valueSInt64AsText));
	}

	public long getValueSInt64()
	{
		return value;
	}

	public void setValueSInt64(long valueSInt64) throws MessageValidationException
	{
		// An equal value skips both validation and the changed flag.
		if (value != valueSInt64)
		{
			if (isValid(valueSInt64))
			{
				value = valueSInt64;
				setChanged(true);
			}
			else
			{
				throw new MessageValidationException(getErrorMessage());
			}
		}
	}

	@Override
	public String getValueAsText()
	{
		return Long.toString(value);
	}

	@Override
	public void setValueAsText(String valueSInt64AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueSInt64(Long.parseLong(valueSInt64AsText));
	}

	@Override
	public int getSizeInByte()
	{
		return 8;
	}

	@Override
	public void getFromByteStream(InputByteStream inputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(inputByteStream);
		// This is a direct assignment with no range check or changed flag. Long division truncates
		// toward zero: raw -9 with scale 4 stores -2.
		value = inputByteStream.getLongValue() / getScaleFactor();
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		// The long product wraps on overflow rather than failing: Long.MAX_VALUE with scale 2 is
		// written as -2.
		outputByteStream.putLongValue(value * getScaleFactor());
		skipTailBytes(outputByteStream);
	}
}
