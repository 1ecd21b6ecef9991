/*
 * Stand-in for the commercial Synthetica look and feel, which can't be had here.
 * A plain look and feel on Swing's Metal with the static members the program calls.
 * It checks no licence: the licence keys that CounterHMIMain puts into UIManager stay placeholders.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.xml.parsers.DocumentBuilderFactory;

public abstract class SyntheticaLookAndFeel extends MetalLookAndFeel
{
	private static Font font = null;

	public SyntheticaLookAndFeel() throws ParseException
	{
		super();
		loadCustomXML();
	}

	/**
	 * Hook for subclasses that load a custom XML configuration.
	 */
	protected void loadCustomXML() throws ParseException
	{
	}

	/**
	 * Reads the XML configuration of the given class path resource.
	 *
	 * @param fileName the resource name
	 * @throws ParseException if the resource can't be read or is no XML
	 */
	protected void loadXMLConfig(String fileName) throws ParseException
	{
		try (InputStream in = getClass().getResourceAsStream(fileName))
		{
			if(in == null)
				throw new ParseException("Resource not found: " + fileName, 0);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch(ParseException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new ParseException(fileName + ": " + e.getMessage(), 0);
		}
	}

	@Override
	public UIDefaults getDefaults()
	{
		UIDefaults defaults = super.getDefaults();
		if(font != null)
			applyFont(defaults);
		return defaults;
	}

	public static Font getFont()
	{
		if(font == null)
		{
			Font f = UIManager.getFont("Label.font");
			return (f != null) ? f : new Font(Font.DIALOG, Font.PLAIN, 12);
		}
		return font;
	}

	public static String getFontName()
	{
		return getFont().getFontName();
	}

	public static int getFontSize()
	{
		return getFont().getSize();
	}

	/**
	 * Sets the font that the UI defaults use from now on.
	 */
	public static void setFont(String name, int size)
	{
		font = new FontUIResource(name, Font.PLAIN, size);
		applyFont(UIManager.getDefaults());
	}

	private static void applyFont(UIDefaults defaults)
	{
		for(Enumeration<Object> keys = defaults.keys(); keys.hasMoreElements();)
		{
			Object key = keys.nextElement();
			if(defaults.get(key) instanceof FontUIResource)
				defaults.put(key, font);
		}
	}

	public static void setAntiAliasEnabled(boolean enabled)
	{
		System.setProperty("awt.useSystemAAFontSettings", enabled ? "on" : "off");
		System.setProperty("swing.aatext", String.valueOf(enabled));
	}

	public static Object get(String key, Component c)
	{
		return UIManager.get(key);
	}

	public static int getInt(String key, Component c)
	{
		return UIManager.getInt(key);
	}

	public static int getInt(String key, Component c, int defaultValue)
	{
		Object value = UIManager.get(key);
		return (value instanceof Integer) ? (Integer)value : defaultValue;
	}

	public static Insets getInsets(String key, Component c, boolean copy)
	{
		Insets insets = UIManager.getInsets(key);
		return (insets != null && copy) ? (Insets)insets.clone() : insets;
	}

	public static Icon loadIcon(String key)
	{
		return UIManager.getIcon(key);
	}
}
