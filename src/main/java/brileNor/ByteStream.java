package brileNor;

/**
 * <b>Title:</b><br>
 * <code>ByteStream</code><br>
 * <b>Description:</b><br>
 * The byte stream provides access to a byte buffer together with a current byte offset.
 * <br>
 */
public abstract class ByteStream
{
  /**
   * The byte buffer.
   */
  private ByteBuffer byteBuffer;
  
  /**
   * The current byte offset.
   */
  private int byteOffset;
  
  
  /**
   * Constructs a byte stream with the given size.
   * @param byteLength The desired length of the byte stream.
   */
  public ByteStream(int byteLength)
  {
    // The offset starts at 0 and the bytes start zeroed.
    byteBuffer = new ByteBuffer(byteLength);
  }


  /**
   * Constructs a byte stream using the given byte array.
   * @param byteBuffer The given buffer.
   */
  public ByteStream(byte[] byteBuffer)
  {
    // A null array is rejected by ByteBuffer with IllegalArgumentException.
    this.byteBuffer = new ByteBuffer(byteBuffer);
  }

  
  /**
   * Constructs a byte stream using to the given byte buffer.
   * @param byteBuffer The byte buffer.
   */
  public ByteStream(ByteBuffer byteBuffer)
  {
    if (byteBuffer == null)
    {
      throw new NullPointerException("Undefined byte buffer!");
    }
    // The given buffer is shared, not copied; outside writes to it show up in this stream.
    this.byteBuffer = byteBuffer;
  }
  

  /**
   * Copy constructor.
   * Creates a copy of the given byte stream.
   * @param otherByteStream The other byte stream.
   */
  public ByteStream(ByteStream otherByteStream)
  {
    // The buffer is cloned so both streams write independently; the offset carries over.
    this.byteBuffer = otherByteStream.byteBuffer.clone();
    this.byteOffset = otherByteStream.byteOffset;
  }


  /**
   * Retrieves the byte buffer.
   * @return The byte buffer.
   */
  public ByteBuffer getBuffer()
  {
    // Returns the shared buffer; changes through it affect this stream.
    return(this.byteBuffer);
  }

  
  /**
   * Retrieves the byte length of the byte stream.
   * @return The byte length.
   */
  public int getLength()
  {
    return(byteBuffer.sizeInByte());
  }
  
  /**
   * Retrieves the current byte offset.
   * @return The byte offset.
   */
  public int getOffset()
  {
    return(byteOffset);
  }
  
  
  /**
   * Increments the current byte offset.
   * @param byteOffset The offset.
   */
  public void incOffset(int byteOffset)
  {
    // The sum is not checked, so the offset can go negative or past getLength().
    this.byteOffset += byteOffset;
  }
  

  /**
   * Sets the current byte offset.
   * @param byteOffset The offset.
   */
  public void setOffset(int byteOffset)
  {
    this.byteOffset = byteOffset;
  }


  /**
   * Retrieves the byte array containing the byte representation of the byte stream.
   * @return The data.
   */
  public byte[] toByteArray()
  {
    // The backing array itself, not a copy.
    return(byteBuffer.toByteArray());
  }


  /**
   * Retrieves the String representation of the byte stream.
   * @return The String.
   */
  @Override
  public String toString()
  {
    return(toString(getLength()));
  }


  /**
   * Retrieves the String representation of the byte stream.
   * @param byteLength The number of bytes to print.
   * @return The String.
   */
  public String toString(int byteLength)
  {
    return(toString(0, byteLength));
  }

  
  /**
   * Retrieves the String representation of the byte stream.
   * @param startOffset The start offset within the buffer.
   * @param byteLength The number of bytes to print.
   * @return The String.
   */
  public String toString(int startOffset, int byteLength)
  {
    StringBuilder s = new StringBuilder(128 + (byteLength * 8));
    s.append(this.getClass().getName());
    s.append("(");
    s.append("sizeInByte=").append(getLength()).append(";");
    s.append("byteOffset=").append(getOffset()).append(";");
    s.append("startIndex=").append(startOffset).append(";");
    s.append("numOfBytes=").append(byteLength).append(";");
    // startOffset + byteLength must stay within the buffer.
    s.append("byteBuffer=").append(ByteBuffer.toHexString(this.toByteArray(), startOffset, byteLength));
    s.append(")");
    return(s.toString());
  }
}
