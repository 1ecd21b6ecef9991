package garvaNex;

import messages.MessageValidationException;

import brileNor.ByteBuffer;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

public class ValueString extends AnyValue
{
	public static final String	EmptyString					= "";
	public static final String	PercentChar					= "%";
	public static final String	MinusChar					= "\\-";
	public static final String	PeriodChar					= "\\.";
	public static final String	SlashChar					= "/";
	public static final String	SlashDoubleChar				= SlashChar + SlashChar;
	public static final String	ColonChar					= ":";
	public static final String	UnderlineChar				= "_";
	public static final String	DecimalDigitChar			= "0-9";
	public static final String	UpperCaseLetter				= "A-Z";
	public static final String	LowerCaseLetter				= "a-z";
	public static final String	AnyLetter					= UpperCaseLetter + LowerCaseLetter;
	public static final String	AnyLetterOrUnderline		= UnderlineChar + AnyLetter;
	public static final String	AnyIdentifierChar			= DecimalDigitChar + UnderlineChar + AnyLetter + PeriodChar;
	public static final String	AnyPathNameChar				= SlashChar + AnyIdentifierChar;
	public static final String	AnyFileNameChar				= SlashChar + AnyIdentifierChar;
	public static final String	AnyLinkNameChar				= PercentChar + MinusChar + ColonChar + AnyFileNameChar;
	public static final String	LetterDigitUnderlineChar	= DecimalDigitChar + UnderlineChar + AnyLetter;
	public static final String	AsciiStringPattern			= "[\\u0001-\\u007f]";
	public static final String	UTF08StringPattern			= "[\\u0001-\\u00ff]";
	public static final String	Length0To1024				= "{0,1024}";
	public static final String	Length0To256				= "{0,256}";
	public static final String	Length1To256				= "{1,256}";
	public static final String	Length7To256				= "{7,256}";
	public static final String	Length0To255				= "{0,255}";
	public static final String	Length1To255				= "{1,255}";
	public static final String	Length1To15					= "{1,15}";
	public static final String	Length1To63					= "{1,63}";
	public static final String	Length0To64					= "{0,64}";
	public static final String	Length1To64					= "{1,64}";
	public static final String	Length0To16					= "{0,16}";
	public static final String	AnyLength					= "*";
	public static final String	AnyLengthGreater0			= "+";

	private String value;

	public ValueString(StreamComponentContainer streamComponentContainer, String name)
	{
		super(streamComponentContainer,
		      name);
		value = EmptyString;
		setValueAsText(getDefaultValue());
	}

	public ValueString(ValueString valueString)
	{
		super(valueString);
		value = EmptyString;
		setValueAsText(valueString.value);
	}

	@Override
	public String getToolTipText()
	{
		return "valid string patterns " + getValidPatternString().replaceAll("\\\\", EmptyString);
	}

	public String getValidPatternString()
	{
		return UTF08StringPattern + AnyLength;
	}

	public int getLength()
	{
		return value.length();
	}

	public String getDefaultValue()
	{
		return EmptyString;
	}

	@Override
	public boolean isValid()
	{
		return isValid(value);
	}

	@Override
	public boolean isValid(String value)
	{
		return value.matches(getValidPatternString());
	}

	@Override
	public void getFromByteStream(InputByteStream inputByteStream)
	{
		value = ByteBuffer.byteArrayToString(inputByteStream.getByteArray());
	}

	@Override
	public void putIntoByteStream(OutputByteStream outputByteStream)
	{
		outputByteStream.putByteArray(ByteBuffer.stringToByteArray(value));
	}

	@Override
	public void toString(StringBuilder messageStringBuilder)
	{
		super.toString(messageStringBuilder);
		messageStringBuilder.append("value=").append(value);
	}

	@Override
	public String getValueAsText()
	{
		return value;
	}

	@Override
	public void setValueAsText(String value) throws MessageValidationException, NumberFormatException, NullPointerException
	{
		if (!this.value.equals(value))
		{
			if (isValid(value))
			{
				this.value = (value == null) ? EmptyString
						: value;
				setChanged(true);
			}
			else
			{
				throw new MessageValidationException(getErrorMessage());
			}
		}
	}

	@Override
	public int getSizeInByte()
	{
		int bytes = 0;
		// length of string
		bytes += 4;
		// padding bytes
		if (getLength() % 4 == 0)
		{
			bytes++;
		}
		// string
		bytes += getLength();
		return bytes;
	}

	@Override
	public int getNumberOfHeadBytesToSkip(int headAddressOffset)
	{
		return ByteBuffer.numberOfBytesToNextIntAddress(headAddressOffset);
	}

	@Override
	public int getNumberOfTailBytesToSkip(int tailAddressOffset)
	{
		return ByteBuffer.numberOfBytesToNextIntAddress(tailAddressOffset);
	}
}
