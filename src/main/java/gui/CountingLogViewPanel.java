package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import renraDor.MessageHandler;

import messages.ClearCountLogMessage;
import messages.ParamLogResultMessage;

/**
 * A view panel that displays the contents of the counting log files.
 */
public class CountingLogViewPanel extends ParameterSetPanel {

	// ==================================================================================================================
	// Private information
	// ==================================================================================================================

	/** 
	 * storage location of counting log file on device.
	 */
	private static final String LOG_LOCATION = "/Counter/tocommondata/";
	
	/**
	 * name of current counting log file.
	 */
	private static final String LOG_ACT_NAME = "result.log";
	
	/**
	 * name of rotated counting log file.
	 */
	private static final String LOG_ROTATED_NAME = "result.log.0";
	
	/**
	 * this separator we expect for each column in the loading file
	 */
	private static final String SEPARATOR = ",";
	
	/**
	 * file ending of log files.
	 */
	private static final String FILE_ENDING = ".csv";
	
	/**
	 * Column ID of the counting event type of the log file
	 */
	private static final int COL_TYPE_ID = 2;
	
	/**
	 * ID values for the three event classes as defined in the log file tokens.
	 */
	private static final int EVENT_COUNT_STOP  = 1;
	private static final int EVENT_COUNT_START = 2;
	private static final int EVENT_COUNT       = 3;
	
	/**
	 * nice descriptions of the three event classes.
	 */
	private static final String STRING_COUNT_STOP  = "Stop Counting";
	private static final String STRING_COUNT_START = "Start Counting";
	private static final String STRING_COUNT       = "Count Event";
	
	/** warning text message displayed if log service deactivated */
	private static final String WARNING_LOG_OFF = "Logging is disabled.";
	
	/** text displayed if log service is active */
	private static final String NO_WARNING = " ";
	
	/** integer number of log mode switched off */
	private static final int LOG_MODE_OFF = 0;

	/**
	 * the main table to display the parameters.
	 */
	private JTable mainTable = null;
	
	/**
	 * the mainTable model to manage its data.
	 */
	private DefaultTableModel tableModel = null;
	
	/** clear log message */
	private final ClearCountLogMessage clearCountLogMessage = new ClearCountLogMessage();
	
	/** log message containing log mode status information */
	private final ParamLogResultMessage msgParamLogResult = new ParamLogResultMessage();
	
	/** button to export the log files */
	private final JButton downloadButton = new JButton("Export Logfile");
	
	/** button to clear the log files */
	private final JButton deleteButton   = new JButton("Delete Logfile");

	/** load button to retrieve the latest contents of the log file */
	private final JButton loadButton = new JButton("Refresh View");
	
	/** status text pane containing information about the log view */
	private final JLabel infoTextPane = new JLabel();
	
	// ==================================================================================================================
	// Construction.
	// ==================================================================================================================
	
	/**
	 * constructor. 
	 * @param name name of the view (to be displayed in GUI)
	 */
	public CountingLogViewPanel(String name) {
		// Call base.
		super(name);
		// Initialize GUI.
		initGui();
	}
	
	/**
	 * Inside the anonymous listeners "this" is the listener object, so the file chooser in
	 * onDownload uses this method to get the panel as its parent.
	 */
	private CountingLogViewPanel getThis() {
		return this;
	}
	
	//
	// GUI construction.
	//
	
	/** initializes the user interface of this panel. */
	private void initGui() {
		// Main panel.
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		// Create table header
		String columnNames[] = {"No", "Date", "Time", "Event Type", "IN / Param A", "OUT / Param B"};
		
		// Six columns; every row array passed to addRow must have this length, which is why
		// addTableContent sizes its array as COL_TYPE_ID + 4.
		tableModel = new DefaultTableModel( (Object[][]) null,  columnNames);
		
		// Create table with no cell editable!
		mainTable = new JTable(tableModel)
        {
            // Cells are never editable, so the table only displays log data.
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
            	return false;
            }
        };
        mainTable.setColumnSelectionAllowed(false);
        mainTable.setRowSelectionAllowed(false);
        mainTable.setCellSelectionEnabled(false);
        mainTable.getTableHeader().setReorderingAllowed(false);
        mainTable.getTableHeader().setResizingAllowed(false);
		
