package garvaNex;

import brileNor.ByteStream;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

/**
 * All classes that implement this interface can be transferred to a {@code ByteStream} or
 * retrieved from it. Because usually the stored objects are elements of a list it
 * must be known, too, at which point within this list the object have been started to
 * get transferred or have been retrieved. For this reason the interface holds a link to
 * its owner, provides the identifier of the managed object as well as the usual debug
 * features like:
 * <UL>
 * <LI>getClassName()
 * <LI>toString()
 * </UL>
 */
public interface StreamComponentInterface extends ChangeableObjectInterface
{
	/**
	 * Gets the current owner of the object implementing this interface.
	 * @return the current owner
	 */
	StreamComponentContainerInterface getContainer();

	/**
	 * Sets the owner of the object implementing this interface.
	 * @param streamComponentContainer future owner
	 * @return boolean indicating whether the owner was changed
	 */
	boolean setContainer(StreamComponentContainerInterface streamComponentContainer);

	/**
	 * Tests if byte alignment of a component should be ignored. The result depends on the content
	 * of this component and if it is nested within another {@code StreamComponentInterface}
	 * @return {@code true} if byte alignment should be ignored, otherwise {@code false}
	 */
	boolean ignoreByteAlignment();

	/**
	 * Returns the size in bytes that the component will occupy within a byte stream
	 * when it is put into.
	 * @return size in bytes
	 */
	int getSizeInByte();

	/**
	 * Returns the size in bytes that the component will occupy within a byte stream
	 * when it is put into as with knowledge of the current offset into the byte stream.
	 * This is useful for classes the occupy their size in byte depending to this offset.   
	 * @param offset offset into the byte stream
	 * @return size in bytes.
	 */
	int getSizeInByte(int offset);
	
	/**
	 * Return the bytes that will be skipped before reading/writing a component
	 * when a given offset within a byte stream is assumed.
	 * @param offset offset into the byte stream
	 * @return number of bytes to skip
	 */
	int getNumberOfHeadBytesToSkip(int offset);
	
	/**
	 * Return the bytes that will be skipped after reading/writing a component
	 * when a given offset within a byte stream is assumed.
	 * @param offset offset into the byte stream
	 * @return number of bytes to skip
	 */
	int getNumberOfTailBytesToSkip(int offset);

	/**
	 * Skips all head bytes to align a stream component to its byte size.
	 * @param bs
	 */
	void skipHeadBytes(ByteStream bs);

	/**
	 * Skips all tail bytes to align a stream component to its byte size.
	 * @param bs
	 */
	void skipTailBytes(ByteStream bs);

	/**
	 * Reads the component from the given byte stream.
	 * @param is stream to read the component from
	 */
	void getFromByteStream(InputByteStream is);

	/**
	 * Writes the component into the given byte stream.
	 * @param os Byte stream to be written to
	 */
	void putIntoByteStream(OutputByteStream os);
}
