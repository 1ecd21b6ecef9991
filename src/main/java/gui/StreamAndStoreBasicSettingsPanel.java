/*
 * Swing panel that edits a device's general, streaming and store parameters and exchanges them
 * with the device through MessageHandler. Three parameter messages hold the working values. onLoad
 * fills them from the device and copies them into the widgets, while widget listeners and onChange
 * copy user edits back into the messages. The save button turns red while hasChanged reports a
 * modified message, and black after loading or saving. onOpen and onSave also compare Store Enable
 * with the mount entry from StreamAndStoreMountControl, then either switch mounting off or show a
 * hint in the foot line.
 */
package gui;

import control.Debug;
import control.StreamAndStoreMountControl;

import enumerations.StoreCodec;
import enumerations.TriggerSource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.ParamSASGeneralMessage;
import messages.ParamSASStoreMessage;
import messages.ParamSASStreamingMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Creates the "Basic Settings"-Panel 
 *
 * for the stream and store parameters.
 *
 * 
 */
public class StreamAndStoreBasicSettingsPanel extends ImageParameterSetPanel implements ChangeListener {
	
	/**
	 * Working copies of the device parameters. Every widget reads from and writes to these
	 * objects, and hasChanged checks the first three.
	 */
	private final ParamSASGeneralMessage					msgGeneral = new ParamSASGeneralMessage();
	private final ParamSASStreamingMessage				msgStreaming = new ParamSASStreamingMessage();
	private final ParamSASStoreMessage						msgStore = new ParamSASStoreMessage();
	/**
	 * Sent only at the end of onSave, with Task set to 1, after the three parameter messages. It
	 * is not part of hasChanged.
	 */
	private final ParamSetModifiedFlagTaskMessage	msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/**
	 * Index 0 is Off and index 1 is On, so the selected index is written straight into the enable
	 * parameters as 0 or 1.
	 */
	private final String[] c_OffOn = {"Off", "On"};
	/**
	 * Position matters: onComboBoxChanged and onLoad map the index to SkipFrames by position. The
	 * labels agree with 20 / (SkipFrames + 1). For example, index 2 gives SkipFrames 2 and 20/3 ≈
	 * 6.67, and index 4 gives 0x13 = 19 and 20/20 = 1.
	 */
	private final String[] c_FPS = {"20 fps", "10 fps", "6,67 fps", "5 fps", "1 fps"};
	
	/**
	 * Label and field sizes for the general column. The streaming and store groups use the STREAM_
	 * pair below, with a wider field and a narrower label.
	 */
	public static final Dimension PARAMETER_FIELDSIZE	= new Dimension( 140, 25 );
	public static final Dimension PARAMETER_LABELSIZE	= new Dimension( 180, 25 );
	public static final Dimension STREAM_PARAMETER_FIELDSIZE	= new Dimension( 180, 25 );
	public static final Dimension STREAM_PARAMETER_LABELSIZE	= new Dimension( 120, 25 );

	protected final JPanel mainEastPanel = new JPanel();
	protected final JPanel mainWestPanel = new JPanel();
	
	protected final JPanel generalPanel = new JPanel();
	protected final JPanel streamingPanel = new JPanel();
	protected final JPanel storePanel = new JPanel();
	
