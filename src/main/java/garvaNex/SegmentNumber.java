package garvaNex;

/**
 * Base class for segmented numbers with an arbitrary number of segments, between which
 * a separator is inserted. The separators are either "." for decimal segments or ":" for
 * hexadecimal segments. With the strings SegmentNumberPattern defined below, this base class
 * takes care of accurately formatting such numbers into text form and accepting the same.
 */
public abstract class SegmentNumber extends StreamComponentContainer
{
	/**
	 * One to three decimal digits per segment and at least two segments. The regex does not cap
	 * the value, so "300" passes here and is left to the segment's setValueAsText.
	 */
	private static final String DecSegmentNumberPattern = "[0-9]{1,3}(\\.[0-9]{1,3})+";
	/**
	 * Exactly two uppercase hex digits per segment. Lowercase text such as "aa:bb" is rejected.
	 */
	private static final String HexSegmentNumberPattern = "[0-9A-F]{2,2}(\\:[0-9A-F]{2,2})+";
	private static final String DecSegmentSeparatorChar = ".";
	private static final String HexSegmentSeparatorChar = ":";
	/**
	 * Matches the "+" in both patterns, which require at least one separator and so at least two
	 * segments.
	 */
	private static final int MinNumberOfSegments = 2;
	private final ValueUInt08[] segmentList;

	/**
	 * Creates a {@code SegmentNumber}.
	 * @param streamComponentContainer the parent component container
	 * @param nSegments the number of segments
	 */
	private SegmentNumber(StreamComponentContainerInterface streamComponentContainer, int nSegments)
	{
		// nSegments is only the list's initial capacity here. The range check has to follow
		// super() because Java requires super() to come first.
		super(streamComponentContainer, nSegments);
		if (nSegments < MinNumberOfSegments)
			throw new IllegalArgumentException("Invalid length!");
		// Only the slots are allocated here; the public constructors fill every one of them.
		segmentList = new ValueUInt08[nSegments];
	}

	/**
	 * Creates a {@code SegmentNumber}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the message segment
	 * @param names a list of segment names
	 */
	public SegmentNumber(StreamComponentContainerInterface streamComponentContainer, String identifier, String[] names)
	{
		// names.length sets the segment count. A null array throws NullPointerException before any
		// delegation happens.
		this(streamComponentContainer, names.length);
		for (int i = 0; i < segmentList.length; ++i)
		{
			segmentList[i] = new ValueUInt08(this, identifier + "_" + names[i]);
		}
	}

	/**
	 * Creates a {@code SegmentNumber}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the message segment
	 * @param nSegments the number of segments that will be handles by this class
	 */
	public SegmentNumber(StreamComponentContainerInterface streamComponentContainer, String identifier, int nSegments)
	{
		this(streamComponentContainer, nSegments);
		for (int i = 0; i < segmentList.length; ++i)
		{
			// Segment names are identifier + "_" + index, e.g. "mac" gives "mac_0" through
			// "mac_5".
			segmentList[i] = new ValueUInt08(this, identifier + "_" + i);
		}
	}

	/**
	 * Gets the number of segments.
	 * @return the number of segments
	 */
	public int getNumberOfSegments() { return segmentList.length; }

	/**
	 * Gets the value of the specified segment.
	 * @param i the index to a segment
	 * @return the value of the specified segment
	 */
	public short getSegment(int i) { return segmentList[i].getValueUInt08(); }

	/**
	 * Sets the value of the specified segment.
	 * @param i the index to a segment
	 * @param value the value to assign to the specified segment
	 */
	public void setSegment(int i, short value) { segmentList[i].setValueUInt08(value); }

	/**
	 * Gets a decimal string representation, e.g. "0.1.2.3" for an IPv4 address.
	 * @return a decimal string representation
	 */
	public String getDecNumber()
	{
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < segmentList.length; ++i)
		{
			if (i > 0)
				sb.append(DecSegmentSeparatorChar);
			sb.append(segmentList[i].getValueAsText());
		}
		return sb.toString();
	}

	/**
	 * Gets a hexadecimal string representation, e.g. "00:11:22:33:44:55" for an MAC address.
	 * @return a hexadecimal string representation
	 */
	public String getHexNumber()
	{
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < segmentList.length; ++i)
		{
			if (i > 0)
				sb.append(HexSegmentSeparatorChar);
			// Always two uppercase digits, e.g. 10 becomes "0A", so the output matches
			// HexSegmentNumberPattern and can be passed back to setHexNumber.
			sb.append(String.format("%02X", segmentList[i].getValueUInt08()));
		}
		return sb.toString();
	}

	/**
	 * Sets the decimal number string representation, e.g. "0.1.2.3" for an IPv4 address.
	 * @param s the number string representation
	 */
	public void setDecNumber(String s)
	{
		if ((s == null) || !s.matches(DecSegmentNumberPattern))
			throw new IllegalArgumentException("Invalid segmented number string!");
		// Escaped because split takes a regex, where a bare "." would match any character.
		String[] segments = s.split("\\" + DecSegmentSeparatorChar);
		// The pattern only ensures at least two segments; the count must equal this number's exact
		// size.
		if (segments.length != segmentList.length)
			throw new IllegalArgumentException("Invalid number of segments!");
		for (int i = 0; i < segmentList.length; ++i)
		{
			// Segments are assigned one at a time. If one assignment throws, the segments before
			// it already hold their new values.
			segmentList[i].setValueAsText(segments[i]);
		}
	}

	/**
	 * Sets the hexadecimal number string representation, e.g. "00:11:22:33:44:55" for an MAC address.
	 * @param s the number string representation
	 */
	public void setHexNumber(String s)
	{
		if ((s == null) || !s.matches(HexSegmentNumberPattern))
			throw new IllegalArgumentException("Invalid segmented number string!");
		// In a regex, ":" has no special meaning; the backslash still makes it match literally.
		String[] segments = s.split("\\" + HexSegmentSeparatorChar);
		if (segments.length != segmentList.length)
			throw new IllegalArgumentException("Invalid number of segments!");
		for (int i = 0; i < segmentList.length; ++i)
		{
			// Two hex digits always parse to 0–255, which fits one unsigned segment.
			short seg = Short.parseShort(segments[i], 16);
			segmentList[i].setValueUInt08(seg);
		}
	}
}
