package gui;

import control.Debug;

import de.javasoft.swing.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.GetSystemTimeLocalMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTimeZoneMessage;
import messages.SetSystemTimeMessage;

import brileNor.ApplicationConstants;

public class ClockViewPanelSM extends ParameterSetPanel {
	public static final java.awt.Dimension PARAMETER_FIELDSIZE = new java.awt.Dimension(198, 25);
	public static final java.awt.Dimension PARAMETER_LABELSIZE = new java.awt.Dimension(300, 25);
	private static final long MillisPerSecond = 1000;
	/**
	 * Evaluates to 100. The clock timer ticks every 1000 ms, so the device time is fetched again
	 * about every 100 seconds and counted forward locally in between.
	 */
	private static final int SyncDelay = (int) (0.1 * 1000);
	private int syncCounter = 0;
	private long m_deviceTime = 0;

	private JTextField deviceLocalTimeTextField = null;
	private javax.swing.Timer clockTimer;

	private final GetSystemTimeLocalMessage msgGetSystemTimeLocal = new GetSystemTimeLocalMessage();
	private final SetSystemTimeMessage msgSetSystemTime = new SetSystemTimeMessage();
	private final ParamTimeZoneMessage msgTimeZone = new ParamTimeZoneMessage();
	private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

	private java.util.LinkedList<RegionObj> m_RegionList = new java.util.LinkedList<>();

	// Input selection
	private final JComboBox regionComboBox = new JComboBox();
	private final JComboBox locationComboBox = new JComboBox();

	JButton saveDateTimeButton = null;
	DateComboBox dateBox = new DateComboBox();
	private final JSpinner hoursSpinner = new JSpinner();
	private final JSpinner minutesSpinner = new JSpinner();
	private final JSpinner secondsSpinner = new JSpinner();

	// Flags for this program
	protected boolean m_IsOnLoad = true;
	protected boolean m_IsOnRegionComboBoxChange = true;

	public ClockViewPanelSM(String headLine) {
		super(headLine);
		initGUI();
	}

	private void initGUI() {

		{
			footLinePanel.add(getLoadButton());
			saveDateTimeButton = new JButton("Set Date & Time onto Device");
			saveDateTimeButton.setToolTipText("Set selected date and time onto device.");
			footLinePanel.add(saveDateTimeButton);
			getSaveButton().setText("Set Time Zone onto Device");
			getSaveButton().setToolTipText(
					"Set selected time zone (build from region and location) onto device.");

			footLinePanel.add(getSaveButton());

			final JPanel mainPanel = new JPanel(new BorderLayout());
			final JPanel gridPanel = new JPanel();
			// Three rows hold, in order, the device time, the date and time settings, and the time
			// zone settings.
			gridPanel.setLayout(new GridLayout(3, 0, 10, 10));

			deviceLocalTimeTextField = new JTextField();
			deviceLocalTimeTextField.setEditable(false);
			deviceLocalTimeTextField.setFocusable(false);
			deviceLocalTimeTextField.setBackground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
			deviceLocalTimeTextField.setSelectionColor(deviceLocalTimeTextField.getBackground());

			final ParameterPanel deviceTimePanel = new ParameterPanel("Local Time on Device",
					deviceLocalTimeTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null);

			final ParameterPanel regionPanel = new ParameterPanel("Select Region",
					regionComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null);
			regionComboBox.setToolTipText("Select a region. Location drop down box entries will be updated.");

			final ParameterPanel locationPanel = new ParameterPanel("Select Location",
					locationComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null);
			locationComboBox.setToolTipText("Select a location.");

			// date panel
			final ParameterPanel datePanel = new ParameterPanel("Select Date", dateBox,
					PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null);
			dateBox.setToolTipText("Select a date.");

			// hours spinner
			SpinnerNumberModel hour_model = new SpinnerNumberModel(msgSetSystemTime.Hour.getDefaultValue(),
					msgSetSystemTime.Hour.getMinValue(), msgSetSystemTime.Hour.getMaxValue(), 1);
			// The hour range and start value come from the Hour field's min, max and default of
			// the set-time message. Seconds and minutes follow the same pattern below.
			hoursSpinner.setModel(hour_model);
			JSpinner.NumberEditor editor = new JSpinner.NumberEditor(hoursSpinner);
			// The text field is not editable, so values change only through the arrows and stay
			// within the model's bounds.
			editor.getTextField().setEditable(false);
			editor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);
			hoursSpinner.setEditor(editor);
			hoursSpinner.setToolTipText("Select a value for the hour.");

			// minutes spinner
			SpinnerNumberModel minutes_model = new SpinnerNumberModel(msgSetSystemTime.Minute.getDefaultValue(),
					msgSetSystemTime.Minute.getMinValue(), msgSetSystemTime.Minute.getMaxValue(), 1);
			minutesSpinner.setModel(minutes_model);
			editor = new JSpinner.NumberEditor(minutesSpinner);
			editor.getTextField().setEditable(false);
			editor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);
			minutesSpinner.setEditor(editor);
			minutesSpinner.setToolTipText("Select a value for the minute.");

