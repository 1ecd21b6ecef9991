package brileNor;

import java.util.Arrays;

/**
 * <b>Title:</b><br>
 * <code>ByteBuffer</code><br>
 * <b>Description:</b><br>
 * The byte buffer provides basic access to a raw byte array for serialization purposes.
 * <ul>
 * <li>Values are written and read in little-endian byte order (least significant byte first).
 * <li>The unwanted sign extension is masked out by using (byte &amp; 0xFF) for all the bytes to be converted.
 * </ul>
 */
public class ByteBuffer extends ApplicationConstants
{
  /**
   * The buffer.
   */
  private final byte[]    buffer;
  
  
  /**
   * Constructs a byte buffer.
   * The buffer is initially filled with default (zero) values.
   * @param size The size of the byte buffer.
   */
  public ByteBuffer(int size)
  {
    // Java zero-fills the new array; a negative size throws NegativeArraySizeException.
    buffer = new byte[size];
  }
  

  /**
   * Constructs a byte buffer.
   * @param buffer The raw byte buffer.
   * @throws IllegalArgumentException If the given buffer is null.
   */
  public ByteBuffer(byte[] buffer) throws IllegalArgumentException
  {
    // A null array is rejected with IllegalArgumentException, so no instance ever holds a null
    // buffer.
    this.buffer = buffer;
    if (buffer == null)
    {
      throw new IllegalArgumentException("The given byte buffer is invalid!");
    }
  }


  /**
   * Copy constructor.
   * Creates a copy of the given buffer.
   * @param otherBuffer The other buffer.
   */
  public ByteBuffer(ByteBuffer otherBuffer)
  {
    // The array is cloned, so the copy and the original never share bytes. A null otherBuffer
    // throws NullPointerException.
    this.buffer = otherBuffer.buffer.clone();
  }


  /**
   * Creates a clone of this instance.
   * @return The new clone instance.
   */
  @Override
  public ByteBuffer clone()
  {
    // Goes through the copy constructor, so the clone gets its own array with the same content.
    return new ByteBuffer(this);
  }
  
  
  /**
   * Test for equality.
   */
  @Override
  public boolean equals(Object other)
  {
    if (other instanceof ByteBuffer)
    {
      ByteBuffer other_buffer = (ByteBuffer)other;
      // Equal means same length and same bytes; arrays of different lengths are never equal.
      return Arrays.equals(this.buffer, other_buffer.buffer);
    }
    else
    {
      return false;
    }
  }
  
  
  /**
   * Returns the raw buffer.
   * @return The raw buffer.
   */
  public byte[] toByteArray()
  {
    // Returns the backing array itself, not a copy: writes through it change this buffer.
    return(buffer);
  }
  

  /**
   * Returns the string representation of all Bytes of the buffer.
   * See also {@link #sizeInByte()}.
   * @return The string.
   */
  @Override
  public String toString()
  {
    return(toString(0, buffer.length));
  }
  
  
  /**
   * Returns the string representation of the selected Bytes of the buffer.
   * See also {@link #sizeInByte()}.
   * @param count The number of Bytes to print.
   * @return The string.
   */
  public String toString(int count)
  {
    return(toString(0, count));
  }
  

  /**
   * Returns the string representation of the selected Bytes of the buffer.
   * See also {@link #sizeInByte()}.
   * @param offset The offset within the given buffer.
   * @param count The number of Bytes to print.
   * @return The string.
   */
  public String toString(int offset, int count)
  {
    // The capacity is sized from the whole buffer, not from count; it only presizes the builder.
    StringBuffer s = new StringBuffer(128 + (8 * sizeInByte()));
    s.append(this.getClass().getSimpleName());
    s.append("(");
    s.append("length=").append(sizeInByte()).append(";");
    // offset + count must stay within the buffer or ArrayIndexOutOfBoundsException is thrown.
    s.append("buffer=").append(ByteBuffer.toHexString(buffer, offset, count)).append(";");
    s.append(")");
    return(s.toString());
  }
  
  
  /**
   * Retrieves the size of the represented buffer (in Bytes).
   * @return The size in Bytes.
   */
  public int sizeInByte()
  {
    return(buffer.length);
  }
  

