/*
 * Edits the device's streaming, store and network-mount settings and sends them back to it. onLoad
 * pulls three parameter messages through MessageHandler, and the mount entry from
 * StreamAndStoreMountControl, into the widgets. Listeners and onChange copy edits into the
 * messages and into currentDataset, and they turn the save button red whenever hasChanged()
 * reports pending work. onSave sends the streaming and store messages plus a modified-flag task,
 * then writes the mount entry as one ";"-separated line to a temp file and uploads it over HTTP.
 * bIsOnLoad keeps the combo-box listeners quiet while values are filled in by code, and onHide
 * offers to save anything unsaved.
 */
package gui;

import control.ControlModule;
import control.Debug;
import control.StreamAndStoreMountControl;

import enumerations.StoreIndices;
import enumerations.StreamIdx;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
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

import brileNor.HttpUploadFile;
import brileNor.HttpUploadFileCore;

/**
 * GUI panel for advanced Stream and store settings
 */
public class StreamAndStoreAdvancedSettingsPanel extends ImageParameterSetPanel implements ChangeListener {

	/**
	 * These parameter messages hold the shown values and their change state. hasChanged() consults
	 * the streaming and store messages, while the general one is only read for StoreEnable.
	 */
	private final ParamSASStreamingMessage 	  msgStreaming         = new ParamSASStreamingMessage();
	private final ParamSASStoreMessage        msgStore             = new ParamSASStoreMessage();
    private final ParamSASGeneralMessage      msgGeneral           = new ParamSASGeneralMessage();
    /**
     * Sent in onSave with Task set to 1, after the streaming and store parameters.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	/**
	 * Preferred sizes handed to each ParameterPanel; the wider path size is used for the two
	 * free-text mount fields.
	 */
	public static final Dimension PARAMETER_FIELDSIZE = new Dimension( 120, 25 );
	public static final Dimension PATH_FIELDSIZE      = new Dimension( 610, 25 );
	public static final Dimension PARAMETER_LABELSIZE = new Dimension( 150, 25 );

	// -------------------------------------------------------------------------
	// string for separting fstab file parts
    private static final String SEPARATOR = ";";

	/**
	 * mainDataPanel holds mainNorthPanel (streaming and store boxes side by side) above
	 * mainSouthPanel (mount path box).
	 */
	protected final JPanel      mainSouthPanel           = new JPanel();
	protected final JPanel      mainNorthPanel           = new JPanel();
	protected final JPanel      streamingPanel           = new JPanel();
	protected final JPanel      storePanel               = new JPanel();
	protected final JPanel      mountPathPanel           = new JPanel();

	// -------------------------------------------------------------------------
	// Mount path string names
	private final String[] NetworkFileSystems = { "mount_off", "nfs" };

	// -------------------------------------------------------------------------
	// database
    private JComboBox                 streamIndexComboBox       = new JComboBox( StreamIdx.values() );
	/**
	 * Bounds come from the RtspPort parameter's own min and max. Passing this registers the panel
	 * as its ChangeListener, so onChange runs on edits.
	 */
	private final IntValueTextField   rtspPortTextField          = new IntValueTextField( (int)msgStreaming.RtspPort.getMinValue(), (int)msgStreaming.RtspPort.getMaxValue(), this );

	/**
	 * Combo positions 0, 1 and 2 map to store index values 0, 1 and 3 in onComboBoxChanged, and
	 * back again in onLoad.
	 */
	private JComboBox                 storeIndexComboBox        = new JComboBox( StoreIndices.values() );
    private final JTextField          filePrefixTextField       = new JTextField();

	// -------------------------------------------------------------------------
	// database store path data
    private JComboBox                 networkFileSysComboBox    = new JComboBox( NetworkFileSystems );
	/**
	 * Free text; the only check applied is the ":/" test in checkStoreNetworkSettings, and only at
	 * save time.
	 */
	private final JTextField          remotePathTextField       = new JTextField();
	private final JTextField          mountOptionsTextField     = new JTextField();

	// -------------------------------------------------------------------------
	// regular expression patterns
	final String patternFilePrefix     = msgStore.FilePrefix.getValidPatternString();

	/**
	 * Mount entry fields: [0] file system type ("mount_off" or "nfs"), [1] mount options, [2]
	 * remote path, [3] carried through as returned by StreamAndStoreMountControl. createDataset
	 * replaces the whole array on each load.
	 */
	private String[] currentDataset = new String[4];

