/*
 * Drives a full firmware update of the device the applet was loaded from, and keeps a timestamped
 * log of each step. Pressing Update opens a raw socket to the device's update service, checks its
 * handshake, asks for free flash space, lets the user pick a .tar file and uploads it over HTTP.
 * The upload's state listener then calls onUpdateAfterUpload. That method sends the update
 * command, waits up to five minutes behind a modal progress dialog, and sorts the reply into a
 * reboot, retry or shutdown path. The socket, its streams and the last error text are static, so
 * every instance of the panel shares them.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.UpdateCmdResults;
import enumerations.UpdateDResponseErrorState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import renraDor.MessageHandler;

import messages.VersionMessage;

import brileNor.HttpMessage;
import brileNor.HttpMessageEvent;
import brileNor.HttpMessageEventListener;
import brileNor.HttpProcessStateEvent;
import brileNor.HttpProcessStateEventListener;
import brileNor.HttpUploadFile;
import brileNor.UpdateDResponseThread;

/**
 * The panel owns the system clipboard contents it sets in onClipBoard, which is why it implements
 * ClipboardOwner.
 */
public class FullUpdateViewPanel extends ParameterSetPanel implements ClipboardOwner {

	private JButton updateButton = null;
	private JButton clipBoardButton = null;
	/**
	 * Cleared again right after a successful connect, so each press of Update opens a fresh socket
	 * connection.
	 */
	boolean bConnectSuccessfully = false;
	/**
	 * Set once a file is approved in the chooser. Reset by onOpen and onHide, so a file chosen
	 * before the panel was hidden never carries over.
	 */
	private boolean fileSelected = false;
	private File selectedFile = null;
	private static final String FILE_ENDING = ".tar";
	private String versionFirmwareTarget = null;

	private JEditorPane currentEditorPane = null;
	/**
	 * Written by the scrollbar listener; true while the user drags the vertical scrollbar thumb.
	 */
	private static boolean userBusyScrolling;

	private JScrollPane scroller = null;

	private VersionMessage versionMessage = new VersionMessage();

	private HttpUploadFile httpUpload;
	private HttpProcessStateEventListener uploadStateEventListener;
	private HttpMessageEventListener uploadMessageEventListener;

	/**
	 * Supplies the applet URL whose host is the connection target, and shows the shutdown view
	 * when an update ends.
	 */
	private final static CounterHMIMain hmi = CounterHMIMain.getInstance();

	/**
	 * Static, as are both streams, so a connection opened by one panel instance is seen by
	 * isConnected and receiveMessage for all instances.
	 */
	private static Socket socket = null;

	/**
	 * TCP port of the device update service, on the same host that served the applet.
	 */
	private static final int PORT_UPDATED = 10074;
	/**
	 * Reply timeouts in milliseconds: 6 s for the handshake and the flashsize query, 300 s (5 min)
	 * for the update command itself.
	 */
	private static final int TIMEOUT_NORMAL = 6000;
	private static final int TIMEOUT_MAX = 300000;

	/**
	 * Sentinel returned by getFlashSizeInfo when the reply can't be parsed; a real size is never
	 * negative.
	 */
	private static final int FLASHSIZE_ERROR = -1;

	private static InputStream inputStream = null;
	private static OutputStream outputStream = null;
	private String strSelectedFile = null;

	/**
	 * Sentinel string that receiveMessage returns in place of a reply. Callers test for it with
	 * equals, then read lastCommunicationError for the cause.
	 */
	private static final String MSG_ERROR_VALUE = "Communiaction Error";
	private static final String INITIAL_COMMUNICATION_ERROR = "unknown";
	/**
	 * Reset to "unknown" at the start of each receiveMessage, then set to the failure cause; only
	 * meaningful right after a receive that returned MSG_ERROR_VALUE.
	 */
	private static String lastCommunicationError = INITIAL_COMMUNICATION_ERROR;
	/**
	 * Markers that bracket the number in the flashsize reply: the value starts two characters
	 * after the colon and ends one character before "kB".
	 */
	private static final String MSG_FLASHSIZE_STOP = "kB";
	private static final String MSG_FLASHSIZE_START = ":";
	private static final String MSG_TARGET_UPDATE_DIR = "/update/";
	private static final String MSG_LINE_TERMINATOR = "\n";
	/**
	 * Prefix the handshake line must start with for the peer to count as the update service;
	 * getVersionInfo reads the three characters after it.
	 */
	private static final String MSG_VERSION_STARTSWITH = "APC Update Server ver";
	private static final String MSG_SEND_FLASHSIZE = "flashsize" + MSG_LINE_TERMINATOR;
	/**
	 * Carries no line terminator; onUpdateAfterUpload appends the device file name and the
	 * terminator.
	 */
	private static final String MSG_SEND_UPDATE = "update " + MSG_TARGET_UPDATE_DIR;

	private static final String MSG_SEND_REBOOT = "reboot" + MSG_LINE_TERMINATOR;

