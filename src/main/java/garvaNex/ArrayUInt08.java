package garvaNex;

import java.util.Arrays;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;

/**
 * Container for an array of unsigned 8 bit values.
 */
public class ArrayUInt08 extends AnyArray
{
	/**
	 * Shared zero-length array that every new instance starts with, so a fresh component reports
	 * zero cells without allocating.
	 */
	public static final byte[] EmptyByteArray = new byte[0];
	private byte[] array;

	/**
	 * Creates a {@code ArrayUInt08}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the new component
	 */
	public ArrayUInt08(StreamComponentContainer streamComponentContainer, String identifier)
	{
		super(streamComponentContainer, identifier);
		array = EmptyByteArray;
	}

	/**
	 * Creates a copy of the specified {@code ArrayUInt08}.
	 * @param arrayUInt08
	 */
	public ArrayUInt08(ArrayUInt08 arrayUInt08)
	{
		super(arrayUInt08);
		// Deep copy, so writing cells through one instance never shows up in the other.
		array = Arrays.copyOf(arrayUInt08.array, arrayUInt08.array.length);
	}
	
	/**
	 * Gets the entire array.
	 * @return the entire array
	 */
	public byte[] getArrayUInt08() { return array; }

	/**
	 * Sets the entire array.
	 * @param array the entire array
	 */
	public void setArrayUInt08(byte[] array)
	{
		// The caller's array is kept as given, not copied; later writes made directly to it do not
		// call setChanged.
		this.array = array;
		setChanged(true);
	}

	/**
	 * Gets an unsigned 8 bit value at the specified index.
	 * @param index
	 * @return an unsigned 8 bit value
	 */
	public short getValueUInt08(int index) { return (short)(array[index] & 0xFF); }

	/**
	 * Sets an unsigned 8 bit value at the specified index.
	 * @param index
	 * @param value the value to assign
	 */
	public void setValueUInt08(int index, short value)
	{
		// Only the low 8 bits are kept: 300 (0x12C) is stored as 44 (0x2C). A stored byte of -1
		// reads back as 255.
		array[index] = (byte)(value & 0xFF);
		setChanged(true);
	}

	@Override
	public int numberOfCells() { return (array == null) ? 0 : array.length; }

	@Override
	public void getFromByteStream(InputByteStream is)
	{
		// The whole array is replaced by whatever the stream returns.
		array = is.getByteArray();
	}

	@Override
	public void putIntoByteStream(OutputByteStream os)
	{
		os.putByteArray(array);
	}

	/**
	 * Gets the number of bytes each array cell represents.
	 * @return number of bytes
	 */
	@Override
	public int bytesPerCell() { return 1; }

	/**
	 * Appends the contents of this message segment to the specified {@code StringBuilder}.
	 * @param sb the {@code StringBuilder} to append to
	 */
	@Override
	public void toString(StringBuilder sb)
	{
		super.toString(sb);
		sb.append("array=").append(Arrays.toString(array)).append(";");
	}
}