			// seconds spinner
			SpinnerNumberModel seconds_model = new SpinnerNumberModel(msgSetSystemTime.Second.getDefaultValue(),
					msgSetSystemTime.Second.getMinValue(), msgSetSystemTime.Second.getMaxValue(), 1);
			secondsSpinner.setModel(seconds_model);
			editor = new JSpinner.NumberEditor(secondsSpinner);
			editor.getTextField().setEditable(false);
			editor.getTextField().setHorizontalAlignment(SwingConstants.LEFT);
			secondsSpinner.setEditor(editor);
			secondsSpinner.setToolTipText("Select a value for the second.");

			// create the panels to hold the stuff
			final JPanel deviceTimeHolder = new JPanel();
			deviceTimeHolder.setBorder(BorderFactory.createTitledBorder(""));
			deviceTimeHolder.add(deviceTimePanel);

			final JPanel tzSelHolder = new JPanel();
			tzSelHolder.setBorder(BorderFactory.createTitledBorder("Time Zone Settings"));
			tzSelHolder.add(regionPanel);
			tzSelHolder.add(locationPanel);

			// date & time grid panel
			final JPanel dateTimeHolder = new JPanel(new GridLayout(0, 1, 10, 10));
			dateTimeHolder.setBorder(BorderFactory.createTitledBorder("Date & Time Settings"));

			final JPanel datePanelHolder = new JPanel();
			datePanelHolder.add(datePanel);

			final JPanel selectTimeHolder = new JPanel(new GridLayout(1, 0, 1, 1));
			final JPanel selectTimeLabelHolder = new JPanel();
			final JPanel timeSpinnerHolder = new JPanel(new FlowLayout(FlowLayout.LEFT,
					2, 3));
			final JLabel selectTimeLabel = new JLabel();
			selectTimeLabel.setText("                                                Select Time");
			selectTimeLabel.setSize(new Dimension(400, 25));
			selectTimeLabel.setPreferredSize(new Dimension(400, 25));
			selectTimeLabelHolder.add(selectTimeLabel);

			hoursSpinner.setSize(new Dimension(50, 25));
			hoursSpinner.setPreferredSize(new Dimension(50, 25));
			minutesSpinner.setSize(new Dimension(50, 25));
			minutesSpinner.setPreferredSize(new Dimension(50, 25));
			secondsSpinner.setSize(new Dimension(50, 25));
			secondsSpinner.setPreferredSize(new Dimension(50, 25));

