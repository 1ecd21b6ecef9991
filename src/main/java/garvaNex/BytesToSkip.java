package garvaNex;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

/**
 * Container for bytes to skip.
 */
public class BytesToSkip extends StreamComponent
{
	/**
	 * Count of bytes stepped over in the stream; it is both this component's size and its entire
	 * content.
	 */
	private int numberOfBytesToSkip;

	/**
	 * Creates a {@code BytesToSkip}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the new component
	 */
	public BytesToSkip(StreamComponentContainerInterface streamComponentContainer, String identifier)
	{
		super(streamComponentContainer, identifier);
		// Starts at zero, so a fresh component occupies no bytes.
		numberOfBytesToSkip = 0;
	}

	/**
	 * Creates a copy of the specified {@code BytesToSkip}.
	 * @param bytesToSkip
	 */
	public BytesToSkip(BytesToSkip bytesToSkip)
	{
		super(bytesToSkip);
		numberOfBytesToSkip = bytesToSkip.numberOfBytesToSkip;
	}

	/**
	 * Gets the current number of bytes to skip.
	 * @return the current number of bytes to skip
	 */
	public int getNumberOfBytesToSkip() { return numberOfBytesToSkip; }

	/**
	 * Sets the current number of bytes to skip.
	 * @param numberOfBytesToSkip the current number of bytes to skip
	 */
	public void setNumberOfBytesToSkip(int numberOfBytesToSkip)
	{
		// Negative counts are rejected, so this component never moves a stream offset backwards.
		if (numberOfBytesToSkip < 0)
			throw new IllegalArgumentException("Invalid value of numberOfBytesToSkip!");
		this.numberOfBytesToSkip = numberOfBytesToSkip;
	}

	/**
	 * A skip adds no alignment padding of its own, so getSizeInByte(offset) equals the count at
	 * any offset.
	 */
	@Override
	public int getNumberOfHeadBytesToSkip(int offset) { return 0; }

	@Override
	public int getNumberOfTailBytesToSkip(int offset) { return 0; }

	@Override
	public int getSizeInByte() { return getNumberOfBytesToSkip(); }

	@Override
	public void getFromByteStream(InputByteStream is)
	{
		// Reading and writing both advance by the same count, which keeps later components at
		// matching positions.
		is.incOffset(numberOfBytesToSkip);
	}

	@Override
	public void putIntoByteStream(OutputByteStream os)
	{
		// Nothing is written into the skipped bytes here; only the offset moves.
		os.incOffset(numberOfBytesToSkip);
	}

	/**
	 * Appends the contents of this message segment to the specified {@code StringBuilder}.
	 * @param sb the {@code StringBuilder} to append to
	 */
	@Override
	public void toString(StringBuilder sb)
	{
		super.toString(sb);
		sb.append("numberOfBytesToSkip=").append(numberOfBytesToSkip).append(";");
	}
}
