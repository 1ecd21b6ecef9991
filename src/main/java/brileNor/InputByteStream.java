package brileNor;

/**
 * Reads values in sequence from the current offset and advances it by the type's size: byte 1,
 * char and short 2, int and float 4, long and double 8.
 */
public class InputByteStream extends ByteStream
{

	/**
	 * Creates a new input byte stream with a ByteBuffer of the given size
	 * @param size	number of bytes the input byte stream ByteBuffer shall have
	 */
	public InputByteStream(int size)
	{
		super(size);
	}



	/**
	 * Creates a new empty input byte stream, with supplied byte array wrapped in a ByteBuffer
	 * @param buffer	byte array that shall be wrapped in a ByteBuffer
	 */
	public InputByteStream(byte[] buffer)
	{
		super(buffer);
	}



	/**
	 * Creates a new input byte stream with supplied ByteBuffer
	 * @param buffer 	ByteBuffer object that shall be stored as buffer for the new created stream   
	 */
	public InputByteStream(ByteBuffer buffer)
	{
		super(buffer);
	}



	/**
	 * Creates a new input byte stream by copying attributes of supplied input byte stream object
	 * @param stream	InputByteStream object where buffer and offset attribute shall be copied to the new stream  
	 */
	public InputByteStream(ByteStream stream)
	{
		super(stream);
	}

	
	
	
	
	/**
	 * An array length is a 4-byte int prefix, the same one OutputByteStream.putArrayLength writes.
	 */
	public int getArrayLength() throws IndexOutOfBoundsException
	{
		return getIntValue();
	}
	
	
	public byte getByteValue() throws IndexOutOfBoundsException
	{
		// The offset advances only after the read returns, so a failing read leaves it where it
		// was.
		byte temp = getBuffer().getByteValue(getOffset());
		incOffset(1);
		
		return temp;
	}

	
	public char getCharValue() throws IndexOutOfBoundsException
	{
		char temp = getBuffer().getCharValue(getOffset());
		incOffset(2);
		return temp;
	}

	
	public double getDoubleValue() throws IndexOutOfBoundsException
	{
		double temp = getBuffer().getDoubleValue(getOffset());
		incOffset(8);
		
		return temp;
	}

	
	public float getFloatValue() throws IndexOutOfBoundsException
	{
		float temp = getBuffer().getFloatValue(getOffset());
		incOffset(4);
		return temp;
	}
	

	public int getIntValue() throws IndexOutOfBoundsException
	{
		int temp = getBuffer().getIntValue(getOffset());
		incOffset(4);
		
		return temp;
	}
	

	public long getLongValue() throws IndexOutOfBoundsException
	{
		long temp = getBuffer().getLongValue(getOffset());
		
		incOffset(8);
		
		return temp;
	}
	

	public short getShortValue() throws IndexOutOfBoundsException
	{
		short temp = getBuffer().getShortValue(getOffset());
		
		incOffset(2);
		
		return temp;
	}


	
	
	
	/**
	 * Reads a 4-byte count, then that many elements. A negative count throws
	 * NegativeArraySizeException, and the array is allocated before any element is bounds-checked.
	 */
	public byte[] getByteArray() throws IndexOutOfBoundsException, NullPointerException
	{
		byte[] tmp = new byte[getArrayLength()];
		
		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getByteValue();
		}
		
		return tmp;
	}


	/**
	 * Consumes 4 + 2·n bytes; for example, 3 chars take 10 bytes.
	 */
	public char[] getCharArray() throws IndexOutOfBoundsException, NullPointerException
	{
		char[] tmp = new char[getArrayLength()];

		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getCharValue();
		}

		return tmp;
	}

	
	/**
	 * Consumes 4 + 8·n bytes; for example, 2 doubles take 20 bytes.
	 */
	public double[] getDoubleArray() throws IndexOutOfBoundsException, NullPointerException
	{
		double[] tmp = new double[getArrayLength()];
		
		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getDoubleValue();
		}

		return tmp;
	}


	public float[] getFloatArray() throws IndexOutOfBoundsException, NullPointerException
	{
		float[] tmp = new float[getArrayLength()];
		
		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getFloatValue();
		}

		return tmp;
	}
	
	
	/**
	 * Consumes 4 + 4·n bytes; for example, 3 ints take 16 bytes.
	 */
	public int[] getIntArray() throws IndexOutOfBoundsException, NullPointerException
	{
		int[] tmp = new int[getArrayLength()];

		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getIntValue();
		}

		return tmp;
	}
	

	public long[] getLongArray() throws IndexOutOfBoundsException, NullPointerException
	{
		long[] tmp = new long[getArrayLength()];


		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getLongValue();
		}


		return tmp;
	}

	
	public short[] getShortArray() throws IndexOutOfBoundsException, NullPointerException
	{
		short[] tmp = new short[getArrayLength()];

		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = getShortValue();
		}

		return tmp;
	}

}
