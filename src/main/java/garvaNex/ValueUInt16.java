/*
 * Keeps an unsigned 0-65535 value in a two-byte short field. The public API exchanges it as an
 * int, and ByteBuffer's helpers convert in both directions. API sets validate against overridable
 * bounds, while stream transfer moves two bytes, framed by the base class's head/tail skips and
 * scaled by its scale factor.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.ByteBuffer;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueUInt16 extends AnyValue
{
	private short value = 0;

	public ValueUInt16(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		setValueUInt16(getDefaultValue());
	}

	public ValueUInt16(ValueUInt16 valueUInt16)
	{
		super(valueUInt16);
		setValueUInt16(valueUInt16.getValueUInt16());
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
		return 0;
	}

	public int getMaxValue()
	{
		return 65535;
	}

	public boolean isValid(int valueUInt16)
	{
		// The test runs on the int form, so 65535 passes even though it cannot fit a signed short.
		if ((getMinValue() <= valueUInt16) && (valueUInt16 <= getMaxValue()))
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
		return isValid(getValueUInt16());
	}

	@Override
	public boolean isValid(String valueUInt16AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		// Integer.parseInt accepts "70000", so this returns false rather than throwing. Only
		// unparsable text raises NumberFormatException.
		return isValid(Integer.parseInt(valueUInt16AsText));
	}

	public int getValueUInt16()
	{
		return ByteBuffer.shortToInt(value);
	}

	public void setValueUInt16(int valueUInt16) throws MessageValidationException
	{
		// The equality test uses the converted short, before the int argument is validated.
		short value = ByteBuffer.intToShort(valueUInt16);
		if (this.value != value)
		{
			if (isValid(valueUInt16))
			{
				this.value = value;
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
		return Integer.toString(getValueUInt16());
	}

	@Override
	public void setValueAsText(String valueUInt16AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueUInt16(Integer.parseInt(valueUInt16AsText));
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
		// The field is assigned directly without validation or a changed flag. The division
		// truncates before the result is narrowed to short.
		value = (short) (inputByteStream.getShortValue() / getScaleFactor());
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		// The product is computed from the stored short and narrowed to its low 16 bits before it
		// is written.
		outputByteStream.putShortValue((short) (value * getScaleFactor()));
		skipTailBytes(outputByteStream);
	}
}
