/*
 * Keeps one signed short that is validated against overridable bounds when set through the API and
 * transferred as two bytes. The base class supplies the head/tail skips and the scale factor.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueSInt16 extends AnyValue
{
	private short value = 0;

	public ValueSInt16(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		setValueSInt16(getDefaultValue());
	}

	public ValueSInt16(ValueSInt16 valueSInt16)
	{
		super(valueSInt16);
		setValueSInt16(valueSInt16.getValueSInt16());
	}

	@Override
	public String getToolTipText()
	{
		return "valid values [" + getMinValue() + "-" + getMaxValue() + "]";
	}

	public short getDefaultValue()
	{
		return 0;
	}

	public short getMinValue()
	{
		return Short.MIN_VALUE;
	}

	public short getMaxValue()
	{
		return Short.MAX_VALUE;
	}

	public boolean isValid(short valueSInt16)
	{
		// The default bounds cover every short, so every value passes unless a subclass narrows
		// them. Out-of-range text fails in Short.parseShort instead.
		if ((getMinValue() <= valueSInt16) && (valueSInt16 <= getMaxValue()))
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
		return isValid(getValueSInt16());
	}

	@Override
	public boolean isValid(String valueSInt16AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		return isValid(Short.parseShort(valueSInt16AsText));
	}

	public short getValueSInt16()
	{
		return value;
	}

	public void setValueSInt16(short valueSInt16) throws MessageValidationException
	{
		// An equal value is neither validated nor marked changed.
		if (value != valueSInt16)
		{
			if (isValid(valueSInt16))
			{
				value = valueSInt16;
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
		return Short.toString(value);
	}

	@Override
	public void setValueAsText(String valueSInt16AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueSInt16(Short.parseShort(valueSInt16AsText));
	}

	@Override
	public int getSizeInByte()
	{
		return 2;
	}

	@Override
	public void getFromByteStream(InputByteStream inputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(inputByteStream);
		// This is a direct assignment with no range check and no changed flag. Integer division
		// truncates toward zero: raw -7 with scale 2 stores -3.
		value = (short) (inputByteStream.getShortValue() / getScaleFactor());
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		// The product is narrowed to 16 bits: 20000 with scale 2 gives 40000, which is written as
		// -25536.
		outputByteStream.putShortValue((short) (value * getScaleFactor()));
		skipTailBytes(outputByteStream);
	}
}
