package garvaNex;

/**
 * Base class to implement the interface {@code ChangeableObjectInterface}.
 */
public abstract class ChangeableObject implements ChangeableObjectInterface
{
	/**
	 * New objects start as changed and stay so until setChanged(false) is called.
	 */
	private boolean hasChanged = true;

	/**
	 * Creates a {@code ChangeableObject}.
	 */
	public ChangeableObject()
	{
	}

	/**
	 * Creates a copy of the specified {@code ChangeableObject}.
	 * @param changeableObject
	 */
	public ChangeableObject(ChangeableObject changeableObject)
	{
		// A copy keeps the source's change state instead of resetting it.
		hasChanged = changeableObject.hasChanged;
	}

	@Override
	public boolean hasChanged() { return hasChanged; }

	@Override
	public void setChanged(boolean hasChanged) { this.hasChanged = hasChanged; }

	/**
	 * Nothing to check by default; subclasses override this to throw on invalid contents.
	 */
	@Override
	public void validate() throws RuntimeException
	{
	}

	/**
	 * Gets the name of the implementing class.
	 * @return the name of the class
	 */
	@Override
	public String getClassName() { return getClass().getSimpleName(); }

	/**
	 * Appends the contents of this message segment to the specified {@code StringBuilder}.
	 * @param sb the {@code StringBuilder} to append to
	 */
	@Override
	public void toString(StringBuilder sb)
	{
		sb.append(getClassName()).append(ClassNameSeperator);
		sb.append("hasChanged=").append(hasChanged).append(ObjectMemberSeperator);
	}

	/**
	 * Gets a {@code String} representation of this {@code ChangeableObject}.
	 * @return a {@code String} representation
	 */
	@Override
	public final String toString()
	{
		// Subclasses extend the output by overriding toString(StringBuilder) and calling super
		// first; this method is final so both forms always agree.
		StringBuilder sb = new StringBuilder(1024);
		toString(sb);
		return sb.toString();
	}
}
