/*
 * Shows and edits the stream-and-store expert parameters held in three parameter messages
 * (general, acquire, store), and exchanges them with the device through MessageHandler. onLoad
 * reads all three messages from the device and copies their values into the fields. Edits flow
 * back into the messages through onChange for the integer fields, onComboBoxChanged for the flag
 * boxes and a key listener for the file name. After each edit, hasChanged decides whether the save
 * button turns red. onSave sends the three messages followed by a modified-flag task message, and
 * bIsOnLoad keeps the combo listeners quiet while values are filled in by code.
 */
package gui;

import control.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.ParamSASAcquireMessage;
import messages.ParamSASGeneralMessage;
import messages.ParamSASStoreMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Class StreamAndStoreExpertSettingsPanel to handle the user interface input and output of MMI settings for editing selected
 * types of 'expert service messages' and parameters.
 */
public class StreamAndStoreExpertSettingsPanel extends ImageParameterSetPanel implements ChangeListener
{
	/**
	 * The HSV message instances
	 */
	
	private final ParamSASGeneralMessage		msgGeneral = new ParamSASGeneralMessage();
	/**
	 * Supplies the bounds of the image height and width fields and stores the three frame-mode
	 * flags edited by the combo boxes.
	 */
	private final ParamSASAcquireMessage		msgAcquire = new ParamSASAcquireMessage();
	private final ParamSASStoreMessage			msgStore = new ParamSASStoreMessage();

	/**
	 * Sent only at the end of onSave, with Task set to 1, and not counted by hasChanged.
	 */
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	
	public final static Dimension	PARAMETER_FIELDSIZE		= new Dimension(120, 25);
	/**
	 * The wider field and narrower label sizes are used only for the .tar file name row.
	 */
	public final static Dimension	PARAMETER_FIELDSIZE_2	= new Dimension(180, 25);
	public final static Dimension	PARAMETER_LABELSIZE		= new Dimension(150, 25);
	public final static Dimension	PARAMETER_LABELSIZE_2	= new Dimension(140, 25);
	
	protected final JPanel		mainEastPanel			= new JPanel();
	protected final JPanel		mainWestPanel			= new JPanel();
	protected final JPanel		generalPanel			= new JPanel();
	protected final JPanel		acquirePanel			= new JPanel();
	protected final JPanel		storePanel				= new JPanel();	

	/**
	 * Index 0 is "False" and index 1 is "True", so a combo box's selected index is the 0/1 integer
	 * stored in the enable parameters, and the same value maps back in onLoad.
	 */
	final String	c_FalseTrue[]	       = new String[] { "False", "True" };

	// Parameter elements
	private final IntValueTextField		ssaServerPortTextField	    = new IntValueTextField((int) msgGeneral.SSAServerPort.getMinValue(),
			(int) msgGeneral.SSAServerPort.getMaxValue(), this);
				
	/**
	 * The minimum and maximum come from the message, so the field accepts the same range the
	 * parameter declares; its tooltip names only those two values as valid.
	 */
	private final IntValueTextField		imgHeightTextField			= new IntValueTextField((int) msgAcquire.ImageHeight.getMinValue(),
																		(int) msgAcquire.ImageHeight.getMaxValue(), this);
		
	private final IntValueTextField		imgWidthTextField			= new IntValueTextField((int) msgAcquire.ImageWidth.getMinValue(),
			(int) msgAcquire.ImageWidth.getMaxValue(), this);
		
	private JComboBox					skipFramesComboBox			= new JComboBox(c_FalseTrue);
	private JComboBox					flushFramesComboBox			= new JComboBox(c_FalseTrue);
	private JComboBox					syncAccessComboBox			= new JComboBox(c_FalseTrue);

	private final JTextField			copyFileFQFNTextField		= new JTextField();
	/**
	 * A regular expression applied with String.matches, so the whole text must match it; it is
	 * also shown verbatim in the tooltip and in the error dialog.
	 */
	final String	fqfnTarPrefix		= msgStore.CopyFileFqdn.getValidPatternString();

