/*
 * Stand-in for Synthetica's icon painter (commercial, can't be had here): an Icon of the
 * given size whose paintIcon calls the overridable paint2D at the icon's position.
 */
package de.javasoft.plaf.synthetica.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.SynthContext;

public class SyntheticaBasicIconPainter implements Icon, UIResource
{
	private final SynthContext context;
	private final int width;
	private final int height;

	public SyntheticaBasicIconPainter(SynthContext context, int width, int height)
	{
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public void paint2D(SynthContext context, Graphics2D g2, float x, float y, float w, float h)
	{
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D)g.create();
		paint2D(context, g2, x, y, width, height);
		g2.dispose();
	}

	public int getIconWidth()
	{
		return width;
	}

	public int getIconHeight()
	{
		return height;
	}
}
