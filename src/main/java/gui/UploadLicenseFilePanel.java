/*
 * Shows which licenses the device reports and lets the user upload a new license file to the web
 * server. Opening the panel fills a read-only table with each license type and its state, with the
 * license texts below it in a split view. The upload button opens a file chooser and checks the
 * chosen file's size. It then hands the file to an HTTP upload object, showing a wait cursor and
 * disabling the button. When the upload reports a final OK or error state, the listener calls
 * finishUpload, which restores the button and cursor and then either offers a reboot or shows the
 * collected error messages.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.LicensesAvailable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.AccessControlException;
import java.util.EnumSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import messages.RebootMessage;

import brileNor.HttpProcessStateEvent;
import brileNor.HttpProcessStateEventListener;
import brileNor.HttpUploadFile;

/**
 * This panel is used for uploading a new license file to the web server.
 */
@SuppressWarnings("serial")
public class UploadLicenseFilePanel extends ParameterSetPanel {
	/**
	 * Disabled while an upload runs, and enabled again by finishUpload and onOpen.
	 */
	private JButton uploadButton = null;
	/**
	 * Set once a file has been approved in the chooser; cleared when the panel opens or hides, and
	 * when the size check rejects the file.
	 */
	private boolean fileSelected = false;
	private File selectedFile = null;
	
	public static final String LIC_STATE_VALID = "Valid license found";
	public static final String LIC_STATE_NOTEXIST = "License not found";	
	
	/**
	 * The chooser filter lists only files whose name equals this exactly, so a renamed license
	 * file is not shown.
	 */
	private static final String LICENSES_FILENAME = "licenses.lic";
	/**
	 * 100 * 1024 = 102400 bytes; a file of this size or larger is rejected before upload.
	 */
	private static final int MAX_LIC_SIZE = 100 * 1024;
	private String strSelectedFile = null;
	private JPanel helpPanel = null;
	private JTable stateTable = null;	
	/**
	 * Lower half of the split pane; getLicenseData refills it with the license texts, and it is
	 * also passed to the upload call.
	 */
	private JTextArea licenseText = new JTextArea();
	private DefaultTableModel tableModel = null;
	/**
	 * Fetched once when the class is loaded, and used to show the shutdown view after a reboot
	 * request.
	 */
	private final static CounterHMIMain hmiMain = CounterHMIMain.getInstance();
	
	private HttpUploadFile httpUpload;
	private HttpProcessStateEventListener uploadEventListener;
	
	public UploadLicenseFilePanel(String strName) {
		super(strName);
		initGui();
	}
	
	/**
	 * Initialize the GUI elements of this panel. 
	 */
	private void initGui()
	{
		mainDataPanel.setLayout(new BorderLayout());
		helpPanel = new JPanel(new BorderLayout());				
		uploadButton = new JButton("Upload License File");
		uploadButton.setEnabled(true);
		
		// 12 rows by 4 columns; getLicenseData writes the title to row 1 and license types to
		// every second row from row 3, so rows 3 to 11 leave room for five types.
		tableModel = new DefaultTableModel(12,4);
		stateTable = new JTable(tableModel) {

		// Read-only table; the font is changed for the title row.
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				// Renderer components are shared across cells, so the else branch must reset the
				// font, or the bold title font would carry over to later cells.
				if (rowIndex == 1 && vColIndex == 0) {
					c.setFont(new Font(SyntheticaStandardLookAndFeel.getFont().getFontName(), Font.BOLD, 
							SyntheticaStandardLookAndFeel.getFontSize()));
				}
				else {
					c.setFont(SyntheticaStandardLookAndFeel.getFont());
				}
				
				return c;
			}

	        @Override
	        public boolean isCellEditable(int row, int column) {                
	                return false;               
	        };
		};
		
		stateTable.setColumnSelectionAllowed(false);
		stateTable.setRowSelectionAllowed(false);
		stateTable.setCellSelectionEnabled(false);
		stateTable.setShowGrid(false);
		stateTable.setFocusable(false);
		stateTable.setRowHeight(24);		
		
		stateTable.setBackground(new Color(238, 237, 229));	

		helpPanel.add(stateTable, BorderLayout.CENTER);
		
		JSplitPane scrollPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		licenseText.setAutoscrolls(true);		
		licenseText.setEditable(false);
		
		scrollPane.add(new JScrollPane(helpPanel));
		scrollPane.add(new JScrollPane(licenseText));
		
		mainDataPanel.add(scrollPane, BorderLayout.CENTER);
		
		footLinePanel.add(uploadButton);					
		
		uploadButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onUpload();
			}
		});
		
	   	// finish the upload when the upload process reports its final state
    	httpUpload = new HttpUploadFile();
    	// Only the two final states act; any other state leaves the button disabled and the wait
    	// cursor in place.
    	uploadEventListener = new HttpProcessStateEventListener() {
	    		@Override
	    		public void stateChanged(HttpProcessStateEvent evt) {
	    			if (evt.getState() == HttpProcessStateEvent.ProcessState.READY_OK){
	    				finishUpload(true);    					
	    			} else if (evt.getState() == HttpProcessStateEvent.ProcessState.READY_ERR) {
	    				finishUpload(false);
	    			}
	    		}    		
	    	};
    	// Registered once per panel, so this listener handles every upload started from this
    	// panel.
    	httpUpload.addStateListener(uploadEventListener);		
	}
	
	/**
	 * onUpload is activated when the upload button is pressed.
	 */
	private void onUpload()
	{
	   	try
	   	{
		   	JFileChooser	m_RefFileChooser;
	
			m_RefFileChooser = new JFileChooser();
			m_RefFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			m_RefFileChooser.setDialogTitle("Select a valid license file to upload");
		
			//remove entries from FileChooser
			m_RefFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// With the all-files filter removed, the license filter below is the only one the user
			// can pick.
			m_RefFileChooser.setAcceptAllFileFilterUsed(false);

			//set the APC License File filter
			m_RefFileChooser.setFileFilter(new FileFilter() {
			  public boolean accept(File f) {
				  // Directories must be accepted so the user can browse into them.
				  if(f.isDirectory() == true) {
					  return true;
				  }
	              return f.getName().equals(LICENSES_FILENAME);
          }
          public String getDescription() {
	              return "APC License File(" + LICENSES_FILENAME + ")";
          }
	    });
			
	    	//Get the open file dialog		
	    	if (m_RefFileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
	    		return;
	    	}

	    	Object FileChooseInstanceObject = null;
	    	String full_path = m_RefFileChooser.getSelectedFile().getAbsolutePath();	    	
	    	
	    	File selected_licensefile = new File(full_path);
	    	Debug.traceStatement("File selected: " + selected_licensefile.getAbsolutePath());
			if( selected_licensefile != null ) {
            	fileSelected = true;
            	

                strSelectedFile = selected_licensefile.getName();
				Debug.traceStatement("Selected file name: " + strSelectedFile);
				selectedFile = selected_licensefile;
			}
	   	}
	   	catch( AccessControlException e ) {
	   		Debug.traceError("Error: File System Access denied! Is application signed?");
	   		JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), 
					"Is application signed?", 
					"File System Access Denied!", 
					JOptionPane.DEFAULT_OPTION, 
					JOptionPane.ERROR_MESSAGE);
	   		return;
	   	}
		
		//a selected file is invalid if it reaches the maximum license file size
		if (fileSelected)
		{		
			Debug.traceStatement("File size: " + selectedFile.length() + " byte");
			// Example: a 102400-byte file equals MAX_LIC_SIZE and is refused, while a 102399-byte
			// file passes.
			if (selectedFile.length() >= MAX_LIC_SIZE) 
			{				
				JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), 
							"Selected license file is invalid, upload cancelled!" + " (" + selectedFile.length() + ")",
							"License file upload failed!", 
							JOptionPane.ERROR_MESSAGE);	
				Debug.traceError("Selected license file is invalid, upload cancelled!" + " (" + selectedFile.length() + ")");
				fileSelected = false;
				return;
			}												
		}					

		//Start upload to web server now.  
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		uploadButton.setEnabled(false);
		
		// Sends the file with the web server credentials from the control module; the outcome
		// comes back through the state listener registered in initGui, not as a return value.
		httpUpload.uploadFile(selectedFile.getAbsolutePath(), 
				"to_licenses_import_lic", 
    			ControlModule.getWebServerUserName(), 
    			ControlModule.getWebServerUserPw(),
    			licenseText);
	}
	
	/**
	 * Query the control module for the licenses available.
	 * For each license type write the type and its state to the table, then show the license texts.
	 */
	private void getLicenseData() {				  				
		// title row
		stateTable.setValueAt("License File Information", 1, 0);
		
		//Get each license type driven from the control module, determine if valid.
		EnumSet licenses = ControlModule.getLicensesAvailable();
		
		// Each license type takes every second row starting at 3, leaving a blank row between
		// entries: the first type goes to row 3, the second to row 5, the third to row 7.
		int nCurrRow = 3;
		
		// Every enum value gets a row, so types missing from the control module's set are shown as
		// not found rather than left out.
		for (LicensesAvailable schemaType : LicensesAvailable.values()){
			if (licenses.contains(schemaType)) {
				stateTable.setValueAt(schemaType.getHumanReadable(), nCurrRow, 0);
				stateTable.setValueAt(LIC_STATE_VALID, nCurrRow, 1);
			}
			else{
				stateTable.setValueAt(schemaType.getHumanReadable(), nCurrRow, 0);
				stateTable.setValueAt(LIC_STATE_NOTEXIST, nCurrRow, 1);
			}
			nCurrRow = nCurrRow + 2;
		}			
		
		Vector<String> licensesText = ControlModule.getLicensesText();
		// Cleared first so that reopening the panel does not append the texts a second time.
		this.licenseText.setText("");
		for (String license : licensesText) {
			this.licenseText.append(license + "\n");								
		}				

		return;
	}
	
	/**
	 * Called when the upload has finished, successfully or not.
	 */
	private void finishUpload(boolean success) {
		// Restored before either dialog, so the panel is usable again whatever the outcome.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		uploadButton.setEnabled(true);
		
		if (success)
		{
			// Choosing NO only closes the dialog; the new license then takes effect after a later
			// reboot.
			if (JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), 
					"License file upload successful!\n" +
					"A reboot is required to activate and use new licensed features on device.\n\n" +
					"Choose \"YES\" to reboot the device now.\n" +
					"Chosse \"NO\" to reboot the device later.", 
					"Upload successful!", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				//reboot the device now.
				ControlModule.actionRebootTarget(RebootMessage.RebootMode.REBOOT);			
				hmiMain.showShutdownView();
			}
			else{
				return;
			}
		}
		else
		{
			// The error dialog includes the messages the upload object collected during the failed
			// upload.
			JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), 
					"License file upload failed!\n" + 
					httpUpload.getCollectedMessages().getMessage(),
					"License file upload failed!", 
					 JOptionPane.ERROR_MESSAGE);			
		}
	}
	
	@Override
	public void onOpen() {
		// Resets the selection flag and the button, then rereads the license state every time the
		// panel is shown.
		fileSelected = false;
		uploadButton.setEnabled(true);
		getLicenseData();		
	}

	@Override
	public void onHide() {
		// Hiding clears only the flag; the selected file reference is kept until the next choice
		// replaces it.
		fileSelected = false;		
		return;
	}
	
	
	
	
}
