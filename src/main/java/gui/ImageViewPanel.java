/*
 * Shows an image fetched from ControlModule.actionViewImage for the image type chosen in a combo
 * box, either once per click on the refresh button or continuously from a background FlipBook
 * thread. Both paths read the shared currentType and hand the image to updateImage, and both show
 * the fetch time in milliseconds. The flipbook's running flag decides whether the refresh button
 * is enabled. The scaling factor is chosen on open and on each type change, and it is applied to
 * the image component only when the next image arrives.
 */
package gui;

import control.ControlModule;
import control.Debug;

import enumerations.ApplicationText;
import enumerations.ImageType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ImageViewPanel extends ParameterSetPanel
	{
	private ImageComponent imageComponent     = null;

	private JLabel imageRefreshTimeLabel      = null;

	private JPanel imageCenterPanel           = null; ///< containes above's imageComponent

	private JCheckBox showMovieCheckbox       = null;
	private FlipBook fb                       = null;
	private JComboBox imageTypeCombo          = null;
	private JButton imageButton				   = null;
	/**
	 * Read only by updateImage, so a factor set by setUpScalingFactor takes effect with the next
	 * image, not immediately.
	 */
	private ImageComponent.ScalingFactor currentScalingFactor = ImageComponent.ScalingFactor.FACTOR_100;
	/**
	 * Set by the combo listener and read by both the refresh button and the FlipBook thread on
	 * each fetch.
	 */
	private ImageType currentType = ImageType.ORIGINAL_RECT_RIGHT;

	private BorderLayout bl = null;

	public ImageViewPanel(String title)
		{
		super(title);
		initGui();
		}

	/**
	 * initializes all graphical objects
	 *
	 */
	private void initGui()
		{
		Debug.traceMethod("new ImageViewPanel");
		// Created without being started, so the combo listener can query its running flag before
		// the checkbox has ever been used.
		fb   = new FlipBook();
		imageRefreshTimeLabel      = new JLabel("ms: ".concat("0"));
		imageComponent = new ImageComponent();
		imageComponent.setAlignmentX(Component.CENTER_ALIGNMENT);
		imageComponent.setScalingFactor(ImageComponent.ScalingFactor.FACTOR_100);
		imageCenterPanel = new JPanel();
		imageCenterPanel.add(imageComponent);
		this.add(imageCenterPanel);

		//////////////////////////
		//////////////Buttons:		
		imageButton			  = new JButton("Refresh Image");
		imageTypeCombo         = new JComboBox(ImageType.values());
		imageTypeCombo.setSelectedItem(currentType);
		imageTypeCombo.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent event)
				{
				if (imageTypeCombo!=null)
			{
					ImageType imageType = (ImageType)imageTypeCombo.getSelectedItem();
					// The reference image disables the flipbook: a running thread is told to stop,
					// and the button becomes the only way to fetch.
					if (imageType == ImageType.REFERENCE_IMAGE)
						{
						if (fb !=null && fb.getIsRunning())
					     	{
							fb.setIsRunning(false);
							}
						imageButton.setEnabled(true);
						showMovieCheckbox.setSelected(false);
						showMovieCheckbox.setEnabled(false);
						}
					else
						{
						// For other types the button is re-enabled only when no flipbook is
						// running, so it stays disabled while the thread fetches.
						showMovieCheckbox.setEnabled(true);
						if (!fb.getIsRunning())
							{
							imageButton.setEnabled(true);
							}
						}
					currentType = imageType;
					setUpScalingFactor();
					}
				}
			});

		imageButton.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent event)
				{
				// The measured time covers both the fetch and updateImage.
				long startTime = System.currentTimeMillis();

				BufferedImage image = ControlModule.actionViewImage(currentType);
				updateImage(image);

				long elapsedTime = System.currentTimeMillis() - startTime;
				imageRefreshTimeLabel.setText("ms: ".concat((new Long(elapsedTime)).toString()));
				}
			});
			
		showMovieCheckbox       = new JCheckBox("Flipbook");
		showMovieCheckbox.setSelected(false);
		showMovieCheckbox.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent event)
				{
				if (showMovieCheckbox.isSelected())
					{
					// A new thread is made on each selection because a Thread that has already
					// been started cannot be started again.
					fb = new FlipBook();
					fb.setIsRunning(true);
					fb.start();
					imageButton.setEnabled(false);
					}
				else
					{
					// Clearing the flag ends the loop after its current fetch; if the thread is
					// still alive after 1500 ms it is interrupted as well.
					fb.setIsRunning(false);
					imageButton.setEnabled(true);
					if (fb.isAlive())
						{
						try
							{
							//time to cancel running actions
							Thread.sleep(1500);
							} 
			    		catch (InterruptedException e)
							{
							Debug.traceError("DemoViewPanel: exception beim warten");
							e.printStackTrace();
							} 
						fb.interrupt();
						}
					}  
				}
			});

		imageButton.setToolTipText(ApplicationText.ButtonImageRefreshComment.toText());
		imageTypeCombo.setToolTipText(ApplicationText.ComboChooseImageTypeComment.toText());
		showMovieCheckbox.setToolTipText(ApplicationText.CheckboxImageFlipbookComment.toText());

		//add the buttons
		footLinePanel.add(showMovieCheckbox);
		footLinePanel.add(imageButton);
		footLinePanel.add(imageRefreshTimeLabel);
		footLinePanel.add(imageTypeCombo);
		}

		/**
		 * stops a running flipbook and resets the controls
		 *
		 */
		@Override
		public void onHide()
			{
			// Only the flag is cleared here; the thread ends by itself after its current
			// iteration.
			if (fb !=null && fb.getIsRunning())
	     		{
				fb.setIsRunning(false);
				}
			showMovieCheckbox.setSelected(false);
			imageButton.setEnabled(true);
			}

	/**
	 * sets up the scaling factor for the current image type
	 *
	 */
	@Override
	public void onOpen()
		{
		setUpScalingFactor();
		}

