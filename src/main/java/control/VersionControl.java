package control;

/**
 * The version of the HMI application (the same as the version in pom.xml).
 */
public class VersionControl {

	/**
	 * toDec joins any number of parts with dots; an empty array would give an empty string.
	 */
	private static final int[] VERSION = { 1, 0, 0 };

	/**
	 * Gets the version as a dotted decimal string.
	 *
	 * @return the version, e.g. "1.0.0"
	 */
	public static String toDec() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < VERSION.length; i++) {
			if (i > 0) {
				result.append('.');
			}
			result.append(VERSION[i]);
		}
		return result.toString();
	}

	private VersionControl() {}
}
