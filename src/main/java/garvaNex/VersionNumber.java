package garvaNex;

/**
 * This class represents a version number made of the segments major, minor, patch and build.
 * The segments are displayed in a dec format.
 */
public class VersionNumber extends SegmentNumber
{
	/**
	 * Position i names segment i, matching the index constants below.
	 */
	final public static String[] SuffixList = { "major", "minor", "patch", "build" };

	final public static int MajorSegmentIndex = 0;
	final public static int MinorSegmentIndex = 1;
	final public static int PatchSegmentIndex = 2;
	final public static int BuildSegmentIndex = 3;

	public VersionNumber(StreamComponentContainerInterface container, String name)
	{
		super(container, name, SuffixList);
	}

	@Override
	public String toString()
	{
		// Gives the decimal form of all segments.
		return getDecNumber();
	}

}