/**
 * updates the referenced image on the GUI, and executes repaint()
 * @param image new (Buffered)Image
 */
	public void updateImage(BufferedImage  image)
		{
		if (this.imageComponent != null)
			{
			// The factor is pushed to the component only when it differs from the one already set.
			if (currentScalingFactor != this.imageComponent.getScalingFactor())
				{
				this.imageComponent.setScalingFactor(currentScalingFactor);
				}
			this.imageComponent.setImage(image);
			this.imageComponent.repaint();
			}
		}
    
    private void setUpScalingFactor()
       {
       // For example, an originalHeight of 64 gives FACTOR_200 and a height of 65 gives
       // FACTOR_150.
       if (this.currentType.originalHeight <= 64)
          {
          this.currentScalingFactor = ImageComponent.ScalingFactor.FACTOR_200;
          }
       else
          {
          this.currentScalingFactor = ImageComponent.ScalingFactor.FACTOR_150;
          }
       }

	class FlipBook extends Thread
		{
		private boolean isRunning = false;

		public FlipBook()
			{
			super();
			}

		@Override
		public void run()
			{
			// Runs until the thread is interrupted or its flag is cleared, fetching one image per
			// pass with no pause between passes.
			while (!isInterrupted() && getIsRunning())
				{
				// The start time is negated so that adding the current time yields the elapsed
				// time, e.g. -1000 + 1040 = 40 ms.
				long startTime = -System.currentTimeMillis();

				BufferedImage image = ControlModule.actionViewImage(currentType);
				if (image != null)
					{
					// Swing components are updated through invokeLater on the event thread; each
					// iteration's image is captured separately.
					SwingUtilities.invokeLater(() -> updateImage(image));
					// The flag is checked again after the fetch, so a stop request made during the
					// fetch skips the label update and ends the loop.
					if (getIsRunning())
						{
						long calculationTime = startTime + System.currentTimeMillis();
						SwingUtilities.invokeLater(() -> imageRefreshTimeLabel.setText("ms: ".concat((new Long(calculationTime)).toString())));
						}
					else
						{
						break;
						}
					}
				else
					{
					// A null image ends the thread.
					break;
					}
				}
			}

		public void setIsRunning(boolean isRunning)
			{
			this.isRunning = isRunning;
			}

		public boolean getIsRunning()
			{
			return this.isRunning;
			}
		}
	}