			final JLabel aZoneCodeLabel2 = new JLabel();
			aZoneCodeLabel2.setText("                ");
			aZoneCodeLabel2.setSize(new Dimension(50, 25));
			final JLabel aZoneCodeLabel3 = new JLabel();
			aZoneCodeLabel3.setText("h   ");
			aZoneCodeLabel3.setSize(new Dimension(20, 25));
			aZoneCodeLabel3.setPreferredSize(new Dimension(20, 25));
			final JLabel aZoneCodeLabel = new JLabel();
			aZoneCodeLabel.setText("m   ");
			aZoneCodeLabel.setSize(new Dimension(20, 25));
			aZoneCodeLabel.setPreferredSize(new Dimension(20, 25));
			final JLabel aZoneCodeLabel1 = new JLabel();
			aZoneCodeLabel1.setText("s");
			aZoneCodeLabel1.setSize(new Dimension(205, 25));
			aZoneCodeLabel1.setPreferredSize(new Dimension(20, 25));
			timeSpinnerHolder.add(aZoneCodeLabel2);
			timeSpinnerHolder.add(hoursSpinner);
			timeSpinnerHolder.add(aZoneCodeLabel3);
			timeSpinnerHolder.add(minutesSpinner);
			timeSpinnerHolder.add(aZoneCodeLabel);
			timeSpinnerHolder.add(secondsSpinner);
			timeSpinnerHolder.add(aZoneCodeLabel1);

			// put stuff together, then build the class' layout
			selectTimeHolder.add(selectTimeLabelHolder);
			selectTimeHolder.add(timeSpinnerHolder);

			dateTimeHolder.add(datePanelHolder);
			dateTimeHolder.add(selectTimeHolder);

			gridPanel.add(deviceTimeHolder);
			gridPanel.add(dateTimeHolder);
			gridPanel.add(tzSelHolder);

			mainPanel.add(gridPanel, BorderLayout.CENTER);
			mainPanel.setBorder(BorderFactory.createTitledBorder("Date & Time"));

			buildRegionListFromResource();

