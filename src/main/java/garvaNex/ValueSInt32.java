/*
 * Keeps one signed int that is validated against overridable bounds when set through the API and
 * transferred as four bytes. Stream access is framed by the base class's head/tail skips and
 * scaled by its scale factor.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueSInt32 extends AnyValue
{
	private int value = 0;

	public ValueSInt32(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		setValueSInt32(getDefaultValue());
	}

	public ValueSInt32(ValueSInt32 valueSInt32)
	{
		super(valueSInt32);
		setValueSInt32(valueSInt32.getValueSInt32());
	}

	@Override
	public String getToolTipText()
	{
		return "valid values [" + getMinValue() + "-" + getMaxValue() + "]";
	}

	public int getDefaultValue()
	{
		return 0;
	}

	public int getMinValue()
	{
		return Integer.MIN_VALUE;
	}

	public int getMaxValue()
	{
		return Integer.MAX_VALUE;
	}

	public boolean isValid(int valueSInt32)
	{
		// With the default bounds at Integer.MIN_VALUE and MAX_VALUE, every int passes; only a
		// subclass with narrower bounds makes the setter throw.
		if ((getMinValue() <= valueSInt32) && (valueSInt32 <= getMaxValue()))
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
		return isValid(getValueSInt32());
	}

	@Override
	public boolean isValid(String valueSInt32AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		return isValid(Integer.parseInt(valueSInt32AsText));
	}

	public int getValueSInt32()
	{
		return value;
	}

	public void setValueSInt32(int valueSInt32) throws MessageValidationException
	{
		// An equal value returns early without validation or a changed flag.
		if (value != valueSInt32)
		{
			if (isValid(valueSInt32))
			{
				value = valueSInt32;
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
		return Integer.toString(value);
	}

	@Override
	public void setValueAsText(String valueSInt32AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueSInt32(Integer.parseInt(valueSInt32AsText));
	}

	@Override
	public int getSizeInByte()
	{
		return 4;
	}

	@Override
	public void getFromByteStream(InputByteStream inputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(inputByteStream);
		// The field is assigned directly, skipping validation and the changed flag. Integer
		// division truncates: raw 7 with scale 2 stores 3, which writes back as 6.
		value = inputByteStream.getIntValue() / getScaleFactor();
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		// The multiplication is done in int and wraps silently: 1073741824 with scale 2 is written
		// as -2147483648.
		outputByteStream.putIntValue(value * getScaleFactor());
		skipTailBytes(outputByteStream);
	}
}
