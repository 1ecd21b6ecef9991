/*
 * Keeps one double that is range-checked on every set and read from or written to a byte stream as
 * eight bytes. The value is scaled by the base class's scale factor and framed by its head/tail
 * skips. Because translateDoubleToLong returns true here, the wire form is a rounded long rather
 * than a double.
 */
package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueFloat64 extends AnyValue
{
	private double value = 0;

	public ValueFloat64(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		// With the default equal to the field's initial 0, the setter returns early and does not
		// mark the object changed.
		setValueFloat64(getDefaultValue());
	}

	public ValueFloat64(ValueFloat64 valueFloat64)
	{
		super(valueFloat64);
		setValueFloat64(valueFloat64.getValueFloat64());
	}

	@Override
	public String getToolTipText()
	{
		return "valid values [" + getMinValue() + "-" + getMaxValue() + "]";
	}

	public boolean translateDoubleToLong()
	{
		return true;
	}

	public double getDefaultValue()
	{
		return 0;
	}

	public double getMinValue()
	{
		return -Double.MAX_VALUE;
	}

	public double getMaxValue()
	{
		return Double.MAX_VALUE;
	}

	public boolean isValid(double valueFloat64)
	{
		// This closed range rejects infinities and NaN.
		if ((getMinValue() <= valueFloat64) && (valueFloat64 <= getMaxValue()))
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
		return isValid(getValueFloat64());
	}

	@Override
	public boolean isValid(String valueFloat64AsText) throws NullPointerException, NumberFormatException, MessageValidationException
	{
		return isValid(Double.parseDouble(valueFloat64AsText));
	}

	public double getValueFloat64()
	{
		return value;
	}

	public void setValueFloat64(double valueFloat64) throws MessageValidationException
	{
		// An equal value skips both validation and the changed flag.
		if (value != valueFloat64)
		{
			if (isValid(valueFloat64))
			{
				value = valueFloat64;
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
		return Double.toString(value);
	}

	@Override
	public void setValueAsText(String valueFloat64AsText) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		setValueFloat64(Double.parseDouble(valueFloat64AsText));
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
		double valueFloat64;
		if (translateDoubleToLong())
		{
			// The long is widened to double before the division. Longs beyond 2^53 can lose
			// precision here: 2^53 + 1 becomes 2^53.
			valueFloat64 = inputByteStream.getLongValue();
		}
		else
		{
			valueFloat64 = inputByteStream.getDoubleValue();
		}
		// Unlike the integer types, this goes through the setter, so an out-of-range result
		// throws.
		setValueFloat64(valueFloat64 / getScaleFactor());
		skipTailBytes(inputByteStream);
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(outputByteStream);
		double valueFloat64 = getValueFloat64() * getScaleFactor();
		if (translateDoubleToLong())
		{
			// Math.round on a double rounds half up to a long: 2.5 becomes 3 and -2.5 becomes -2.
			outputByteStream.putLongValue(Math.round(valueFloat64));
		}
		else
		{
			outputByteStream.putDoubleValue(valueFloat64);
		}
		skipTailBytes(outputByteStream);
	}
}
