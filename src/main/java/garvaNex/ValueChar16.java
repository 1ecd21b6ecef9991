package garvaNex;

import messages.MessageValidationException;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

/**
 * Container for an unsigned 16 bit character value.
 */
public class ValueChar16 extends AnyValue
{
	private char value = 0;

	/**
	 * Creates a {@code ValueChar16}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the new component
	 */
	public ValueChar16(StreamComponentContainer streamComponentContainer, String identifier)
	{
		super(streamComponentContainer, identifier);
		// Value starts at 0, and '#' differs from it, so the default passes through validation and
		// marks the component changed.
		setValueChar16(getDefaultValue());
	}

	/**
	 * Creates a copy of the specified {@code ValueChar16}.
	 * @param valueChar16
	 */
	public ValueChar16(ValueChar16 valueChar16)
	{
		super(valueChar16);
		// The copied value goes through the setter and is validated against this instance's range.
		setValueChar16(valueChar16.getValueChar16());
	}

	/**
	 * Used either by the calling container or by 'this' itself to inform the user of how to enter
	 * the content for this particular component. Supposed to be overwritten if a value does so far
	 * not contain any information about its content or according to a language specific
	 * translation.
	 * @return tool tip text
	 */
	@Override
	public String getToolTipText() { return "valid values [" + getMinValue() + "-" + getMaxValue() + "]"; }

	/**
	 * Returns the default value of the component.
	 * @return default value of the component
	 */
	public char getDefaultValue() { return '#'; }

	/**
	 * Returns the lowest value the component is allowed to reach.
	 * @return lowest value the component is allowed to reach
	 */
	public char getMinValue() { return 0; }

	/**
	 * Returns the highest value the component is allowed to reach.
	 * @return highest value the component is allowed to reach
	 */
	public char getMaxValue() { return 65535; }

	/**
	 * Tests if the value fulfills the requirements of this value component.
	 * @param v the value to be tested
	 * @return {@code true} if the value fulfills the requirements, otherwise {@code false}
	 */
	public boolean isValid(char v)
	{
		// With the default range 0–65535 every char passes; subclasses narrow the range by
		// overriding getMinValue and getMaxValue.
		return (getMinValue() <= v) && (v <= getMaxValue());
	}

	/**
	 * Tests if the value fulfills the requirements of this value component.
	 * @param s the value in text form to be tested
	 * @return {@code true} if the value fulfills the requirements, otherwise {@code false}
	 */
	@Override
	public boolean isValid(String s)
	{
		// Exactly one character is required; "" and "ab" are rejected.
		return (s != null) && (s.length() == 1) && isValid(s.charAt(0));
	}

	/**
	 * Tests if the value of the component is valid.
	 * @return {@code true} if the value of the component is valid, otherwise {@code false}
	 */
	@Override
	public boolean isValid()
	{
		return isValid(getValueChar16());
	}

	/**
	 * Gets the value of the component.
	 * @return the value of the component
	 */
	public char getValueChar16() { return value; }

	/**
	 * Sets the value of the component.
	 * @param newValue the new value of the component
	 */
	public void setValueChar16(char newValue) throws MessageValidationException
	{
		// Setting the current value again does nothing: there is no validation and the change flag
		// stays as it is.
		if (value != newValue)
		{
			if (!isValid(newValue))
				throw new MessageValidationException(getErrorMessage());
			value = newValue;
			setChanged(true);
		}
	}

	/**
	 * Gets a string representation of the value.
	 * @return a string representation of the value
	 */
	@Override
	public String getValueAsText()
	{
		return Character.toString(value);
	}

	/**
	 * Sets a string representation of the value.
	 * @param s the new value in string representation
	 */
	@Override
	public void setValueAsText(String s)
		throws MessageValidationException, NumberFormatException, NullPointerException
	{
		// Only the first character is used, so "ab" sets 'a'. An empty string throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		setValueChar16(s.charAt(0));
	}

	/**
	 * Returns the size in bytes the component will occupy within a byte stream when it is put into.
	 * @return size in bytes
	 */
	@Override
	public int getSizeInByte() { return 2; }

	/**
	 * Reads the component from the given byte stream.
	 * @param is stream to read the component from
	 */
	@Override
	public void getFromByteStream(InputByteStream is)
		throws NullPointerException, IndexOutOfBoundsException
	{
		// Head padding is skipped before the two value bytes and tail padding after them, keeping
		// the value aligned in the stream.
		skipHeadBytes(is);
		// Reading bypasses the setter, so the value is neither validated nor marked changed. The
		// conversion to char truncates: with a scale factor of 2, a stream value of 7 becomes 3,
		// and writing it back gives 6.
		value = (char)(is.getCharValue() / getScaleFactor());
		skipTailBytes(is);
	}

	/**
	 * Writes the component into the given byte stream.
	 * @param os Byte stream to be written to
	 */
	@Override
	public void putIntoByteStream(OutputByteStream os)
		throws NullPointerException, IndexOutOfBoundsException
	{
		skipHeadBytes(os);
		// The cast keeps only the low 16 bits. With a scale factor of 2, a value of 40000 gives
		// 80000, which is written as 14464.
		os.putCharValue((char)(value * getScaleFactor()));
		skipTailBytes(os);
	}
}
