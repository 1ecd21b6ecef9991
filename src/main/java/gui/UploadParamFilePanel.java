/*
 * Lets the user pick a .tar parameter set file, checks over a message channel that the device is
 * ready, uploads the file over HTTP and then asks the device to import it, reporting each outcome
 * in a styled text pane. The Import button's listener runs the file choice, the state check and
 * the upload start. The HTTP uploader's state listener then calls finishUpload, which sends the
 * import request, polls for the result through a modal progress dialog and, if the device reports
 * a failed import, requests a clear of the uploaded file. The selected file, the button's enabled
 * state and the wait cursor are shared across these steps, and the device-check and import paths
 * reset them when they end.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.AccessControlException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import renraDor.MessageHandler;

import messages.CmdParamSetImpExpOpRequestMessage;
import messages.ParamSetImpExpOpResponseMessage;

import brileNor.HttpProcessStateEvent;
import brileNor.HttpProcessStateEventListener;
import brileNor.HttpUploadFile;

/**
 * Builds on ParameterSetPanel, whose footLinePanel receives the Import button and whose onOpen and
 * onHide hooks reset the selection state.
 */
public class UploadParamFilePanel extends ParameterSetPanel
{
	JPanel centerPanel = null;
	/**
	 * Decides the import operation type sent after upload: selected gives OpType 11, unselected
	 * gives OpType 1; onOpen clears it on each open.
	 */
	private final JCheckBox modeNoStaticNwConfigCheckBox = new JCheckBox(); 

	private JButton uploadButton = null;
	
	/**
	 * Set true only after a file is approved in the chooser; cleared by cancel, onOpen, onHide and
	 * when an attempt ends.
	 */
	private boolean m_FileSelected = false;
	/**
	 * Holds the path used for the upload and in every result text, so it must stay set until
	 * finishUpload has written the import result.
	 */
	private File m_SelectedFile = null;

	/**
	 * Compared case-insensitively in the file filter and appended to a chosen path that lacks it.
	 */
	private static final String FILE_ENDING = ".tar";

	private Font fontInfo = null;
	/**
	 * Green marks successful steps and colErr marks any failure, while neutral prompts use black.
	 */
	private Color colOK = new Color(0, 128, 0);
	private Color colErr = Color.red;
	private	JTextPane infoTextPane = null;
	
	/**
	 * A single uploader created in initGui with one listener registered, reused for each import.
	 */
	private HttpUploadFile httpUpload;
	private HttpProcessStateEventListener uploadEventListener;
	
	/**
	 * Newlines put in front of each message that replaces the pane text, pushing it down inside
	 * the fixed 200-pixel pane.
	 */
	private final static String INFO_TOP_OFFSET = "\n\n\n";
		
	private final static String INFO_START_TEXT = INFO_TOP_OFFSET + 
		"Use \"Import\" button to import a parameter set to device.\n"; 
	private final static String INFO_PLEASE_WAIT = INFO_TOP_OFFSET +
		"Please wait, parameter set import operation could take a few seconds.";
	/**
	 * INFO_IMPORT_OK or INFO_ERROR_OCC is appended after this text plus the file path, e.g.
	 * "Import of parameter set\n/tmp/set.tar\nfailed!\nError code: ..." followed by the status or
	 * OpResult details.
	 */
	private final static String INFO_IMPORT_RES = INFO_TOP_OFFSET +
		"Import of parameter set\n";
	private final static String INFO_IMPORT_OK =
		"\nsuccessfully completed.\n" +
		"A reboot is required for the changes to take effect.";
	private final static String INFO_ERROR_OCC =
		"\nfailed!\nError code: ";
	
	/**
	 * poll_on_result checks the limit after each request, so 180 allows up to 181 requests, each
	 * after a one-second sleep.
	 */
	private final static int MAX_POLL_RETRIES = 180; // polled once per second, about 3min
	
	public UploadParamFilePanel(String name)
	{
		super(name);
		initGui();
	}
	
