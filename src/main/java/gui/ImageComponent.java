package gui;

import control.Debug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows one image scaled by the current ScalingFactor; the component's size and preferred size
 * always follow the scaled image size.
 */
class ImageComponent extends JComponent 
	{
/**
 * Declaration of available image scaling factors
 *
 */
	public enum ScalingFactor
		{
		FACTOR_100(1.0f, "100%"),
		FACTOR_125(1.25f, "125%"),
		FACTOR_150(1.5f, "150%"),
		FACTOR_175(1.75f, "175%"),
		FACTOR_200(2.0f, "200%");

		private final int scaledWidth;
		private final int scaledHeight;
		private final float factor;
		private final String description;

		ScalingFactor(float factor, String description)
			{
			this.factor = factor;
			this.description = description;
			// Sizes derive from a 320x240 base, e.g. FACTOR_125 gives 400x300 and FACTOR_175 gives
			// 560x420.
			this.scaledWidth  = Math.round(320.0f * factor);
			this.scaledHeight = Math.round(240.0f * factor);
			}

		public int getScaledHeight()
			{
			return scaledHeight;
			}

		public int getScaledWidth()
			{
			return scaledWidth;
			}

		public float getFactor()
			{
			return factor;
			}
		/**
		 * Returns the scaled float value
		 * @param value float value to scale
		 * @return the scaled float value
		 */
		public float getScaledValue(float value)
			{
			return (factor * value);
			}

		/**
		 * Returns the scaled Integer value
		 * @param value Integer value to scale
		 * @return the scaled Integer value
		 */
		public int getScaledValue(int value)
			{
			// Rounds to nearest, e.g. 5 at 175% is 8.75, which becomes 9.
			return Math.round(getScaledValue((float)value));
			}

		@Override
		public String toString()
			{
			return description;
			}
		}
/**
 * Name of class used for tracing
 */
	private final String ClassName = this.getClass().getSimpleName();
/**
 * Height of scaled Image
 */
	private int imageheight = 0;
/**
 * Width of scaled Image
 */
	private int imagewidth = 0;
/**
 * Image
 */
	private Image image = null;
/**
 * Current scaling factor
 */
	private ScalingFactor scalingfactor = ScalingFactor.FACTOR_200;
/**
 * FLAG if additional information shall be shown
 */
	private boolean showLines = false;

/**
 * Only purpose of object is to draw additional (line) data on top
 * of image. 
 */
	private final GraphicsComponent graphicsComponent;


	public ImageComponent()
		{
		super();
		// Before any image is set, the size comes from the default FACTOR_200, i.e. 640x480.
		this.imageheight = scalingfactor.getScaledHeight();
		this.imagewidth  = scalingfactor.getScaledWidth();
		this.setPreferredSize(new Dimension(imagewidth, imageheight));
		this.setSize(this.getPreferredSize());
		this.graphicsComponent = new GraphicsComponent(this);
		Debug.traceMethod(new StringBuilder().append(ClassName).append("::Constructor")
		.append(" w=").append(this.getWidth()).append(" h=").append(this.getHeight())
		.toString());
		}
	/**
	 * Returns {@link #graphicsComponent} 
	 * @return {@link #graphicsComponent}
	 */
	public GraphicsComponent getGraphicsComponent()
		{
		return graphicsComponent;
		}
	/**
	 * Return the current image scaling factor
	 * @return current scaling factor
	 */
	public ScalingFactor getScalingFactor()
		{
		return(scalingfactor);
		}
	/**
	 * Returns {@link #showLines}
	 * @return FLAG if additional information shall be shown or not
	 */
	public boolean getShowLines()
		{
		return showLines;
		}
	/**
	 * Sets {@link #showLines}
	 * @param show new FLAG value
	 */
	public void setShowLines(boolean show)
		{
		if(this.showLines != show)
			{
			Debug.traceMethod("setShowLines to " + show);
			this.showLines = show;
			if (show)
				{
				graphicsComponent.setVisible(true);
				graphicsComponent.repaint();
				}
			else
				{
				graphicsComponent.setVisible(false);
				// Hiding the overlay repaints this component so the area is redrawn without the
				// lines.
				repaint();
				}
			}
		}
	/**
	 * Returns {@link #image}
	 * @return current image
	 */
	public Image getImage()
		{
		return image;
		}
		
	public void setImage(BufferedImage image)
		{
		Debug.traceMethod(ClassName + "::setImage");
		// A null image leaves the previous image and size unchanged.
		if (image != null)
			{
			int height = image.getHeight();
			int width  = image.getWidth();
			// 32 and 64 pixel images are enlarged to 128 pixels before scaling
			if (height == 32)
				{
				// Both 32 << 2 and 64 << 1 give 128, so a 32 px side at FACTOR_200 becomes 256 px;
				// other sizes are scaled directly, e.g. 240 at 150% gives 360.
				this.imageheight = scalingfactor.getScaledValue(height << 2);
				}
			else if (height == 64)
				{
				this.imageheight = scalingfactor.getScaledValue(height << 1);
				}
			else
				{
				this.imageheight = scalingfactor.getScaledValue(height);
				}
			if (width == 32)
				{
				this.imagewidth = scalingfactor.getScaledValue(width << 2);
				}
			else if (width == 64)
				{
				this.imagewidth = scalingfactor.getScaledValue(width << 1);
				}
			else
				{
				this.imagewidth = scalingfactor.getScaledValue(width);
				}
			this.setPreferredSize(new Dimension(imagewidth, imageheight));
			this.setSize(this.getPreferredSize());
			// Only the scaled copy is kept, so later factor changes rescale this copy rather than
			// the source image.
			this.image = image.getScaledInstance(this.imagewidth, this.imageheight, Image.SCALE_SMOOTH);
			}
		}

/**
 * paints the associated image to the components graphic context
 *
 */
	@Override
	protected void paintComponent(Graphics g)
		{
		// Nothing is painted until an image has been set.
		if (image!=null)
			{
			Debug.traceMethod(ClassName + "::paintComponent ");
			g.drawImage(this.image, 0, 0, this);
			}
		}
/**
 * sets the a new scaling factor, that is applied to the content of the image component. 
 *
 */
	public void setScalingFactor(Object factor)
		{
		// Any non-null argument that is not a ScalingFactor throws ClassCastException; null is
		// passed on and ignored.
		this.setScalingFactor((ScalingFactor)factor);
		}
	
/**
 * sets the a new scaling factor, that is applied to the content of the image component. 
 *
 */
	public void setScalingFactor(ScalingFactor factor)
		{
		if (factor != null)
			{
			Debug.traceMethod(ClassName + "::setScalingFactor");
			// Recovers the unscaled size and applies the new factor, e.g. 256 at 200% gives 128,
			// then 192 at 150%; the (int) cast truncates instead of rounding.
			float height = this.imageheight/this.scalingfactor.factor;
			float width  = this.imagewidth/this.scalingfactor.factor;
			this.scalingfactor = factor;
			this.imageheight    = (int)scalingfactor.getScaledValue(height);
			this.imagewidth     = (int)scalingfactor.getScaledValue(width);
			this.setSize(this.imagewidth, this.imageheight);
			this.setPreferredSize(this.getSize());
			if (this.image!=null)
				{
				// This runs only when an image is present; without one, only the size changes.
				this.image = this.image.getScaledInstance(this.imagewidth, this.imageheight, Image.SCALE_SMOOTH);
				}
			}
		}
	}