			// Add listeners
			regionComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onRegionComboBoxChanged();
				}
			});

			locationComboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onLocationComboBoxChanged();
				}
			});

			dateBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onDateTimeElementChanged();
				}
			});

			javax.swing.event.ChangeListener hours_l = new javax.swing.event.ChangeListener() {
				@Override
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					onDateTimeElementChanged();
				}
			};
			hoursSpinner.addChangeListener(hours_l);

			javax.swing.event.ChangeListener minutes_l = new javax.swing.event.ChangeListener() {
				@Override
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					onDateTimeElementChanged();
				}
			};
			minutesSpinner.addChangeListener(minutes_l);

			javax.swing.event.ChangeListener seconds_l = new javax.swing.event.ChangeListener() {
				@Override
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					onDateTimeElementChanged();
				}
			};
			secondsSpinner.addChangeListener(seconds_l);

			clockTimer = new javax.swing.Timer(1000, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onSecTimerActionPerformed();
				}
			});
			// With no initial delay, the display is filled as soon as the timer starts rather than
			// one second later.
			clockTimer.setInitialDelay(0);

			saveDateTimeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The timer is stopped so no tick fetches or advances the time while the new
					// time is written. The time is then reloaded from the device before ticking
					// resumes.
					clockTimer.stop();
					onSaveTime();
					loadTimeMsg();
					clockTimer.start();
				}
			});

			this.add(mainPanel, BorderLayout.CENTER);
		}
	}

	/**
	 * Get an InputStream to a resource file on the class path.
	 *
	 * @param packageName
	 *            The name of the package containing the resource. This name
	 *            may be given with the '.' notation.
	 * @param fileName
	 *            The name of the resource in the given 'packageName'. For
	 *            example "test.txt" or "my_directory/cool_picture.jpg".
	 * @return The InputStream to the given resource.
	 */
	protected InputStream getResourceStream(String packageName, String fileName) {

		// get the resource path
		String pathToResource = packageName.replace('.', '/') + "/" + fileName;
		// now return the fileStream to the resource in the jar
		return this.getClass().getClassLoader().getResourceAsStream(pathToResource);
	}

	/**
	 * Loads a text file from a package on the class path.
	 *
	 * @param packageName
	 *            The name of the package to load the file from.
	 * @param fileName
	 *            The name of the file to load.
	 * @return The content of the file or null if the file could not found.
	 * @throws IOException
	 *             If there have been problems reading the file.
	 */
	protected String loadTextRessource(final String packageName, final String fileName)
			throws IOException {

		String result = null;

		// first get the stream to the file
		InputStream iStream = this.getResourceStream(packageName, fileName);

		if (iStream != null) {

			// a stream to the file has been established
			final int EOF = -1;

			final StringBuffer buffer = new StringBuffer();

			int readData;

			// Each byte read becomes one char, so the file is treated as single-byte text.
			while ((readData = iStream.read()) != EOF) {

				buffer.append((char) readData);
			}

			iStream.close();

			result = buffer.toString();
		}

		// This is null when the resource is not found on the class path.
		return result;
	}

	protected void onRegionComboBoxChanged() {
		Debug.traceMethod("onRegionComboBoxChanged() called");

		// The flag stays set for the whole handler, so action events fired by removeAllItems and
		// addItem on the location box are skipped in onLocationComboBoxChanged.
		m_IsOnRegionComboBoxChange = true;
		if (false == m_IsOnLoad) {
			m_IsOnRegionComboBoxChange = true;
			locationComboBox.removeAllItems();

			java.util.List l = ((RegionObj) regionComboBox.getSelectedItem()).getSortedLocationList();
			for (int i = 0; i < l.size(); i++) {
				locationComboBox.addItem(l.get(i));
			}

			String tz = regionComboBox.getSelectedItem().toString();
			// The first item added to an empty combo box becomes selected, so a location is always
			// present here. Every RegionObj is created with at least one location. Example:
			// "Europe" + "/" + "Berlin" gives "Europe/Berlin".
			tz += "/" + locationComboBox.getSelectedItem().toString();
			msgTimeZone.Timezone.setValueAsText(tz);

			// check if changed
			if (true == hasTimeZoneChanged()) {
				// Red marks an unsaved change. onLoad and onSave set the button back to black.
				getSaveButton().setForeground(Color.RED);
			}
		}
		m_IsOnRegionComboBoxChange = false;
	}

	protected void onLocationComboBoxChanged() {
		Debug.traceMethod("onLocationComboBoxChanged() called");

		// Location events are ignored while loading and while the region handler rebuilds the
		// list. Otherwise removeAllItems and addItem would fire here and write a half-built time
		// zone.
		if (false == m_IsOnLoad && false == m_IsOnRegionComboBoxChange) {
			String tz = regionComboBox.getSelectedItem().toString();
			tz += "/" + locationComboBox.getSelectedItem().toString();
			msgTimeZone.Timezone.setValueAsText(tz);

			// check if changed
			if (true == hasTimeZoneChanged()) {
				getSaveButton().setForeground(Color.RED);
			}
		}
	}

	protected void onDateTimeElementChanged() {
		Debug.traceMethod("ClockViewPanelSM::onDateTimeElementChanged");

		if (false == m_IsOnLoad) {
			updateTimeSetMsgDataFromGuiElements();

			// check if time changed
			if (true == hasTimeChanged()) {
				saveDateTimeButton.setForeground(Color.RED);
			}
		}
	}

	protected void loadTimeMsg() {
		msgGetSystemTimeLocal.setChanged(true);
		MessageHandler.instance.getParameters(msgGetSystemTimeLocal);
		// Resetting the counter schedules the next automatic fetch SyncDelay ticks after this one.
		m_deviceTime = msgGetSystemTimeLocal.getTimeFromMsgLocal();
		syncCounter = 0;
	}

	/**
	 * Here the data from the device is loaded into the GUI elements. Called
	 * on opening the panel.
	 */
	@Override
	protected void onLoad() {
		// set loading flag
		m_IsOnLoad = true;

		// inform user
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// get parameter
		MessageHandler.instance.getParameters(msgTimeZone);
		
		loadTimeMsg();

		// write parameters to the GUI
		// time zone
		locationComboBox.removeAllItems();
		// Splits at the first '/' only, the same way buildRegionListFromResource does. For
		// "America/Argentina/Buenos_Aires" this gives region "America" and location
		// "Argentina/Buenos_Aires".
		String tzString = msgTimeZone.Timezone.getValueAsText();
		int idx = tzString.indexOf( "/" );
		if ( -1 == idx ) {
			System.out.println( "Invalid entry found (a \"/\" is not included) in zone.tab, abort: " + tzString );
			// This skips the rest of loading. onOpen clears m_IsOnLoad after onLoad returns.
			return;
		}
		String onDevice_RegionStr = tzString.substring( 0, idx );
		String onDevice_LocationStr = tzString.substring( idx + 1 );
		for ( int i = 0; i < regionComboBox.getItemCount(); ++i ) {
			RegionObj obj = (RegionObj) regionComboBox.getItemAt( i );
			if ( true == onDevice_RegionStr.equals( obj.getRegionAsString() ) ) {
				regionComboBox.setSelectedIndex( i );

				java.util.List l = obj.getSortedLocationList( );
				for ( int k = 0; k < l.size(); ++k ) {
					locationComboBox.addItem( l.get( k ) );
					if ( true == onDevice_LocationStr.equals( l.get( k ).toString() ) ) {
						locationComboBox.setSelectedIndex( k );
					}
				}
				
				break;
			}
		}
		
        // provide the data to the gui elements
        Calendar rightNow = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
        rightNow.setTimeInMillis( m_deviceTime );
        hoursSpinner.setValue( rightNow.get( Calendar.HOUR_OF_DAY ) );
        minutesSpinner.setValue( rightNow.get( Calendar.MINUTE ) );
        secondsSpinner.setValue( rightNow.get( Calendar.SECOND ) );

        // The date box works in the client's default zone. Clearing the calendar and setting only
        // year, month and day gives midnight of the device's calendar date in that zone, so the
        // day cannot move.
        Calendar deviceDate = Calendar.getInstance();
        deviceDate.clear();
        deviceDate.set( rightNow.get( Calendar.YEAR ), rightNow.get( Calendar.MONTH ), rightNow.get( Calendar.DAY_OF_MONTH ) );
        dateBox.setDate( deviceDate.getTime() );
        // Only the year is compared. If the device year differs from the client year, the date
        // selection falls back to today's client date.
        if ( Calendar.getInstance().get( Calendar.YEAR ) != msgGetSystemTimeLocal.Year.getValueSInt32() ) {
        	dateBox.setDate( Calendar.getInstance().getTime() );
        	
        	System.out.println( "Current year on your client not equals year on device." );
        	System.out.println( "Set date selection entry to current client date." );
        }

		// This fills the set-time message from the freshly loaded GUI values, then clears its
		// changed flag. Values just read from the device therefore do not count as an edit in
		// hasTimeChanged.
		updateTimeSetMsgDataFromGuiElements();
		msgSetSystemTime.setChanged( false );

		// clear loading flag
		m_IsOnLoad = false;
		getSaveButton().setForeground(Color.BLACK);
		saveDateTimeButton.setForeground( Color.BLACK );
		// inform user
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	protected void updateTimeSetMsgDataFromGuiElements() {
        Date dateTxt = dateBox.getDate();

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime( dateTxt );
        msgSetSystemTime.Year.setValueSInt32( rightNow.get( Calendar.YEAR ) );
        // Calendar.MONTH is zero-based, so January (0) is sent as 1.
        msgSetSystemTime.Month.setValueSInt32( rightNow.get( Calendar.MONTH ) + 1 );
        msgSetSystemTime.DayOfMonth.setValueSInt32( rightNow.get( Calendar.DAY_OF_MONTH ) );

        msgSetSystemTime.Hour.setValueSInt32( (Integer)hoursSpinner.getValue() );
        msgSetSystemTime.Minute.setValueSInt32( (Integer)minutesSpinner.getValue() );
        msgSetSystemTime.Second.setValueSInt32( (Integer)secondsSpinner.getValue() );
	}

	/**
	 * Here the entries of the GUI elements are updated onto the device.
	 * This is to be called when the &Save button has been clicked.
	 */
	@Override
	protected void onSave() {
		Debug.traceMethod("ClockViewPanelSM::onSave");

		// nothing has changed? don't do anything!
		if (false == hasTimeZoneChanged()) {
			System.out.println("onSave(): nothing has changed, abort!");
			return;
		}
		
		// inform the user
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// write setting
		MessageHandler.instance.setParameters(msgTimeZone);
		msgModifiedFlagTask.Task.setValueUInt32( 1L );
		MessageHandler.instance.setParameters( msgModifiedFlagTask );
		
		// The device time is reloaded so the cached time and the zone abbreviation shown on the
		// clock follow the new setting.
		loadTimeMsg();
		
		// inform the GUI
		getSaveButton().setForeground(Color.BLACK);
		
		// inform the user
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// created modal dialog box to give the hint
		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
			"A reboot is required for the changes to take effect." + "\n" + 
			"You can perform a device reboot using the HMI panel:" + "\n" + 
			"\"Configuration \\ Service Tools \\ Reboot Device\"", 
			"User Information",
			JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void onSaveTime() {
		Debug.traceMethod("ClockViewPanelSM::onSaveTime");

		// inform the user
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// write setting
		MessageHandler.instance.setParameters(msgSetSystemTime);
		
		// inform the GUI
		saveDateTimeButton.setForeground(Color.BLACK);
		
		// inform the user
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// created modal dialog box to give the hint
		JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
			"A reboot is required for the changes to take effect." + "\n" + 
			"You can perform a device reboot using the HMI panel:" + "\n" + 
			"\"Configuration \\ Service Tools \\ Reboot Device\"", 
			"User Information",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks the operator to save pending changes, then stops the clock and
	 * clears the GUI elements.
	 */
	@Override
	public void onHide() {
		// Each pending change is saved on its own. onSave covers the time zone and onSaveTime
		// covers date and time, and each is called only if its own message is marked changed.
		if ( true == hasTimeChanged() || true == hasTimeZoneChanged() ) {
			// created modal dialog box asking the operator
			int option = JOptionPane.showConfirmDialog( CounterHMIMain.getInstance(),
					"Do you want to save the changed values for " + getHeadLine() + "?", "Save Dialog",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
	
			// save on positive answer
			if ( option == JOptionPane.YES_OPTION ) {
				if ( true == hasTimeZoneChanged() ) {
					onSave();
				}
				if ( true == hasTimeChanged() ) {
					onSaveTime();
				}
			}
		}

	    clockTimer.stop();
		deviceLocalTimeTextField.setText("");
		// removeAllItems fires action events on both boxes. With the flag set, the handlers skip
		// their work and never cast a null region selection.
		m_IsOnLoad = true;
		regionComboBox.removeAllItems();
		locationComboBox.removeAllItems();
		m_IsOnLoad = false;
	}

	/**
	 * In this method the GUI elements HAVE to be updated with the real settings
	 * of the device/simulation.
	 */
	@Override
	public void onOpen() {
		// Adding the regions selects the first one and fires onRegionComboBoxChanged. The flag
		// keeps that from rebuilding locations or marking the zone as changed before onLoad sets
		// the device values.
		m_IsOnLoad = true;

        int idx;
        regionComboBox.removeAllItems();
		for ( idx = 0; idx < m_RegionList.size(); ++idx ) {
			regionComboBox.addItem( m_RegionList.get( idx ) );
		}
		
		locationComboBox.removeAllItems();
		onLoad();
		
		m_IsOnLoad = false;
	    // The initial delay is 0, so the first tick, and the displayed time, follow immediately.
	    clockTimer.start();
	}

	/**
	 * Runs once per timer tick. Between fetches it adds one second to the cached device time, and
	 * every SyncDelay ticks it reloads the time from the device; loadTimeMsg resets syncCounter to
	 * 0.
	 */
	private void onSecTimerActionPerformed() {
	    syncCounter++;
	    if ( syncCounter >= SyncDelay ) {
	    	loadTimeMsg(); 
	    }
		// This also runs on a tick that has just reloaded, so each tick ends one second past the
		// previous value or past the freshly read one.
		m_deviceTime += MillisPerSecond;
		
	    Date date = new Date( m_deviceTime );
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // Formatting in UTC prints the stored milliseconds without applying the client's own zone
	    // offset. The same reading is used in onLoad, and the device zone abbreviation is appended
	    // afterwards.
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    String formattedDate = sdf.format( date );

	    String msg = formattedDate + " " + msgGetSystemTimeLocal.TimezoneAbbrev.getValueAsText();
		deviceLocalTimeTextField.setText( msg );
	}

	/**
	 * Used to decide if the time zone value has changed.
	 * 
	 * @return Information about dirty check status.
	 */
	private boolean hasTimeZoneChanged() {
		return msgTimeZone.hasChanged();
	}
	
	private boolean hasTimeChanged() {
		return msgSetSystemTime.hasChanged();
	}

	/**
	 * Loads the file "resources/zoneinfo/zone.tab" and fills m_RegionList
	 * with regions (the part of each TZ entry before the '/'). Each region has
	 * an internal list of its locations (the part of the TZ entry after the
	 * '/').
	 */
	private void buildRegionListFromResource() {
		String content = "";

		// get whole file as a String
		try
		{
			content = loadTextRessource( "resources/zoneinfo", "zone.tab" );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		// search for the header line, will not be used
		final String tic = "#code\tcoordinates\tTZ\t\t\tcomments\n";
		int idx = content.indexOf( tic );
		if ( -1 == idx ) {
			System.out.println( "Error (idx == -1), could not find string \"" + tic + "\"" );
			return;
		} else {
			// got it, now remove this part
			content = content.substring( idx + tic.length() );
			
			// split into remaining lines
			String[] lines = content.split( "\n" );
			
			for ( int i = 0; i < lines.length; ++i ) {
				// get the TZ column
				String[] entries = lines[ i ].split( "\t" );
				// The TZ name is the third tab-separated column, so every line after the header
				// needs at least three fields.
				String abbr = entries[ 2 ];
		
				// start building the list
				idx = abbr.indexOf( "/" );
				// An entry without '/' stops parsing, and the regions collected so far are kept.
				if ( -1 == idx ) {
					System.out.println( "Invalid entry found (a \"/\" is not included) in zone.tab, abort: " + abbr );
					return;
				}
				// split into region and location
				String locationStr = abbr.substring( 0, idx );
				String localStr = abbr.substring( idx + 1 );
				
				if ( m_RegionList.isEmpty() ) {
					// just add the first entry, create a new instance first
					RegionObj obj = new RegionObj( locationStr );
					obj.addLocation( localStr );
					
					// add the new instance
					m_RegionList.add( obj );
				} else {
					int k;
					boolean found = false;
					// Region names are unique in the list, so at most one entry matches, even
					// though the loop does not stop at the match.
					for ( k = 0; k < m_RegionList.size(); ++k ) {
						if ( true == locationStr.equals( m_RegionList.get( k ).getRegionAsString() ) ) {
							m_RegionList.get( k ).addLocation( localStr );
							// entry has been found
							found = true;
						}
					}
					// item has not been added yet
					if ( false == found ) {
						// create the new region entry
						RegionObj obj = new RegionObj( locationStr );
						obj.addLocation( localStr );
						
						// add the new instance
						m_RegionList.add( obj );
					}
				}
			}
		}
		
		// do some sorting
		java.util.Collections.sort( m_RegionList );
	}

	/**
	 * Groups the locations of one time zone region. Ordering and toString both use the region
	 * name, so the combo box shows that name and onRegionComboBoxChanged can build
	 * "region/location" from the selected item.
	 */
	protected class RegionObj implements Comparable <RegionObj>{
		private String m_Region = new String();
		private java.util.List<String> m_Locations = new ArrayList<String>();

		public RegionObj( String str ) {
			m_Region = str;
			m_Locations.clear();
		}
		
		public void addLocation( String locationStr ) {
			m_Locations.add( locationStr );
		}
		
		public void sortLocations() {
			java.util.Collections.sort( m_Locations );
		}
		
		public String getRegionAsString() {
			return m_Region;
		}
		
		/**
		 * Sorts the internal list in place and returns that same list, not a copy.
		 */
		public java.util.List<String> getSortedLocationList() {
			java.util.Collections.sort( m_Locations );
			return m_Locations;
		}
		
		@Override
		public int compareTo( RegionObj obj ) {
			return m_Region.compareTo( obj.getRegionAsString() );
		}
		
		@Override
		public String toString() {
			return m_Region;
		}
	}
}
