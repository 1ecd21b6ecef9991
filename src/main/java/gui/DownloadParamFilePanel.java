/*
 * Exports a parameter set from a connected device into a local .tar file. Pressing Export opens a
 * save chooser, adds the .tar ending if it is missing and asks before overwriting. It then sends a
 * progress check and an execute request through MessageHandler, and continues only if the status
 * is 1 before the request and 4 after it. performExportOp hands off to a SampleWorker, which shows
 * a modal progress dialog while a background thread first polls for status 3 and then downloads
 * the file over HTTP. m_SelectedFile carries the chosen file from the listener into
 * performExportOp and is cleared after every attempt; each outcome is written to the info pane in
 * green or red.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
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

import brileNor.HttpDownloadFile;

/**
 * Builds its content into centerPanel and puts the Export button into the inherited footLinePanel;
 * onOpen and onHide reset the selection state.
 */
public class DownloadParamFilePanel extends ParameterSetPanel
{
	/***********************************************************************************************
	 * FIELDS
	 **********************************************************************************************/

	JPanel centerPanel = null;
	private JButton downloadButton = null;
	/**
	 * Set to true only after a file has been chosen and any overwrite confirmed; every outcome of
	 * the listener sets it back to false, and onOpen and onHide do the same.
	 */
	private boolean m_FileSelected = false;
	/**
	 * performExportOp reads this to build its messages, so it must stay non-null until that call
	 * returns.
	 */
	private File m_SelectedFile = null;
    /**
     * The chooser filter and the name check compare against this in lower case, so a name ending
     * in ".TAR" is kept as it is.
     */
    private final static String FILE_ENDING = ".tar";
    private Font fontInfo = null;
    private final Color colOK = new Color(0, 128, 0);
    private final Color colErr = Color.red;
    private JTextPane infoTextPane = null;
    /**
     * These three leading newlines push every message down inside the fixed 200-pixel-high info
     * pane.
     */
    private final static String INFO_TOP_OFFSET = "\n\n\n";
    private final static String INFO_START_TEXT = INFO_TOP_OFFSET + 
			"Use " + "\"" + "Export" + "\"" + " button to export a parameter set from device.\n";
    private final static String INFO_PLEASE_WAIT = INFO_TOP_OFFSET + 
			"Please wait, parameter set export operation could take a few seconds.";
    private final static String INFO_EXPORT_OK = INFO_TOP_OFFSET + 
			"Parameter set export operation successfully completed to file:\n";
    private final static String INFO_ERROR_START = INFO_TOP_OFFSET + 
    		"Export of parameter set to\n";
    private final static String INFO_ERROR_OCC = "\nfailed!\nError code: ";
    /**
     * Each poll sleeps 1 s and the limit is tested before l_count is incremented, so counts 0
     * through 180 give at most 181 polls, about three minutes.
     */
    private final static int MAX_POLL_RETRIES = 180; 
	
	/***********************************************************************************************
	 * CONSTRUCTORS
	 **********************************************************************************************/
	
	public DownloadParamFilePanel(String name)
	{
		// initGui adds the button to the inherited footLinePanel, so it runs only after
		// super(name).
		super(name);
		
		initGui();
	}
	
	/***********************************************************************************************
	 * Returns this panel for use from within inner classes
	 **********************************************************************************************/
	private DownloadParamFilePanel getThis()
	{
		// Inside the anonymous listener, this refers to the listener, so the chooser gets the
		// panel as its parent through this helper.
		return this;
	}
	
