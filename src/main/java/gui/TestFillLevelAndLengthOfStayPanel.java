package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TestFillLevelAndLengthOfStayPanel extends ParameterSetPanel
{

	/**
	 * Prefix for trace output, e.g. "TestFillLevelAndLengthOfStayPanel::onHide()".
	 */
	private final String					className				= getClass().getSimpleName() + "::";

	private JPanel							mainPanel;
	private JPanel							fillLevelPanel;
	private JLabel							actFillLevelLabel;
	private JLabel							actFillLevelValueLabel;
	private JLabel							actFillLevelIndicator;
	private JLabel							actFillLevelSpaceHolder;
	private JLabel							meanFillLevelLabel;
	private JLabel							meanFillLevelValueLabel;
	private JLabel							meanFillLevelIndicator;
	private JLabel							meanFillLevelSpaceHolder;

	// the thread to auto-trigger the fill level
	private FillLevelTrigger				triggerThread;
	// the GUI elements
	private JCheckBox						fillCheckBox			= new JCheckBox("Auto Fill Level");
	private final JButton					getFillLevelButton		= new JButton("Get Fill Level");
	private final JButton					getObjectListButton		= new JButton("Get Object List");

	/**
	 * The constructor of the view panel tab. It's only an initializer for the worker class
	 * @param headLine
	 */
	public TestFillLevelAndLengthOfStayPanel(String headLine)
	{
		super(headLine);
		initGui();
	}

	/**
	 * Create the needed GUI components
	 */
	private void initGui()
	{
		try
		{
			setPreferredSize(new Dimension(760, 500));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mainPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		mainPanel.setLayout(layout);

		//
		// FillLevel Panel
		//
		fillLevelPanel = new JPanel();

		fillLevelPanel.setBorder(BorderFactory.createTitledBorder("Filling Level"));
		// Zero rows with four columns means rows are added as needed. The eight labels below fill
		// two rows, in the column order label, indicator, value, placeholder.
		GridLayout gridLayout = new GridLayout(0, 4);
		fillLevelPanel.setLayout(gridLayout);

		// Current Fill Label + Value
		actFillLevelLabel = new JLabel("Current filling level: ");
		actFillLevelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		actFillLevelLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		actFillLevelValueLabel = new JLabel("n/a");
		actFillLevelValueLabel.setFont(new Font("Arial", Font.BOLD, 32));
		actFillLevelValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		actFillLevelIndicator = new JLabel();
		actFillLevelSpaceHolder = new JLabel();

		// Mean Fill Label + Value
		meanFillLevelLabel = new JLabel("Mean filling level: ");
		meanFillLevelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		meanFillLevelLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		meanFillLevelValueLabel = new JLabel("n/a");
		meanFillLevelValueLabel.setFont(new Font("Arial", Font.BOLD, 32));
		meanFillLevelValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		meanFillLevelIndicator = new JLabel();
		meanFillLevelSpaceHolder = new JLabel();

		fillLevelPanel.add(actFillLevelLabel);
		fillLevelPanel.add(actFillLevelIndicator);
		fillLevelPanel.add(actFillLevelValueLabel);
		fillLevelPanel.add(actFillLevelSpaceHolder);
		fillLevelPanel.add(meanFillLevelLabel);
		fillLevelPanel.add(meanFillLevelIndicator);
		fillLevelPanel.add(meanFillLevelValueLabel);
		fillLevelPanel.add(meanFillLevelSpaceHolder);
		
		// The only cell in the grid bag gets all spare space in both directions, because both
		// weights are 1.0.
		addComponent(mainPanel, layout, fillLevelPanel, 0, 0, 1, 1, 1.0, 1.0);

		// Auto fill level checkbox and request buttons
		footLinePanel.add(fillCheckBox);
		footLinePanel.add(getFillLevelButton);
		footLinePanel.add(getObjectListButton);
		
		// define the button action listeners
		fillCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// start or stop the fill level trigger thread
				Debug.traceStatement("filling level checkbox action trigger called");
				if (fillCheckBox.isSelected())
				{
					Debug.traceStatement("filling level checkbox is selected");
					// A Thread can be started only once, so every check creates a new trigger. The
					// running flag must be set before start(), otherwise run() breaks out of its
					// loop immediately.
					triggerThread = new FillLevelTrigger();
					triggerThread.setIsRunning();
					triggerThread.start();
				}
				else
				{
					Debug.traceStatement("filling level checkbox is NOT selected");
					// triggerThread holds the instance created by the last selection of the
					// checkbox.
					triggerThread.resetIsRunning();
					if (triggerThread.isAlive())
					{
						try
						{
							// The wait of 500 ms is shorter than the one-second sleep in the loop.
							// The following interrupt cuts a pending sleep short, so the thread
							// ends without waiting out the full second.
							Thread.sleep(500);
						}
						catch (InterruptedException ex)
						{
							Debug.traceError("TestFillLevelAndLengthOfStayViewPanel: InterruptedException at waiting");
							ex.printStackTrace();
						}
						triggerThread.interrupt();
					}
				}
			}
		});
		getFillLevelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		});
		getObjectListButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		});
		add(mainPanel, BorderLayout.CENTER);

	}

	/**
	 * Add a component to a given panel (uses GridBagLayout)
	 * @param inputPanel
	 * @param layout
	 * @param myComponent
	 * @param x
	 * @param y
	 * @param columns
	 * @param rows
	 * @param wx
	 * @param wy
	 */
	private void addComponent(JPanel inputPanel, GridBagLayout layout, Component myComponent, int x, int y, int columns, int rows, double wx,
			double wy)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = columns;
		c.gridheight = rows;
		c.weightx = wx;
		c.weighty = wy;
		layout.setConstraints(myComponent, c);
		inputPanel.add(myComponent);
	}

	/**
	 * This method is called after closing the tab (activity state loss). See also 'onOpen'.
	 */
	public void onHide()
	{
		Debug.traceMethod(className + "onHide()");
		// turn off the auto fill level checkbox when the tab is closed
		fillCheckBox.setSelected(false);
	}

	/**
	 * This method is called to update field when tab is opened.
	 */
	public void onOpen()
	{
		Debug.traceMethod(className + "onOpen()");
	}
	
	/** 
	 * The thread class to auto-trigger the fill level
	 *
	 */
	class FillLevelTrigger extends Thread
	{
		private boolean isRunning;

		public FillLevelTrigger()
		{
			isRunning = false;
		}
		/**
		 * Loop once per second while the thread state is running
		 */
		public void run()
		{
			// The loop ends either through the interrupt flag or through the breaks when isRunning
			// is false.
			while (!this.isInterrupted())
			{
				try
				{
					if (isRunning)
					{
						if (fillCheckBox.isSelected())
						{
						}
						// isRunning is checked again so that a reset between the two checks ends
						// the loop before another one-second sleep.
						if (isRunning)
						{
							Thread.sleep(1000);
						}
						else
						break;
					}
					else
						break;
				}
				catch (InterruptedException e)
				{
					Debug.traceError("Fill level trigger thread interrupted");
					// Catching InterruptedException clears the interrupt flag. Setting it again
					// makes the while condition end the loop.
					this.interrupt();
				}
			}
		}

		/**
		 * set the thread state running
		 */
		public void setIsRunning()
		{
			isRunning = true;
		}

		/**
		 * reset the thread state running
		 */
		public void resetIsRunning()
		{
			isRunning = false;
		}

	}
}