        // add information pane
        infoTextPane.setHorizontalAlignment(SwingConstants.CENTER);
        infoTextPane.setPreferredSize(new Dimension(300, 30));
        infoTextPane.setForeground(Color.RED);
        mainPanel.add(infoTextPane, BorderLayout.SOUTH);

        // finally, add the table to the main panel
		mainPanel.add(new JScrollPane(mainTable), BorderLayout.CENTER);		
		add(mainPanel, BorderLayout.CENTER);
		
		// add button to refresh/reload the file content
		loadButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				onRefresh();
			}
		});
		footLinePanel.add(loadButton);
		
		// add button to clear the loading table
		deleteButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				onDelete();
			}
		});
		footLinePanel.add(deleteButton);
		
		// add button to save/export the loading table to disk
		downloadButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				onDownload();
			}
		});
		footLinePanel.add(downloadButton);
	}	
	
	/** action to perform if clear loading log button is pressed */
	private void onDelete() {
		
		// Nothing is cleared or sent unless the user answers Yes.
		if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                "Do you want to clear the complete Logfile?", "Clear Log Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			// The local table is emptied before the clear request is sent, and this also disables
			// the export button.
			clearTable();
			// set modification flag so layer will clear out logging
			clearCountLogMessage.setChanged(true);
			// The changed flag is set before each send so that both calls carry the clear request.
			MessageHandler.instance.setParameters(clearCountLogMessage);
	
			// send the clear request a second time
			clearCountLogMessage.setChanged(true);
			MessageHandler.instance.setParameters(clearCountLogMessage);
		}
	}
	
	/** action to perform if save loading log to file button is pressed */
	private void onDownload() {
		// local temporal file pointer
		File ret = null;
		
		try
    	{
			JFileChooser fc = new JFileChooser();
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.setDialogTitle("Log File Download: Select path and file name");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setAcceptAllFileFilterUsed(false);
            fc.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    if (f.isDirectory()) {
                        return true;
                    }
                    // This holds the whole lower-cased path, so the ending check ignores case:
                    // "LOG.CSV" is accepted.
                    String extension = f.getAbsolutePath().toLowerCase();
                    if (extension.endsWith(FILE_ENDING)) {
                        return true;
                    } else {
                        return false;
                    }
                }
                
                @Override
                public String getDescription() {
                    return "choose file path and name (*" + FILE_ENDING + ")";
                }
            });

            int returnVal = fc.showDialog(getThis(), "Save");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String filename = null;
                filename = fc.getSelectedFile().getAbsolutePath();
                // The ending is appended only when missing: "export" becomes "export.csv", while
                // "a.CSV" is kept as it is.
                if (!filename.toLowerCase().endsWith(FILE_ENDING)) {
                    filename += FILE_ENDING;
                }
                // The existence check runs on the final name, after the ending has been appended.
                if (new File(filename).exists()) { //file already exits!
                    int result = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(),
                            "Choose \"Yes\" to overwrite existing file. Choose \"No\" to select another file.",
                            "File already exists! Overwrite existing file?", JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (result != JOptionPane.YES_OPTION) {
                        // Answering No ends the whole export without writing; the chooser is not
                        // shown again.
                        return;
                    }
                }
                File f = new File(filename);
                Debug.traceStatement("File selected: " + f.getAbsolutePath());
                if (f != null) {
                	ret = f;
                }
            }
    	}
    	catch (AccessControlException e) {
    		// ret stays null here, so no export is attempted.
    		Debug.traceError("Error: File System Access denied! Maybe application not signed.");
    		JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Is application unsigned?", "File System Access Denied!",
					 JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    	}
    	
    	// The rotated file is copied before the current one, the same order onRefresh uses for the
    	// table.
    	if (ret != null) {
    		// we got a valid file to save to. Now open log files (if existing) and copy its content to output.
    		InputStream inRotated = openRotatedLogFile();
    		InputStream inActual  = openLogFile();
    		
    		// check if we got something at all
    		boolean writeFile = false;
    		// The output file is created only if at least one log opened; otherwise nothing is
    		// written at all.
    		writeFile |= (inRotated != null);
    		writeFile |= (inActual  != null);
    		if (writeFile) {
    			try {
					// FileOutputStream truncates an existing file; overwriting was already
					// confirmed above.
					OutputStream outStream = new FileOutputStream(ret);
					
					// copy the file content byte by byte
					if (inRotated != null)
						copyStream(inRotated, outStream);
					if (inActual != null)
						copyStream(inActual, outStream);
					
					// clean up
					outStream.close();
					
	                JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "Counting log file successfully saved to:\n" + ret.getAbsolutePath(), "Download complete!", JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException e) {
					e.printStackTrace();
	                JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Log Export Failed!", "File Access Error!",
  					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				}
    		}
    	}
		
	}

	
	/**
	 * Convenience method to write whole content of an InputStream to an existing and writable OutputStream.
	 * @param in input stream, pointer should be at file begin for correct operation
	 * @param out output stream made writable at file begin for correct operation
	 * @return total sum of written bytes
	 * @throws IOException 
	 */
	private long copyStream(InputStream in, OutputStream out) throws IOException {

		// The buffer holds 0xFFFF = 65535 bytes per read.
		byte[] buffer = new byte[0xFFFF];
		long copied = 0;
		int len;

		while( (len = in.read(buffer)) != -1) {
		    // A zero-length read does not end the stream. A single-byte read then tells real EOF
		    // (-1) apart from an empty read.
		    if( len == 0 ) {
		        //Possibly end of file, but could also just be 0 byte read
		        final int c = in.read();
		        if( c < 0 )
		            break;
		        out.write(c);
		        out.flush();
		        copied++;
		        continue;
		    }
		    // Each chunk is flushed right away, and the running total counts every byte written.
		    out.write(buffer, 0, len);
		    out.flush();
		    copied += len;
		}

		return copied;

	}
	

	/**
	 * opens the current counting log file; returns null if it cannot be opened.
	 */
	private InputStream openLogFile() {
		Debug.traceMethod(this.getClass().getName() + "::openLogFile called");
		// retrieve base path of file
		URL fileURL = CounterHMIMain.getInstance().getApplet().getURL(LOG_LOCATION + LOG_ACT_NAME);
		
		InputStream in = null;
		try {
            in = fileURL.openStream();
		} catch (FileNotFoundException fnf) {
            Debug.traceError("No current counting log file found on device!");
			JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "No current counting log file found!\nActivate logging service!", "Counting log file not found!", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		catch (IOException io) {
			Debug.traceError("An IO exception occurred while opening current counting log file!");
			io.printStackTrace();
			return null;
		}

		return in;
	}
	
	/**
	 * opens the rotated counting log file; returns null if it cannot be opened.
	 */
	private InputStream openRotatedLogFile() {
		Debug.traceMethod(this.getClass().getName() + "::openRotatedLogFile called");
		// retrieve base path of file
		URL fileURL = CounterHMIMain.getInstance().getApplet().getURL(LOG_LOCATION + LOG_ROTATED_NAME);

		InputStream in = null;
		try {
            in = fileURL.openStream();
		} 
		catch (FileNotFoundException fnf) {
			// no rotated log file found, this is not an error!
			Debug.traceError("No rotated counting log file found on device!");
			// The rotated file is optional; callers skip it on null.
			return null;
		}
		catch (IOException io) {
			Debug.traceError("An IO exception occurred while opening rotated counting log file!");
			io.printStackTrace();
			return null;
		}

		return in;
	}
	
	
    /**
     * tries to add content from the opened log file to table model
     * @param parmIn an input stream 
     */
    private void addTableContent(InputStream parmIn) {
		Debug.traceMethod(this.getClass().getName() + "::addTableContent called");
		/**
		 * wrapper stream to make the use of the content easier
		 */
		InputStreamReader is = null;
		try {
            is = new InputStreamReader(parmIn, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// can't read at all if this exception's being thrown
			return;
		}
		/** buffered file input stream */
		BufferedReader reader = new BufferedReader(is);

		// Read lines from csv file and add to mainTable.
		String line = null;
		/** counting events come from a rotating source, use this to create a logically ascending numbering */
		long evtCount = 1;
		// Numbering continues from the last row's "No" value, so rotated and current logs form one
		// ascending sequence. If the rotated log adds rows 1..40, the current log starts at 41.
		// The cast holds because column 0 always holds the boxed long from evtCount.
		if (tableModel.getRowCount() > 0) {
			Object valueAt = tableModel.getValueAt(tableModel.getRowCount()-1, 0);
			evtCount = (Long) valueAt + 1;
		}

		/**temporary array to add it to table */
		Object row[] = new Object[COL_TYPE_ID + 4];
		
		/** will hold a parsed log line */
		StringTokenizer tokenizer = null;
		/** number of tokens in last parsed string */
		int numTokens = 0;
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			while ((line = reader.readLine()) != null) {

				// Empty lines are skipped and do not use up a number.
				if (!line.isEmpty()) {
					// create tokenizer with the given separator character
					tokenizer = new StringTokenizer(line, SEPARATOR);
					numTokens = tokenizer.countTokens();
					// ignore invalid lines (neither 3 nor 5 columns)
					if (numTokens != 3 && numTokens != 5) {
						continue;
					}

					// create row from line
					row[0] = evtCount;
					// Token i goes to column i+1, because column 0 holds the running number; token
					// 2 (COL_TYPE_ID) fills "Event Type".
					for (int i = 0; i < numTokens; i++) {
						String token = tokenizer.nextToken();
						if (i == COL_TYPE_ID) {
							// event type: add description string corresponding to the index value
							try {
								switch(Integer.parseInt(token)) {
									case EVENT_COUNT_STOP:
										row[i+1] = STRING_COUNT_STOP;
										break;
									case EVENT_COUNT_START:
										row[i+1] = STRING_COUNT_START;
										break;
									case EVENT_COUNT:
										row[i+1] = STRING_COUNT;
										break;
									default:
										// Unknown numeric event IDs, and non-numeric ones below,
										// are shown as the raw token.
										row[i+1] = token;
										break;
								}
							}
							catch (NumberFormatException nfe) {
								row[i+1] = token;
							}
						}
						else
							row[i+1] = token;
					}
					// add empty columns if less than five entries
					if (numTokens == 3) {
						// The reused array would otherwise keep columns 4 and 5 from the previous
						// 5-token line.
						row[4] = "";
						row[5] = "";
					}
					tableModel.addRow(row);
					evtCount++;
				}
			}
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the stream passed in.
				reader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

    }
    /**
     * loads the contents of the log file into the table.
     */
    protected void onRefresh() {
		// First clear existing table if any.
		clearTable();
		// load the rotated log file
		InputStream inRotated = openRotatedLogFile();
		// The rotated log is loaded before the current one, so the running numbers follow file
		// order.
		if (inRotated != null)
			addTableContent(inRotated);
		// load the current log file
		InputStream inActual = openLogFile();
		if (inActual != null)
			addTableContent(inActual);
		
		// Export is only possible when rows were loaded; clearTable always disables it first.
		if (tableModel.getRowCount() > 0)
			downloadButton.setEnabled(true);
    }
    
    private void clearTable() {
		downloadButton.setEnabled(false);
		int rowCount = tableModel.getRowCount();
		for (int i=0; i<rowCount; i++) {
			// Each removal shifts the remaining rows up, so index 0 is removed rowCount times; the
			// count is taken before the loop.
			tableModel.removeRow(0);
		}
    }

	// ==================================================================================================================
	// Method implementation (from ParameterSetPanel)
	// ==================================================================================================================
	
	@Override
	public void onHide() {
		// clear table upon hiding
		clearTable();
	}

	@Override
	public void onOpen() {
		
		// read the message to have log mode status information
		MessageHandler.instance.getParameters(msgParamLogResult);
		// A log mode of LOG_MODE_OFF only shows a warning; the table is still reloaded.
		if (msgParamLogResult.uiResultLogMode.getValueUInt32() == LOG_MODE_OFF) {
			infoTextPane.setText(WARNING_LOG_OFF);
		}
		else {
			infoTextPane.setText(NO_WARNING);
		}
		
		// clear and reload table upon opening
		clearTable();
		onRefresh();
		
	}
	
}
