package garvaNex;

import java.util.ArrayList;

import brileNor.ByteStream;
import brileNor.InputByteStream;
import brileNor.OutputByteStream;

/**
 * This class combines the interfaces to a container of other stream components and serialized streams.
 * Implementing classes contain an arbitrary number of components. To handle the components, this
 * class provides the following methods:
 * <UL>
 * <LI>numberOfComponents()
 * <LI>appendComponent(sci)
 * <LI>removeComponent(sci)
 * <LI>getComponent(i)
 * <LI>containsComponent(sci)
 * </UL>
 */
public abstract class StreamComponentContainer implements StreamComponentContainerInterface
{
	public final static int DefaultListSize = 8;
	/**
	 * The first four components are treated as the message header by getHeaderFromByteStream; all
	 * later ones form the body.
	 */
	private final int HEADER_ELEMENTS = 4;
	/**
	 * List order is append order, and every read, write and size calculation walks this order.
	 */
	private ArrayList<StreamComponentInterface> list;
	private StreamComponentContainerInterface container;

	/**
	 * Creates a {@code StreamComponentContainer}.
	 */
	public StreamComponentContainer() {
		// A null parent makes this a top-level container, which ignores byte alignment.
		this(null, DefaultListSize);
	}
	
	/**
	 * Creates a {@code StreamComponentContainer}.
	 * @param initialCapacity initial capacity
	 */
	public StreamComponentContainer(int initialCapacity) {
		this(null, initialCapacity);
	}
	
	/**
	 * Creates a {@code StreamComponentContainer}.
	 * @param streamComponentContainer the parent component container
	 */
	public StreamComponentContainer(StreamComponentContainerInterface streamComponentContainer) {
		this(streamComponentContainer, DefaultListSize);
	}
	
	/**
	 * Creates a {@code StreamComponentContainer}.
	 * @param streamComponentContainer the parent component container
	 * @param initialCapacity initial capacity
	 */
	public StreamComponentContainer(StreamComponentContainerInterface streamComponentContainer, int initialCapacity)
	{
		list = new ArrayList<StreamComponentInterface>(initialCapacity);
		// The list must exist before joining a parent. The parent's membership check calls equals
		// on this container, and equals reads list.
		setContainer(streamComponentContainer);
	}

	@Override
	public StreamComponentContainerInterface getContainer() { return container; }

	@Override
	public boolean setContainer(StreamComponentContainerInterface streamComponentContainer)
	{
		if (this.container == streamComponentContainer)
			return false;
		if (this.container != null)
			this.container.removeComponent(this);
		this.container = streamComponentContainer;
		if (this.container != null)
			this.container.appendComponent(this);
		return true;
	}

	@Override
	public boolean isTopLevelContainer() { return getContainer() == null; }

