/*
 * Stand-in for Synthetica's DateComboBox (commercial, can't be had here): SwingX's
 * JXDatePicker.
 */
package de.javasoft.swing;

import org.jdesktop.swingx.JXDatePicker;

public class DateComboBox extends JXDatePicker
{
}
