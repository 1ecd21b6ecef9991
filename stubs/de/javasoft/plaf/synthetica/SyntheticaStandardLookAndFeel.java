/*
 * Stand-in for Synthetica's standard look and feel (commercial, can't be had here):
 * the plain look and feel of the SyntheticaLookAndFeel stand-in.
 */
package de.javasoft.plaf.synthetica;

import java.text.ParseException;

public class SyntheticaStandardLookAndFeel extends SyntheticaLookAndFeel
{
	public SyntheticaStandardLookAndFeel() throws ParseException
	{
		super();
	}

	@Override
	public String getName()
	{
		return "SyntheticaStandardLookAndFeel";
	}

	@Override
	public String getID()
	{
		return "SyntheticaStandardLookAndFeel";
	}
}
