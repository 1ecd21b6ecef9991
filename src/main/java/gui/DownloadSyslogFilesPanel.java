/*
 * Lets the user pick a local directory and saves the device's system log files into a new
 * subdirectory named from the device MAC address and the current time. The button listener runs on
 * the event thread: it builds and creates that directory, then hands three HTTP downloads to a
 * SwingWorker, which publishes result lines back to the read-only text area. onOpen asks the
 * message handler for the customer ID parameters, and the listener later reads the MAC from that
 * same message object through mac2string. The button stays disabled and the cursor busy until the
 * worker finishes.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.AccessControlException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import renraDor.MessageHandler;

import messages.CustomerIDMessage;

import brileNor.HttpDownloadFile;

public class DownloadSyslogFilesPanel extends ParameterSetPanel 
{
	/**
	 * Holds the info text area and is added to this panel at the end of initGui; the download
	 * button goes into the inherited foot line panel instead.
	 */
	JPanel 		centerPanel = null;
	private JButton downloadButton = null;
		
	/**
	 * Pieces of the new directory name, plus the three local file names that the downloaded logs
	 * are saved under.
	 */
	private static final String 
	UNDERSCORE 								= "_",
	APC_IDENTIFIER 								= "APC",
	SYSLOG_IDENTIFIER 							= "syslog",
	LOCAL_SYSLOG_NAME_FILE_NAME_1				= "messages",
	LOCAL_SYSLOG_NAME_FILE_NAME_2				= "messages" + ".0",
	LOCAL_SYSLOG_NAME_FILE_NAME_3				= "messages" + ".1";
	
	/**
	 * Shared by onOpen, which requests its parameters, and mac2string, which reads the MAC from it
	 * when a download starts.
	 */
	private final CustomerIDMessage 	msgCustomerID 		= new CustomerIDMessage();	
	/**
	 * The only place results are shown; it is cleared by onOpen, by onHide and at the start of
	 * each download.
	 */
	private final JTextArea infoTextArea = new JTextArea();
	
	public DownloadSyslogFilesPanel(String headline)
	{
		super(headline);	// dialog headline
		initGui();
	}
	
	/**
	 * Inside the anonymous ActionListener, `this` is the listener, so this gives the file chooser
	 * the panel as its parent component.
	 */
	private DownloadSyslogFilesPanel getThis()
	{
		return this;
	}
	
	private void initGui() 
	{		
		downloadButton = new JButton("Download System Log Files");
		downloadButton.setEnabled(true);
		footLinePanel.add(downloadButton);
		
		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("Download System Log Files From Device"));
		
		// Read-only and not focusable, with a background that matches its selection colour, so it
		// serves as a plain status display.
		this.infoTextArea.setPreferredSize(new Dimension(800, 300));
		this.infoTextArea.setEditable(false);
		this.infoTextArea.setFocusable(false);
		this.infoTextArea.setFont(SyntheticaStandardLookAndFeel.getFont());
		this.infoTextArea.setSelectedTextColor(Color.BLACK);
		this.infoTextArea.setSelectionColor(new Color(238, 237, 229));
		this.infoTextArea.setBackground(new Color(238, 237, 229));
		this.infoTextArea.setBorder(BorderFactory.createEmptyBorder());
		
		centerPanel.add(this.infoTextArea);		

		downloadButton.setToolTipText("Press to download the system log files.");
		downloadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				try
				{
					// ask for a local directory for the download
					JFileChooser					chooser 			= new JFileChooser();
					chooser.setDialogType(chooser.SAVE_DIALOG);
					chooser.setDialogTitle("Select a directory for system log file storage");
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					// Cancel or a chooser error returns here before the text area is touched.
					int retCode = chooser.showSaveDialog(getThis());
					if(retCode != JFileChooser.APPROVE_OPTION)
						// get out from here when no directory has been selected
						return;			
					
					File							localDirectoryForFiles 				= null;
					String							absolutePathFileName;
					Date 							date 								= null;
					String							timeStamp							= null;
					String							absolutePathDirectoryName			= null;			
					String							macIdentifier						= null;
					
					// selected a directory to save files to 
					infoTextArea.setText("");
					infoTextArea.append("\nSelected directory for system log file storage:\n");
	
					date						= new Date(System.currentTimeMillis());
					// The stamp has second resolution, so a second download within the same second
					// yields the same directory name; mkdir then fails and the error branch below
					// reports it.
					timeStamp 					= new SimpleDateFormat("yyyyMMdd-HHmmss").format(date);
					absolutePathDirectoryName	= chooser.getSelectedFile().getAbsolutePath();
					
					macIdentifier				= mac2string();
					
					// create an absolute path for a directory name 
					// with current date as suffix 
					absolutePathFileName = absolutePathDirectoryName + File.separator + 
									       DownloadSyslogFilesPanel.APC_IDENTIFIER + DownloadSyslogFilesPanel.UNDERSCORE +
									       macIdentifier + DownloadSyslogFilesPanel.UNDERSCORE + 
									       DownloadSyslogFilesPanel.SYSLOG_IDENTIFIER + DownloadSyslogFilesPanel.UNDERSCORE + 
									       timeStamp;
					// For example, MAC 001A2B3C4D5E gives a directory named
					// APC_001A2B3C4D5E_syslog_ followed by the yyyyMMdd-HHmmss stamp, inside the
					// chosen directory.
					localDirectoryForFiles = new File(absolutePathFileName);
					
					// try to create the new directory, in it the system log files shall be saved
					if(false == localDirectoryForFiles.mkdir())
					{
						// this operation has failed!
						infoTextArea.append("An error occured:\n");
						infoTextArea.append("Could not create directory for system file storage with following path:\n");
						infoTextArea.append(absolutePathFileName);
						return;
					}					
					
					infoTextArea.append(absolutePathFileName);
					infoTextArea.append("\n\n");
					infoTextArea.append("Downloading current system log file \"" + 
							DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_1 + "\" and try to download\n");
					infoTextArea.append("the rotating system log files \"" + 
							DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_2 + "\" and \"" + 
							DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_3 + "\" when they exist.\n");
					infoTextArea.append("\n");
					infoTextArea.append("Download result:\n");
						
					// Disabled before the worker starts so that a second click cannot start
					// overlapping downloads; done turns it back on.
					downloadButton.setEnabled(false);
					setCursor(new Cursor(Cursor.WAIT_CURSOR));

					// the downloads run beside the event thread, so that the wait cursor, the disabled button and the results are painted meanwhile
					new SwingWorker<Void, String>()
					{
						@Override
						protected Void doInBackground()
						{
							// Credentials are read once, on the worker thread, and used for all
							// three requests.
							String 	webServerUserName 	= ControlModule.getWebServerUserName();
							String 	webServerUserPw 	= ControlModule.getWebServerUserPw();
									
							// --- download current log file ---
							File target_file = new File(absolutePathFileName + File.separator +
														DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_1);
							HttpDownloadFile download 	= new HttpDownloadFile(target_file.getAbsolutePath(),
									"to_syslog_file_1", webServerUserName, webServerUserPw);
							// Each download is independent, so a failure here does not stop the
							// next two. The current log file is treated as required, so its
							// failure gets the long error message.
							if(false == download.downloadFileGet())
							{
								// getting the file has not worked!
								publish("An error occured:\n");
								publish("Could not download current system log file \"" + 
										DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_1 + "\"!\n");
								publish("The current system log file shall be always available.\n");
								publish("Make sure that device is enabled and connection to device is established.\n");
								publish("Contact your technical support if downloading system log file is not possible.\n");
						
								// delete the unsuccessful downloaded file
								target_file.delete();
							}
							else
								publish("Downloading the current system log file \"" + 
										DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_1 + "\" successfully completed.\n");
					
							// --- download rotated log file 1 ---
							target_file = new File(absolutePathFileName + File.separator +
												   DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_2);
							download 	= new HttpDownloadFile(target_file.getAbsolutePath(),
									"to_syslog_file_2", webServerUserName, webServerUserPw);
							// The rotated files are optional, so a failed download is reported
							// only as not available. Any partly written file is deleted, as for
							// the first file.
							if(false == download.downloadFileGet())
							{
								// getting the file has not worked (maybe the file is not existing!)
								publish("Rotated system log file \"" + 
										DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_2 + "\" is not available.\n");
						
								// delete the unsuccessful downloaded file
								target_file.delete();
							}
							else
								publish("Downloading the rotated system log file \"" + 
										DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_2 + "\" successfully completed.\n");

							// --- download rotated log file 2 ---
							target_file = new File(absolutePathFileName + File.separator +
												   DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_3);
							download 	= new HttpDownloadFile(target_file.getAbsolutePath(),
									"to_syslog_file_3", webServerUserName, webServerUserPw);
							if(false == download.downloadFileGet())
							{
								// getting the file has not worked (maybe the file is not existing!)
								publish("Rotated system log file \"" + 
										DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_3 + "\" is not available.\n");
						
								// delete the unsuccessful downloaded file
								target_file.delete();
							}
							else
								publish("Downloading the rotated system log file \"" + 
										DownloadSyslogFilesPanel.LOCAL_SYSLOG_NAME_FILE_NAME_3 + "\" successfully completed.\n");
							// The worker's result type is Void, so only the published lines carry
							// information.
							return null;
						}

						@Override
						protected void process(List<String> lines)
						{
							// Runs on the event thread with the published lines batched in publish
							// order, so appending to the Swing text area here is allowed.
							for (String line : lines)
								infoTextArea.append(line);
						}

						@Override
						protected void done()
						{
							// enable download button
							downloadButton.setEnabled(true);
					
							// done runs on the event thread after doInBackground ends, normally or
							// by an exception, so the button and cursor are reset in either case.
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					}.execute();
				}
				catch (AccessControlException e1) 
				{	//Catch for Runtime-Exception: AccessControlException
					// Only exceptions thrown on the event thread, by the chooser or by directory
					// creation, reach this catch. Exceptions thrown inside doInBackground stay
					// with the worker.
					Debug.traceError("Error: File System Access denied! Is application signed?");
					JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),"Is applicationsigned?",
							"File System Access Denied!",JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				}				
			}
		});
			
		add(centerPanel);
	}

	public String mac2string() 
	{		
		// Strips colons so the MAC can go into a directory name, for example 00:1A:2B:3C:4D:5E
		// becomes 001A2B3C4D5E.
		return(msgCustomerID.mac.getHexNumber().replace(":", ""));
	}
	
	@Override
	public void onOpen() 
	{
		// Resets the panel state, marks the customer ID message as changed and asks the message
		// handler for its parameters, which fill the message that mac2string reads.
		downloadButton.setEnabled(true);
		this.infoTextArea.setText("");
		this.msgCustomerID.setChanged(true);
		MessageHandler.instance.getParameters(this.msgCustomerID);
	}
	
	@Override
	public void onHide() 
	{
		// Only resets the button and the text; a worker that is still running keeps appending
		// lines and re-enables the button when it finishes.
		downloadButton.setEnabled(true);
		this.infoTextArea.setText("");
	}
}