	/**
	 * Gives the anonymous listeners a reference to the panel, since this inside them means the
	 * listener; used as the chooser's parent.
	 */
	private UploadParamFilePanel getThis()
	{
		return this;
	}

	/**
	 * Builds the Import button, the check box row and the info pane, then wires the uploader
	 * listener and the button action; called once from the constructor.
	 */
	private void initGui()
	{
		uploadButton = new JButton("Import");
		footLinePanel.add(uploadButton);
		
		// create center panel with header and info text
		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder(
				"Import Parameter Set to Device"));
		
		// create parameter panel with network settings check box
		modeNoStaticNwConfigCheckBox.setToolTipText("Static network settings are preserved on device if selected (IP address, network mask and default gateway).");
		uploadButton.setToolTipText("Press to import a parameter set file to device.");
		ParameterPanel NoStaticNwConfigCbParamPanel = new ParameterPanel("Preserve Static Network Settings on Device", modeNoStaticNwConfigCheckBox, new Dimension(315, 20),
				new Dimension(250, 20), " ");
		
		// create some space at beginning of center panel
		JLabel jLabelInfoTextSpace0 = new JLabel(" ");
		jLabelInfoTextSpace0.setPreferredSize(new Dimension(600,20));
		centerPanel.add(jLabelInfoTextSpace0);
		
		// add parameter panel with network settings check box
		centerPanel.add(NoStaticNwConfigCbParamPanel);
		