	/**
	 * Combo box indices are stored directly as parameter values, so item order must match the
	 * device's numbering. TriggerSource and StoreCodec depend on their enum declaration order in
	 * the same way.
	 */
	private JComboBox 				streamEnableComboBox = new JComboBox(c_OffOn);
	private JComboBox				storeEnableComboBox = new JComboBox(c_OffOn);
	private JComboBox				streamAutoStartComboBox = new JComboBox(c_OffOn);
	private JComboBox				storeAutoStartComboBox = new JComboBox(c_OffOn);
	private JComboBox 				triggerSourcecComboBox = new JComboBox(TriggerSource.values());
	/**
	 * The panel passes itself as the third argument. onChange is where the values of these three
	 * numeric fields reach the messages. The hex arguments here are 0 and 3600000 in decimal.
	 */
	private final IntValueTextField	postDelayTextField = new IntValueTextField(0x00000000, 0x0036EE80, this);
	/**
	 * Hex arguments are 1 and 100 in decimal.
	 */
	private final IntValueTextField	jpegQualityTextField = new IntValueTextField(0x00000001, 0x00000064, this);
	private JCheckBox				rotateImageCheckBox = new JCheckBox();
	private JComboBox				acceptExternalReqComboBox = new JComboBox(c_OffOn);
	private JComboBox				fpsComboBox = new JComboBox(c_FPS);
	private final JTextField			rtspClientUriTextField = new JTextField();
	private JComboBox 				storeCodecComboBox = new JComboBox (StoreCodec.values());
	private final JTextField			storePathTextField = new JTextField();
	/**
	 * Hex arguments are 1 and 2048 in decimal.
	 */
	private final IntValueTextField	storeMaxSizeTextField = new IntValueTextField(0x00000001, 0x00000800, this);

	/**
	 * The RTSP pattern comes from the message field itself, so the key check, the error dialog and
	 * the tooltip all use the same rule as the message.
	 */
	private String patternRTSPClientURI = msgStreaming.RtspClientUri.getValidPatternString();
	/**
	 * Accepts 0 to 239 characters drawn from slash, digits, underscore, letters and dot. The key
	 * listener adds bans on a leading slash, "//" and "..". An empty text matches, and the message
	 * then holds only the mount point.
	 */
	private String patternStorePath = "[/0-9_A-Za-z\\.]{0,239}";
	/**
	 * Prefix placed in front of the path the user types. The field shows only the part after it,
	 * so "cam/a" is stored as "/import/sasstore/cam/a".
	 */
	private static final String STORE_MOUNT_POINT = "/import/sasstore/";
	
	private final Color textErrorBackground = Color.ORANGE;
	
	/**
	 * True while widgets are set from the messages. Combo box listeners check it so that
	 * programmatic selections in onLoad do not run onComboBoxChanged.
	 */
	private boolean bIsOnLoad;
	
	/**
	 * Both labels receive the same mount hint text. The help label sits before the buttons and the
	 * red label after them.
	 */
	private JLabel licStateLabel = new JLabel( "" );
	private JLabel licStateHelpLabel = new JLabel( "" );	
	/**
	 * Mount entries read in onOpen. Only element 0 is compared, against "mount_off", and the whole
	 * array is written back when mounting is switched off. onSave relies on the array read by the
	 * last onOpen.
	 */
	private String[] currentDataset = new String[4];
	
	 /**
	   * Constructor for new Panel
	   * 
	   * Constructor sets the HeadLine of the Panel and 
	   * initiates the GUI of the panel.
	   *
	   */
	public StreamAndStoreBasicSettingsPanel(String headLine){
		super(headLine);
		// Listeners added by initGui check this flag, so it starts false and user changes are
		// taken over at once.
		bIsOnLoad = false;
		initGui();
	}
	