	/***********************************************************************************************
	 * We initialize the GUI
	 **********************************************************************************************/
	private void initGui()
	{
		//
		// Create panels //
		//
		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("Export Parameter Set from Device"));
		
		
		//
		// Create info label (center)
		//
		fontInfo = new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 12);
		infoTextPane = createInfoTextPane(0);
		infoTextPane.setText(INFO_START_TEXT);
		
		infoTextPane.setAlignmentX(Component.CENTER_ALIGNMENT);
		infoTextPane.setAlignmentY(Component.TOP_ALIGNMENT);
		// Equal minimum, preferred and maximum sizes stop the box layout from stretching or
		// shrinking the pane.
		infoTextPane.setMaximumSize(new Dimension(600, 200));
		infoTextPane.setPreferredSize(new Dimension(600, 200));
		infoTextPane.setMinimumSize(new Dimension(600, 200));

		Box vBox = Box.createVerticalBox();
		Box hBox = Box.createVerticalBox();
		
		// Glue above and below centers the info pane vertically inside vBox.
		vBox.add(Box.createVerticalGlue());
		vBox.add(infoTextPane);
		vBox.add(Box.createVerticalGlue());
		
		hBox.add(Box.createHorizontalGlue());
		hBox.add(vBox);
		hBox.add(Box.createHorizontalGlue());
		centerPanel.add(hBox, BorderLayout.CENTER);
		
		
		//
		// Create the buttons //
		//
		downloadButton = new JButton("Export");
		footLinePanel.add(downloadButton);
		downloadButton.setToolTipText("Press to export the complete parameter set from device.");
		
		
		//
		// ****** BEGIN Button Behaviors ****** //
		//
		
		// ----- download  button behavior ----- //
		downloadButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The whole flow sits inside the try, so an AccessControlException thrown while
				// choosing or probing the file reaches the catch below.
				try {
				
					// select path and file name
					JFileChooser fc = new JFileChooser();
					fc.setDialogType(JFileChooser.SAVE_DIALOG);
					fc.setApproveButtonToolTipText("Press to export parameter set from device.");
					fc.setDialogTitle("Select path and file name");
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.setAcceptAllFileFilterUsed(false);
					// Directories are accepted so the user can still navigate; regular files are
					// listed only if they end in .tar.
					fc.setFileFilter(new FileFilter()
					{
						@Override
						public boolean accept(File f)
						{
							if(f.isDirectory())
							{
								return true;
							}
							else
							{
								return (f.getAbsolutePath().toLowerCase().endsWith(FILE_ENDING));
							}
						}

						@Override
						public String getDescription()
						{
							return "Select path and file name (*" + FILE_ENDING + ")";
						}
					
					});
		    
					// Blocks until the dialog is closed; "Save" is the approve button text.
					int returnVal = fc.showDialog(getThis(), "Save");

					// User did not approve - break
					if(JFileChooser.APPROVE_OPTION != returnVal)
					{
						setJTextPaneFont(infoTextPane, fontInfo, Color.black);
						infoTextPane.setText(INFO_START_TEXT);
						
						m_FileSelected = false;
						m_SelectedFile = null;
						return;
					}
					else
					{
						File file = null;
						String filePath = fc.getSelectedFile().getAbsolutePath();
						
						// check ending of filename
						if(!filePath.toLowerCase().endsWith(FILE_ENDING))
						{
							filePath += FILE_ENDING;
						}

						File selectedFile = new File(filePath);
						
						// check if file exists
						if(selectedFile.exists())
						{
							// ask if file should be overwritten too
							int n = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), 
													  			"Choose Yes to overwrite existing file. Choose No to select another file.", 
													  			"File already exists! Overwrite existing file?",
                        										JOptionPane.YES_NO_OPTION,
                        										JOptionPane.WARNING_MESSAGE);

							// Both No and closing the confirm dialog abort the export and restore
							// the start text.
							if(n != JOptionPane.YES_OPTION)
							{
								setJTextPaneFont(infoTextPane, fontInfo, Color.black);
								infoTextPane.setText(INFO_START_TEXT);
								
								m_FileSelected = false;
								m_SelectedFile = null;
								return;
							}
								
						}
						selectedFile = new File(filePath);

						Debug.traceStatement("File selected: " + selectedFile.getAbsolutePath());

						file = selectedFile;
						if(file != null)
						{
							m_FileSelected = true;
							m_SelectedFile = file;
						}

						if(!m_FileSelected) return;
						
						// One request object is reused for both requests, and readMessage
						// overwrites msgResp with each reply.
						CmdParamSetImpExpOpRequestMessage msgReq = new CmdParamSetImpExpOpRequestMessage();
						ParamSetImpExpOpResponseMessage msgResp = new ParamSetImpExpOpResponseMessage();

						setJTextPaneFont(infoTextPane, fontInfo, Color.black);
						infoTextPane.setText(INFO_PLEASE_WAIT);

						// first check current state on device
						msgReq.ReqCmd.setValueUInt32(1L); // Check op progress.
						
						// These calls run on the event dispatch thread inside the listener, so the
						// UI waits for the device reply.
						MessageHandler.instance.sendMessage(msgReq);
						MessageHandler.instance.readMessage(msgResp);
						
						Debug.traceStatement("DownloadParamFilePanel: initial check: msgResp.Status: " + msgResp.Status.getValueAsText());
						Debug.traceStatement("DownloadParamFilePanel: initial check: msgResp.OpResult: " + msgResp.OpResult.getValueAsText());
						
						
						// operation shall be free (= status 1)
						if(1 != msgResp.Status.getValueUInt32())
						{
							final String errStatus = ParamSetImpExpOpResponseMessage.getStatusDescription(msgResp.Status.getValueUInt32());
						
							Debug.traceError("DownloadParamFilePanel: initial check: Invalid state" + "(" + msgResp.Status.getValueAsText() + ": " + errStatus);
							
							setJTextPaneFont(infoTextPane, fontInfo, colErr);
							infoTextPane.setText(INFO_ERROR_START + m_SelectedFile.getAbsolutePath() + INFO_ERROR_OCC +
										 		"Status value " + "'" + msgResp.Status.getValueAsText() + "' " + "(" +
										 		errStatus + ") received from device.");
							
							m_FileSelected = false;
							m_SelectedFile = null;
							return;
						}

						// status free so execute Export Parameter Set operation
						msgReq.ReqCmd.setValueUInt32(2L); // Execute operation
						msgReq.OpType.setValueSInt32(2); // Export Parameter Set
						
						MessageHandler.instance.sendMessage(msgReq);
						MessageHandler.instance.readMessage(msgResp);

						Debug.traceStatement("DownloadParamFilePanel: Response to Export Operation request: msgResp.Status: " + msgResp.Status.getValueAsText());
						Debug.traceStatement("DownloadParamFilePanel: Response to Export Operation request: msgResp.OpResult: " + msgResp.OpResult.getValueAsText());
						
						// Only status 4 goes on to polling; any other reply is reported as an
						// error in the branch below.
						if(4 == msgResp.Status.getValueUInt32())
						{
							// Execute operation has been accepted, proceed reading result, put up progress bar in the meantime
							performExportOp();

							m_FileSelected = false;
							m_SelectedFile = null;
							return;
						}
						else
						{
							final String errStatus = ParamSetImpExpOpResponseMessage.getStatusDescription(msgResp.Status.getValueUInt32());
						
							Debug.traceError("DownloadParamFilePanel: Response to Export Operation request: Op request not accepted or invalid state on device. " +
										 	 "(" + errStatus + "), retry.");
							
							setJTextPaneFont(infoTextPane, fontInfo, colErr);
							infoTextPane.setText(INFO_ERROR_START + m_SelectedFile.getAbsolutePath() + INFO_ERROR_OCC +
										 		"Status value " + "'" + msgResp.Status.getValueAsText() + "' " + "(" +
										 		errStatus + ") received from device.");
							
							m_FileSelected = false;
							m_SelectedFile = null;
							return;
						}
					}
				}
				catch(AccessControlException ace)
				{
					final String DIALOG_TITLE = "File System Access Denied!";
					final String DIALOG_TEXT = "Error: File System Access denied! Is application signed?";

					Debug.traceError(DIALOG_TEXT);
					JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Is application" 
							                                                  + "signed?", 
							                                    DIALOG_TITLE, 
							                                    JOptionPane.DEFAULT_OPTION, 
							                                    JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		// ----- End Button Behaviors ----- //
		this.add(centerPanel, BorderLayout.CENTER);		
	}
	
	/**
	 * Stores the style in the pane's input attributes and also applies it to the whole current
	 * document; the length plus one reaches the trailing end mark. Callers invoke this just before
	 * setText.
	 */
	private static void setJTextPaneFont(JTextPane textPane, Font font, Color col)
	{
	  MutableAttributeSet set = textPane.getInputAttributes();
	  StyleConstants.setFontFamily(set, font.getFamily());
	  StyleConstants.setFontSize(set, font.getSize());
	  // The style bits are tested with masks: for fontInfo (BOLD) this gives bold true and italic
	  // false.
	  StyleConstants.setItalic(set, (font.getStyle() & Font.ITALIC) != 0);
	  StyleConstants.setBold(set, (font.getStyle() & Font.BOLD) != 0);
	  StyleConstants.setForeground(set, col);

	  StyledDocument doc = textPane.getStyledDocument();
	  doc.setCharacterAttributes(0, doc.getLength() + 1, set, false);
	}
	
    /**
     * Clears the flag and shows the black start text again, so an earlier success or error message
     * is not left on the panel.
     */
    @Override
    public void onOpen()
    {
    	m_FileSelected = false;
    	setJTextPaneFont(infoTextPane, fontInfo, Color.black);
		infoTextPane.setText(INFO_START_TEXT);
    }
    
    /**
     * Only the flag is cleared; m_SelectedFile and the current message are kept.
     */
    @Override
    public void onHide()
    {
    	m_FileSelected = false;
    }
	
	/**
	 * Requires m_SelectedFile to be set. One SampleWorker is used for both blocking phases:
	 * poll_on_result and then, only for status 3 with OpResult 0, download_file. Each call returns
	 * only after the worker's dialog is hidden.
	 */
	private void performExportOp()
	{            
        SampleWorker SW = new SampleWorker(this, "Parameter set export operation is in progress ...", m_SelectedFile);
        
        // now start polling on operation result
        ParamSetImpExpOpResponseMessage msgResp = SW.poll_on_result();    
      
        // check success
        if(3 == msgResp.Status.getValueUInt32()) // Result available
        {
        	// do result value checks
        	if(0 == msgResp.OpResult.getValueSInt32())
        	{
        		// success, trigger file download
        		DownloadResultData dResData = SW.download_file();
        		
        		if(dResData.getResult())
        		{
        			// indicate success to operator
        			setJTextPaneFont(infoTextPane, fontInfo, colOK);
        			infoTextPane.setText(INFO_EXPORT_OK + m_SelectedFile.getAbsolutePath());
        		}
        		else
        		{
        			setJTextPaneFont(infoTextPane, fontInfo, colErr);
        			infoTextPane.setText(INFO_ERROR_START + m_SelectedFile.getAbsolutePath() + INFO_ERROR_OCC +
        							     "Download failed (" +
        							     dResData.getErrorDescr() + ")");
        		}
        	}
        	else
        	{
        		final String stRes = ParamSetImpExpOpResponseMessage.getResultDescription(msgResp.OpResult.getValueSInt32());
        		
        		setJTextPaneFont(infoTextPane, fontInfo, colErr);
    			infoTextPane.setText(INFO_ERROR_START + m_SelectedFile.getAbsolutePath() + INFO_ERROR_OCC +
    							     "OpResult value = " + msgResp.OpResult.getValueAsText() + " " +
    							     "(" + stRes + ")");
        	}
        }
        else
        {
        	final String errStatus = ParamSetImpExpOpResponseMessage.getStatusDescription(msgResp.Status.getValueUInt32());
        	
        	setJTextPaneFont(infoTextPane, fontInfo, colErr);
			infoTextPane.setText(INFO_ERROR_START + m_SelectedFile.getAbsolutePath() + INFO_ERROR_OCC +
						 		"Status value " + "'" + msgResp.Status.getValueAsText() + "' " + "(" +
						 		errStatus + ") received from device.");
        }
	}
	
    /**
     * Written by the download thread and read on the event dispatch thread after the modal dialog
     * closes. The defaults false and "" mean it reads as a failure if setupData is never called.
     */
    public static class DownloadResultData 
    {
        /***********************************************************************************************
    	 * FIELDS
    	 **********************************************************************************************/
        
        private boolean m_Result = false;
        private String m_ErrorDescr = "";
        
        /***********************************************************************************************
    	 * CONSTRUCTORS
    	 **********************************************************************************************/
        public  DownloadResultData()
        {
    		m_Result = false;
    		m_ErrorDescr = "";
        }
        
        /***********************************************************************************************
    	 * METHODS
    	 **********************************************************************************************/
        public void setupData(boolean result, String errorDescr)
        {
        	m_Result = result;
        	m_ErrorDescr = errorDescr;
        }
        
        public boolean getResult()
        {
        	return m_Result;
        }
        
        public String getErrorDescr()
        {
        	return m_ErrorDescr;
        }
    }
   
    /***********************************************************************************************
	 * NESTED CLASSES
	 **********************************************************************************************/
    private static class SampleWorker
    {
        /***********************************************************************************************
    	 * FIELDS
    	 **********************************************************************************************/
        
        JDialog vDialog;
        /**
         * Each poll overwrites this with the latest reply; poll_on_result returns it once the
         * dialog closes.
         */
        private ParamSetImpExpOpResponseMessage m_ResultMsg = new ParamSetImpExpOpResponseMessage();
        private final String m_ProgBarText;
        private File m_File;
        private DownloadResultData m_DownlRes = new DownloadResultData();
        
        /***********************************************************************************************
    	 * CONSTRUCTORS
    	 **********************************************************************************************/
        public SampleWorker(final Component whereToShow, String progBarText, File file)
        {
    		m_ProgBarText = progBarText;
    		m_File = file;
    		// Owned by the window that contains the panel; APPLICATION_MODAL blocks input to every
    		// window of the application while it is shown.
    		vDialog = new JDialog(SwingUtilities.getWindowAncestor(whereToShow), m_ProgBarText, Dialog.ModalityType.APPLICATION_MODAL);
            // Walks the dialog's component tree as it is at this point and removes every button in
            // it.
            removeMinMaxClose(vDialog);
            vDialog.setResizable(false);
    
            vDialog.setPreferredSize(new Dimension(350, 50));
            vDialog.setLocationRelativeTo(whereToShow);
            Point location = vDialog.getLocation();
    
            // After centering on the panel, the dialog is moved 100 px left and up; for example
            // (500,400) becomes (400,300).
            location.x -= 100;
            location.y -= 100;
            vDialog.setLocation(location);
    
            final JProgressBar progressBar = new JProgressBar();
            
            progressBar.setIndeterminate(true);
            vDialog.getContentPane().add(progressBar);
            // Closing the window does nothing, so the blocked caller can continue only after
            // finish hides the dialog.
            vDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            vDialog.pack();    
        }
        
        /***********************************************************************************************
    	 * METHODS
    	 **********************************************************************************************/
        
        private void removeMinMaxClose(Component comp)
        {
            if (comp instanceof AbstractButton)
            {
                // A button is removed from its parent and then still recursed into, since an
                // AbstractButton is also a Container.
                comp.getParent().remove(comp);
            }
            if (comp instanceof Container)
            {
                // The children are copied to an array first, so removals during recursion do not
                // change the list being walked.
                Component[] childs = ((Container) comp).getComponents();
                for (Component child : childs)
                {
                    removeMinMaxClose(child);
                }
            }
        }

        private void finish()
        {
        	// Hiding the modal dialog makes the blocked setVisible(true) call return to its
        	// caller.
        	vDialog.setVisible(false);
        }
        
        public DownloadResultData download_file()
        {
            // The HTTP transfer runs on its own thread so the event dispatch thread can run the
            // modal dialog's event loop.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                	Debug.traceStatement("DownloadParamFilePanel::download_file(): Start file download");
                	
                    // The local target is the panel's chosen file; the web server user name and
                    // password come from ControlModule.
                    HttpDownloadFile fileDwl = new HttpDownloadFile(m_File.getAbsolutePath(), 
                    												"to_param_export_tar", 
                    												ControlModule.getWebServerUserName(),
                    												ControlModule.getWebServerUserPw());

                    boolean result = fileDwl.downloadFileGet();
                    // The result is stored before finish is queued, so the caller sees it as soon
                    // as setVisible returns.
                    m_DownlRes.setupData(result, fileDwl.getErrorInfo());
                    
                    if(false == result)
                    {
                    	Debug.traceError("DownloadParamFilePanel::SampleWorker::download_file(): Download failed: " + m_DownlRes.getErrorDescr());
                    }
                    else
                    {
                    	Debug.traceStatement("DownloadParamFilePanel::SampleWorker::download_file(): Download finished successfully.");
                    }
                    
                    Debug.traceStatement("DownloadParamFilePanel::SampleWorker::download_file(): File download finished.");
     
	                // Queued on the event dispatch thread, which is busy in download_file until
	                // the modal dialog starts pumping events. The hide therefore happens after the
	                // dialog is shown, even if the download finishes first.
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
            
            // Blocks until finish hides the dialog.
            vDialog.setVisible(true);
            
            // block until download has finished
            // return evaluated result to caller
            
            return m_DownlRes;
        }
        
   
        public ParamSetImpExpOpResponseMessage poll_on_result()
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                	CmdParamSetImpExpOpRequestMessage msgReq = new CmdParamSetImpExpOpRequestMessage();
                	// l_count counts polls; l_exit becomes true on status 3 or when the retry
                	// limit is reached.
                	int l_count = 0;
                	boolean l_exit = false;

                    do
                    {
                    	Debug.traceStatement("DownloadParamFilePanel::poll_on_result(): loop no.: " + l_count);
                    	
                    	// cycle is 1 s
                    	try 
                    	{
							// The sleep comes before each request, so the first check is sent
							// about one second after the execute request was accepted. An
							// interrupt is only printed and polling continues.
							Thread.sleep(1000);
						} 
                    	catch (InterruptedException e) 
						{
							e.printStackTrace();
						}

                    	// Only ReqCmd is set, so every poll is the same progress check used before
                    	// the export started.
                    	msgReq.ReqCmd.setValueUInt32(1L); // Check op progress.
                    	MessageHandler.instance.sendMessage(msgReq);
                    	MessageHandler.instance.readMessage(m_ResultMsg);
                    	
                		Debug.traceStatement("DownloadParamFilePanel::poll_on_result(): msgResp.Status: " + m_ResultMsg.Status.getValueAsText());
                		Debug.traceStatement("DownloadParamFilePanel::poll_on_result(): msgResp.OpResult: " + m_ResultMsg.OpResult.getValueAsText());
                		
                    	// 3 = Result available
                    	if(3 == m_ResultMsg.Status.getValueUInt32())
                    	{
                    		Debug.traceStatement("DownloadParamFilePanel::poll_on_result(): Result is available from device.");
                    		
                    		l_exit = true;
                    	}
                    	// avoid infinite polling if something went wrong
                    	if(l_count >= MAX_POLL_RETRIES)
                        {
                        	Debug.traceError("DownloadParamFilePanel::poll_on_result(): Error, max. number of \"poll on result\" retries reached, abort.");
                        	
                        	l_exit = true;
                        }

                    	l_count++;
                    	                   
                    } while(false == l_exit);
     
	                // Same ordering as in download_file: the hide runs on the event dispatch
	                // thread only after the dialog is shown.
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
            
            // Blocks until the polling thread finishes, whether it stopped on status 3 or at the
            // retry limit.
            vDialog.setVisible(true);
            
            // block until "result available" obtained from device.
            // return to caller
            
            return m_ResultMsg;
        }
    }
}
