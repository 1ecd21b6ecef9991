package garvaNex;

/**
 * All classes that implement this interface keep track of changes to their contents and provide
 * simple and useful debug features like:
 * <UL>
 * <LI>getClassName()
 * <LI>toString()
 * </UL>
 */
public interface ChangeableObjectInterface
{
	/**
	 * Written after the class name in toString output, e.g. "BytesToSkip#hasChanged=true;".
	 */
	public static final String ClassNameSeperator = "#";
	/**
	 * Written after each member value; changing either separator changes every toString text built
	 * from them.
	 */
	public static final String ObjectMemberSeperator = ";";

	/**
	 * Test if a component has changed.
	 * @return {@code true} if the component has changed otherwise false
	 */
	boolean hasChanged();

	/**
	 * Set the change state of a component.
	 * @param changeState the new state
	 */
	void setChanged(boolean changeState);

	/**
	 * Validates the contents of the message segment.
	 * @throws RuntimeException
	 */
	void validate() throws RuntimeException;

	/**
	 * Gets the name of the implementing class.
	 * @return the name of the class
	 */
	String getClassName();

	/**
	 * Appends the contents of this changeable component to the specified {@code StringBuilder}.
	 * @param sb the {@code StringBuilder} to append to
	 */
	void toString(StringBuilder sb);
}