	/**
	 * Fixed device-side file name used in the update command, whatever the local file was called.
	 */
	private static final String FULL_UPDATE_DEVICE_FILE_NAME = "FullUpdate.tar";

	/**
	 * Constructor
	 */
	public FullUpdateViewPanel(String panelTitle) {
		super(panelTitle);
		initGui();
	}

	/**
	 * True only while the shared socket exists and has been connected; receiveMessage refuses to
	 * read when this is false.
	 */
	public static boolean isConnected() {
		if (socket != null && socket.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Initialize GUI elements
	 */
	private void initGui() {

		// Two rows: the fixed instructions on top and the log window below.
		mainDataPanel.setLayout(new GridLayout(2, 0));

		// buttons:

		updateButton = new JButton("Update");
		updateButton.setEnabled(true);
		updateButton.setToolTipText("Press to update the device.");

		clipBoardButton = new JButton("Copy to Clipboard");
		clipBoardButton.setToolTipText("Copy the Logging window data to Clipboard");

		footLinePanel.add(updateButton);
		footLinePanel.add(clipBoardButton);

		JPanel panel = new JPanel(new GridLayout(0, 1, 10, 10));
		JPanel panelFirmwareUpdate = new JPanel(new GridLayout(0, 1, 10, 10));

		// Log window. Antialiasing hints are set on the Graphics before the normal paint so the
		// RTF text renders smoothly.
		currentEditorPane = new JEditorPane() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				super.paintComponent(g2);
			}
		};
		currentEditorPane.setContentType("text/rtf");
		currentEditorPane.setEditable(false);
		currentEditorPane.setBackground(new Color(238, 237, 229));
		currentEditorPane.setSelectedTextColor(Color.BLACK);
		currentEditorPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		// The selection colour equals the background, so selecting text shows no highlight.
		currentEditorPane.setSelectionColor(new Color(238, 237, 229));

		// addText moves the caret to the end after each insert, which keeps the newest line
		// scrolled into view.
		currentEditorPane.setAutoscrolls(true);
		currentEditorPane.setBorder(BorderFactory.createEmptyBorder());

		addText("Use the \"Update\" button for firmware update.\n",Color.BLACK, false);
		
		scroller = new JScrollPane(currentEditorPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.getVerticalScrollBar().setUnitIncrement(16);
		// Records whether the vertical scrollbar is being dragged; the flag is static, so all
		// instances share it.
		scroller.getVerticalScrollBar().addAdjustmentListener((new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent evt) {
				userBusyScrolling = evt.getValueIsAdjusting();
			}
		}));
		scroller.setWheelScrollingEnabled(true);
		scroller.setFocusable(false);
		scroller.setBorder(BorderFactory.createEmptyBorder());
		scroller.getVerticalScrollBar().setValue(0);

		panel.add(scroller);

		httpUpload = new HttpUploadFile();
		// Only the two terminal upload states continue the update; any other state is ignored. The
		// boolean passed tells whether the upload worked.
		uploadStateEventListener = new HttpProcessStateEventListener() {

			@Override
			public void stateChanged(HttpProcessStateEvent evt) {

				if (evt.getState() == HttpProcessStateEvent.ProcessState.READY_OK) {
					onUpdateAfterUpload(true);
				} else if (evt.getState() == HttpProcessStateEvent.ProcessState.READY_ERR) {
					onUpdateAfterUpload(false);
				}
			}
		};
		httpUpload.addStateListener(uploadStateEventListener);

		// Progress and error messages from the uploader are echoed into the log with timestamps;
		// INFO appears in black, anything else in red.
		uploadMessageEventListener = new HttpMessageEventListener() {

			@Override
			public void messageReceived(HttpMessageEvent evt) {
				addMessage(evt.getMessage(), true);
			}
		};
		httpUpload.addMessageListener(uploadMessageEventListener);

