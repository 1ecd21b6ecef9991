/*
 * Stand-in for Synthetica's DateComboBox (commercial, can't be had here): SwingX's
 * JXDatePicker, plus setDate(long).
 */
package de.javasoft.swing;

import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

public class DateComboBox extends JXDatePicker
{
	public void setDate(long millis)
	{
		setDate(new Date(millis));
	}
}
