/*
 * Stand-in for the JDK's Windows look and feel, which the JDK on Linux lacks.
 * SimpleDropDownButton only tests instanceof against it; it is never installed here.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel
{
	public String getName()
	{
		return "Windows";
	}

	public String getID()
	{
		return "Windows";
	}

	public String getDescription()
	{
		return "Windows look and feel (not available on this system)";
	}

	public boolean isNativeLookAndFeel()
	{
		return false;
	}

	public boolean isSupportedLookAndFeel()
	{
		return false;
	}
}