    // regular expression pattern for valid server pathes
    private static final String validPatternString = "[%\\-:/0-9_A-Za-z\\.]{7,256}";
	/**
	 * Background shown briefly on a rejected file prefix before the field is reset.
	 */
	private final Color textErrorBackground = Color.ORANGE;

	/**
	 * True while onLoad or onOpen fill in widgets, so the combo-box action events fired by
	 * setSelectedIndex are not taken as user edits.
	 */
	private boolean bIsOnLoad = false;
	/**
	 * Marks unsaved mount-entry edits. It feeds hasChanged() and is cleared by onLoad and at the
	 * end of onSave.
	 */
	private boolean bFstabDataHasChanged = false;
	/**
	 * False after a mount edit or a failed upload. onHide also prompts when this is false, even if
	 * hasChanged() returns false.
	 */
	private boolean bFstabDataHasSaved   = true;

	/**
	 * Both labels receive the same hint text; the help label gets the pale colour set in initGui,
	 * the other one is red.
	 */
	private JLabel licStateLabel       = new JLabel( "" );
	private JLabel licStateHelpLabel   = new JLabel( "" );

	//==========================================================================
    public StreamAndStoreAdvancedSettingsPanel( String headLine ) {

        super( headLine );
		// initGui uses mainDataPanel and footLinePanel, so it must run after the superclass
		// constructor.
		initGui();
    }

