package garvaNex;

import brileNor.InputByteStream;

/**
 * Acts as a container for an arbitrary number of {@code StreamComponent}s
 * that can get stored to or retrieved from a {@code ByteStream}.
 */
public abstract class StreamComponentList extends StreamComponentContainer
	implements StreamComponentListInterface
{
	/**
	 * Creates a {@code StreamComponentList}.
	 * @param streamComponentContainer the parent component container
	 */
	public StreamComponentList(StreamComponentContainerInterface streamComponentContainer)
	{
		// An initial capacity of 1040 lets lists up to that size grow without reallocating.
		super(streamComponentContainer, 1040);
	}

	@Override
	public void resizeList()
	{
		final int n = numberOfComponents();
		final int m = getNewListSize();
		// Elements are removed from the end downwards, so the indices of the remaining elements
		// stay valid while shrinking.
		for (int i = n-1; i >= m; --i)
			removeComponent(getComponent(i));
		// New elements receive their final index, e.g. growing from 2 to 4 creates elements 2 and
		// 3. An element that joined the list in its constructor makes the append a no-op.
		for (int i = n; i < m; ++i)
			appendComponent(getNewComponent(i));
	}

	@Override
	public void getFromByteStream(InputByteStream is)
	{
		// The list is resized before reading, so getNewListSize must already return the count that
		// is about to be read.
		resizeList();
		super.getFromByteStream(is);
	}
}
