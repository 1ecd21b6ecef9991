package garvaNex;

/**
 * Acts as a container for an arbitrary number of {@code StreamComponent}s
 * that can get stored to or retrieved from a {@code ByteStream}.
 */
public abstract class SceneAnalysisObjectList extends StreamComponentList
{
	/**
	 * Base name for the elements. Element i is named identifier + "[" + i + "]", e.g.
	 * "objects[2]".
	 */
	private final String identifier;

	/**
	 * Creates a {@code SceneAnalysisObjectList}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the message segment
	 */
	public SceneAnalysisObjectList(StreamComponentContainerInterface streamComponentContainer, String identifier)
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
		// Each new object is created with this list as its parent container.
		return new SceneAnalysisObject(this, identifier + "[" + i + "]");
	}

	/**
	 * Gets the specified component.
	 * @param i the index of the component to retrieve
	 * @return the specified component
	 */
	@Override
	public SceneAnalysisObject getComponent(int i)
	{
		// The cast holds as long as elements enter the list only through getNewComponent.
		return (SceneAnalysisObject)super.getComponent(i);
	}
}
