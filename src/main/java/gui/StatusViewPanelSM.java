/*
 * Status page that fetches device messages through MessageHandler.instance.getParameters, turns
 * them into display strings and colors, and shows them as styled read-only text in two
 * side-by-side panes: device and parameter set data on the left, network data and device time on
 * the right. onOpen reads the hardware ID, calls onLoad to fill every field, redraws both panes
 * and then starts a one-second Swing timer. Each tick advances a locally kept device time,
 * re-reads it from the device every SyncDelay ticks and redraws only the right pane. onHide stops
 * the timer and resets most fields to "Not available", and the copy button puts the plain text of
 * both panes on the system clipboard.
 */
package gui;

import control.ControlModule;
import control.CustomizeInfo;
import control.Debug;
import control.VersionControl;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import renraDor.MessageHandler;

import messages.CurNetIfConfigMessage;
import messages.GetCounterApplicationModeMessage;
import messages.GetSystemTimeLocalMessage;
import messages.ParamSetInfoMessage;
import messages.StatusMessage;
import messages.VersionMessage;

/**
 * Shows the device, parameter set and network information together with the
 * current local time of the device.
 */
public class StatusViewPanelSM extends ParameterSetPanel implements
		ClipboardOwner {

	/**
	 * Top label: holds the customized header image, or an empty area of the image's size when no
	 * image is available.
	 */
	private JLabel header = null;

	/** For clock timer: a second. */
	private static final long MillisPerSecond = 1000;

	/** The delay between synchronizations in seconds. */
	private static final int SyncDelay = 100;
	/** Ticks every second to update the displayed device time. */
	private Timer clockTimer;

	/** Helper for sync sequence. */
	private int syncCounter = 0;

	/** Device time, counted up between the clock timer actions. */
	private long m_deviceTime = 0;

	/** Fixed string describing a not available value. */
	private final static String NOT_AVAILABLE_STRING = "Not available";

	/** Fixed string describing that this value is not configured. */
	private final static String NOT_CONFIGURED_STRING = "Not configured";

	/**
	 * Network strings shown in the right pane; they stay "Not available" until onLoad fills them,
	 * and onHide resets them.
	 */
	private String strMAC = NOT_AVAILABLE_STRING;
	private String strIP = NOT_AVAILABLE_STRING;
	private String strSubnet = NOT_AVAILABLE_STRING;
	private String strGateway = NOT_AVAILABLE_STRING;
	private String strDns1 = NOT_AVAILABLE_STRING;
	private String strDns2 = NOT_AVAILABLE_STRING;
	private String strHostname = NOT_AVAILABLE_STRING;
	private String strNtpServer = NOT_AVAILABLE_STRING;
	private String strDomainname = NOT_AVAILABLE_STRING;

	/**
	 * Version strings filled by onLoad; only versionRelease appears in a pane, while consoleOutput
	 * prints all of them.
	 */
	private String versionRelease = NOT_AVAILABLE_STRING;
	private String versionKernel = NOT_AVAILABLE_STRING;
	private String versionSubKernel = NOT_AVAILABLE_STRING;
	private String versionCounterApp = NOT_AVAILABLE_STRING;
	private String versionImageProcessing = NOT_AVAILABLE_STRING;
	private String versionFrameWork = NOT_AVAILABLE_STRING;
	private String versionFPGA = NOT_AVAILABLE_STRING;
	private String versionHMI = NOT_AVAILABLE_STRING;
	
	/**
	 * Parameter set number, 0 until the first load; onHide leaves it and the two colors below
	 * unchanged, so they keep their last values.
	 */
	private long paramSetID = 0;
	private String paramSetState = NOT_AVAILABLE_STRING;
	/**
	 * Color used for paramSetState text, chosen in onLoad: red for invalid or unknown states,
	 * black for valid.
	 */
	private Color colorParamSetState = new Color(0, 0, 0);
	private String paramSetModifyFlagStr = NOT_AVAILABLE_STRING;
	private Color colorParamSetModifyFlag = new Color(0, 0, 0);
	
	/**
	 * Device time text, rebuilt by every timer tick and shown in the right pane.
	 */
	private String strCurTime = NOT_AVAILABLE_STRING;
	
	/**
	 * Image processing state derived from the status message's error flag, with its display color
	 * below.
	 */
	private String strImgProcState = NOT_AVAILABLE_STRING;
	private Color colorImgProcState = new Color(0, 0, 0);
	private String strHwId = NOT_AVAILABLE_STRING;

	/**
	 * Message objects created once and reused: every onLoad fills the same instances again through
	 * the MessageHandler.
	 */
	private GetCounterApplicationModeMessage msgDeviceMode = new GetCounterApplicationModeMessage();

	private GetSystemTimeLocalMessage msgGetSystemTimeLocal = new GetSystemTimeLocalMessage();

	private VersionMessage versionMessage = new VersionMessage();
	private CurNetIfConfigMessage msgCurNetIfConfig = new CurNetIfConfigMessage();

	private StatusMessage msgStatus = new StatusMessage();
	private ParamSetInfoMessage msgParamSetInfo = new ParamSetInfoMessage();
	
	/**
	 * Both panes are created in initGUI and are rebuilt from scratch by the update methods, so
	 * initGUI must run before any update.
	 */
	private JEditorPane leftEditorPane = null;
	private JEditorPane rightEditorPane = null;

	/**
	 * The constructor only builds the controls; the clock timer is created here but does not start
	 * until onOpen.
	 */
	public StatusViewPanelSM(String title) {
		// Initialize the parent class
		super(title);

		initGUI();
	}

	/**
	 * Builds the controls of the panel.
	 */
	private void initGUI() {
		// Footer button that copies the currently shown text of both panes to the clipboard
		// through onClipBoard.
		final JButton button = new JButton("Copy to Clipboard");
		button.setToolTipText("Copy the information above to Clipboard");
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {
				onClipBoard();
			}
		});
		footLinePanel.add(button);

		header = new JLabel();
		// With no header image, the label still reserves the image's width and height.
		if (CustomizeInfo.IMG_INFORMATION_HEADER.isElementAvailable()) {

			final ImageIcon icon = new ImageIcon(
					CustomizeInfo.IMG_INFORMATION_HEADER.getImage());
			header.setIcon(icon);

		} else {
			header.setPreferredSize(new Dimension(
					CustomizeInfo.IMG_INFORMATION_HEADER.imgWidth,
					CustomizeInfo.IMG_INFORMATION_HEADER.imgHeight));
		}

		mainDataPanel.setLayout(new BorderLayout());
		mainDataPanel.add(header, BorderLayout.NORTH);

		final JPanel editorPanel = new JPanel();
		// One row with any number of columns and a 10-pixel horizontal gap, so the two panels get
		// equal widths.
		editorPanel.setLayout(new GridLayout(1, 0, 10, 0));
		final JPanel leftPanel = new JPanel();
		final JPanel rightPanel = new JPanel();
		
		// paintComponent is overridden to turn on antialiasing and quality rendering before the
		// default painting, so the styled text is drawn smoothly.
		leftEditorPane = new JEditorPane() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				super.paintComponent(g2);
			}
		};
		// The RTF content type gives the pane a styled document, which lets the insert helpers
		// apply bold and color attributes to each piece of text.
		leftEditorPane.setContentType("text/rtf");
		leftEditorPane.setEditable(false);
		leftEditorPane.setBackground(new Color(238, 237, 229));
		leftEditorPane.setSelectedTextColor(Color.BLACK);
		leftEditorPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		// The selection color matches the background and selected text stays black, so selected
		// text looks unchanged while it can still be selected.
		leftEditorPane.setSelectionColor(new Color(238, 237, 229));
		leftEditorPane.setBorder(BorderFactory.createEmptyBorder());
		leftEditorPane.setPreferredSize(new Dimension(400, 250));
		
		rightEditorPane = new JEditorPane() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				super.paintComponent(g2);
			}
		};
		rightEditorPane.setContentType("text/rtf");
		rightEditorPane.setEditable(false);
		rightEditorPane.setBackground(new Color(238, 237, 229));
		rightEditorPane.setSelectedTextColor(Color.BLACK);
		rightEditorPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		rightEditorPane.setSelectionColor(new Color(238, 237, 229));
		rightEditorPane.setBorder(BorderFactory.createEmptyBorder());
		rightEditorPane.setPreferredSize(new Dimension(400, 250));
		
		// Each pane sits in its own JPanel with the default flow layout, which keeps the pane at
		// its preferred 400 x 250 size instead of stretching it to the grid cell.
		leftPanel.add(leftEditorPane);
		rightPanel.add(rightEditorPane);
		editorPanel.add(leftPanel);
		editorPanel.add(rightPanel);

		mainDataPanel.add(editorPanel, BorderLayout.CENTER);

		// Fires every 1000 ms; after start the first tick comes after the 200 ms initial delay set
		// below.
		clockTimer = new Timer((int) MillisPerSecond,
				new java.awt.event.ActionListener() {

					/**
					 * Called every second to update the control with the
					 * new time.
					 * 
					 * @param evt
					 *            not used in this case
					 */
					@Override
					public void actionPerformed(final ActionEvent evt) {
						onSecTimerActionPerformed();
					}
				});
		clockTimer.setInitialDelay(200);
	}
	
	/**
	 * Inserts text with the given bold flag and color at offset offs of the left document; every
	 * caller passes the current length, so the text is appended. A bad offset is printed and that
	 * piece is skipped.
	 */
	private void insertTextAtLeftPanel(String text, int offs, Color color, boolean bold) {
		SimpleAttributeSet attrSet = new SimpleAttributeSet();
		StyleConstants.setBold(attrSet, bold);
		StyleConstants.setForeground(attrSet, color);
		try {
			leftEditorPane.getDocument().insertString(offs, text, attrSet);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		// Moves the caret to the end of the document after each insert.
		leftEditorPane.setCaretPosition(leftEditorPane.getDocument().getLength());	 			
	}
	
	/**
	 * Same as the left helper but for the right pane; the timer uses it through
	 * updateRightDevInfoPanel every second.
	 */
	private void insertTextAtRightPanel(String text, int offs, Color color, boolean bold) {
		SimpleAttributeSet attrSet = new SimpleAttributeSet();
		StyleConstants.setBold(attrSet, bold);
		StyleConstants.setForeground(attrSet, color);
		try {
			rightEditorPane.getDocument().insertString(offs, text, attrSet);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		rightEditorPane.setCaretPosition(rightEditorPane.getDocument().getLength());	 			
	}

	// PRIVATE METHODS
	//
	/**
	 * Updates the information in the GUI.
	 */
	private void updateDevInfo() {
		updateLeftDevInfoPanel();
		updateRightDevInfoPanel();
	}
	
	/**
	 * Clears the left pane and rebuilds it in display order; because each call appends at the
	 * current length, the order of the calls is the order of the text.
	 */
	private void updateLeftDevInfoPanel() {
		leftEditorPane.setText("");
		
		// Section titles are bold, and values keep their own colors: for example the image state
		// is red when it is not "OK".
		insertTextAtLeftPanel("Device Information\n\n", leftEditorPane.getDocument().getLength(), Color.BLACK, true);
		insertTextAtLeftPanel("Serial Number:\t\t", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(strMAC + "\n", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtLeftPanel("Hardware ID:\t\t", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(strHwId + "\n", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtLeftPanel("Firmware Version:\t", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(versionRelease + "\n\n", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtLeftPanel("Image Processing State:\t", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(strImgProcState + "\n\n", leftEditorPane.getDocument().getLength(), colorImgProcState, false);
		
		insertTextAtLeftPanel("\nParameter Set Information\n\n", leftEditorPane.getDocument().getLength(), Color.BLACK, true);
		insertTextAtLeftPanel("ID: ", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		// Builds one line such as "ID: 5 (Valid) (Not Modified)", where each state word gets its
		// own color.
		insertTextAtLeftPanel(Long.toString(paramSetID), leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(" (", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(paramSetState, leftEditorPane.getDocument().getLength(), colorParamSetState, false);
		insertTextAtLeftPanel(")", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(" (", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel(paramSetModifyFlagStr, leftEditorPane.getDocument().getLength(), colorParamSetModifyFlag, false);
		insertTextAtLeftPanel(")", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtLeftPanel("\n", leftEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		// The parameter set info text is appended as-is after the ID line.
		insertTextAtLeftPanel(msgParamSetInfo.ParamSetInfo.getValueAsText(), leftEditorPane.getDocument().getLength(), Color.BLACK, false);
	}
	
	/**
	 * Clears and rebuilds the whole right pane; since this runs on every tick, the network values
	 * are redrawn each second along with the time.
	 */
	private void updateRightDevInfoPanel() {
		rightEditorPane.setText("");
		insertTextAtRightPanel("Network Information\n\n", rightEditorPane.getDocument().getLength(), Color.BLACK, true);
		insertTextAtRightPanel("IP Address:\t\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strIP + "\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("Netmask:\t\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strSubnet + "\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("Default Gateway Address:\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strGateway + "\n\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("Hostname:\t\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strHostname + "\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("Domainname:\t\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strDomainname + "\n\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("Preferred DNS Server:\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strDns1 + "\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("Alternative DNS Server:\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strDns2 + "\n\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		insertTextAtRightPanel("NTP Server:\t\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strNtpServer + "\n\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		
		// strCurTime stays "Not available" until the first timer tick after opening.
		insertTextAtRightPanel("Local Time on Device:\t", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
		insertTextAtRightPanel(strCurTime + "\n", rightEditorPane.getDocument().getLength(), Color.BLACK, false);
	}

	/**
	 * Joins the plain text of both documents, left first, with no separator added, and places it
	 * on the system clipboard with this panel as owner. If reading fails, the error message is
	 * copied instead.
	 */
	private void onClipBoard() {
		final Clipboard clipBoard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();

		String allData = "";
		try {
			String leftString = leftEditorPane.getDocument().getText(0, leftEditorPane.getDocument().getLength());
			String rightString = rightEditorPane.getDocument().getText(0, rightEditorPane.getDocument().getLength());
			allData = leftString + rightString;
		} catch (BadLocationException e1) {
			allData = "Error occured at copy to clipboard action: \n"
					+ e1.getMessage();
			e1.printStackTrace();
		}

		final Transferable toClipBoard = new StringSelection(allData);
		clipBoard.setContents(toClipBoard, StatusViewPanelSM.this);

	}

	/**
	 * If the page is loaded new parameters are loaded from the MessageHandler.
	 */
	@Override
	protected void onLoad() {
		// Show the hour glass symbol
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Get the parameters stored in the MessageHandler
		MessageHandler.instance.getParameters(versionMessage);
		// Each call fills the given message object; the fields below read from these filled
		// objects.
		MessageHandler.instance.getParameters(msgCurNetIfConfig);
		MessageHandler.instance.getParameters(msgDeviceMode);
		MessageHandler.instance.getParameters(msgGetSystemTimeLocal);
		MessageHandler.instance.getParameters(msgStatus);
		MessageHandler.instance.getParameters(msgParamSetInfo);

		// Seeds the local device time; the timer then counts up from this value.
		m_deviceTime = msgGetSystemTimeLocal.getTimeFromMsgLocal();

		versionCounterApp = versionMessage.counterApp.getDecNumber();
		versionRelease = versionMessage.release.getDecNumber();
		versionKernel = versionMessage.kernel.getDecNumber();
		versionSubKernel = versionMessage.subKernel.getDecNumber();
		versionImageProcessing = versionMessage.imageProcessing.getDecNumber();
		versionFrameWork = versionMessage.framework.getDecNumber();
		versionFPGA = versionMessage.fpga.getDecNumber();
		// The HMI version comes from VersionControl, not from the device's version message.
		versionHMI = VersionControl.toDec();

		// The MAC is shown in hex and labeled "Serial Number" in the left pane.
		strMAC = msgCurNetIfConfig.mac.getHexNumber();
		strIP = msgCurNetIfConfig.ipAddr.getDecNumber();
		strSubnet = msgCurNetIfConfig.subnet.getDecNumber();
		strGateway = msgCurNetIfConfig.gateway.getDecNumber();

		String value = msgCurNetIfConfig.ipDnsAddr1.getDecNumber();
		if (null == value) {
			strDns1 = NOT_AVAILABLE_STRING;
		} else if (value.equals("0.0.0.0")) {
			strDns1 = NOT_CONFIGURED_STRING;
		} else {
			strDns1 = value;
		}

		value = msgCurNetIfConfig.ipDnsAddr2.getDecNumber();
		if (null == value) {
			strDns2 = NOT_AVAILABLE_STRING;
		} else if (value.equals("0.0.0.0")) {
			strDns2 = NOT_CONFIGURED_STRING;
		} else {
			strDns2 = value;
		}

		// Text fields such as host, NTP and domain name use the same mapping, but an empty string
		// means "Not configured".
		value = msgCurNetIfConfig.hostName.getValueAsText();
		if (null == value) {
			strHostname = NOT_AVAILABLE_STRING;
		} else if (value.equals("")) {
			strHostname = NOT_CONFIGURED_STRING;
		} else {
			strHostname = value;
		}

		value = msgCurNetIfConfig.ntpServer.getValueAsText();
		if (null == value) {
			strNtpServer = NOT_AVAILABLE_STRING;
		} else if (value.equals("")) {
			strNtpServer = NOT_CONFIGURED_STRING;
		} else {
			strNtpServer = value;
		}

		value = msgCurNetIfConfig.domainName.getValueAsText();
		if (null == value) {
			strDomainname = NOT_AVAILABLE_STRING;
		} else if (value.equals("")) {
			strDomainname = NOT_CONFIGURED_STRING;
		} else {
			strDomainname = value;
		}
		
		paramSetID = msgParamSetInfo.ParamSetNumber.getValueUInt32();
		// State 0 gives red "Invalid", 1 gives black "Valid", and any other value gives red "Not
		// available".
		if (0 == msgParamSetInfo.ParamSetState.getValueUInt32()) {
			paramSetState = "Invalid";
			colorParamSetState = Color.RED;
		} else if (1 == msgParamSetInfo.ParamSetState.getValueUInt32()) {
			paramSetState = "Valid";
			colorParamSetState = Color.BLACK;
		} else {
			paramSetState = NOT_AVAILABLE_STRING;
			colorParamSetState = Color.RED;
		}
		
		// Modify flag 0 gives black "Not Modified", 1 gives red "Modified", and any other value
		// gives red "Not available".
		if (0 == msgParamSetInfo.ParamSetModified.getValueUInt32()) {
			paramSetModifyFlagStr = "Not Modified";
			colorParamSetModifyFlag = Color.BLACK;
		} else if (1 == msgParamSetInfo.ParamSetModified.getValueUInt32()) {
			paramSetModifyFlagStr = "Modified";
			colorParamSetModifyFlag = Color.RED;
		} else {
			paramSetModifyFlagStr = NOT_AVAILABLE_STRING;
			colorParamSetModifyFlag = Color.RED;
		}
		
		// Error flags 0 and 3 both show "OK" in black, 1 and 2 both show "Not initialized!" in
		// red, and any other value shows red "Not available".
		switch (msgStatus.errorFlag.getValueSInt32()) {
		case 0:
			strImgProcState = "OK";
			colorImgProcState = Color.BLACK;
			break;
		case 1:
			strImgProcState = "Not initialized!";
			colorImgProcState = Color.RED;
			break;
		case 2:
			strImgProcState = "Not initialized!";
			colorImgProcState = Color.RED;
			break;
		case 3:
			strImgProcState = "OK";
			colorImgProcState = Color.BLACK;
			break;
		default:
			strImgProcState = "Not available";
			colorImgProcState = Color.RED;
			break;
		}
		
		// Reset the sync counter
		syncCounter = 0;
		// Because syncCounter is reset just above, the next re-read of the device time comes
		// SyncDelay ticks after this load.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Stop the timer and set the values that could not be updated as not
	 * available.
	 */
	@Override
	public void onHide() {
		// Stop clock timer on hide
		clockTimer.stop();

		// Resets the display values so that stale data is not kept; the panes are not redrawn
		// here, and onOpen loads fresh values before the next redraw.
		strMAC = NOT_AVAILABLE_STRING;
		strIP = NOT_AVAILABLE_STRING;
		strSubnet = NOT_AVAILABLE_STRING;
		strGateway = NOT_AVAILABLE_STRING;
		strDns1 = NOT_AVAILABLE_STRING;
		strDns2 = NOT_AVAILABLE_STRING;
		strHostname = NOT_AVAILABLE_STRING;
		strNtpServer = NOT_AVAILABLE_STRING;
		strDomainname = NOT_AVAILABLE_STRING;
		
		versionRelease = NOT_AVAILABLE_STRING;
		versionKernel = NOT_AVAILABLE_STRING;
		versionSubKernel = NOT_AVAILABLE_STRING;
		versionCounterApp = NOT_AVAILABLE_STRING;
		versionImageProcessing = NOT_AVAILABLE_STRING;
		versionFrameWork = NOT_AVAILABLE_STRING;
		versionFPGA = NOT_AVAILABLE_STRING;
		versionHMI = NOT_AVAILABLE_STRING;
		
		paramSetState = NOT_AVAILABLE_STRING;
		
		// After reopening, the right pane shows "Not available" as the time until the first tick,
		// about 200 ms after start.
		strCurTime = NOT_AVAILABLE_STRING;
		
		strImgProcState = NOT_AVAILABLE_STRING;
		// The hardware ID is read again at the start of onOpen.
		strHwId = NOT_AVAILABLE_STRING;
	}

	/**
	 * Called if the page is opened. Updates the GUI information for the first
	 * time.
	 */
	@Override
	public void onOpen() {
		// The order matters: the hardware ID and onLoad must fill the fields before updateDevInfo
		// draws them, and the timer starts last so its ticks count up from the freshly loaded
		// time.
		Debug.traceMethod("statusPanel: on open");
		
		// Read the hardware ID
		strHwId = ControlModule.getHwRevisionIdAsString();
		

		// Update the data in the MessageHandler
		onLoad();
		// Prints the version details to standard output after onLoad has filled them.
		consoleOutput();
		
		// Update the displayed information on the GUI
		updateDevInfo();

		// Start the clock timer
		clockTimer.start();
	}
	
	/**
	 * Writes every version field, including those not shown in the panes, to standard output.
	 */
	private void consoleOutput() {
		System.out.println("Extended Version Information:");
		System.out.println("Firmware: " + versionRelease);
		System.out.println("HMI: " + versionHMI);
		System.out.println("CounterApp: " + versionCounterApp);
		System.out.println("ImgProc: " + versionImageProcessing);
		System.out.println("Framework: " + versionFrameWork);
		System.out.println("FPGA: " + versionFPGA);
		System.out.println("Linux Kernel: " + versionKernel);
		System.out.println("Linux Sub-Kernel: " + versionSubKernel);
	}

	// PRIVATE ACTIONS
	//
	/**
	 * Called if the timer ticks. Counts the device time up by one second and
	 * reads it again from the device every SyncDelay ticks.
	 */
	private void onSecTimerActionPerformed() {
		// Increase the counter for the sync message
		syncCounter += 1;

		// If the counter exceeds the defined delay
		if (syncCounter >= SyncDelay) {
			// Refresh the message parameter
			msgGetSystemTimeLocal.setChanged(true);
			// The time message is flagged as changed with setChanged(true) before this request,
			// which onLoad's calls do not do.
			MessageHandler.instance.getParameters(msgGetSystemTimeLocal);

			// Read the new device time
			m_deviceTime = msgGetSystemTimeLocal.getTimeFromMsgLocal();

			// Reset the counter
			syncCounter = 0;
		}

		// Count up the time
		m_deviceTime += MillisPerSecond;

		// Set the time string depending on the new device time
		final Date date = new Date(m_deviceTime);
		// With SyncDelay 100, ticks 1 to 99 each add 1000 ms; on tick 100 the time is re-read and
		// then still advanced by 1000 ms before it is shown.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting in UTC keeps the PC's own time zone offset from shifting the value read from
		// the device; the device's zone abbreviation is appended after a space.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		strCurTime = sdf.format(date);
		strCurTime = strCurTime + " "
				+ msgGetSystemTimeLocal.TimezoneAbbrev.getValueAsText();

		// Update the GUI
		updateRightDevInfoPanel();
	}

	/**
	 * Required by ClipboardOwner; losing the clipboard to another program needs no action here.
	 */
	@Override
	public void lostOwnership(final Clipboard clipboard, final Transferable contents) {

		// Do nothing here
	}

}
