/*
 * Keeps one float that is range-checked on every set and read from or written to a byte stream as
 * four bytes. Reading and writing go through the base class's head/tail skips and scale factor.
 * Because translateFloatToInt returns true here, the wire form is a rounded int rather than a
 * float. Subclasses can override the range, the default and that choice.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueFloat32 extends AnyValue
{
	private float value = 0;

	public ValueFloat32(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		// The field already starts at 0, so with the default of 0 the setter's equality check
		// returns early and nothing is marked changed.
		setValueFloat32(getDefaultValue());
	}

	public ValueFloat32(ValueFloat32 valueFloat32)
	{
		super(valueFloat32);
		setValueFloat32(valueFloat32.getValueFloat32());
	}

	@Override
	public String getToolTipText()
	{
		return "valid values [" + getMinValue() + "-" + getMaxValue() + "]";
	}

	public boolean translateFloatToInt()
	{
		return true;
	}

	public float getDefaultValue()
	{
		return 0.0f;
	}

	public float getMinValue()
	{
		return -Float.MAX_VALUE;
	}

	public float getMaxValue()
	{
		return Float.MAX_VALUE;
	}

	public boolean isValid(float valueFloat32)
	{
		// Infinities and NaN fail this closed range, so the setter rejects them.
		if ((getMinValue() <= valueFloat32) && (valueFloat32 <= getMaxValue()))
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
		return isValid(getValueFloat32());
	}

	@Override
	public boolean isValid(String valueFloat32AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		return isValid(Float.parseFloat(valueFloat32AsText));
	}

	public float getValueFloat32()
	{
		return value;
	}

	public void setValueFloat32(float valueFloat32) throws MessageValidationException
	{
		// An equal value is neither validated nor marked changed. NaN never equals the field, so
		// it always reaches the range check.
		if (value != valueFloat32)
		{
			if (isValid(valueFloat32))
			{
				value = valueFloat32;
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
		return Float.toString(value);
	}

	@Override
	public void setValueAsText(String valueFloat32AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueFloat32(Float.parseFloat(valueFloat32AsText));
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
		float valueFloat32;
		if (translateFloatToInt())
		{
			valueFloat32 = inputByteStream.getIntValue();
		}
		else
		{
			valueFloat32 = inputByteStream.getFloatValue();
		}
		// The raw int becomes a float before the division, so fractions survive: raw 26 with scale
		// 10 gives 2.6. Going through the setter range-checks the result and can throw.
		setValueFloat32(valueFloat32 / getScaleFactor());
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		float valueFloat32 = getValueFloat32() * getScaleFactor();
		if (translateFloatToInt())
		{
			// Rounding happens after scaling: 2.6 with scale 10 is written as 26, but with scale 1
			// it is written as 3 and reads back as 3.0.
			outputByteStream.putIntValue(Math.round(valueFloat32));
		}
		else
		{
			outputByteStream.putFloatValue(valueFloat32);
		}
		skipTailBytes(outputByteStream);
	}
}
