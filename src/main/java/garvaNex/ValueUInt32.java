package garvaNex;

import messages.MessageValidationException;

import brileNor.ByteBuffer;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

/**
 * ValueUInt32 represents a single 32 bit unsigned integer value member.
 * Unsigned value is realized by using a long value.
 */
public class ValueUInt32 extends AnyValue
{
	/**
	 * Holds the raw 32 bits as an int; getValueUInt32 and setValueUInt32 convert to and from long
	 * through ByteBuffer.
	 */
	private int unsignedValue = 0;

	/**
	 * Creates a value members and adds it to the containers member list.
	 * 
	 * @param container StreamComponentContainer which contains this value member
	 */
	public ValueUInt32(StreamComponentContainer container, String name)
	{
		super(container, name);
		// the setter applies the validity range to the default value
		setValueUInt32(getDefaultValue());
	}

	public ValueUInt32(ValueUInt32 valueUInt32)
	{
		super(valueUInt32);
		// The copy goes through the setter, so the source value is checked against this instance's
		// own range.
		setValueUInt32(valueUInt32.getValueUInt32());
	}

	@Override
	public String getToolTipText()
	{
		// Built from getMinValue and getMaxValue, so subclasses that narrow the range show their
		// own limits.
		return "valid values [" + getMinValue() + "-"
				+ getMaxValue() + "]";
	}

	public long getValueUInt32()
	{
		return ByteBuffer.intToLong(unsignedValue);
	}

	/**
	 * Set the value of this member using a long data type
	 * @param newValue to set
	 * @throws RuntimeException when value exceeds the range
	 */
	public void setValueUInt32(long newValue) throws MessageValidationException
	{
		int newInt = ByteBuffer.longToInt(newValue);
		// Setting an equal value does nothing: no range check and no changed flag.
		if (unsignedValue != newInt)
		{
			if (isValid(newValue))
			{
				unsignedValue = newInt;
				this.setChanged(true);
			}
			else
			{
				// A rejected value leaves both the stored value and the changed flag untouched.
				throw new MessageValidationException(this.getErrorMessage());
			}
		}
	}

	public long getDefaultValue()
	{
		return 0;
	}

	public long getMinValue()
	{
		return 0;
	}

	public long getMaxValue()
	{
		return 0x100000000L;
	}

	@Override
	public int getScaleFactor()
	{
		return 1;
	}

	/**
	 * Both bounds are inclusive. Subclasses narrow the range by overriding getMinValue and
	 * getMaxValue.
	 */
	public boolean isValid(long valueToCheck)
	{
		return getMinValue() <= valueToCheck && valueToCheck <= getMaxValue();
	}

	@Override
	public boolean isValid()
	{
		// Checks the stored value, which may have come from the stream without any check.
		return isValid(getValueUInt32());
	}

	@Override
	public boolean isValid(String stringToCheck) throws NullPointerException, NumberFormatException,
			MessageValidationException
	{
		// Non-numeric text throws NumberFormatException rather than returning false.
		return isValid(Long.parseLong(stringToCheck));
	}

	@Override
	public String getValueAsText()
	{
		return Long.toString(getValueUInt32());
	}

	@Override
	public void setValueAsText(String newValue) throws MessageValidationException, NumberFormatException,
			NullPointerException
	{
	    setValueUInt32(Long.parseLong(newValue));
	}

	@Override
	public int getSizeInByte()
	{
		return 4;
	}

	@Override
	public void getFromByteStream(InputByteStream from) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(from);
		// Assigns the field directly, bypassing the range check and the changed flag.
		unsignedValue = from.getIntValue() / getScaleFactor();
		skipTailBytes(from);
	}

	@Override
	public void putIntoByteStream(OutputByteStream to) throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(to);

		to.putIntValue(unsignedValue * getScaleFactor());
		skipTailBytes(to);
	}

}
