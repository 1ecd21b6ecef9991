package brileNor;

/**
 * Writes values in sequence at the current offset, using the same sizes and length-prefix layout
 * that InputByteStream reads.
 */
public class OutputByteStream extends ByteStream
{

	/**
	 * Creates a new output byte stream with a ByteBuffer of the given size 
	 * @param size	number of bytes the output byte stream ByteBuffer shall have
	 */
	public OutputByteStream(int size)
	{
		super(size);
	}



	/**
	 * Creates a new empty output byte stream, with supplied byte array wrapped in a ByteBuffer
	 * @param buffer	byte array that shall be wrapped in a ByteBuffer
	 */
	public OutputByteStream(byte[] buffer)
	{
		super(buffer);
	}



	/**
	 * Creates a new output byte stream with supplied ByteBuffer
	 * @param buffer 	ByteBuffer object that shall be stored as buffer for the new created stream  
	 */
	public OutputByteStream(ByteBuffer buffer)
	{
		super(buffer);
	}
	
	

	/**
	 * Creates a new output byte stream by copying attributes of supplied output byte stream object
	 * @param stream	OutputByteStream object where buffer and offset attribute shall be copied to the new stream  
	 */
	public OutputByteStream(ByteStream stream)
	{
		super(stream);
	}

	
	
	/**
	 * The length is a 4-byte int, which is what getArrayLength expects.
	 */
	public void putArrayLength(int value) throws IndexOutOfBoundsException
	{
		putIntValue(value);
	}
	
	
	public void putByteValue(byte value) throws IndexOutOfBoundsException
	{
		// The offset advances only after the write returns, so a failing write leaves it
		// unchanged.
		getBuffer().putByteValue(getOffset(), value);

		incOffset(1);
	}
	
	
	public void putCharValue(char value) throws IndexOutOfBoundsException
	{
		getBuffer().putCharValue(getOffset(), value);
		incOffset(2);
	}

	
	public void putDoubleValue(double value) throws IndexOutOfBoundsException
	{
		getBuffer().putDoubleValue(getOffset(), value);
		
		incOffset(8);
	}
	
	
	public void putFloatValue(float value) throws IndexOutOfBoundsException
	{
		getBuffer().putFloatValue(getOffset(), value);
		
		incOffset(4);
	}
	
	
	public void putIntValue(int value) throws IndexOutOfBoundsException
	{
		getBuffer().putIntValue(getOffset(), value);
		
		incOffset(4);
	}
	

	public void putLongValue(long value) throws IndexOutOfBoundsException
	{
		getBuffer().putLongValue(getOffset(), value);
		
		incOffset(8);
	}
	
	
	public void putShortValue(short value) throws IndexOutOfBoundsException
	{
		getBuffer().putShortValue(getOffset(), value);
		
		incOffset(2);
	}
	
	
	/**
	 * A null array throws before anything is written, and an empty array writes only the count 0.
	 * If the buffer runs out partway, the count and the earlier elements stay written.
	 */
	public void putByteArray(byte[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		putArrayLength(value.length);
		
		for(int i = 0; i < value.length; i++)
		{
			putByteValue(value[i]);
		}
	}
	
	
	public void putCharArray(char[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		// Store length of array first:
		putArrayLength(value.length);

		for(int i = 0; i < value.length; i++)
		{
			putCharValue(value[i]);
		}

	}

	
	/**
	 * Takes 4 + 8·n bytes; for example, 2 doubles take 20 bytes.
	 */
	public void putDoubleArray(double[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		// Store length of array first:
		putArrayLength(value.length);
		
		for(int i = 0; i < value.length; i++)
		{
			putDoubleValue(value[i]);
		}

	}

	
	public void putFloatArray(float[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		// Store length of array first:
		putArrayLength(value.length);
		
		for(int i = 0; i < value.length; i++)
		{
			putFloatValue(value[i]);
		}

	}

	
	/**
	 * Takes 4 + 4·n bytes; for example, 3 ints take 16 bytes.
	 */
	public void putIntArray(int[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		// Store length of array first:
		putArrayLength(value.length);
		
		for(int i = 0; i < value.length; i++)
		{
			putIntValue(value[i]);
		}

	}

	
	public void putLongArray(long[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		// Store length of array first:
		putArrayLength(value.length);

		for(int i = 0; i < value.length; i++)
		{
			putLongValue(value[i]);
		}

	}

	
	public void putShortArray(short[] value) throws IndexOutOfBoundsException, NullPointerException
	{
		// Store length of array first:
		putArrayLength(value.length);

		for(int i = 0; i < value.length; i++)
		{
			putShortValue(value[i]);
		}

	}

}