  /**
   * Writes a Byte-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Byte-Value.
   */
  public void putByteValue(int offset, byte value)
  {
    // The loop runs once, so only value itself is stored; it keeps the same shape as the wider
    // writers.
    for (int i=0; i<1; i++)
    {
      buffer[offset + i] = (byte)(value & FullByteMask);
      value >>>= BitsPerByte;
    }
  }
  

  /**
   * Writes a Char-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Char-Value.
   */
  public void putCharValue(int offset, char value)
  {
    // Little-endian, low byte first: char 0x1234 at offset 0 gives buffer[0]=0x34, buffer[1]=0x12.
    for (int i=0; i<BytesPerChar; i++)
    {
      buffer[offset + i] = (byte)(value & FullByteMask);
     value >>>= BitsPerByte;
    }
  }
  

  /**
   * Writes a Short-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Short-Value.
   */
  public void putShortValue(int offset, short value)
  {
    // The short is promoted and sign-extended before each shift, but only the low 8 bits are
    // stored each pass, so 0xFF80 still gives 0x80, 0xFF.
    for (int i=0; i<BytesPerShort; i++)
    {
     buffer[offset + i] = (byte)(value & FullByteMask);
     value >>>= BitsPerByte;
    }
  }
  
  
  /**
   * Writes an Int-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Int-Value.
   */
  public void putIntValue(int offset, int value)
  {
    // Int 0x12345678 at offset 0 gives the bytes 0x78 0x56 0x34 0x12. offset..offset+3 must lie
    // inside the buffer.
    for (int i=0; i<BytesPerInt; i++)
    {
     buffer[offset + i] = (byte)(value & FullByteMask);
     value >>>= BitsPerByte;
    }
  }
  
  
  /**
   * Writes a Long-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Long-Value.
   */
  public void putLongValue(int offset, long value)
  {
    // The int mask widens to a long 0xFF, so exactly one byte is taken per pass, 8 in all.
    for (int i=0; i<BytesPerLong; i++)
    {
      buffer[offset + i] = (byte)(value & FullByteMask);
      value >>>= BitsPerByte;
    }
  }

  
  /**
   * Writes a Float-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Float-Value.
   */
  public void putFloatValue(int offset, float value)
  {
    // Raw bits are kept, so NaN payloads come back unchanged from getFloatValue.
    putIntValue(offset, Float.floatToRawIntBits(value));
  }
  
  
  /**
   * Writes a Double-Value to the buffer at the given offset.
   * @param offset The given offset.
   * @param value The Double-Value.
   */
  public void putDoubleValue(int offset, double value)
  {
    putLongValue(offset, Double.doubleToRawLongBits(value));
  }
  
  
  /**
   * Returns the Byte-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Byte-Value.
   */
  public byte getByteValue(int offset)
  {
    // One pass only, so the result is the stored byte unchanged, sign included.
    byte result = 0;
    for (int i=BytesPerByte - 1; i>=0; i--)
    {
      result <<= 8;
      result |= (buffer[offset + i] & FullByteMask);
    }
    return(result);
  }
  

  /**
   * Returns the Char-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Char-Value.
   */
  public char getCharValue(int offset)
  {
    // Reads from the highest offset down, so offset+0 ends up least significant: bytes 0x34 0x12
    // give 0x1234.
    char result = 0;
    for (int i=BytesPerChar - 1; i>=0; i--)
    {
      result <<= 8;
      result |= (buffer[offset + i] & FullByteMask);
    }
    return(result);
  }
  

  /**
   * Returns the Short-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Short-Value.
   */
  public short getShortValue(int offset)
  {
    // The compound operators narrow back to short, so the top byte carries the sign: bytes 0x00
    // 0x80 give -32768.
    short result = 0;
    for (int i=BytesPerShort - 1; i>=0; i--)
    {
      result <<= 8;
      result |= (buffer[offset + i] & FullByteMask);
    }
    return(result);
  }
  

  /**
   * Returns the Int-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Int-Value.
   */
  public int getIntValue(int offset)
  {
    // Each byte is masked to 0..255 first; without it a negative byte would sign-extend and set
    // all upper bits.
    int result = 0;
    for (int i=BytesPerInt - 1; i>=0; i--)
    {
      result <<= 8;
      result |= (buffer[offset + i] & FullByteMask);
    }
    return(result);
  }
  

