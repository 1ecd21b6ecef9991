/*
 * Stand-in for Synthetica's version interface (commercial, can't be had here).
 */
package de.javasoft.util;

public interface IVersion
{
	int getMajor();

	int getMinor();

	int getRevision();
}
