/*
 * Keeps an unsigned 0-255 value in a one-byte field. The public API exchanges it as a short, and
 * ByteBuffer's helpers convert in both directions. Setting through the API validates against
 * overridable bounds, while stream transfer moves one byte, framed by the base class's head/tail
 * skips and scaled by its scale factor.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.ByteBuffer;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueUInt08 extends AnyValue
{
	private byte value = 0;

	public ValueUInt08(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		setValueUInt08(getDefaultValue());
	}

	public ValueUInt08(ValueUInt08 valueUInt08)
	{
		super(valueUInt08);
		setValueUInt08(valueUInt08.getValueUInt08());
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
		return 0;
	}

	public short getMaxValue()
	{
		return 255;
	}

	public boolean isValid(short valueUInt08)
	{
		// The check runs on the short form, so the range is 0 to 255 and not the byte's signed
		// range.
		if ((getMinValue() <= valueUInt08) && (valueUInt08 <= getMaxValue()))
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
		return isValid(getValueUInt08());
	}

	@Override
	public boolean isValid(String valueUInt08AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		// Short.parseShort accepts "300", so this returns false for it, but text such as "40000"
		// throws NumberFormatException.
		return isValid(Short.parseShort(valueUInt08AsText));
	}

	public short getValueUInt08()
	{
		return ByteBuffer.byteToShort(value);
	}

	public void setValueUInt08(short valueUInt08) throws MessageValidationException
	{
		// The stored byte is compared with the converted byte before the original short is
		// validated, so an equal stored byte returns early.
		byte value = ByteBuffer.shortToByte(valueUInt08);
		if (this.value != value)
		{
			if (isValid(valueUInt08))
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
		return Short.toString(getValueUInt08());
	}

	@Override
	public void setValueAsText(String valueUInt08AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueUInt08(Short.parseShort(valueUInt08AsText));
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
		// division truncates the value read.
		value = (byte) (inputByteStream.getByteValue() / getScaleFactor());
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		// The product is computed from the stored byte and narrowed to its low 8 bits before it is
		// written.
		outputByteStream.putByteValue((byte) (value * getScaleFactor()));
		skipTailBytes(outputByteStream);
	}
}