	/**
	 * Creates and initiates the GUI for this settings panel.
	 * 
	 */
	private void initGui(){

		/*-- Basic Panel Layout  */
		mainDataPanel.setLayout( new GridLayout( 1, 2, 5, 5 ) );
		// The left column holds only the general group; the right column stacks the streaming and
		// store groups in two rows.
		mainWestPanel.setLayout(new GridLayout(0, 1, 5, 5));
		mainEastPanel.setLayout(new GridLayout(2, 1, 5, 5));
		generalPanel.setLayout(new GridLayout(0, 1, 5, 0));
		streamingPanel.setLayout(new GridLayout(0, 1, 5, 0));
		storePanel.setLayout(new GridLayout(0, 1, 5, 5));
			
		/*-- add titled borders */
		generalPanel.setBorder(BorderFactory.createTitledBorder("General Settings"));
		streamingPanel.setBorder(BorderFactory.createTitledBorder("Streaming Settings"));
		storePanel.setBorder(BorderFactory.createTitledBorder("Store Settings"));
		
		/* -- add parametersPanels (wrapped control elements) */
		generalPanel.add(new ParameterPanel("Framerate", fpsComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		generalPanel.add(new ParameterPanel("Stream Enable", streamEnableComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		generalPanel.add(new ParameterPanel("Store Enable", storeEnableComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		generalPanel.add(new ParameterPanel("Stream Auto Start", streamAutoStartComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		generalPanel.add(new ParameterPanel("Store Auto Start", storeAutoStartComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		generalPanel.add(new ParameterPanel("Trigger Source", triggerSourcecComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		generalPanel.add(new ParameterPanel("Post Delay", postDelayTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "ms"));
		generalPanel.add(new ParameterPanel("JPEG Quality", jpegQualityTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "%"));
		generalPanel.add(new ParameterPanel("Rotate Video Image by 180 Degrees", rotateImageCheckBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));
		
		streamingPanel.add(new ParameterPanel("External Request", acceptExternalReqComboBox, STREAM_PARAMETER_FIELDSIZE, STREAM_PARAMETER_LABELSIZE, " "));
		streamingPanel.add(new ParameterPanel("RTSP Client URL", rtspClientUriTextField, STREAM_PARAMETER_FIELDSIZE, STREAM_PARAMETER_LABELSIZE, " "));
		
		storePanel.add(new ParameterPanel("Store Codec", storeCodecComboBox, STREAM_PARAMETER_FIELDSIZE, STREAM_PARAMETER_LABELSIZE, " "));
		storePanel.add(new ParameterPanel("Store Path", storePathTextField, STREAM_PARAMETER_FIELDSIZE, STREAM_PARAMETER_LABELSIZE, " "));
		storePanel.add(new ParameterPanel("Maximal File Size", storeMaxSizeTextField, STREAM_PARAMETER_FIELDSIZE, STREAM_PARAMETER_LABELSIZE, "MB"));

		/* -- add tool tips for all GuiElements (parameters) */
		streamEnableComboBox.setToolTipText("Enable/disable active (event based) video streaming.");
		storeEnableComboBox.setToolTipText("Enable/disable active (event based) video storage.");
		streamAutoStartComboBox.setToolTipText("Enable/disable active video streaming after booting.");
		storeAutoStartComboBox.setToolTipText("Enable/disable active video storage after booting.");
		triggerSourcecComboBox.setToolTipText("Select trigger event source for streaming/storage start/stop.");
		// Prepends a description to the tooltip text the field already holds, so the field's own
		// text follows "Valid values are:".
		postDelayTextField.setToolTipText("Configures the delay in milliseconds after which a stop event takes effect. Valid values are: "+postDelayTextField.getToolTipText());
		jpegQualityTextField.setToolTipText("Configures the JPEG encoding quality in percent. Valid values are: "+jpegQualityTextField.getToolTipText());
		rotateImageCheckBox.setToolTipText("Rotate video image by 180 degrees if checked.");
		acceptExternalReqComboBox.setToolTipText("Enable/disable start streaming on active external client request.");
		fpsComboBox.setToolTipText("Choose framerate for streaming and video storage in frames per second.");
		rtspClientUriTextField.setToolTipText("valid string patterns: " + patternRTSPClientURI);
		storeCodecComboBox.setToolTipText("Choose codec for video storage.");
		storePathTextField.setToolTipText("Path for video file storage on mounted server. As a regular expression, valid string patterns are:  " + patternStorePath + ". Starting with a slash (\"/\"), a double slash (\"//\") and a double point (\"..\") is forbidden.)");	
		storeMaxSizeTextField.setToolTipText("Configure the maximal size for a video file in MByte. Valid values are: "+storeMaxSizeTextField.getToolTipText());

		/* -- add groups panels to main east/west panels */
		mainWestPanel.add(generalPanel);
		mainEastPanel.add(streamingPanel);
		mainEastPanel.add(storePanel);

		mainDataPanel.add(mainWestPanel);
		mainDataPanel.add(mainEastPanel);
		
		licStateHelpLabel.setForeground(new Color(238,237,229));
		footLinePanel.add(licStateHelpLabel);
		
		//-- adds load and save buttons
		footLinePanel.add(getLoadButton());
		footLinePanel.add(getSaveButton());
		
		licStateLabel.setForeground(Color.red);
		footLinePanel.add(licStateLabel);
		
		// Every combo box listener calls the same handler, which re-copies all selections at once.
		// The rotate check box has its own handler because it maps a boolean.
		streamEnableComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		storeEnableComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});

		streamAutoStartComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		storeAutoStartComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		triggerSourcecComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		acceptExternalReqComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		fpsComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		storeCodecComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onComboBoxChanged();
				}
			}
		});
		
		rotateImageCheckBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				if (false == bIsOnLoad) {
					onRotateImageCheckBoxChange();
				}
			}
		});
		
		/* -- text fields */
		rtspClientUriTextField.addKeyListener(new KeyListener() {
						
			// Validates the whole text after each key release. Accepted text goes into the message
			// immediately. Rejected text triggers an error dialog and is then replaced by the
			// message's last accepted value, so a rejected edit never reaches the message.
			public void keyReleased(final KeyEvent e) {
				Boolean popUpError = false;
				popUpError = !rtspClientUriTextField.getText().matches(patternRTSPClientURI);

				if (popUpError) {
					rtspClientUriTextField.setBackground(textErrorBackground);
					
					JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
							"As a regular expression, valid string patterns are: \n" + patternRTSPClientURI + "\n"
							+ "Only use valid characters and valid numbers of characters."
							,"The given value is invalid!", JOptionPane.ERROR_MESSAGE 
							);
					
					// Reverting makes the field and message agree again. If no other change is
					// pending, the save button goes back to black.
					rtspClientUriTextField.setText(msgStreaming.RtspClientUri.getValueAsText());
					rtspClientUriTextField.setCaretPosition(0);
					rtspClientUriTextField.setBackground(Color.WHITE);
					if(false == hasChanged()) {
						getSaveButton().setForeground(Color.BLACK);
					}
				} else {
					msgStreaming.RtspClientUri.setValueAsText( rtspClientUriTextField.getText() );
						
					if(hasChanged()){
						getSaveButton().setForeground(Color.RED);
					}								
				}
			}
			
			public void keyPressed(KeyEvent e) {
				// unused interface methods
			}
			public void keyTyped(KeyEvent e) {
				// unused interface methods
			}
		});

		storePathTextField.addKeyListener(new KeyListener() {
			
			public void keyReleased(final KeyEvent e) {
				// All four checks must pass: the character pattern, no "//", no "..", and no
				// leading slash. For example, "cam/day1" passes, "/cam" fails on the leading slash
				// and "a..b" fails on the double dot.
				Boolean popUpError = false;
				Boolean twoSlashes = Pattern.compile("//").matcher(storePathTextField.getText()).find();
				Boolean twoPoints = Pattern.compile("[\\.]{2}").matcher(storePathTextField.getText()).find();
				Boolean startWithSlash = storePathTextField.getText().startsWith("/");
				popUpError = !storePathTextField.getText().matches(patternStorePath) || twoSlashes || twoPoints || startWithSlash;

				if (!popUpError) {
					// The mount point is prepended here, so the message holds the full device path
					// while the field shows only the relative part.
					msgStore.StorePath.setValueAsText(STORE_MOUNT_POINT + storePathTextField.getText());
					if(hasChanged()){
						getSaveButton().setForeground(Color.RED);
					}								
				}else {
					storePathTextField.setBackground(textErrorBackground);
					
					JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
							"As a regular expression, valid string patterns are: \n" + patternStorePath + "\n"
							+ "Only use valid characters and valid numbers of characters. \n"
							+ "A double slash (\"//\") and a double point (\"..\") is \n"
							+ "not allowed. Furthermore, starting with a slash (\"/\") is \n"
							+ "not allowed!"
							,"The given value is invalid!", JOptionPane.ERROR_MESSAGE 
							);
					
					// -- restore the stored path without the mount point prefix
					StringBuffer leftShiftedPath = new StringBuffer(msgStore.StorePath.getValueAsText().length());
					Matcher path = Pattern.compile(STORE_MOUNT_POINT).matcher(msgStore.StorePath.getValueAsText());
					path.find();
					path.appendReplacement(leftShiftedPath, "");
					path.appendTail(leftShiftedPath);
									
					storePathTextField.setText(leftShiftedPath.toString());
					storePathTextField.setCaretPosition(0);
					storePathTextField.setBackground(Color.WHITE);
					if(false == hasChanged()) {
						getSaveButton().setForeground(Color.BLACK);
					}
				}
			}
			
			public void keyPressed(KeyEvent e) {
				// unused interface methods
			}
			public void keyTyped(KeyEvent e) {
				// unused interface methods
			}
		});	
					
	}
	
	/**
	   * onComboBoxChange()
	   *
	   * Is called when one of the combo boxes changed;
	   * takes over all selections and colors the save button red
	   *
	   */
	private void onComboBoxChanged(){
		
		// -- copy the selections into the messages
		msgGeneral.StreamEnable.setValueSInt32(streamEnableComboBox.getSelectedIndex());
		msgGeneral.StoreEnable.setValueSInt32(storeEnableComboBox.getSelectedIndex());
		msgGeneral.StreamAutoStart.setValueSInt32(streamAutoStartComboBox.getSelectedIndex());
		msgGeneral.StoreAutoStart.setValueSInt32(storeAutoStartComboBox.getSelectedIndex());
		msgGeneral.TriggerSource_2.setValueUInt32(triggerSourcecComboBox.getSelectedIndex());
		msgStreaming.ExtClientReqEnable.setValueSInt32(acceptExternalReqComboBox.getSelectedIndex());
		// Maps list position to SkipFrames; see c_FPS for the worked values. Index 4 jumps to 0x13
		// rather than 4.
		if (fpsComboBox.getSelectedIndex() == 0) {
			msgStreaming.SkipFrames.setValueUInt32(0x0);
		} else if (fpsComboBox.getSelectedIndex() == 1) {
			msgStreaming.SkipFrames.setValueUInt32(0x1);
		} else if (fpsComboBox.getSelectedIndex() == 2) {
			msgStreaming.SkipFrames.setValueUInt32(0x2);
		} else if (fpsComboBox.getSelectedIndex() == 3) {
			msgStreaming.SkipFrames.setValueUInt32(0x3);
		} else if (fpsComboBox.getSelectedIndex() == 4) {
			msgStreaming.SkipFrames.setValueUInt32(0x13);
		}
		// Stores the StoreCodec index, i.e. the enum's declaration position, as the codec value.
		msgStore.storeCodec.setValueSInt32(storeCodecComboBox.getSelectedIndex());
		
		if(hasChanged()){
			getSaveButton().setForeground(Color.RED);
		}
	}
	
	 /**
	   * onRotateImageCheckBoxChange()
	   *
	   * Is called when the checkbox changed;
	   * saves all changes and makes the save button red
	   *
	   */
	private void onRotateImageCheckBoxChange() {
		// Checked writes 1 and unchecked writes 0. onLoad treats only the value 1 as checked.
		if (rotateImageCheckBox.isSelected() ) {
			msgGeneral.RotateGrabbedImg.setValueSInt32(1);
		}
		else {
			msgGeneral.RotateGrabbedImg.setValueSInt32(0);
		}
		if(hasChanged()){
			getSaveButton().setForeground( Color.RED );
		}
	}

	 /**
	   * hasChanged()
	   *
	   * @return	true on at least one attribute is changed	   
	   */
	public boolean hasChanged() {
		// Combines only the three parameter messages. The activation message is excluded because
		// it is written only during save.
		return  msgGeneral.hasChanged() ||
		msgStreaming.hasChanged() ||
		msgStore.hasChanged();		
	}

	 /**
	   * onChange()
	   *
	   * Method onChange is called by ChangeListener for instance. Values of the text fields are taken over into the messages;
	   * checks hasChange, sets the colour save button
	   *
	   */
	public void onChange() {
		Debug.traceMethod("StreamAndStoreBasicSettingsPanel::onChange");
		// Copies the values of the three numeric fields on every change event. Combo boxes and
		// text fields reach the messages through their own listeners instead.
		msgGeneral.PostDelay.setValueUInt32(postDelayTextField.getValue());
		msgGeneral.JpgQuality.setValueUInt32(jpegQualityTextField.getValue());
		msgStore.MaxFileSize.setValueSInt32(storeMaxSizeTextField.getValue());
		
		if (hasChanged()){
			getSaveButton().setForeground(Color.RED);
		}
	}
	
	/**
	 * Loads the current values and checks the store feature against the mounting state.
	 */
	public void onOpen() {
		Debug.traceMethod("StreamAndStoreBasicSettingsPanel::onOpen");

		//-- set is on load flag
		bIsOnLoad = true;
		
		// All three messages are flagged as changed before onLoad requests their values from the
		// device.
		msgGeneral.setChanged(true);
		msgStreaming.setChanged(true);
		msgStore.setChanged(true);
		
		onLoad(); 
		
		/* -- check if store feature is enabled */
		StreamAndStoreMountControl mc = new StreamAndStoreMountControl();
		currentDataset = mc.getCurrentDataset();
		if (msgGeneral.StoreEnable.getValueSInt32() == 0) {
			if (!currentDataset[0].equals("mount_off")) {
				Debug.traceError("Disabled store but activated mounting found! Mounting was deactivated on device!");

				currentDataset[0] = "mount_off";
				mc.writeEntry(currentDataset);
			}
		}
		
		// Both labels get the same text; onHide clears them again.
		if (msgGeneral.StoreEnable.getValueSInt32() == 1 && currentDataset[0].equals("mount_off")) {
			final String licHelpText = "\"Store\" feature is enabled but mounting is disabled!";
			licStateHelpLabel.setText(licHelpText);
			licStateLabel.setText(licHelpText);
		}
		
		// -- reset on load flag
		bIsOnLoad = false;
	}

	/**
	 * send message for get all displayed settings; set actual values on the gui 
	 *
	 */
	protected void onLoad() {	
		Debug.traceMethod("StreamAndStoreBasicSettingsPanel::onLoad");
		
		// The wait cursor stays until the end of this method, across the device requests and any
		// error dialogs.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// -- set is on load flag
		bIsOnLoad = true;

		//-- sends messages to the server: getParameter
		MessageHandler.instance.getParameters(msgGeneral);
		MessageHandler.instance.getParameters(msgStreaming);
		MessageHandler.instance.getParameters(msgStore);
		
		//-- -- set the combo boxes
		streamEnableComboBox.setSelectedIndex(msgGeneral.StreamEnable.getValueSInt32());
		storeEnableComboBox.setSelectedIndex(msgGeneral.StoreEnable.getValueSInt32());
		streamAutoStartComboBox.setSelectedIndex(msgGeneral.StreamAutoStart.getValueSInt32());
		storeAutoStartComboBox.setSelectedIndex(msgGeneral.StoreAutoStart.getValueSInt32());
		
		triggerSourcecComboBox.setSelectedIndex((int) msgGeneral.TriggerSource_2.getValueUInt32());

		postDelayTextField.setValue((int) msgGeneral.PostDelay.getValueUInt32(), false);
		jpegQualityTextField.setValue((int) msgGeneral.JpgQuality.getValueUInt32(), false);
		
		// Only exactly 1 checks the box; any other value, such as 2, leaves it unchecked.
		if (msgGeneral.RotateGrabbedImg.getValueSInt32() == 1) {
			rotateImageCheckBox.setSelected(true);
		}
		else {
			rotateImageCheckBox.setSelected(false);
		}
		
		acceptExternalReqComboBox.setSelectedIndex(msgStreaming.ExtClientReqEnable.getValueSInt32());
		
		// Reverse of the mapping in onComboBoxChanged. Any other value, such as 4, is replaced by
		// 3 (5 fps) and written to the device at once.
		long fps = msgStreaming.SkipFrames.getValueUInt32();
		if(fps == 0x0) {
			fpsComboBox.setSelectedIndex(0);
		} else if(fps == 0x1) {
			fpsComboBox.setSelectedIndex(1);
		} else if(fps == 0x2) {
			fpsComboBox.setSelectedIndex(2);
		} else if(fps == 0x3) {
			fpsComboBox.setSelectedIndex(3);
		} else if(fps == 0x13) {
			fpsComboBox.setSelectedIndex(4);
		} else {
			Debug.traceError("StreamAndStoreBasicSettingsPanel::onLoad: unsupported framerate detected, reset to default value 5 fps");
			fpsComboBox.setSelectedIndex(3);
			msgStreaming.SkipFrames.setValueUInt32(0x3);
			MessageHandler.instance.setParameters(msgStreaming);
		}
		
		// The caret moves to 0 so a long URI shows its start.
		rtspClientUriTextField.setText(msgStreaming.RtspClientUri.getValueAsText());
		rtspClientUriTextField.setCaretPosition(0);
		
		storeCodecComboBox.setSelectedIndex(msgStore.storeCodec.getValueSInt32());
		
		/* -- check and correct if necessary */
		String candidate = msgStore.StorePath.getValueAsText();
		Matcher path = Pattern.compile(STORE_MOUNT_POINT).matcher(candidate);
		if(false == path.find()){
			Debug.traceError("Error in StreamAndStoreBasicSettingsPanel::onLoad() detected: "+
					"could not find valid mount point string in message! Set to default! ID = 1"
					);
			setStorePathToDefault();
			MessageHandler.instance.setParameters(msgStore);
			JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
					"Invalid internal mount point value in \nparameter \"Store Path\" detected. \n" +
					"Set parameter \"Store Path\" to default value! \n" +
					"ID = 1",
					"Invalid Parameter Detected!", JOptionPane.ERROR_MESSAGE );
		} else {
			// A match is always 17 characters long, so end() equals 17 only when the match starts
			// at index 0.
			if(path.end() == STORE_MOUNT_POINT.length()){
				StringBuffer leftShiftedPath = new StringBuffer(candidate.length());
				Matcher pathTmp = Pattern.compile(STORE_MOUNT_POINT).matcher(candidate);
				pathTmp.find();
				pathTmp.appendReplacement(leftShiftedPath, "");
				pathTmp.appendTail(leftShiftedPath);
				
				storePathTextField.setText(leftShiftedPath.toString());
				
			} else{
				Debug.traceError("Error in StreamAndStoreBasicSettingsPanel::onLoad() detected: "+
						"could not find valid mount point string in message! Set to default! ID = 2");
				setStorePathToDefault();
				MessageHandler.instance.setParameters(msgStore);
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
						"Invalid internal mount point value in \nparameter \"Store Path\" detected. \n" +
						"Set parameter \"Store Path\" to default value! \n" +
						"ID = 2",
						"Invalid Parameter Detected!", JOptionPane.ERROR_MESSAGE );
			}
		}
		storePathTextField.setCaretPosition(0);
		// Loaded last, after the path branch, so an error dialog above does not skip it.
		storeMaxSizeTextField.setValue(msgStore.MaxFileSize.getValueSInt32(), false);

