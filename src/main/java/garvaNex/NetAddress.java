package garvaNex;

/**
 * Container for a NetAddress segment.
 */
public class NetAddress extends SegmentNumber
{
	/**
	 * Creates a {@code NetAddress}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the new component
	 */
	public NetAddress(StreamComponentContainerInterface streamComponentContainer, String identifier)
	{
		super(streamComponentContainer, identifier, 4);
	}

	/**
	 * Gets a {@code String} representation of this net address.
	 * @return a {@code String} representation
	 */
	@Override
	public String toString() { return getDecNumber(); }
}
