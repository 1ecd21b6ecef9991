/*
 * Keeps one signed byte that is validated against overridable bounds when set through the API and
 * transferred as one byte, framed by the base class's head/tail skips and scaled by its scale
 * factor.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueSInt08 extends AnyValue
{
	private byte value = 0;

	public ValueSInt08(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		setValueSInt08(getDefaultValue());
	}

	public ValueSInt08(ValueSInt08 valueSInt08)
	{
		super(valueSInt08);
		setValueSInt08(valueSInt08.getValueSInt08());
	}

	@Override
	public String getToolTipText()
	{
		return "valid values [" + getMinValue() + "-" + getMaxValue() + "]";
	}

	public byte getDefaultValue()
	{
		return 0;
	}

	public byte getMinValue()
	{
		return Byte.MIN_VALUE;
	}

	public byte getMaxValue()
	{
		return Byte.MAX_VALUE;
	}

	public boolean isValid(byte valueSInt08)
	{
		// The default bounds equal the whole byte range, so every byte passes unless a subclass
		// narrows them. Text such as "200" fails earlier, in Byte.parseByte, with
		// NumberFormatException.
		if ((getMinValue() <= valueSInt08) && (valueSInt08 <= getMaxValue()))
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
		return isValid(getValueSInt08());
	}

	@Override
	public boolean isValid(String valueSInt08AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		return isValid(Byte.parseByte(valueSInt08AsText));
	}

	public byte getValueSInt08()
	{
		return value;
	}

	public void setValueSInt08(byte valueSInt08) throws MessageValidationException
	{
		// An equal value skips both validation and the changed flag.
		if (value != valueSInt08)
		{
			if (isValid(valueSInt08))
			{
				value = valueSInt08;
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
		return Byte.toString(value);
	}

	@Override
	public void setValueAsText(String valueSInt08AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueSInt08(Byte.parseByte(valueSInt08AsText));
	}

	@Override
	public int getSizeInByte()
	{
		return 1;
	}

	@Override
	public void getFromByteStream(InputByteStream inputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(inputByteStream);
		// The field is assigned directly, so no range check runs and no change is flagged. Integer
		// division truncates toward zero: raw 7 with scale 2 stores 3.
		value = (byte) (inputByteStream.getByteValue() / getScaleFactor());
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		// The product is narrowed to its low 8 bits: 100 with scale 2 gives 200, which is written
		// as -56.
		outputByteStream.putByteValue((byte) (value * getScaleFactor()));
		skipTailBytes(outputByteStream);
	}
}
