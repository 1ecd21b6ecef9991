package garvaNex;

/**
 * Establishes a {@code StreamComponentList} that can get stored to or retrieved from a {@code
 * ByteStream}. The list consists of an arbitrary number of {@code StreamComponent} objects.
 */
public interface StreamComponentListInterface extends StreamComponentContainerInterface
{
	/**
	 * Gets the upcoming list size, which may deviate from {@code numberOfComponents()}.
	 * @return the upcoming list size
	 */
	int getNewListSize();

	/**
	 * Creates a new component within the list.
	 * @return the new component
	 */
	StreamComponentInterface getNewComponent(int i);

	/**
	 * Resizes the list adopting the size to the upcoming list size.
	 */
	void resizeList();
}