		// Read-only instruction pane with the same rendering and styling as the log window.
		JEditorPane pane = new JEditorPane() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				super.paintComponent(g2);
			}
		};
		pane.setContentType("text/rtf");
		pane.setEditable(false);
		pane.setBackground(new Color(238, 237, 229));
		pane.setSelectedTextColor(Color.black);
		pane.setFont(SyntheticaStandardLookAndFeel.getFont());
		pane.setSelectionColor(new Color(238, 237, 229));

		// The one attribute set is changed between inserts: plain text, then "Do not" in bold red,
		// then plain black for the rest. Each insert uses the settings in force when it runs.
		try {
			String   allText = "\nFile upload and update procedure steps may take several minutes, progress bar will appear during procedure steps\n\n";

			SimpleAttributeSet keyWord = new SimpleAttributeSet();
			StyleConstants.setBold(keyWord, false);

			pane.getDocument().insertString(pane.getDocument().getLength(), allText, keyWord );
			
			allText ="Do not\n\n";
			
			 StyleConstants.setForeground(keyWord, Color.red);
			 StyleConstants.setBold(keyWord, true);
			 pane.getDocument().insertString(pane.getDocument().getLength(), allText, keyWord );
			 
			 allText ="      - Close this application\n";
			 
			 StyleConstants.setForeground(keyWord, Color.black);
			 StyleConstants.setBold(keyWord, false);
			 pane.getDocument().insertString(pane.getDocument().getLength(), allText, keyWord );
			 
			 allText ="      - Disconnect Ethernet connection\n";
			 pane.getDocument().insertString(pane.getDocument().getLength(), allText, keyWord );
			 
			 allText ="      - Switch off device\n\n";
			 pane.getDocument().insertString(pane.getDocument().getLength(), allText, keyWord );
			 
			 allText ="while update procedure steps are performed!\n" +
			 		  "You will be informed about file upload and update steps results." ;
			 pane.getDocument().insertString(pane.getDocument().getLength(), allText, keyWord );
			 
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		panelFirmwareUpdate.add(pane);

		panelFirmwareUpdate.setBorder(BorderFactory.createTitledBorder("Firmware Update"));
		panel.setBorder(BorderFactory.createTitledBorder("Log Window"));

		// Order of adding fills the two GridLayout rows top to bottom.
		mainDataPanel.add(panelFirmwareUpdate);
		mainDataPanel.add(panel);

		// ***********************************************
		// button action listener handling:
		// ***********************************************
		clipBoardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onClipBoard();

			}
		});

		// Both buttons act on the event dispatch thread, so onUpdate's blocking socket reads and
		// the file chooser run there.
		updateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onUpdate();
			}
		});

	}

	/*********************************************************************************
	 * Update button handler method.
	 * 
	 * 
	 ********************************************************************************/
	private void onUpdate() {
		// Update sequence: connect and handshake, query flash size, choose file, check size, start
		// upload. Each failure logs in red and disconnects, and disconnect re-enables the Update
		// button. A successful start leaves the button disabled until onUpdateAfterUpload ends the
		// procedure.
		int flashSizeInfo = 0;

		//
		// at first establish connection to the device update service:
		//
		if (!bConnectSuccessfully) {
			// Only connects when no live connection is flagged. connect logs its own failure
			// reason before returning false.
			bConnectSuccessfully = connect();
			Debug.traceStatement("connect() returned: " + bConnectSuccessfully);
		}
		if (bConnectSuccessfully) {
			// Consume the flag now so the next press reconnects, even if this attempt fails later.
			bConnectSuccessfully = false;
			addText("Connected to device update service.\n", Color.BLACK, true);
			// disable update button
			updateButton.setEnabled(false);
			//
			// first of all read out the available flash size:
			//
			sendMessage(MSG_SEND_FLASHSIZE);
			// The flashsize reply is read without prompt searching and must arrive within
			// TIMEOUT_NORMAL.
			String rawAnswer = receiveMessage(TIMEOUT_NORMAL, false);

			// 1. check if a communication error occurred:
			if (rawAnswer.equals(MSG_ERROR_VALUE)) {
				addText("Communication error (" + lastCommunicationError + "), cannot obtain Flashsize\n", Color.RED,
						true);
				disconnect();
				return;
			} else {
				// 2. now parse the response to find the flashsize text:
				if ((flashSizeInfo = getFlashSizeInfo(rawAnswer)) == FLASHSIZE_ERROR) {
					addText("Parsing error, cannot obtain Flashzize\n", Color.RED, true);
					disconnect();
					return;
				} else {
					// Integer division truncates: a reply of 65536 kB is shown as 64 MByte, and
					// 1500 kB as 1 MByte.
					String old_DiskFreeSpace = "Free disk space on device: " + flashSizeInfo + " kByte" + " (= "
							+ (flashSizeInfo / 1024) + " MByte).";
					addText(old_DiskFreeSpace + "\n", Color.BLACK, true);
				}
			}

			try {
				// A sandboxed applet may be denied file system access; the catch below turns that
				// into a log entry and a disconnect.
				JFileChooser fc = new JFileChooser();
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				fc.setDialogTitle("Select a valid Firmware file to Upload");
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File file) {
						// Directories are accepted so the user can browse into them; among files,
						// only names ending in .tar (any case) are listed.
						if (file.isDirectory()) {
							return true;
						}
						if (file.getAbsolutePath().toLowerCase().endsWith(FILE_ENDING)) {
							return true;
						} else {
							return false;
						}
					}

					@Override
					public String getDescription() {
						return "(*" + FILE_ENDING + ")";
					}
				});

				if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					File file = null;
					String tmpString = fc.getSelectedFile().getAbsolutePath();
					// A name typed without the extension gets ".tar" appended. For example "fw"
					// becomes "fw.tar", which may not exist on disk.
					if (!tmpString.toLowerCase().endsWith(FILE_ENDING)) {
						tmpString += FILE_ENDING;
					}
					file = new File(tmpString);
					Debug.traceStatement("File selected: " + file.getAbsolutePath());

					if (file != null) {
						fileSelected = true;
						tmpString = "Selected file '" + file.getAbsolutePath() + "'.";
						addText(tmpString + "\n", Color.BLACK, true);
						strSelectedFile = file.getName();
						Debug.traceStatement("Selected file name: " + strSelectedFile);
						selectedFile = file;
					}
				} else {
					addText("Update file selection canceled by user." + "\n", Color.BLACK, true);
					disconnect();
					return;
				}
			} catch (AccessControlException e) {
				// Cancel and access denial both close the connection, so the Update button works
				// again.
				addText("Error: File System Access denied! Is application signed?\n", Color.RED, true);
				disconnect();
				return;
			}

			// Limit in kB is (free − 1024) / 2, with integer division throughout. Example: free
			// 65536 kB gives a limit of 32256 kB, so a 40000 kB file is refused before any upload.
			if (fileSelected) {
				// if selected file size (in kByte) > (disk free space -1 MByte) / 2 : -> file too big.
				if (selectedFile.length() / 1024 > ((flashSizeInfo - (1024)) / 2)) {
					addText("Error, not enough space on device for firmware update procedure!" + "\n", Color.RED, true);
					addText("Selected file size: " + selectedFile.length() / 1024 + " kByte" + "\n", Color.RED, true);
					disconnect();
					return;
				}

				addText("Uploading file ..." + "\n", Color.BLACK, true);
				
				// Asynchronous: the result comes back through the state listener set in initGui,
				// and the socket stays open meanwhile for the update command.
				httpUpload.uploadFile(selectedFile.getAbsolutePath(), "to_full_update_import_tar",
						ControlModule.getWebServerUserName(), ControlModule.getWebServerUserPw(), currentEditorPane);
			}
		} else {
			addText("Not connected to device update service." + "\n\n", Color.RED, true);
			updateButton.setEnabled(true);
			System.err.println("Error: could not connect to update daemon!");
		}
	}

	/**
	 * Second half of the procedure, entered from the uploader's state listener. On upload success
	 * it sends the update command and sorts the device reply into one of five outcomes:
	 * communication error, unrecognized reply, retryable error, fatal error, success. All outcomes
	 * except the user choosing "No" on a retryable error end in the shutdown view.
	 */
	private void onUpdateAfterUpload(boolean bUploadSuccessfully) {

		if (bUploadSuccessfully) {

			addText("Done.\n", Color.BLACK, true);
			addText("Executing update procedure on device ... \n", Color.BLACK, true);
			// Sent on the socket kept open since onUpdate. For example it produces "update
			// /update/FullUpdate.tar" followed by a newline.
			sendMessage(MSG_SEND_UPDATE + FULL_UPDATE_DEVICE_FILE_NAME
					+ MSG_LINE_TERMINATOR);

			// Blocks here until the worker's modal dialog closes, which happens after the reply
			// arrives or TIMEOUT_MAX expires.
			SampleWorker mySampleWorker = new SampleWorker(this, "Device update process in progress ...");
			String strSampleWorkerReturnValue = mySampleWorker.doupdate();

			// No usable reply. Both buttons are disabled, a reboot is sent, and the user is told
			// the HMI will shut down.
			if (strSampleWorkerReturnValue.equals(MSG_ERROR_VALUE)) {
				addText("Firmware update failed. Communication Error (" + lastCommunicationError + ")"
						+ "\n", Color.RED, true);

				updateButton.setEnabled(false);
				clipBoardButton.setEnabled(false);

				// dialog: reboot message:
				String strRebootHelpMsg = getTextFromLogWindow() + "\n"
						+ "Device is currently rebooting, HMI shutdown will be performed.\n"
						+ "Close this application.\n"
						+ "Reconnection to device should be possible in approximately 1 minute.\n\n"
						+ "If you cannot reconnect to device, please contact your technical support!\n"
						+ "Important: Transmit device serial number, current firmware version (" + versionFirmwareTarget
						+ "),\n" + "used firmware update file\n"
						+ "and performed steps during update procedure to the technical support!";

				// The reboot command goes out before the error dialog, so the device restarts
				// while the user reads the message.
				sendMessage(MSG_SEND_REBOOT);
				CounterHMIMain
						.getInstance()
						.showErrorMessage(
								"\t Invalid result received from device.\n" + "\t See \"Details\" for further information.",
								strRebootHelpMsg, "Firmware Update Failed!",
								false, JOptionPane.ERROR_MESSAGE);
				hmi.showShutdownView();

				return;
			}

			// A null result means the reply matched none of the known result strings; it is
			// handled like a communication error, but the raw reply is also logged.
			UpdateCmdResults cmdResult = UpdateCmdResults.checkResponse(strSampleWorkerReturnValue);
			
			if (cmdResult == null) {	

				addText("Firmware update failed. Invalid results message received from device!"
						+ "\n", Color.RED, true);

				addText("\"" + strSampleWorkerReturnValue + "\"" + "\n", Color.RED, true);

				updateButton.setEnabled(false);
				clipBoardButton.setEnabled(false);

				// dialog: reboot message:
				String strRebootHelpMsg = getTextFromLogWindow() + "\n"
						+ "Device is currently rebooting, HMI shutdown will be performed.\n"
						+ "Close this application.\n"
						+ "Reconnection to device should be possible in approximately 1 minute.\n\n"
						+ "If you cannot reconnect to device, please contact your technical support!\n"
						+ "Important: Transmit device serial number, current firmware version (" + versionFirmwareTarget
						+ "),\n" + "used firmware update file\n"
						+ "and performed steps during update procedure to the technical support!";

				sendMessage(MSG_SEND_REBOOT);
				CounterHMIMain
						.getInstance()
						.showErrorMessage(
								"\t Invalid result received from device.\n" + "\t See \"Details\" for further information.",
								strRebootHelpMsg, "Firmware Update Failed!",
								false, JOptionPane.ERROR_MESSAGE);
				hmi.showShutdownView();

				return;
			}

			// The device reported an error. Whether a retry is allowed decides between offering a
			// choice and forcing shutdown.
			if (cmdResult != UpdateCmdResults.SUCCESS_UPDATE) {

				// Update stays disabled here, so the retry path relies on disconnect to re-enable
				// it.
				if (cmdResult.isRetryAllowed()) {

					addText("Firmware update failed, error returned from device:\n", Color.RED, true);
					addText("\"" + cmdResult.getCompareString() + "\"" + "\n", Color.RED, true);

					clipBoardButton.setEnabled(false);

					// dialog: reboot or cancel message:
					String strRebootHelpMsg = getTextFromLogWindow() + "\n"
							+ "Choose \"YES\" to reboot target now, HMI shutdown will be performed.\n"
							+ "Close this application.\n"
							+ "Reconnection to device should be possible in approximately  1 minute.\n"
							+ "If you cannot reconnect to device, please contact your technical support!\n\n"
							+ "If \"NO\" is choosen, no reboot will be performed now, you can retry the update procedure later.\n"
							+ "If the same or an other error occurs again, please contact your technical support!\n"
							+ "Important: Transmit device serial number, current firmware version (" + versionFirmwareTarget
							+ "),\n" + "used firmware update file\n"
							+ "and performed steps during update procedure to the technical support!";

					// showErrorMessage is called with its choice flag set to true, and its return
					// is compared with YES_OPTION. Yes reboots and shuts down; any other answer
					// keeps the HMI running.
					if (CounterHMIMain
							.getInstance()
							.showErrorMessage(
									"\t Firmware update failed! See \"Details\" for further information.\n"
											+ "\t Choose \"Yes\" to reboot device or \"No\" to retry update procedure.",
									strRebootHelpMsg, "Firmware Update Failed!", true,
									JOptionPane.ERROR_MESSAGE) == JOptionPane.YES_OPTION) {

						// do device reboot:
						sendMessage(MSG_SEND_REBOOT);
						hmi.showShutdownView();
						return;

					} else {

						// do nothing:
						clipBoardButton.setEnabled(true); // user can save log window prior to close
						// Closes the socket and re-enables Update, so the whole procedure can be
						// run again.
						disconnect();
						return;
					}

				} else {

					// show error dialog
					addText("Firmware update failed, error returned from device:\n", Color.RED, true);
					addText("\"" + cmdResult.getCompareString() + "\"" + "\n", Color.RED, true);

					updateButton.setEnabled(false);
					clipBoardButton.setEnabled(false);

					// dialog: reboot message:

					String strRebootHelpMsg = getTextFromLogWindow() + "\n"
							+ "DO NOT RETRY UPDATE PROCEDURE!\n\n" + "Device reboot will not be performed.\n"
							+ "HMI shutdown will be performed.\n" + "Please contact your technical support!\n"
							+ "Important: Transmit device serial number, current firmware version (" + versionFirmwareTarget
							+ "),\n" + "used firmware update file\n"
							+ "and performed steps during update procedure to the technical support!";

					CounterHMIMain
							.getInstance()
							.showErrorMessage(
									"\t Fatal Error occurred! DO NOT RETRY UPDATE PROCEDURE!\n"
											+ "\t See \"Details\" for further information.",
									strRebootHelpMsg, "Firmware Update Failed!",
									false, JOptionPane.ERROR_MESSAGE);
					// Fatal path: no reboot command is sent, but the socket is closed after the
					// shutdown view is shown.
					hmi.showShutdownView();
					disconnect();
					return;
				}
			} else {

				// Success path: the device reboots on its own according to the dialog text, so no
				// reboot command is sent.
				clipBoardButton.setEnabled(false);
				// success
				addText("Firmware update successful." + "\n", Color.GREEN, true);

				// dialog: reboot message:

				String strRebootHelpMsg = getTextFromLogWindow() + "\n"
						+ "Device is currently rebooting, HMI shutdown will be performed.\n"
						+ "Close this application.\n"
						+ "Reconnection to device should be possible in approximately 1 minute.\n\n"
						+ "If you cannot reconnect to device, please contact your technical support!\n"
						+ "Important: Transmit device serial number, current firmware version (" + versionFirmwareTarget
						+ "),\n" + "used firmware update file\n"
						+ "and performed steps during update procedure to the technical support!";

				CounterHMIMain
						.getInstance()
						.showErrorMessage(
								"\t Firmware update successful!\n"
										+ "\t Device is currently rebooting, HMI shutdown will be performed.\n"
										+ "\t See \"Details\" for further information.",
								strRebootHelpMsg, "Firmware Update Successful!",
								false, JOptionPane.INFORMATION_MESSAGE);
				// Closes the socket before switching to the shutdown view.
				disconnect();
				hmi.showShutdownView();
				
				return;
			}

		} else {
			// The upload failed, so no update command was sent; disconnect re-enables Update for
			// another attempt.
			addText("Error: file upload failed.\n", Color.RED, true);
			disconnect();
			return;
		}
	}

	private void addMessage(HttpMessage message, boolean logTimeInfo) {

		// Any type other than INFO is shown in red.
		Color c = message.getMessageType() == HttpMessage.MessageType.INFO ? Color.BLACK : Color.RED;
		addText(message.getMessage(), c, logTimeInfo);
	}

	/**
	 * Appends text to the log window.
	 * 
	 * @param text
	 *            text to append.
	 * @param color
	 *            text color.
	 * @param logTimeInfo
	 *            prefix the text with a time stamp.
	 */
	private void addText(String text, Color color, boolean logTimeInfo) {

		// A new attribute set per call, so colour settings never leak between entries.
		SimpleAttributeSet esas = new SimpleAttributeSet();

		StyleConstants.setBold(esas, false);

		// The timestamp is always black, in the form yyyy/MM/dd HH:mm:ss followed by ": ", placed
		// before the coloured text.
		if (true == logTimeInfo) {

			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date();

			String myTimeStampString = dateFormat.format(date) + ": ";

			StyleConstants.setForeground(esas, Color.BLACK);

			try {
				currentEditorPane.getDocument().insertString(currentEditorPane.getDocument().getLength(),
						myTimeStampString, esas);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		// The same set, now recoloured, styles the message itself after the timestamp.
		StyleConstants.setForeground(esas, color);

		try {

			currentEditorPane.getDocument().insertString(currentEditorPane.getDocument().getLength(), text, esas);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		// Moving the caret to the document end scrolls the log to its newest entry.
		currentEditorPane.setCaretPosition(currentEditorPane.getDocument().getLength());
	}

	/**
	 * On Open method for configurator panel.
	 * 
	 * 
	 */
	@Override
	public void onOpen() {
		// Each opening starts with no file chosen and a log holding only the start hint.
		fileSelected = false;
		try {
			// Removes the whole document from offset 0 to its current length.
			currentEditorPane.getDocument().remove(0, currentEditorPane.getDocument().getLength());
			addText("Use the \"Update\" button for firmware update.\n",Color.BLACK, false);

		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		// Fills versionMessage with the device parameters; the release number is stored for the
		// support text in the failure dialogs.
		MessageHandler.instance.getParameters(versionMessage);
		versionFirmwareTarget = versionMessage.release.getDecNumber();
	}

	@Override
	public void onHide() {

		// Forgets the file choice so a later opening starts clean.
		fileSelected = false;

	}

	/**
	 * Disconnect from device
	 * 
	 * 
	 */
	private boolean disconnect() {

		// Returns whether the close succeeded; failure is logged in red.
		boolean return_value = false;

		try {
			// Closing the socket also closes the static streams obtained from it.
			socket.close();
			return_value = true;
			addText("Disconnected from device update service." + "\n\n", Color.BLACK, true);
		} catch (IOException e) {
			addText("Error: could not disconnect from device update service." + "\n\n", Color.RED, true);
			e.printStackTrace();
		}

		// Runs on both outcomes, so every path that disconnects leaves the Update button usable.
		updateButton.setEnabled(true);

		return return_value;
	}

	/**
	 * Connect to device
	 * 
	 * 
	 */
	private boolean connect() {

		// The target host is the host of the applet's URL; the port is fixed.
		URL codeBase = hmi.getApplet().getURL();
		Debug.traceStatement("try connecting to: " + codeBase.getHost() + ":" + PORT_UPDATED);

		try {
			// Opens without a connect timeout; a refusal or unreachable host arrives as one of the
			// exceptions caught below.
			socket = new Socket(codeBase.getHost(), PORT_UPDATED);
			Debug.traceStatement("Socket connection to: " + codeBase.getHost() + ":" + PORT_UPDATED + " established");

			// Stored in the static fields, so sendMessage and receiveMessage use this connection
			// from now on.
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();

			// The service must send its handshake line unprompted within TIMEOUT_NORMAL.
			String rawAnswer = receiveMessage(TIMEOUT_NORMAL, false);

			if (rawAnswer.equals(MSG_ERROR_VALUE)) {
				addText("Communication error (" + lastCommunicationError + ")" + ", cannot obtain handshake message"
						+ "\n", Color.RED, true);

				socket.close();
				return false;
			} else {
				// A reply that lacks the expected prefix means the peer isn't the update service;
				// the socket is closed and the connect fails.
				if (check4VersionMsg(rawAnswer) != true) {
					addText("Parsing error, cannot obtain handshake message" + "\n", Color.RED, true);

					socket.close();
					return false;
				} else {
					// Trace only: the three-character version after the prefix.
					Debug.traceStatement("Handshake successful, version info from updated: " + getVersionInfo(rawAnswer));
					Debug.traceStatement("######################");
					return true;
				}
			}
		} catch (ConnectException e) {
			// ConnectException and UnknownHostException subclass IOException, so they must be
			// caught before it. All three catches log the same text and return false.
			addText("Connection to device update service refused.\n", Color.RED, true);
			e.printStackTrace();
			return false;
		} catch (UnknownHostException e) {
			addText("Connection to device update service refused.\n", Color.RED, true);
			e.printStackTrace();
			return false;
		} catch (IOException ioe) {
			addText("Connection to device update service refused.\n", Color.RED, true);
			ioe.printStackTrace();
			return false;
		}
	}

	/**
	 * Check if connection message is from valid update daemon
	 * 
	 * 
	 */
	private boolean check4VersionMsg(String msg) {

		// A null message counts as an invalid handshake instead of throwing.
		if (msg == null) {
			return false;
		}

		if (msg.startsWith(MSG_VERSION_STARTSWITH)) {
			return true;
		}

		return false;
	}

	private String getVersionInfo(String msg) {
		String myVersionString = null;
		// The version is exactly the three characters that follow the prefix.
		int myVStringStart = MSG_VERSION_STARTSWITH.length();
		int myVStringEnd = myVStringStart + 3;

		myVersionString = msg.substring(myVStringStart, myVStringEnd);
		return myVersionString;
	}

	/**
	 * Get free flashsize from device
	 * 
	 * 
	 */
	private int getFlashSizeInfo(String msg) {
		// Parses the free flash size in kB. Example: for "Free: 12345 kB" the colon is at 4, so
		// the start is 6; "kB" is at 12, so the end index is 11 and the result is "12345".
		int flashsizeStart = 0;
		int flashsizeEnd = 0;
		String flashsizeStr;
		int flashSize;

		int startMarkerIndex = msg.indexOf(MSG_FLASHSIZE_START);
		if (startMarkerIndex < 0) {
			return FLASHSIZE_ERROR;
		} else {
			// Plus two skips the colon and the single separator after it.
			flashsizeStart = startMarkerIndex + 2;
			// "kB" is searched from the start of the message, not from after the colon.
			flashsizeEnd = msg.indexOf(MSG_FLASHSIZE_STOP);
		}
		if (flashsizeEnd < 0) {
			return FLASHSIZE_ERROR;
		} else {
			if (flashsizeStart > flashsizeEnd) {
				return FLASHSIZE_ERROR;
			} else {
				// End minus one drops the separator before "kB". Text that isn't a plain integer,
				// such as "12 345", is caught and reported as FLASHSIZE_ERROR.
				flashsizeStr = msg.substring(flashsizeStart, flashsizeEnd - 1);
				try {
					flashSize = Integer.parseInt(flashsizeStr);
					return flashSize;
				} catch (NumberFormatException e) {
					return FLASHSIZE_ERROR;
				}
			}
		}
	}

	/**
	 * Send messate to device
	 * 
	 * 
	 */
	private void sendMessage(String msg) {
		// Encoded with the platform default charset. A write failure is only printed; the caller
		// gets no signal and finds out on the next receive.
		byte[] data = msg.getBytes();

		try {
			outputStream.write(data);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Debug.traceStatement("Sending message: " + msg);
	}

	/**
	 * Receive messate from device
	 * 
	 * 
	 */
	private static String receiveMessage(int timeOut, boolean searchForPrompt) {
		// Cleared first so the error text always belongs to this call.
		lastCommunicationError = INITIAL_COMMUNICATION_ERROR;
		if (isConnected()) {
			// The reader works on the shared input stream. With searchForPrompt set, it also waits
			// for the service's prompt after the answer, as used for the update command.
			UpdateDResponseThread myAnswerThread = new UpdateDResponseThread(inputStream, searchForPrompt);

			try {
				// Waits at most timeOut ms. An unfinished reader is then judged by the error state
				// it reports, such as RESPONSE_TIMEOUT_ANSWER.
				myAnswerThread.join(timeOut);
			} catch (InterruptedException e) {
				e.printStackTrace();
				lastCommunicationError = "Error while join receive thread";
				return MSG_ERROR_VALUE;
			}

			// Any state other than RESPONSE_OK becomes the sentinel plus a readable cause in
			// lastCommunicationError.
			if (myAnswerThread.getErrorState() != UpdateDResponseErrorState.RESPONSE_OK) {
				lastCommunicationError = getErrorDescription(myAnswerThread.getErrorState());
				return MSG_ERROR_VALUE;
			} else {
				return myAnswerThread.getRawAnswerString();
			}
		} else {
			lastCommunicationError = "Connection to updated missing";
			return MSG_ERROR_VALUE;
		}
	}

	/**
	 * Implementation of clipboard button function. It transfers the textPane string content to system clipboard.
	 * 
	 * 
	 */
	private void onClipBoard() {
		// Copies the log as plain text; the RTF colours are not part of the copied string.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringBuffer logText = new StringBuffer(512);

		try {
			// Offsets 0 to length cover the whole document.
			logText.append(currentEditorPane.getDocument().getText(0, currentEditorPane.getDocument().getLength()));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		StringSelection contents = new StringSelection(logText.toString());
		clipboard.setContents(contents, this);
	}

	/**
	 * The panel keeps no state tied to clipboard ownership, so losing it needs no action.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	/**
	 * Whole log text, put at the top of the details in each result dialog. It is empty if reading
	 * fails.
	 */
	private String getTextFromLogWindow() {
		String logwindowString = "";

		try {
			logwindowString = currentEditorPane.getDocument().getText(0, currentEditorPane.getDocument().getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return logwindowString;
	}

	/**
	 * Turns a reader error state into the text stored in lastCommunicationError; an unlisted state
	 * yields a single space.
	 */
	private static String getErrorDescription(UpdateDResponseErrorState eState) {
		String strDescription;

		switch (eState) {
		case RESPONSE_OK:
			strDescription = "Updated response OK";
			break;
		case RESPONSE_NO_PROMT:
			strDescription = "No promt returned";
			break;
		case RESPONSE_ERR_IO_EXC:
			strDescription = "IO exception while reading";
			break;
		case RESPONSE_TIMEOUT_ANSWER:
			strDescription = "Timeout while waiting for answer";
			break;
		case RESPONSE_TIMEOUT_PROMT:
			strDescription = "Timeout while waiting for promt";
			break;
		default:
			strDescription = " ";
			break;
		}
		return strDescription;
	}

	/**
	 * Shows an indeterminate, non-closable modal progress dialog while a background thread waits
	 * for the update result. The dialog blocks doupdate until that thread hides it.
	 */
	private static class SampleWorker {
		JDialog vDialog;
		private final String m_ProgBarText;
		private String m_UpdateResult;

		public SampleWorker(Component vJFrameEditFosParas, String m_ProgBarText) {
			this.m_ProgBarText = m_ProgBarText;
			// Application-modal: setVisible(true) in doupdate blocks the calling thread until
			// finish hides the dialog.
			vDialog = new JDialog(SwingUtilities.getWindowAncestor(vJFrameEditFosParas), this.m_ProgBarText,
					Dialog.ModalityType.APPLICATION_MODAL);	
			// Walks the dialog's component tree and strips every button. It runs before the
			// progress bar is added, so it only touches the components the dialog already has.
			removeMinMaxClose(vDialog);
			vDialog.setResizable(false);
			vDialog.setPreferredSize(new Dimension(350, 50));						
			vDialog.setLocationRelativeTo(vJFrameEditFosParas);	
			// Centred on the panel first, then shifted 100 px left and 100 px up.
			Point temp =  vDialog.getLocation();
			temp.x -= 100;
			temp.y -= 100;		
			vDialog.setLocation(temp);		
            // Indeterminate, because the update reports no progress amount.
            JProgressBar progressBar = new JProgressBar();
            progressBar.setIndeterminate(true);
            
            vDialog.getContentPane().add(progressBar);
            // With DO_NOTHING_ON_CLOSE and no buttons, only finish can close the dialog.
            vDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);       //Prevent Close (X)
            vDialog.pack();
		}

		/**
		 * Takes the parent from the button itself, so removal works at any depth.
		 */
		private void removeMinMaxClose(Component vComponent) {
			if (vComponent instanceof AbstractButton) {
				vComponent.getParent().remove(vComponent);
			}
			
			// Iterates over the array returned by getComponents, so removing children during the
			// loop doesn't disturb it.
			if (vComponent instanceof Container) { //recursive call for components into vComponent, if vComponent is a composed component
				Component[] vSubComponents = ((Container)vComponent).getComponents();
				for (Component vSubComponent : vSubComponents) {
					removeMinMaxClose(vSubComponent);
				}
			}
		}

		private void finish() {
			vDialog.setVisible(false);
		}

		/**
		 * Must be called after the update command has been sent; it returns the raw reply, or
		 * MSG_ERROR_VALUE after a failure or a five-minute timeout.
		 */
		public String doupdate() {

			Thread myThread = new Thread(new Runnable() {
				@Override
				public void run() {

					String strUpdateResult;
					// Waits for the answer and the following prompt, for up to TIMEOUT_MAX (300000
					// ms = 5 min).
					strUpdateResult = receiveMessage(TIMEOUT_MAX, true);
					
					// short pause before closing the progress dialog
					try {
						// Keeps the dialog up one extra second after the reply so it doesn't just
						// flash by.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Stored before the hide is queued, so the value is in place when setVisible
					// returns below.
					m_UpdateResult = strUpdateResult;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			});
			myThread.start();
			// Blocks here because of modality; the thread's invokeLater call to finish lets it
			// return.
			vDialog.setVisible(true);
			return(m_UpdateResult);
		}

	}
}