		// create panel with info text about upload operation
		fontInfo = new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 12);
		infoTextPane = createInfoTextPane(0);
		infoTextPane.setText(INFO_START_TEXT);
		infoTextPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		infoTextPane.setAlignmentY(Component.TOP_ALIGNMENT);
		// Minimum, preferred and maximum are all 600x200 so the box layout keeps the pane at one
		// size while the glue around it takes any extra space.
		infoTextPane.setMaximumSize(new Dimension(600,200));
		infoTextPane.setPreferredSize(new Dimension(600,200));
		infoTextPane.setMinimumSize(new Dimension(600,200));
		
		Box vBox0 = Box.createVerticalBox();
		Box vBox = Box.createVerticalBox();
		vBox.add(Box.createVerticalGlue());
		vBox.add(infoTextPane);
		vBox.add(Box.createVerticalGlue());
		vBox0.add(Box.createHorizontalGlue());
		vBox0.add(vBox);
		vBox0.add(Box.createHorizontalGlue());
		
		centerPanel.add(vBox0, BorderLayout.CENTER);
		
		httpUpload = new HttpUploadFile();
		uploadEventListener = new HttpProcessStateEventListener()
		{
			// Only the two terminal states call finishUpload, with true for READY_OK and false for
			// READY_ERR; any other state is ignored here.
			public void stateChanged(HttpProcessStateEvent evt)
			{
				if (evt.getState() == HttpProcessStateEvent.ProcessState.READY_OK)
				{
					finishUpload(true);
				} else if (evt.getState() == HttpProcessStateEvent.ProcessState.READY_ERR)
				{
					finishUpload(false);
				}
			}
		};
		httpUpload.addStateListener(uploadEventListener);
		
		uploadButton.addActionListener(new ActionListener()
		{
			// Runs the chooser, then a state query to the device, and starts the upload only when
			// the device answers with status 1; the upload result arrives through
			// uploadEventListener, not here.
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					JFileChooser chooser = new JFileChooser();
					chooser.setDialogType(JFileChooser.OPEN_DIALOG);
					chooser.setApproveButtonToolTipText("Press to import a parameter set file to device.");
					chooser.setDialogTitle("Select a Parameter Set File for Import");
					chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// With the all-files filter turned off, the .tar filter below is the only one
					// offered.
					chooser.setAcceptAllFileFilterUsed(false);

					chooser.setFileFilter(new FileFilter()
					{
						@Override
						public boolean accept(File f)
						{
							// Directories pass so the user can navigate into them; files match on
							// the lower-cased absolute path, so "SET.TAR" is accepted.
							if (f.isDirectory()) return true;
							if (f.getAbsolutePath().toLowerCase().endsWith(FILE_ENDING)) return true;
							return false;
						}
						
						@Override
						public String getDescription()
						{
							return "(*" + FILE_ENDING + ")";
						}
					});
					
					if (chooser.showDialog(getThis(), "Import") == JFileChooser.APPROVE_OPTION)
					{
						File selectedFile = null;
						String filePath = chooser.getSelectedFile().getAbsolutePath();
						
						// A name typed without the ending gets it appended: "backup" becomes
						// "backup.tar", while "backup.TAR" is kept as is because the check is
						// case-insensitive.
						if (!filePath.toLowerCase().endsWith(FILE_ENDING))
						{
							filePath = filePath + FILE_ENDING;
						}
						
						selectedFile = new File(filePath);					
						Debug.traceStatement("File selected: " + selectedFile.getAbsolutePath());
						
						if (selectedFile == null)
						{
							return;
						}
						
						m_FileSelected = true;
						m_SelectedFile = selectedFile; 
					}
					else
					{
						// cancel pressed
						setJTextPaneFont(infoTextPane, fontInfo, Color.black);
						// Cancel restores the start prompt in black and drops any earlier
						// selection, so the next Import starts fresh.
						infoTextPane.setText(INFO_START_TEXT);
						m_FileSelected = false;
						m_SelectedFile = null;
						return;
					}
					
					if (!m_FileSelected)
					{
						return;
					}
					
					// The style is set before setText so the replacement text takes the input
					// attributes prepared by setJTextPaneFont.
					setJTextPaneFont(infoTextPane, fontInfo, Color.black);
					infoTextPane.setText(INFO_PLEASE_WAIT);
					
					// The button stays disabled and the wait cursor stays on until the device
					// check fails or finishUpload ends the attempt.
					uploadButton.setEnabled(false);
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					// send "parameter set import / export operation request" message to query the current state
					CmdParamSetImpExpOpRequestMessage msgSend = new CmdParamSetImpExpOpRequestMessage();

					// ReqCmd 1 asks for the current state, as the poll loop in SampleWorker also
					// does.
					msgSend.ReqCmd.setValueUInt32(1L);
					MessageHandler.instance.sendMessage(msgSend);
					
					// wait for response message and handle it
					ParamSetImpExpOpResponseMessage msgResp = new ParamSetImpExpOpResponseMessage();
					
		            // Blocks until a response is read into msgResp; only Status 1 in it lets the
		            // upload start.
		            MessageHandler.instance.readMessage(msgResp);
		            
					Debug.traceStatement("UploadParamFilePanel: initial check: msgResp.Status: " + msgResp.Status.getValueAsText());
					Debug.traceStatement("UploadParamFilePanel: initial check: msgResp.OpResult: " + msgResp.OpResult.getValueAsText());
					
					// respect status of response
					if (1L == msgResp.Status.getValueUInt32())
					{
						// upload selected param file to device
						httpUpload.uploadFile(m_SelectedFile.getAbsolutePath(),
								"to_param_import_tar",
								ControlModule.getWebServerUserName(), ControlModule.getWebServerUserPw(),
								infoTextPane);
					}
					else
					{
						// Any other status ends the attempt here: the status value and its
						// description are shown in red, and the selection, button and cursor are
						// reset as finishUpload does.
						String strMsgText = ParamSetImpExpOpResponseMessage.getStatusDescription(msgResp.Status.getValueUInt32());
						
						Debug.traceError("DownloadParamFilePanel: initial check: Invalid state(" +
										msgResp.Status.getValueAsText() + ": " + strMsgText);
						setJTextPaneFont(infoTextPane, fontInfo, colErr);
						infoTextPane.setText(INFO_IMPORT_RES +
								m_SelectedFile.getAbsolutePath() +
								INFO_ERROR_OCC +
								"Status value '" + msgResp.Status.getValueAsText() + "' " +
								"(" + strMsgText + ") received from device.");
						
						m_FileSelected = false;
						m_SelectedFile = null;
						uploadButton.setEnabled(true);
						setCursor(Cursor.getDefaultCursor());
					}
				} catch (AccessControlException acEx)
				{
					// AccessControlException comes from a security manager check on file system
					// access; the user is shown an error dialog and the exception goes no further.
					Debug.traceError("Error: File System Access denied! Is application signed?");
					JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Is application signed?", "File System Access Denied!",
				      JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				}
			}
		});
				
		// The center panel is added last, after both listeners are wired.
		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * On success it sends the import request, requires status 4, polls for status 3 and then reads
	 * OpResult, where 0 is success; a nonzero OpResult also triggers a clear request. On failure
	 * it only shows the uploader's messages. Every path resets the selection, button and cursor
	 * before it leaves.
	 */
	private void finishUpload(boolean ok)
	{
		if (ok)
		{
			setJTextPaneFont(infoTextPane, fontInfo, colOK);
			// The uploader's collected messages appear first in green and are replaced once the
			// import result is known.
			infoTextPane.setText(httpUpload.getCollectedMessages().getMessage());

			// send message request for IMPORT operation after upload
			CmdParamSetImpExpOpRequestMessage msgSend = new CmdParamSetImpExpOpRequestMessage();
			
			msgSend.ReqCmd.setValueUInt32(2L);
			// ReqCmd 2 makes this an operation request; the check box picks OpType 11 when static
			// network settings are to be kept and 1 otherwise.
			if (modeNoStaticNwConfigCheckBox.isSelected())
			{
				msgSend.OpType.setValueSInt32(11);
			}
			else
			{
				msgSend.OpType.setValueSInt32(1);
			}
			MessageHandler.instance.sendMessage(msgSend);
			
			// now wait for response message and handle it
			ParamSetImpExpOpResponseMessage msgResp = new ParamSetImpExpOpResponseMessage();
			
            MessageHandler.instance.readMessage(msgResp);
            
			Debug.traceStatement("UploadParamFilePanel::finishUpload(): Response to Import Operation request: msgResp.Status: " + msgResp.Status.getValueAsText());
			Debug.traceStatement("UploadParamFilePanel::finishUpload(): Response to Import Operation request: msgResp.OpResult: " + msgResp.OpResult.getValueAsText());
            
            // respect status of response
            if (4L != msgResp.Status.getValueUInt32())
            {
            	// Status 4 is the only reply that lets the import go on; any other is shown in
            	// red, state is reset and the method returns without polling.
            	String strMsgText = ParamSetImpExpOpResponseMessage.getStatusDescription(msgResp.Status.getValueUInt32());
            	
            	Debug.traceError("UploadParamFilePanel::finishUpload(): Response to Import Operation request: Op request not accepted or invalid state on device. (" +
    					strMsgText + "), retry.");
				setJTextPaneFont(infoTextPane, fontInfo, colErr);
				infoTextPane.setText(INFO_IMPORT_RES +
						m_SelectedFile.getAbsolutePath() +
						INFO_ERROR_OCC +
						"Status value '" + msgResp.Status.getValueAsText() + "' " +
						"(" + strMsgText + ") received from device.");
				m_FileSelected = false;
				m_SelectedFile = null;
				uploadButton.setEnabled(true);
				setCursor(Cursor.getDefaultCursor());
            	return;
            }
            		
			// poll for result only for a certain time
			ParamSetImpExpOpResponseMessage msgPollResult;
            
			// The worker shows a modal progress dialog and returns only after polling ends, either
			// with status 3 or at the retry limit, so msgPollResult is the last response read.
			SampleWorker worker = new SampleWorker(this, "Parameter set import operation is in progress ...");
			msgPollResult = worker.poll_on_result(MAX_POLL_RETRIES);
			
			// A status other than 3 means the limit was reached without a result, handled by the
			// outer else below.
			if (3L == msgPollResult.Status.getValueUInt32())
			{
				// OpResult is read as signed; 0 is success and any other value is shown with its
				// getResultDescription text.
				if (0 == msgPollResult.OpResult.getValueSInt32())
				{
					// import operation succeeded from the point of the device
					setJTextPaneFont(infoTextPane, fontInfo, colOK);
					infoTextPane.setText(INFO_IMPORT_RES +
							m_SelectedFile.getAbsolutePath() +
							INFO_IMPORT_OK);
				}
				else
				{
					// import operation failed from the point of the device
					setJTextPaneFont(infoTextPane, fontInfo, colErr);
					infoTextPane.setText(INFO_IMPORT_RES +
							m_SelectedFile.getAbsolutePath() +
							INFO_ERROR_OCC +
							"OpResult value = " + msgPollResult.OpResult.getValueAsText() + " " +
							"(" +
							ParamSetImpExpOpResponseMessage.getResultDescription(msgPollResult.OpResult.getValueSInt32()) +
							")");
					
					// send message request to clear the last uploaded (bad) file
					msgSend.ReqCmd.setValueUInt32(2L);
					// msgSend from the import request is reused: ReqCmd stays 2 and OpType 3
					// replaces the import type, asking the device to clear the uploaded file.
					msgSend.OpType.setValueSInt32(3);
					MessageHandler.instance.sendMessage(msgSend);
					
					// now wait for response message and handle it
					msgResp = new ParamSetImpExpOpResponseMessage();
		            MessageHandler.instance.readMessage(msgResp);
		            
					Debug.traceStatement("UploadParamFilePanel::finishUpload(): Response to Clear Operation request: msgResp.Status: " + msgResp.Status.getValueAsText());
					Debug.traceStatement("UploadParamFilePanel::finishUpload(): Response to Clear Operation request: msgResp.OpResult: " + msgResp.OpResult.getValueAsText());
		            
		            // respect status of response
		            if (4L != msgResp.Status.getValueUInt32())
		            {
		            	// As with the import request, only status 4 lets the clear proceed;
		            	// otherwise the failure is only traced and the pane keeps the import
		            	// error.
		            	String strMsgText = ParamSetImpExpOpResponseMessage.getStatusDescription(msgResp.Status.getValueUInt32());
		            	Debug.traceError("UploadParamFilePanel::finishUpload(): Response to Clear Operation request: Op request not accepted or " +
		            			"invalid state on device. (" + strMsgText + "), retry.");
		            }
		            else
		            {
			            // poll for result only for a certain time
			    		worker = new SampleWorker(this, "Clear temporary file on device ...");
						// The clear is polled with a limit of 20, so at most 21 one-second polls;
						// its outcome is only logged, never shown in the pane.
						msgPollResult = worker.poll_on_result(20);
						
						if (3L == msgPollResult.Status.getValueUInt32())
						{
							if (0 == msgPollResult.OpResult.getValueSInt32())
							{
								// clear operation succeeded from the point of the device
								System.out.println("UploadParamFilePanel::finishUpload(): Clear operation successfully performed.");
							}
							else
							{
								String strErrText = ParamSetImpExpOpResponseMessage.getResultDescription(msgPollResult.OpResult.getValueSInt32());	
								Debug.traceError("UploadParamFilePanel::finishUpload(): Clear operation returned an error (" + strErrText + ").");
							}
						}
						else
		            	{
			            	String strMsgText = ParamSetImpExpOpResponseMessage.getStatusDescription(msgPollResult.Status.getValueUInt32());	
		            		Debug.traceError("UploadParamFilePanel::finishUpload(): No result received for the clear operartion (" + strMsgText + ").");
		            	}
		            }
						
				}
			}
			else
			{
            	// Reached when polling stopped without status 3; the last status read is shown
            	// with its description.
            	String strMsgText = ParamSetImpExpOpResponseMessage.getStatusDescription(msgPollResult.Status.getValueUInt32());
            	
				setJTextPaneFont(infoTextPane, fontInfo, colErr);
				infoTextPane.setText(INFO_IMPORT_RES +
						m_SelectedFile.getAbsolutePath() +
						INFO_ERROR_OCC +
						"Status value '" + msgPollResult.Status.getValueAsText() + "' " +
						"(" + strMsgText + ") received from device.");
			}			
		}
		else
		{
			// Error occurred
			setJTextPaneFont(infoTextPane, fontInfo, colErr);
			// On upload failure the uploader's collected messages are shown in red and no message
			// is sent to the device.
			infoTextPane.setText(httpUpload.getCollectedMessages().getMessage());
		}
		
		// reset flags
		m_FileSelected = false;
		// Shared reset for every path that reaches the end, leaving the panel ready for another
		// Import.
		m_SelectedFile = null;
		uploadButton.setEnabled(true);
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Writes the font's family, size, bold and italic flags and the color into the pane's input
	 * attributes and onto all existing characters.
	 */
	private static void setJTextPaneFont(JTextPane jtp, Font font, Color c) {
        // Start with the current input attributes for the JTextPane. This
        // should ensure that we do not wipe out any existing attributes
        // (such as alignment or other paragraph attributes) currently
        // set on the text area.
        MutableAttributeSet attrs = jtp.getInputAttributes();

        // Set the font family, size, and style, based on properties of
        // the Font object. Note that JTextPane supports a number of
        // character attributes beyond those supported by the Font class.
        // For example, underline, strike-through, super- and sub-script.
        StyleConstants.setFontFamily(attrs, font.getFamily());
        StyleConstants.setFontSize(attrs, font.getSize());
        // Style bits are tested separately, so a BOLD|ITALIC font sets both attributes.
        StyleConstants.setItalic(attrs, (font.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setBold(attrs, (font.getStyle() & Font.BOLD) != 0);
        StyleConstants.setForeground(attrs, c);

        // Retrieve the pane's document object
        StyledDocument doc = jtp.getStyledDocument();

        // Replace the style for the entire document. We exceed the length
        // of the document by 1 so that text entered at the end of the
        // document picks up the correct attributes.
        doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);
    }
	
	/**
	 * Each time the panel is opened, the prompt, flag and check box return to their start values;
	 * m_SelectedFile is left alone and is overwritten on the next approval.
	 */
	@Override
	public void onOpen()
	{
		m_FileSelected = false;
		setJTextPaneFont(infoTextPane, fontInfo, Color.black);
		infoTextPane.setText(INFO_START_TEXT);
		// reset check box
		modeNoStaticNwConfigCheckBox.setSelected(false);
	}

	/**
	 * Only the flag is cleared on hide; pane text and check box keep their values until the next
	 * onOpen.
	 */
	@Override
	public void onHide()
	{
		m_FileSelected = false;		
	}

	/**
	 * Runs a polling loop on a background thread while an application-modal progress dialog blocks
	 * the calling thread; finishUpload creates a new instance for each poll_on_result call.
	 */
	private static class SampleWorker
	{
		JDialog vDialog;
        /**
         * Filled by the polling thread and returned to the caller after the dialog closes; each
         * response overwrites the same object.
         */
        private ParamSetImpExpOpResponseMessage m_ResultMsg = new ParamSetImpExpOpResponseMessage();
        private final String m_ProgBarText;
		
		public SampleWorker(Component tableOrView, String ProgressText)
		{
			m_ProgBarText = ProgressText;
			// The owner is the window holding the given component; APPLICATION_MODAL makes
			// setVisible(true) in poll_on_result block until finish hides the dialog.
			vDialog = new JDialog(SwingUtilities.getWindowAncestor(tableOrView), m_ProgBarText,
					Dialog.ModalityType.APPLICATION_MODAL);
			var vChild = vDialog;
			// Strips any AbstractButton found in the dialog's component tree before the progress
			// bar is added; together with DO_NOTHING_ON_CLOSE, finish is left as the way to close
			// it.
			removeMinMaxClose(vChild);
			vDialog.setResizable(false);
			vDialog.setPreferredSize(new Dimension(350, 50));
			vDialog.setLocationRelativeTo(tableOrView);
			
			// After centering on the component, the dialog is moved 100 pixels left and 100 pixels
			// up.
			Point vPoint = vDialog.getLocation();
			vPoint.x -= 100;
			vPoint.y -= 100;
			vDialog.setLocation(vPoint);
			var pb = new JProgressBar();
			// Indeterminate, since the poll loop knows only whether status 3 has arrived, not how
			// far the operation has got.
			pb.setIndeterminate(true);
			vDialog.getContentPane().add(pb);
			vDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			vDialog.pack();
		}
		
		/**
		 * Depth-first walk: a button is removed from its parent, and containers are searched
		 * recursively through their children.
		 */
		private void removeMinMaxClose(Component vComponent)
		{
			if (vComponent instanceof AbstractButton) {
					Container vContainer = vComponent.getParent();
					vContainer.remove(vComponent);
			}
			if (vComponent instanceof Container)
			{
				for (Component vChild : ((Container) vComponent).getComponents())
				{
					removeMinMaxClose(vChild);
				}
			}
		}

		/**
		 * Hiding the modal dialog releases the setVisible(true) call that poll_on_result is
		 * blocked in.
		 */
		private void finish()
		{
			vDialog.setVisible(false);
		}
		
		/**
		 * Starts the polling thread, then blocks on the modal dialog; when the thread ends it
		 * posts finish, the dialog closes and the filled m_ResultMsg is returned. With
		 * i_NumRetries 20, l_Num runs from 0 to 20, so at most 21 responses are read, fewer once
		 * status 3 arrives.
		 */
		public ParamSetImpExpOpResponseMessage poll_on_result(final int i_NumRetries)
		{
			new Thread(new Runnable() {
	          public void run()
	          {
	      		int l_Num = 0;
	      		boolean l_Finished = false;
	      		
	      		CmdParamSetImpExpOpRequestMessage msgSend = new CmdParamSetImpExpOpRequestMessage();
	      		
	      		do
	      		{
	      			Debug.traceStatement("UploadParamFilePanel::poll_on_result(): loop no.: " + l_Num);
	      			
	      			try {
						// The sleep comes before each request, so the first query goes out one
						// second after the call; an interrupt is printed and the loop goes on.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	      			msgSend.ReqCmd.setValueUInt32(1L);
	      			MessageHandler.instance.sendMessage(msgSend);
	      			
	                // readMessage fills the shared m_ResultMsg in place; the caller reads it only
	                // after the dialog closes.
	                MessageHandler.instance.readMessage(m_ResultMsg);
	                
					Debug.traceStatement("UploadParamFilePanel::poll_on_result(): msgResp.Status: " + m_ResultMsg.Status.getValueAsText());
					Debug.traceStatement("UploadParamFilePanel::poll_on_result(): msgResp.OpResult: " + m_ResultMsg.OpResult.getValueAsText());
	                
	                // check for result
					if (3L == m_ResultMsg.Status.getValueUInt32())
					{
						Debug.traceStatement("UploadParamFilePanel::poll_on_result(): Result is available from device.");
						
						// done!
						l_Finished = true;
					}
					// stop when the retry limit is reached
					if (l_Num >= i_NumRetries)
					{
						// done!
						Debug.traceError("UploadParamFilePanel::poll_on_result(): Error, " +
								"max. number of \"poll on result\" retries reached, abort.");
						// The limit check runs even after status 3; either condition ends the
						// loop, and the status left in m_ResultMsg tells the caller which it was.
						l_Finished = true;
					}
					l_Num++;
	      		} while (l_Finished == false);
	          
	            // Swing components should be changed on the event dispatch thread, so finish is
	            // posted there rather than called from this thread.
	            SwingUtilities.invokeLater(new Runnable()
	            {
	              @Override
	              public void run()
	              {
	                finish();
	              }
	            });
	          }
	        }).start();
	        // Blocks here until finish hides the dialog; a modal dialog keeps dispatching events,
	        // so the posted finish call can still run.
	        vDialog.setVisible(true);
			return(m_ResultMsg);
		}
	}
}