	/**
	 * Visible only while the modal error dialog is open, because the same handler resets the
	 * background to white after the dialog returns.
	 */
	private final Color					textErrorBackground     = Color.ORANGE;
		
	/**
	 * True while values are written into the widgets by code; setSelectedIndex fires
	 * ActionListeners, and this flag stops those events from being copied back into the message.
	 */
	private boolean						bIsOnLoad				= false;

	/**
	 * Two special label elements
	 */
	private JLabel		licStateLabel		= new JLabel("");
	/**
	 * Its foreground colour is set close to a panel grey in initGui, and it holds an empty text.
	 */
	private JLabel		licStateHelpLabel	= new JLabel("");
		
	/**
	 * The constructor of the class. It initializes the GUI.
	 */
	public StreamAndStoreExpertSettingsPanel(String headLine)
	{
		// initGui fills mainDataPanel and footLinePanel, which are inherited, so it must run after
		// the superclass constructor.
		super(headLine);
		initGui();
	}

	/**
	 * Create the needed GUI components
	 */
	private void initGui()
	{
		// Main panel frames the HMI panel
		mainDataPanel.setLayout (new GridLayout (1, 2, 5, 5));
		// The west column stacks the general and store panels; the east column has two rows, but
		// only the acquire panel is added to it.
		mainWestPanel.setLayout (new GridLayout (0, 1, 5, 5));
		mainEastPanel.setLayout (new GridLayout (2, 1, 5, 5));
		generalPanel.setLayout (new GridLayout (0, 1, 5, 0));
		acquirePanel.setLayout (new GridLayout (0, 1, 5, 0));
		storePanel.setLayout (new GridLayout (0, 1, 5, 0));
		
		generalPanel.setBorder (BorderFactory.createTitledBorder("Expert General Settings"));
		acquirePanel.setBorder (BorderFactory.createTitledBorder("Expert Acquire Settings"));
		storePanel.setBorder (BorderFactory.createTitledBorder("Expert Store Settings"));

		generalPanel.add (new ParameterPanel("SSA Server Port", ssaServerPortTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
		acquirePanel.add (new ParameterPanel("ISI Single Image Height", imgHeightTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
		acquirePanel.add (new ParameterPanel("ISI Single Image Width", imgWidthTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "px"));
		acquirePanel.add (new ParameterPanel("ISI Skip Frames", skipFramesComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		acquirePanel.add (new ParameterPanel("ISI Flush Frames", flushFramesComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		acquirePanel.add (new ParameterPanel("ISI Sync Access", syncAccessComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		storePanel.add (new ParameterPanel("Parameter .tar FQFN", copyFileFQFNTextField, PARAMETER_FIELDSIZE_2, PARAMETER_LABELSIZE_2, null));
		
		// Tooltip texts are built from the message bounds, so they follow any change to the
		// parameter limits.
		ssaServerPortTextField.setToolTipText("Port number for Stream & Store application, valid range: [" +
				msgGeneral.SSAServerPort.getMinValue() + "..." + msgGeneral.SSAServerPort.getMaxValue() + "]");
	
		imgHeightTextField.setToolTipText("Height in pixel for a grabbed single image on ISI, valid values are: " +
				                       msgAcquire.ImageHeight.getMinValue() + " or " + msgAcquire.ImageHeight.getMaxValue());

		imgWidthTextField.setToolTipText("Width in pixel for a grabbed single image on ISI, valid values are: " +
				                      msgAcquire.ImageWidth.getMinValue() + " or " + msgAcquire.ImageWidth.getMaxValue());

		skipFramesComboBox.setToolTipText("Must be enabled! Enable/Disable ISI image skip mode (CURRENT flag).");
		flushFramesComboBox.setToolTipText("Must be disabled! Enable/Disable ISI image flush mode (FLUSH flag in ISI driver).");
		syncAccessComboBox.setToolTipText("Must be disabled! Enable/Disable ISI image sync access mode (SILENT flag in ISI driver).");
		
		copyFileFQFNTextField.setToolTipText("Full qualified file name for parameter data .tar file, valid pattern is " + fqfnTarPrefix);	

		mainWestPanel.add (this.generalPanel);
		mainEastPanel.add (this.acquirePanel);
		mainWestPanel.add (this.storePanel);
		mainDataPanel.add (mainWestPanel);
		mainDataPanel.add (mainEastPanel);
		
		// license access label - not visible
		licStateHelpLabel.setForeground(new Color(238, 237, 229));
		// The order of these adds fixes the footer order: help label, load button, save button,
		// then the license state label.
		footLinePanel.add(licStateHelpLabel);
		// now the load and save buttons after help label
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		// show current status of the licensing here
		licStateLabel.setForeground(Color.red);
		footLinePanel.add(licStateLabel);	
		
		// actionListeners for all items
		
		skipFramesComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Skips events raised by setSelectedIndex during onLoad.
				if (false == bIsOnLoad)
				{
					onComboBoxChanged();
				}
			}
		});
		
		flushFramesComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (false == bIsOnLoad)
				{
					onComboBoxChanged();
				}
			}
		});
		
		syncAccessComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (false == bIsOnLoad)
				{
					onComboBoxChanged();
				}
			}
		});
			
		// Validation runs on every key release, so each intermediate text that does not match the
		// whole pattern triggers the error dialog and restores the stored value.
		copyFileFQFNTextField.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent event)
			{
			}

			public void keyReleased(KeyEvent event)
			{
				// Process the input data here
				if (!copyFileFQFNTextField.getText().matches(fqfnTarPrefix))
				{
					// value is incorrect, reset to default/current value
					copyFileFQFNTextField.setBackground(textErrorBackground);
					JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
						"As a regular expression, valid string patterns are: \n"   
						+ fqfnTarPrefix + "\n" + "Only use valid characters and valid numbers of characters.", "The given value is invalid!",
							JOptionPane.ERROR_MESSAGE);
					// The message holds the last text that matched, because only matching text is
					// stored in the else branch.
					copyFileFQFNTextField.setText(msgStore.CopyFileFqdn.getValueAsText());
					copyFileFQFNTextField.setCaretPosition(0);
					copyFileFQFNTextField.setBackground(Color.white);
					// The button goes back to black only if no message differs any longer.
					if (false == hasChanged())
					{
						getSaveButton().setForeground(Color.BLACK);
					}
				}
				else
				{
					// value has correct form, so store it
					msgStore.CopyFileFqdn.setValueAsText(copyFileFQFNTextField.getText());
					if (hasChanged())
					{
						getSaveButton().setForeground(Color.RED);
					}
				}
			}

