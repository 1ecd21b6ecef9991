package garvaNex;

/**
 * Container for a MacAddress segment.
 */
public class MacAddress extends SegmentNumber
{
	/**
	 * Creates a {@code MacAddress}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the new component
	 */
	public MacAddress(StreamComponentContainerInterface streamComponentContainer, String identifier)
	{
		// Six one-byte segments shown in hex, e.g. "00:11:22:33:44:55".
		super(streamComponentContainer, identifier, 6);
	}

	/**
	 * Gets a {@code String} representation of this MAC address.
	 * @return a {@code String} representation
	 */
	@Override
	public String toString() { return getHexNumber(); }
}
