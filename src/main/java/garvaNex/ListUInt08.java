package garvaNex;

/**
 * Acts as a container for an arbitrary number of {@code StreamComponent}s
 * that can get stored to or retrieved from a {@code ByteStream}.
 */
public abstract class ListUInt08 extends StreamComponentList
{
	/**
	 * Base name for the elements. Element i is named identifier + i, e.g. "val" gives "val0",
	 * "val1".
	 */
	private final String identifier;

	/**
	 * Creates a {@code ListUInt08}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the message segment
	 */
	public ListUInt08(StreamComponentContainerInterface streamComponentContainer, String identifier)
	{
		super(streamComponentContainer);
		this.identifier = identifier;
	}

	/**
	 * Creates a new component within the list.
	 * @return the new component
	 */
	@Override
	public StreamComponentInterface getNewComponent(int i) {
		return new ValueUInt08(this, identifier + i);
	}

	/**
	 * Gets the specified component.
	 * @param i the index of the component to retrieve
	 * @return the specified component
	 */
	@Override
	public ValueUInt08 getComponent(int i)
	{
		// The cast holds as long as elements enter the list only through getNewComponent.
		return (ValueUInt08)super.getComponent(i);
	}
}