	/**
	 * Tests two {@code StreamComponentContainer}s for logical equality.
	 * @param o object to test for equality
	 * @return {@code true} if they match, otherwise {@code false}
	 */
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof StreamComponentContainer)
		{
			StreamComponentContainer other = (StreamComponentContainer)o;
			// Only the component lists are compared, element by element. Neither the parent nor
			// the concrete class takes part.
			return list.equals(other.list);
		}
		return false;
	}

	/*
	 * functions related to the component list
	 */

	@Override
	public int numberOfComponents() { return list.size(); }

	@Override
	public boolean containsComponent(StreamComponentInterface sci)
	{
		// Membership uses equals. For nested containers that means equal contents, so two empty
		// sub-containers count as the same entry.
		return list.contains(sci);
	}

	@Override
	public boolean appendComponent(StreamComponentInterface sci)
	{
		if (sci == null)
			throw new NullPointerException("appendComponent(): Undefined streamableObject!");
		// Duplicates are not added; the method returns false instead.
		if (containsComponent(sci))
			return false;
		return list.add(sci);
	}

	@Override
	public boolean removeComponent(StreamComponentInterface sci)
	{
		if (sci == null)
			throw new NullPointerException("removeComponent(): Undefined streamableObject!");
		// Removing an absent component is not an error; the method returns false.
		if (!containsComponent(sci))
			return false;
		return list.remove(sci);
	}

	@Override
	public StreamComponentInterface getComponent(int i)
	{
		return list.get(i);
	}

	/*
	 * functions related to SerializedStream
	 */

	@Override
	public final boolean ignoreByteAlignment()
	{
		// Without a parent, alignment is ignored. Otherwise the setting is inherited, so a nested
		// container always follows its parent.
		if (getContainer() == null)
			return true;
		return getContainer().ignoreByteAlignment();
	}

	/**
	 * Containers add no padding of their own; only their members pad themselves.
	 */
	@Override
	public int getNumberOfHeadBytesToSkip(int offset) { return 0; }

	@Override
	public int getNumberOfTailBytesToSkip(int offset) { return 0; }

	@Override
	public void skipHeadBytes(ByteStream bs)
	{
		if ((bs != null) && !ignoreByteAlignment())
			bs.incOffset(getNumberOfHeadBytesToSkip(bs.getOffset()));
	}

	@Override
	public void skipTailBytes(ByteStream bs)
	{
		if ((bs != null) && !ignoreByteAlignment())
			bs.incOffset(getNumberOfTailBytesToSkip(bs.getOffset()));
	}

	/**
	 * The size is measured from offset 0. It can differ when the container starts at another
	 * offset, because member padding depends on position.
	 */
	@Override
	public final int getSizeInByte() { return getSizeInByte(0); }

	@Override
	public int getSizeInByte(int offset)
	{
		int size = 0;
		// Each member is measured at its running offset. For example, at offset 3 with a 2-byte
		// first member, the second member is measured at offset 5.
		for (int i = 0; i < list.size(); ++i)
			size += getComponent(i).getSizeInByte(offset + size);
		return size;
	}

	@Override
	public void validate()
	{
		for (int i = 0; i < list.size(); ++i)
			getComponent(i).validate();
	}

	@Override
	public boolean hasChanged()
	{
		// A container has no change flag of its own; it counts as changed if any member has.
		for (int i = 0; i < list.size(); ++i)
			if (getComponent(i).hasChanged())
				return true;
		return false;
	}

	@Override
	public void setChanged(boolean changeState)
	{
		// Sets the state of every member, because hasChanged is derived from the members.
		for (int i = 0; i < list.size(); ++i)
			getComponent(i).setChanged(changeState);
	}

	@Override
	public void getFromByteStream(InputByteStream bs)
	{
		for (int i = 0; i < list.size(); ++i)
			getComponent(i).getFromByteStream(bs);
	}

	/*
	 * functions related to a message structure
	 */
	
	/**
	 * Reads the header part of the message from the given byte stream.
	 * @param is stream to read the message header from
	 */
	public void getHeaderFromByteStream(InputByteStream is)
	{
		//read all header fields
		for (int i = 0; i < HEADER_ELEMENTS; ++i)
			getComponent(i).getFromByteStream(is);
	}

	
	/**
	 * Reads the body part of the message from the given byte stream with attention to 
	 * the length of the message body.
	 * @param is Byte stream to read from
	 * @param length number of bytes to read from message body
	 */
	public void getBodyFromByteStream(InputByteStream is, int length)
	{
		//read all body fields
		int included_bytes = length;
		// The body starts after the header components and stops once the given length is used up.
		// A length of zero or less reads nothing.
		for (int i = HEADER_ELEMENTS; i < list.size(); ++i)
		{
			if(included_bytes > 0)
			{
				getComponent(i).getFromByteStream(is);
				// Members are read whole and counted without their alignment padding. With length
				// 3 and 2-byte members, two members (4 bytes) are read.
				included_bytes -= getComponent(i).getSizeInByte();
			}
			else
				break;
		}
	}

	@Override
	public void putIntoByteStream(OutputByteStream os)
	{
		for (int i = 0; i < list.size(); ++i)
			getComponent(i).putIntoByteStream(os);
	}

	/**
	 * Gets the name of the implementing class.
	 * @return the name of the class
	 */
	@Override
	public String getClassName() { return getClass().getSimpleName(); }

	/**
	 * Appends the contents of this changeable component to the specified {@code StringBuilder}.
	 * @param sb the {@code StringBuilder} to append to
	 */
	@Override
	public final void toString(StringBuilder sb)
	{
		sb.append(getClassName()).append(ClassNameSeperator);
		// The change state is recomputed from the members, not stored.
		sb.append("hasChanged=").append(hasChanged()).append(ObjectMemberSeperator);
		for (int i = 0; i < list.size(); ++i)
		{
			StreamComponentInterface sci = getComponent(i); 
			// Each member prints through its own toString(). ChangeableObject's toString()
			// delegates to toString(StringBuilder).
			sb.append(sci.toString());
		}
	}

	/**
	 * Gets a {@code String} representation of this {@code StreamComponentContainer}.
	 * @return a {@code String} representation
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(1024);
		toString(sb);
		return sb.toString();
	}
}
