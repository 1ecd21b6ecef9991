package garvaNex;

import brileNor.ByteStream;

/**
 * Base class to manage {@code StreamComponent}s and implement the interface
 * {@code StreamComponentInterface}.
 */
public abstract class StreamComponent extends ChangeableObject
	implements StreamComponentInterface
{
	/**
	 * Identifiers must start with an ASCII letter or underscore and continue with letters, digits
	 * or underscores. "1x" and "a-b" are rejected.
	 */
	public static final String EnglishIdentifier = "[_A-Za-z][_A-Za-z0-9]*";

	private StreamComponentContainerInterface container;
	private final String identifier;

	/**
	 * Creates a {@code StreamComponent}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the message segment
	 */
	public StreamComponent(StreamComponentContainerInterface streamComponentContainer, String identifier)
	{
		if (streamComponentContainer == null)
			throw new NullPointerException("Undefined container!");
		// Joining the container appends this component to the container's list, so construction
		// order fixes stream order.
		setContainer(streamComponentContainer);
		if (identifier == null)
			throw new NullPointerException("Undefined identifier!");
		// The identifier is assigned before it is checked because the error message is built with
		// getIdentifier(), which reads it.
		this.identifier = identifier;
		if (!identifier.matches(EnglishIdentifier))
			throw new IllegalArgumentException(getIdentifier() + " is an invalid identifier!");
	}

	/**
	 * Creates a copy of the specified {@code StreamComponent}.
	 * @param streamComponent
	 */
	public StreamComponent(StreamComponent streamComponent)
	{
		identifier = streamComponent.identifier;
		container = streamComponent.container;
		// The copy is a distinct object, so it is appended to the end of the source's container
		// rather than replacing the source.
		container.appendComponent(this);
	}

	@Override
	public StreamComponentContainerInterface getContainer() { return container; }

	@Override
	public boolean setContainer(StreamComponentContainerInterface streamComponentContainer)
	{
		// Re-setting the same container is a no-op that returns false, so the component is never
		// listed twice.
		if (this.container == streamComponentContainer)
			return false;
		// The component leaves the old container before joining the new one, so it is never listed
		// in both.
		if (this.container != null)
			this.container.removeComponent(this);
		this.container = streamComponentContainer;
		if (this.container != null)
			this.container.appendComponent(this);
		return true;
	}

	/**
	 * Gets the unique identifier of this component within the component container.
	 * @return the unique identifier of this component
	 */
	public String getIdentifier()
	{
		// The prefix is the container's class name, not its identifier. Same-named components in
		// two containers of one class therefore give the same text.
		return container.getClassName() + '.' + identifier;
	}

	/**
	 * Gets a label text of this component within the component container, which might not be unique
	 * if a name has multiple appearances within the container.
	 * @return a label text of this component
	 */
	public String getLabelText()
	{
		return identifier;
	}

	@Override
	public void skipHeadBytes(ByteStream bs)
	{
		// Padding is skipped only when alignment is honoured; under a top-level
		// StreamComponentContainer it is ignored.
		if ((bs != null) && !ignoreByteAlignment())
			bs.incOffset(getNumberOfHeadBytesToSkip(bs.getOffset()));
	}

	@Override
	public void skipTailBytes(ByteStream bs)
	{
		if ((bs != null) && !ignoreByteAlignment())
			bs.incOffset(getNumberOfTailBytesToSkip(bs.getOffset()));
	}

	@Override
	public boolean ignoreByteAlignment() { return container.ignoreByteAlignment(); }

	@Override
	public final int getSizeInByte(int offset)
	{
		int size = 0;
		// Head padding depends on the start offset. Tail padding is measured at the offset after
		// head padding and body, because both depend on position.
		if (!ignoreByteAlignment())
			size += getNumberOfHeadBytesToSkip(offset + size);
		size += getSizeInByte();
		if (!ignoreByteAlignment())
			size += getNumberOfTailBytesToSkip(offset + size);
		return size;
	}

	/**
	 * Validates the contents of the message segment.
	 * @throws RuntimeException
	 */
	@Override
	public void validate() throws RuntimeException {}

	/**
	 * Appends the contents of this message segment to the specified {@code StringBuilder}.
	 * @param sb the {@code StringBuilder} to append to
	 */
	@Override
	public void toString(StringBuilder sb)
	{
		super.toString(sb);
		sb.append("identifier=").append(identifier).append(ChangeableObjectInterface.ObjectMemberSeperator);
	}
}