  /**
   * Returns the Long-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Long-Value.
   */
  public long getLongValue(int offset)
  {
    // The masked byte is a non-negative int that widens to long without sign bits, so the 8 bytes
    // combine cleanly.
    long result = 0;
    for (int i=BytesPerLong - 1; i>=0; i--)
    {
      result <<= 8;
      result |= (buffer[offset + i] & FullByteMask);
    }
    return(result);
  }

  
  /**
   * Returns the Float-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Float-Value.
   */
  public float getFloatValue(int offset)
  {
    return(Float.intBitsToFloat(getIntValue(offset)));
  }
  
  
  /**
   * Returns the Double-Value represented by the buffer at the given offset.
   * @param offset The given offset.
   * @return The Double-Value.
   */
  public double getDoubleValue(int offset)
  {
    return(Double.longBitsToDouble(getLongValue(offset)));
  }
  
  
  /**
   * Converts signed Byte to unsigned Short.
   * @param value The Byte value.
   * @return The Short value.
   */
  public static short byteToShort(byte value)
  {
    // The cast sign-extends and the mask keeps the low 8 bits: -1 gives 255.
    return((short)((short)value & FullByteMask));
  }
  
  /**
   * Converts signed Short to unsigned Integer.
   * @param value The Short value.
   * @return The Int value.
   */
  public static int shortToInt(short value)
  {
    // -1 gives 65535.
    return((int)value & FullShortMask);
  }

  /**
   * Converts signed Integer to unsigned Long.
   * @param value The Integer value.
   * @return The Long value.
   */
  public static long intToLong(int value)
  {
    // The mask must be a long literal. An int 0xFFFFFFFF would widen to -1L and mask nothing, so
    // -1 gives 4294967295 only this way.
    return((long)value & 0xFFFFFFFFL);
  }
  
  
  /**
   * Converts unsigned Short to signed Byte.
   * @param value The Short value.
   * @return The Byte value.
   */
  public static byte shortToByte(short value) throws IllegalArgumentException
  {
    // Accepts only 0..255; any negative value fails because the mask clears its sign bits. 200
    // gives (byte)-56.
    if ((value & FullByteMask) == value)
    {
      return((byte)value);
    }
    else
    {
      throw new IllegalArgumentException("ShortToByte(): The given value is too large!");
    }
  }
  
  
  /**
   * Converts unsigned Int to signed Short.
   * @param value The Int value.
   * @return The Short value.
   */
  public static short intToShort(int value) throws IllegalArgumentException
  {
    // Accepts only 0..65535: 40000 gives (short)-25536, 65536 throws.
    if ((value & FullShortMask) == value)
    {
      return((short)value);
    }
    else
    {
      throw new IllegalArgumentException("IntToShort(): The given value is too large!");
    }
  }
  
  
  /**
   * Converts unsigned Long to signed Int.
   * @param value The Long value.
   * @return The Int value.
   */
  public static int longToInt(long value) throws IllegalArgumentException
  {
    // Accepts only 0..4294967295: 3000000000L gives -1294967296.
    if ((value & 0xFFFFFFFFL) == value)
    {
      return((int)value);
    }
    else
    {
      throw new IllegalArgumentException("LongToInt(): The given value is too large!");
    }
  }
  
  
  /**
   * Calculates the number of bytes until the next [T]ype address.
   * @param address The first address within the buffer.
   * @param settingByteSize The size of a [T]ype (byte, short, int, long, ...).
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextTypeAddress(int address, int settingByteSize)
  {
    // Padding to the next multiple of settingByteSize: address 5, size 4 gives remainder 1 and
    // returns 3. A size of 0 throws ArithmeticException.
    int remainder = address % settingByteSize;
    if (remainder == 0)
    {
      return(0);
    }
    else
    {
      return(settingByteSize - remainder);
    }
  }

  
  /**
   * Calculates the number of bytes until the next Byte address.
   * @see #numberOfBytesToNextTypeAddress(int, int)
   * @param address The first address within the buffer.
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextByteAddress(int address)
  {
    // Always 0, since every address is a multiple of 1.
    return(numberOfBytesToNextTypeAddress(address, BytesPerByte));
  }
  

  /**
   * Calculates the number of bytes until the next Short address.
   * @see #numberOfBytesToNextTypeAddress(int, int)
   * @param address The first address within the buffer.
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextShortAddress(int address)
  {
    return(numberOfBytesToNextTypeAddress(address, BytesPerShort));
  }


  /**
   * Calculates the number of bytes until the next Int address.
   * @see #numberOfBytesToNextTypeAddress(int, int)
   * @param address The first address within the buffer.
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextIntAddress(int address)
  {
    return(numberOfBytesToNextTypeAddress(address, BytesPerInt));
  }


  /**
   * Calculates the number of bytes until the next Long address.
   * @see #numberOfBytesToNextTypeAddress(int, int)
   * @param address The first address within the buffer.
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextLongAddress(int address)
  {
    return(numberOfBytesToNextTypeAddress(address, BytesPerLong));
  }
  

  /**
   * Calculates the number of bytes until the next Float address.
   * @see #numberOfBytesToNextTypeAddress(int, int)
   * @param address The first address within the buffer.
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextFloatAddress(int address)
  {
    return(numberOfBytesToNextTypeAddress(address, BytesPerFloat));
  }
  
  
  /**
   * Calculates the number of bytes until the next Double address.
   * @see #numberOfBytesToNextTypeAddress(int, int)
   * @param address The first address within the buffer.
   * @return The number of bytes.
   */
  public static int numberOfBytesToNextDoubleAddress(int address)
  {
    return(numberOfBytesToNextTypeAddress(address, BytesPerDouble));
  }
  
  
  /**
   * Prints the string representation of all hexadecimal bytes.
   * @param bytes The bytes to print.
   * @return The string.
   */
  public static String toHexString(byte[] bytes)
  {
    // bytes.length is read here, so a null array throws NullPointerException instead of giving
    // "(null)".
    return(toHexString(bytes, bytes.length));
  }


