package garvaNex;

/**
 * Introduces some additional functions for handling a list of stream components.
 * <UL>
 * <LI>numberOfComponents()
 * <LI>getComponent(i)
 * <LI>containsComponent(obj)
 * <LI>appendComponent(obj)
 * <LI>removeComponent(obj)
 * </UL>
 */
public interface StreamComponentContainerInterface extends StreamComponentInterface
{
	/**
	 * Tests if a {@code StreamComponentContainerInterface} is a top level container.
	 * @return {@code true} if  a {@code StreamComponentContainerInterface} is a top level container,
	 * otherwise {@code false}
	 */
	boolean isTopLevelContainer();

	/**
	 * Gets the current number of stream components within the stream component container.
	 * @return the current number of stream components within the stream component container
	 */
	int numberOfComponents();

	/**
	 * Gets a {@code StreamComponentInterface}.
	 * @param i an index pointing to a stream component
	 * @return the stream component pointed by the index
	 */
	StreamComponentInterface getComponent(int i);

	/**
	 * Tests the existence of a {@code StreamComponentInterface}.
	 * @param sci
	 * @return {@code true} if the {@code StreamComponentInterface} exists in the stream component
	 * container, otherwise {@code false}
	 */
	boolean containsComponent(StreamComponentInterface sci);

	/**
	 * Appends a stream component to the stream component container.
	 * @param sci the stream component to append
	 * @return if the stream component was appended the return value is {@code true}, otherwise if the
	 * stream component was already contained in the component container the return value is
	 * {@code false}
	 */
	boolean appendComponent(StreamComponentInterface sci);

	/**
	 * Removes a stream component from the stream component container.
	 * @param sci the stream component to remove
	 * @return if the stream component was removed the return value is {@code true}, otherwise if the
	 * stream component was not contained in the component container the return value is {@code false}
	 */
	boolean removeComponent(StreamComponentInterface sci);
}