		//-- reset is on load flag
		bIsOnLoad = false;

		//-- set save button
		getSaveButton().setForeground( Color.BLACK );
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Sets the field to "/" and the message to the mount point plus "/", i.e.
	 * "/import/sasstore//". Callers send msgStore themselves afterwards.
	 */
	private void setStorePathToDefault() {
		msgStore.FilePrefix.getValueAsText();
		storePathTextField.setText("/");
		String correctedValue = STORE_MOUNT_POINT + storePathTextField.getText();
		msgStore.StorePath.setValueAsText(correctedValue);
		msgStore.hasChanged();
	}

	/**
	 * Send all relevant messages for setting a new values on the server
	 */
	public void onSave() {
		Debug.traceMethod("StreamAndStoreBasicSettingsPanel::onSave");

		// With nothing changed, no message is sent, not even the activation message.
		if (false == hasChanged()) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// This point is reached only when hasChanged was true just above, so the reboot notice
		// follows every save that sends data.
		boolean bReboot = hasChanged();
		
		//-- send settings
		MessageHandler.instance.setParameters(msgGeneral);
		MessageHandler.instance.setParameters(msgStreaming);
		MessageHandler.instance.setParameters(msgStore);

		/* -- check if store feature is enabled */
		if (msgGeneral.StoreEnable.getValueSInt32() == 0) {
			if (!currentDataset[0].equals("mount_off")) {
				Debug.traceError("Store feature is disabled but mounting still active: mounting was disabled!");
					
				StreamAndStoreMountControl mc = new StreamAndStoreMountControl();
					
				currentDataset[0] = "mount_off";
				mc.writeEntry(currentDataset);
				final String licHelpText = "\"Store\" feature was deactivated: mounting was disabled.";
				licStateHelpLabel.setText(licHelpText);
				licStateLabel.setText(licHelpText);
			} else {
				licStateHelpLabel.setText("");
				licStateLabel.setText("");
			}
		}
		
		// StoreEnable 1 with "mount_off" asks the user to configure mounting. When mounting is on,
		// the labels are cleared.
		if (msgGeneral.StoreEnable.getValueSInt32() == 1) {
			if (currentDataset[0].equals("mount_off")) {
				final String licHelpText = "Activate and configure mounting (\"Advanced Video Settings\")!"; 
				licStateHelpLabel.setText(licHelpText);
				licStateLabel.setText(licHelpText);
			} else {
				licStateHelpLabel.setText("");
				licStateLabel.setText("");
			}
		}
				
		//-- activate settings
		msgModifiedFlagTask.Task.setValueUInt32(1);//=activate settings
		MessageHandler.instance.setParameters(msgModifiedFlagTask);

		//-- set color for save button
		getSaveButton().setForeground( Color.BLACK );
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		if(bReboot){
			JOptionPane.showMessageDialog(
					CounterHMIMain.getInstance(),
					"A reboot is required for the changes to take effect.\n" +
					"You can perform a device reboot using the HMI panel:\n" +
			    "\"Configuration \\ Service Tools \\ Reboot Device\"",
			    "User Information",
					JOptionPane.INFORMATION_MESSAGE);
		}			
	}
	
	public void onHide() {
			
		// finish the checking of the text fields
		postDelayTextField.completeChecking(); 
		jpegQualityTextField.completeChecking();
		storeMaxSizeTextField.completeChecking();
		
		Debug.traceMethod("StreamAndStoreBasicSettingsPanel::onHide");
		
		// -- messages for ask if changes are done
		if(hasChanged()){
			// Only Yes saves. No, or closing the dialog, leaves the edits unsent.
			int result = JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for "+ getHeadLine() + "?", "Save Dialog", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			
			if (result == JOptionPane.YES_OPTION) {		
				onSave();
			}			
		}
		//-- standard set color if leaves
		getSaveButton().setForeground( Color.BLACK );
		licStateHelpLabel.setText("");		
		licStateLabel.setText("");		
	}
}