	//==========================================================================
	private void initGui() {

		// Two rows: the north row with the streaming and store boxes, and the south row with the
		// mount settings.
		mainDataPanel.setLayout( new GridLayout( 2, 1, 5, 5 ) );
		mainNorthPanel.setLayout( new GridLayout( 1, 2, 5, 5 ) );
		mainSouthPanel.setLayout( new GridLayout( 0, 1, 5, 5 ) );
		streamingPanel.setLayout( new GridLayout( 0, 1, 5, 0 ) );
		storePanel.setLayout( new GridLayout( 0, 1, 5, 0 ) );

        mountPathPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 10, 15 ) );

		streamingPanel.setBorder
			( BorderFactory.createTitledBorder( "Advanced Streaming Settings" ) );

		storePanel.setBorder
			( BorderFactory.createTitledBorder( "Advanced Store Settings" ) );

		mountPathPanel.setBorder
			( BorderFactory.createTitledBorder( "Store Mount Path Settings" ) );

		streamingPanel
			.add( new ParameterPanel( "RTSP Port",
									  rtspPortTextField,
									  PARAMETER_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

        streamingPanel
			.add( new ParameterPanel( "Stream Image Index",
									  streamIndexComboBox,
									  PARAMETER_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

        storePanel
			.add( new ParameterPanel( "Store Image Index",
									  storeIndexComboBox,
									  PARAMETER_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

		storePanel
			.add( new ParameterPanel( "File Prefix",
									  filePrefixTextField,
									  PARAMETER_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

		// path configuration
        mountPathPanel
			.add( new ParameterPanel( "Network File System",
									  networkFileSysComboBox,
									  PARAMETER_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

		mountPathPanel
			.add( new ParameterPanel( "Mount Options",
									  mountOptionsTextField,
									  PATH_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

		mountPathPanel
			.add( new ParameterPanel( "Remote Path",
									  remotePathTextField,
									  PATH_FIELDSIZE,
									  PARAMETER_LABELSIZE, null ) );

		// adding tooltips
		networkFileSysComboBox.setToolTipText( "Choose Filesystem Type" );
		mountOptionsTextField.setToolTipText( "Set mount options. Please note: No checks for valid mount options can be performed here." );
		remotePathTextField.setToolTipText( "Configure your Server Path. It must starts with a valid IP address followed by \":/\". As a regular expression, valid values are: " + validPatternString );
		rtspPortTextField.setToolTipText( "Port number for RTSP streaming" );
		streamIndexComboBox.setToolTipText( "Choose streamed image type, Image1 = range image, Image2 = right sensor image (default)" );
		storeIndexComboBox.setToolTipText( "Choose stored image type, Image1 = range image, Image2 = right sensor image (default), BothImages = Image1 + Image2" );
		filePrefixTextField.setToolTipText( "valid string patterns: " + patternFilePrefix );

		mainNorthPanel.add( streamingPanel );
		mainNorthPanel.add( storePanel );
		mainSouthPanel.add( mountPathPanel );
		mainDataPanel.add( mainNorthPanel );
		mainDataPanel.add( mainSouthPanel );

		licStateHelpLabel.setForeground( new Color( 238, 237, 229 ) );
		footLinePanel.add(licStateHelpLabel);
		footLinePanel.add( getLoadButton() );
		footLinePanel.add( getSaveButton() );
		licStateLabel.setForeground(Color.red);
		footLinePanel.add(licStateLabel);

		// listeners
		streamIndexComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e) {
				// Skipped during loading, so a selection made by code does not mark the panel as
				// changed.
				if( bIsOnLoad == false ) {
					onComboBoxChanged();
				}
			}
		});

		// store mask index changed
        storeIndexComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e) {
				if( bIsOnLoad == false ) {
					onComboBoxChanged();
				}
            }
        });

		// network file syste type chenged
        networkFileSysComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent e) {
				if( bIsOnLoad == false ) {
					// Only the file system combo counts as a mount-entry edit; the other two
					// combos change only the messages, through onComboBoxChanged.
					bFstabDataHasChanged = true;
					bFstabDataHasSaved = false;
					onComboBoxChanged();
				}
            }
        });


        mountOptionsTextField.addKeyListener( new KeyListener() {
            @Override public void keyPressed( KeyEvent event )
            {
            }

            @Override public void keyReleased( KeyEvent event ) {
				//build current state of the mountOptionsTextField
				currentDataset[1] = mountOptionsTextField.getText();
				bFstabDataHasChanged = true;
				bFstabDataHasSaved = false;
				if( hasChanged() ) {
					getSaveButton().setForeground(Color.RED);
				}
            }

            @Override public void keyTyped( KeyEvent event )
            {
            }
        });

        remotePathTextField.addKeyListener( new KeyListener() {
            @Override public void keyPressed( final KeyEvent event )
            {
            }

            @Override public void keyReleased( final KeyEvent event ) {
				// Any error colour is cleared as soon as the user types.
				remotePathTextField.setBackground( Color.WHITE );
				//build current state of the remotePathTextField
				currentDataset[2] = remotePathTextField.getText();
				bFstabDataHasChanged = true;
				bFstabDataHasSaved = false;
				if( hasChanged() ) {
					getSaveButton().setForeground(Color.RED);
				}
            }

            @Override public void keyTyped( final KeyEvent event )
            {
            }
        });

		// listener for text fields
		filePrefixTextField.addKeyListener( new KeyListener() {

			public void keyPressed( KeyEvent event ) {
			}

			public void keyReleased( KeyEvent event ) {
				// Checked on every key release against the FilePrefix pattern, so every
				// intermediate text must match by itself. A mismatch shows a dialog and restores
				// the previous value.
				if( ( filePrefixTextField.getText().matches( patternFilePrefix ) ) == false ) {
					filePrefixTextField.setBackground( textErrorBackground );
					JOptionPane.showMessageDialog
						( CounterHMIMain.getInstance(), 
								"As a regular expression, valid string patterns are: \n" 
								+ patternFilePrefix
								+ "\n"
								+ "Only use valid characters and valid numbers of characters.",
								"The given value is invalid!",
								JOptionPane.ERROR_MESSAGE );
					// Restoring from msgStore means the field falls back to the last value that
					// either passed the pattern or was loaded.
					filePrefixTextField.setText( msgStore.FilePrefix.getValueAsText() );
					filePrefixTextField.setCaretPosition( 0 );
					filePrefixTextField.setBackground( Color.WHITE );
					// The button goes back to black only when nothing else is pending.
					if( false == hasChanged() ) {
						getSaveButton().setForeground(Color.BLACK);
					}
				} else {
					// Valid text is stored in msgStore; the button turns red if hasChanged() then
					// reports a change.
					msgStore.FilePrefix.setValueAsText( filePrefixTextField.getText() );
					if( hasChanged() ) {
						getSaveButton().setForeground(Color.RED);
					}
				}
			}

			public void keyTyped( KeyEvent event ) {
			}
		} );


    } // initGui



	//==========================================================================
	private void onComboBoxChanged() {

		// The stream combo position is stored directly as the parameter value. For the store
		// index, combo position 2 stores value 3, and an index outside 0..2 is traced and falls
		// back to 1.
		msgStreaming.streamIdx.setValueUInt32( streamIndexComboBox.getSelectedIndex() );

		if( storeIndexComboBox.getSelectedIndex() == 0 ) {
			msgStore.storeIndices.setValueSInt32( 0 );
		} else if( storeIndexComboBox.getSelectedIndex() == 1 ) {
			msgStore.storeIndices.setValueSInt32( 1 );
		} else if( storeIndexComboBox.getSelectedIndex() == 2 ) {
			msgStore.storeIndices.setValueSInt32( 3 );
		} else {
			Debug.traceError( "Error in StreamAndStoreAdvancedSettingsPanel::onComboBoxChanged: invalid store index in combo box registered, set to default image 2" ); 
			// set default
			msgStore.storeIndices.setValueSInt32( 1 );
		}

		// currentDataset[0] is rebuilt from the combo; an out-of-range index is only traced, and
		// the previous type stays in place.
		if( networkFileSysComboBox.getSelectedIndex() == 0 ) {
			currentDataset[0] = "mount_off";
		} else if( networkFileSysComboBox.getSelectedIndex() == 1 ) {
			currentDataset[0] = "nfs";
		} else {
			Debug.traceError( "Error in StreamAndStoreAdvancedSettingsPanel::onComboBoxChanged: invalid file system index in combo box registered, set to default off!" ); 
		}

		if( hasChanged() ) {
			getSaveButton().setForeground(Color.RED);
		}
	}

	//==========================================================================
	private void writeFSTab()
	{
		FileWriter fw = null;
		try {
			// A fresh temp file is made on each call, and it is deleted after the upload attempt
			// whether or not the upload succeeded.
			File file = File.createTempFile( "hagl_fstab_tmp", null );

			// true tells to append data.
			fw = new FileWriter( file, true );
			// Writes one line of the form type;options;path;fourth, e.g. "nfs;rw;host:/share;x"
			// followed by a newline.
			fw.write( currentDataset[0] + SEPARATOR );
			fw.write( currentDataset[1] + SEPARATOR );
			fw.write( currentDataset[2] + SEPARATOR );
			fw.write( currentDataset[3] + "\n" );

			fw.flush();
			fw.close();  

			// The upload uses the web server credentials from ControlModule. A false result is
			// turned into an IOException so that it takes the error path below.
			boolean uploaded = new HttpUploadFileCore().uploadFilePost
				( file, "to_sas_fstab", HttpUploadFile.getUploadUrl(), ControlModule.getWebServerUserName(), ControlModule.getWebServerUserPw() );

			if( file.delete() == false ) {
				Debug.traceError( "Warning in StreamAndStoreAdvancedSettingsPanel::writeFSTab delete tempfile not possible" ); 
			} 
			if( false == uploaded ) {
				throw new IOException( "Upload of the mount path settings failed" );
			}

		} catch( final IOException e) {
			e.printStackTrace();
			// Resetting this lets onSave keep the save button red and makes onHide prompt again.
			bFstabDataHasSaved = false;
			JOptionPane.showMessageDialog
				( CounterHMIMain.getInstance(),
						"The mount path settings could not be transferred to the device.",
						"Error",
						JOptionPane.ERROR_MESSAGE );
		}

	}

	//==========================================================================
	private void createDataset( String[] currentDataset ) {

		// Selects the combo entry matching the loaded type; an unknown type is traced, and the
		// combo keeps its previous selection.
		if( currentDataset[0].equals( "mount_off" ) ) {
			networkFileSysComboBox.setSelectedIndex( 0 );
		} else if( currentDataset[0].equals( "nfs" ) ) {
			networkFileSysComboBox.setSelectedIndex( 1 );
		} else {
			Debug.traceError( "Error in StreamAndStoreAdvancedSettingsPanel::createDataset(String[] dataset): invalid network file system type registered!" ); 
		}

		mountOptionsTextField.setText( currentDataset[1] );
		remotePathTextField.setText( currentDataset[2] );
		mountOptionsTextField.setCaretPosition( 0 );
		remotePathTextField.setCaretPosition( 0 );

		// Keeps a reference to the passed array, so later edits write into the same array the
		// caller holds.
		this.currentDataset = currentDataset;
	}

	//=============================================================================
	public boolean hasChanged() {
		// True if either parameter message reports a change or the mount entry was edited since
		// the last load or save.
		return ( msgStreaming.hasChanged() || msgStore.hasChanged() || bFstabDataHasChanged );
	}	

	//==========================================================================
	@Override
	public void onChange() {
		Debug.traceMethod( "StreamAndStoreAdvancedSettingsPanel::onChange" ); 

        // Called through ChangeListener when the RTSP port field changes; copies the field's value
        // into the streaming message.
        msgStreaming.RtspPort.setValueUInt32( rtspPortTextField.getValue() );

		if( hasChanged() ) {
			getSaveButton().setForeground(Color.RED);
		}
	}

	//==========================================================================
	@Override
	public void onOpen() {
		Debug.traceMethod( "StreamAndStoreAdvancedSettingsPanel::onOpen" ); 

		// bFstabDataHasSaved is reset, so a fresh open starts with no pending mount upload.
		bIsOnLoad = true;
		bFstabDataHasSaved = true;

		// force reload
		msgStreaming.setChanged( true );
		msgStore.setChanged( true );
		msgGeneral.setChanged( true );

		onLoad();

		// If storing is disabled on the device but a mount is configured, the entry is rewritten
		// as "mount_off" through StreamAndStoreMountControl and shown again.
		if( msgGeneral.StoreEnable.getValueSInt32() == 0 && false == currentDataset[0].equals( "mount_off" ) ) {
			Debug.traceError( "Disabled store and activtated mounting detected, disable mounting!" ); 
			currentDataset[0] = "mount_off";
			new StreamAndStoreMountControl().writeEntry( currentDataset );
			createDataset( currentDataset );
		}

		// The mount fields are editable only while StoreEnable is nonzero. With storing enabled
		// but mounting off, a hint appears in both labels.
		if( msgGeneral.StoreEnable.getValueSInt32() == 0 ) {
			enableMountingFields( false );
		} else {
			enableMountingFields( true );
			if( currentDataset[0].equals( "mount_off" ) ) {
				String helpText = "Mounting is deactivated! Please configure the mounting settings.";
				licStateHelpLabel.setText(helpText);
				licStateLabel.setText(helpText);
			}
		}
		bIsOnLoad = false;
	}

	//==========================================================================
	@Override
	protected void onLoad() {
		Debug.traceMethod( "StreamAndStoreAdvancedSettingsPanel::onLoad" ); 

		// The wait cursor covers the blocking parameter fetches below.
		setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

		bIsOnLoad = true;

        // Fills the three messages from the device; the widget values below are taken from them.
        MessageHandler.instance.getParameters( msgStreaming );
        MessageHandler.instance.getParameters( msgStore );
        MessageHandler.instance.getParameters( msgGeneral );

		// getting actual values for database global params
        streamIndexComboBox.setSelectedIndex( (int)msgStreaming.streamIdx.getValueUInt32() );
		rtspPortTextField.setValue( (int)msgStreaming.RtspPort.getValueUInt32(), false );

		// Reverse of the mapping in onComboBoxChanged: value 3 selects combo position 2. An
		// unsupported value is corrected to 1 and written back to the device at once.
		if( msgStore.storeIndices.getValueSInt32() == 0 ) {
			storeIndexComboBox.setSelectedIndex( 0 );
		} else if( msgStore.storeIndices.getValueSInt32() == 1 ) {
			storeIndexComboBox.setSelectedIndex( 1 );
		} else if( msgStore.storeIndices.getValueSInt32() == 3 ) {
			storeIndexComboBox.setSelectedIndex( 2 );
		} else {
			Debug.traceError( "StreamAndStoreAdvancedSettingsPanel::onLoad: unsupported store index detected, reset to default value image 2" ); 
			// set default
			storeIndexComboBox.setSelectedIndex( 1 );
			msgStore.storeIndices.setValueSInt32( 1 );
            MessageHandler.instance.setParameters( msgStore );
		}

		// getting actual used file prefix
		filePrefixTextField.setText( msgStore.FilePrefix.getValueAsText() );
		filePrefixTextField.setCaretPosition( 0 );

		// getting actual fstab data
		currentDataset = new StreamAndStoreMountControl().getCurrentDataset();
		createDataset( currentDataset );

		// Freshly loaded data counts as saved, so the save button goes black below.
		bFstabDataHasChanged = false;

		remotePathTextField.setBackground( Color.WHITE );
		getSaveButton().setForeground(Color.BLACK);

		setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		bIsOnLoad = false;
    }

	//==========================================================================
    @Override
	public void onSave() {
		Debug.traceMethod( "StreamAndStoreAdvancedSettingsPanel::onSave" ); 

		// With nothing pending it returns without sending, uploading or showing the reboot notice.
		if( false == hasChanged() ) {
			System.out.println( "onSave(): nothing has changed, abort!" );
			return;
		}

		setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

        // The streaming and store messages are sent before the modified-flag task.
        MessageHandler.instance.setParameters( msgStreaming );
        MessageHandler.instance.setParameters( msgStore );

		// main task: set modified flags
		msgModifiedFlagTask.Task.setValueUInt32( 1L );
        MessageHandler.instance.setParameters( msgModifiedFlagTask );

		// The hint labels are updated only when storing is enabled; the mount settings are saved
		// either way.
		if( msgGeneral.StoreEnable.getValueSInt32() == 1 ) {
			if( currentDataset[0].equals( "mount_off" ) ) {
				String helpText = "Mounting is deactivated! Please configure the mounting settings.";
				licStateHelpLabel.setText(helpText);
				licStateLabel.setText(helpText);
			} else {
				licStateHelpLabel.setText("");
				licStateLabel.setText("");
			}

		}

		boolean settingsOk = true;

		// The remote path is checked only when a file system is selected; with "mount_off" the
		// entry is uploaded unchecked.
		if( false == currentDataset[0].equals( "mount_off" ) ) {
			settingsOk = checkStoreNetworkSettings();
		}

		if( settingsOk ) {
			// Set before the upload so writeFSTab can clear it on failure; the button colour below
			// then reflects the upload result.
			bFstabDataHasSaved = true;

			writeFSTab();
		}

		if( bFstabDataHasSaved ) {
			getSaveButton().setForeground(Color.BLACK);
		} else {
			getSaveButton().setForeground(Color.RED);
		}

		setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		// Cleared even if the user declined the remote path or the upload failed;
		// bFstabDataHasSaved still records that case.
		bFstabDataHasChanged = false;

		// Shown after every save that had pending changes.
		JOptionPane.showMessageDialog
			( CounterHMIMain.getInstance(),
					"A reboot is required for the changes to take effect.\n"
					+ "You can perform a device reboot using the HMI panel:\n\""
					+ "Configuration \\ Service Tools \\ Reboot Device\"",
					"User Information",
					JOptionPane.INFORMATION_MESSAGE );

	} // onSave

	//==========================================================================
	@Override
		public void onHide() {

		// Called first, before the save prompt consults hasChanged().
		rtspPortTextField.completeChecking();

		Debug.traceMethod( "StreamAndStoreAdvancedSettingsPanel::onHide" ); 

		// run the save dialog if something has changed
		if( hasChanged() || !bFstabDataHasSaved ) {

			// A yes answer saves through onSave; either way, the button and the hint labels are
			// reset below.
			if( javax.swing.JOptionPane.showConfirmDialog
					( CounterHMIMain.getInstance(), 
					  "Do you want to save the changed values for " + getHeadLine() + "?",
					  "Save Dialog",
					  javax.swing.JOptionPane.YES_NO_OPTION, 
					  javax.swing.JOptionPane.QUESTION_MESSAGE ) == javax.swing.JOptionPane.YES_OPTION ) {
				onSave();
			}

		}

		getSaveButton().setForeground(Color.BLACK);
		licStateHelpLabel.setText("");
		licStateLabel.setText("");
	}

	//==========================================================================
	private boolean checkStoreNetworkSettings()	{

		// This local is the method's result: whether saving should go ahead.
		boolean hasChanged;

		boolean settingsOk = false;
		int count = 0;
		int index = 0;

		// Only tests that ":/" occurs somewhere in the remote path, so "host:/share" passes and
		// "host/share" fails. A failure asks the user whether to save anyway.
		if( remotePathTextField.getText().indexOf( ":/" ) == -1 ) {
			Debug.traceError( "No \":/\" found in Remote Path!" ); 
		} else {
			settingsOk = true;
		}

		if( settingsOk ) {
			hasChanged = true;
		} else {
			if( JOptionPane.showConfirmDialog
					( CounterHMIMain.getInstance(), 
					  "\"Remote Path\" must start with a valid host address\n"
					+ "followed by \":/YourServerPath\"\n"
					+ "Are you sure you want to save current "
					+ "\"Store Mount Path Settings\" configuration?\n",
					  "Warning: No valid \"Remote Path\" ",
					  JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {

				hasChanged = true;
			} else {
				hasChanged = false;
			}
		}
		return hasChanged;
	}

	//=============================================================================
	private void enableMountingFields( boolean enable ) {
		// All three mount widgets are toggled together. Disabling also writes the hint text, while
		// enabling leaves the label text as it is.
		networkFileSysComboBox.setEnabled( enable );
		remotePathTextField.setEnabled( enable );
		mountOptionsTextField.setEnabled( enable );
		if( false == enable ) {
			String helpText = "\"Store\" feature is deactivated: mounting options are disabled.";
			licStateHelpLabel.setText(helpText);
			licStateLabel.setText(helpText);
		}
	}

} // StreamAndStoreAdvancedSettingsPanel