  /**
   * Prints the string representation of all hexadecimal bytes.
   * @param bytes The bytes to print.
   * @param length The number of bytes to print.
   * @return The string.
   */
  public static String toHexString(byte[] bytes, int length)
  {
    return(toHexString(bytes, 0, length));
  }
  

  /**
   * Prints the string representation of all hexadecimal bytes.
   * @param bytes The bytes to print.
   * @param offset The offset within the data array.
   * @param length The number of bytes to print.
   * @return The string.
   */
  public static String toHexString(byte[] bytes, int offset, int length)
  {
    if (bytes == null)
    {
      // A null array prints as a marker instead of throwing.
      return("(null)");
    }
    else
    {
      StringBuffer s = new StringBuffer(8 * bytes.length);
      s.append("[");
      for (int i=0; i<length; i++)
      {
        if (i > 0)
        {
          s.append(" ");
        }
        // Adds a group marker every 4 bytes counted from offset: 5 bytes print as "[| 0x01 0x02
        // 0x03 0x04 | 0x05]".
        if ((i % BytesPerInt) == 0)
        {
          s.append("| ");
        }
        // Masking keeps a negative byte to two digits: -1 prints 0xff, not 0xffffffff.
        s.append(String.format("0x%02x", (int)(bytes[offset + i] & 0xFF)));
      }
      s.append("]");
      return(s.toString());
    }
  }
  
  
  /**
   * Converts a string to a byte array with a size of x*4 (x is any integer).
   * @param dest The string value to be converted in a byte array.
   * @return The byte array with a minimum size of 4.
   */
  public static byte[] stringToByteArray(String dest)
  {
    /**
     * Size is rounded up to a multiple of 4 and always leaves room for at least one terminating zero byte.
     */
    int size = 4 * ((dest.length() + 4) / 4);
    // "abc" gives 4 bytes and "abcd" gives 8, so a zero byte always follows the text. An empty
    // string gives 4 zero bytes.
    byte[] result = new byte[size];
    for (int i = 0; i < dest.length(); i++)
    {
      // Only the low 8 bits of each char are kept, so chars above 0xFF lose their high byte. A
      // null string throws NullPointerException.
      result[i] = (byte)(dest.charAt(i) & 0xFF);
    }
    return result;
  }

  
  /**
   * Converts a byte array's value to a string representation.
   * A single byte can contain a maximum value of 255; the conversion stops at the first NULL byte.
   * @param source The byte based value to be converted.
   * @return The usable string representation.
   */
  public static String byteArrayToString(byte[] source)
  {
    StringBuilder result = new StringBuilder();
    // Stops at the first zero byte or the array end; each byte becomes a char 0..255. A null array
    // throws NullPointerException.
    for (int i = 0; i < source.length && source[i] != 0; i++)
    {
      result.append((char)(source[i] & 0xFF));
    }
    return result.toString();
  }
}