			public void keyTyped(KeyEvent event)
			{
			}
		});
	}
	
	private void onComboBoxChanged()
	{
		// All three flags are copied on any single box change, so the message always mirrors the
		// current state of all three boxes.
		msgAcquire.SkipFramesEnable.setValueSInt32(skipFramesComboBox.getSelectedIndex());
		msgAcquire.FlushFramesEnable.setValueSInt32(flushFramesComboBox.getSelectedIndex());
		msgAcquire.SyncAccEnable.setValueSInt32(syncAccessComboBox.getSelectedIndex());
		
		// Only turns the button red; black is restored in onLoad, onSave, onHide and the file name
		// listener.
		if (hasChanged())
		{
			getSaveButton().setForeground(Color.RED);
		}
	}
	
	public boolean hasChanged()
	{
		// True if any one of the three parameter messages reports a change.
		return(msgGeneral.hasChanged() || msgAcquire.hasChanged() || msgStore.hasChanged());
	}

	public void onChange()
	{
		Debug.traceMethod("StreamAndStoreExpertSettingsPanel::onChange");
		// Copies the current values of all three integer fields on any change; the fields were
		// built with this panel as their listener.
		msgGeneral.SSAServerPort.setValueUInt32(ssaServerPortTextField.getValue());
		
		msgAcquire.ImageHeight.setValueUInt32(imgHeightTextField.getValue());
		msgAcquire.ImageWidth.setValueUInt32(imgWidthTextField.getValue());
		
		if (hasChanged())
		{
			getSaveButton().setForeground(Color.RED);
		}
	}

	public void onOpen()
	{
		Debug.traceMethod("StreamAndStoreExpertSettingsPanel::onOpen");
		// Set here as well as in onLoad; onLoad clears it before returning, and the next line
		// clears it again.
		bIsOnLoad = true;

		// Update view if visibility of this panel changes
		// to enforce fully loading of values.
		msgGeneral.setChanged(true);
		msgAcquire.setChanged(true);
		msgStore.setChanged(true);
		
		onLoad();
		bIsOnLoad = false;
	}

	protected void onLoad()
	{
		Debug.traceMethod("StreamAndStoreExpertSettingsPanel::onLoad");
		// The wait cursor covers the three device reads that follow.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		bIsOnLoad = true;

		// Each getParameters call fills one message from the device before the widgets read from
		// it.
		MessageHandler.instance.getParameters(msgGeneral);
		MessageHandler.instance.getParameters(msgAcquire);
		MessageHandler.instance.getParameters(msgStore);
		ssaServerPortTextField.setValue((int) msgGeneral.SSAServerPort.getValueUInt32(), false);
		imgHeightTextField.setValue((int) msgAcquire.ImageHeight.getValueUInt32(), false);
		imgWidthTextField.setValue((int) msgAcquire.ImageWidth.getValueUInt32(), false);
		// The stored value must be 0 or 1; any other value from -1 up is rejected by
		// setSelectedIndex with IllegalArgumentException, while -1 clears the selection.
		skipFramesComboBox.setSelectedIndex( msgAcquire.SkipFramesEnable.getValueSInt32());
		flushFramesComboBox.setSelectedIndex(msgAcquire.FlushFramesEnable.getValueSInt32());
		syncAccessComboBox.setSelectedIndex( msgAcquire.SyncAccEnable.getValueSInt32());	
		copyFileFQFNTextField.setText(msgStore.CopyFileFqdn.getValueAsText());
		copyFileFQFNTextField.setCaretPosition(0);
		
		bIsOnLoad = false;
		// Freshly loaded values count as unmodified, so the button is reset to black.
		getSaveButton().setForeground(Color.BLACK);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void onSave()
	{
		Debug.traceMethod("StreamAndStoreExpertSettingsPanel::onSave");
		// Returns without sending anything and without a reboot notice when no message has
		// changed.
		if (false == hasChanged())
		{
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Send the parameters to the device
		MessageHandler.instance.setParameters(msgGeneral);
		MessageHandler.instance.setParameters(msgAcquire);
		MessageHandler.instance.setParameters(msgStore);
		// set these parameters modified
		msgModifiedFlagTask.Task.setValueUInt32(1L);
		MessageHandler.instance.setParameters(msgModifiedFlagTask);
		getSaveButton().setForeground(Color.BLACK);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// The dialog opens after the cursor is restored, so the notice is modal over the normal
		// cursor.
		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), 
				"A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"", "User Information", JOptionPane.INFORMATION_MESSAGE);
	}

	public void onHide()
	{
		Debug.traceMethod("StreamAndStoreExpertSettingsPanel::onHide");
		// The user is asked only when there are unsaved edits; the button turns black either way,
		// and declined edits stay in the messages until the next onLoad.
		if (this.hasChanged())
		{
			if (JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for " + this.getHeadLine() + "?", "Save Dialog",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
			{
				onSave();
			}
		}
		getSaveButton().setForeground(Color.BLACK);
	}
}
