/*
 * Stand-in for SyntheticaAddons' utilities (commercial, can't be had here): only the
 * version that SyntheticaAddons' licence check compares with the licence's MaxVersion.
 */
package de.javasoft.synthetica.addons;

import de.javasoft.util.IVersion;

public class SyntheticaAddonsUtilities
{
	public static IVersion getVersion()
	{
		return new IVersion()
		{
			public int getMajor()
			{
				return 1;
			}

			public int getMinor()
			{
				return 0;
			}

			public int getRevision()
			{
				return 0;
			}
		};
	}
}
