/*
 * Reads a semicolon-separated mount table from the web server and picks the entry whose mount
 * point is /import/sasstore. The constructor drives everything: loadFSTAB fills tmpLines, then the
 * constructor scans them. It calls writeEntry, which uploads a one-line file, when the table is
 * empty, has no entry for that mount point, or names a file system type other than mount_off or
 * nfs. The chosen four-field entry is then available from getCurrentDataset, or null if loading
 * failed.
 */
package control;

import gui.CounterHMIMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import brileNor.HttpUploadFile;
import brileNor.HttpUploadFileCore;

public class StreamAndStoreMountControl {
    /**
     * +++ MEMBERs +++  
     */
    private static final String[] defaultDataset = {
    		 					"mount_off",
    		 					"nfsvers=3,nolock",
    		 					"YourServerIP:/YourServerPath",
    		 					"/import/sasstore"
    							};
    private String[] currentDataset = null;

    private static final String SEPARATOR = ";";
    private static final String COMMENT_SIGN = "#";

    /**
     * Initialised before the constructor body runs, so loadFSTAB can clear and fill it there; each
     * element holds exactly four fields.
     */
    Vector<String[]> tmpLines = new Vector<String[]>();

    public StreamAndStoreMountControl(){

    	// open the fstab from server and save it in a vector of String arrays
    	if (loadFSTAB()){

    		if (tmpLines.size() == 0){
    			
    			Debug.traceError("Empty HAGL SaS fstab found, create fstab with default data!");
    			currentDataset = defaultDataset;
    			writeEntry(currentDataset);
    		}
    		else{


    			// search in vector where the stream and store storage is defined
    			boolean mountPointDefFound = false;
    			Iterator<String[]> itTmpLines = tmpLines.iterator();

    			while(itTmpLines.hasNext()){
    				String tmpStrArray[] = itTmpLines.next();

    				// Only the first line whose fourth field is /import/sasstore is used; later
    				// lines with that mount point are ignored.
    				if ((mountPointDefFound == false) 
    						&& tmpStrArray[3].equals(defaultDataset[3])){

    					if (tmpStrArray[0].equals(defaultDataset[0]) || 
    							tmpStrArray[0].equals("nfs")){
    						currentDataset = tmpStrArray;
    					}
    					else{
    						Debug.traceError("Unknown network file system string detected " +
    								"in HAGL SaS fstab, mounting was disabled!");
    						// Edits the array held in tmpLines in place, so the stored line and
    						// currentDataset both show the change.
    						tmpStrArray[0] = defaultDataset[0];
    						currentDataset = tmpStrArray;
    						writeEntry(currentDataset);
    					}

    					mountPointDefFound = true;
    				}
    			}

    			// if no HAGL SaS mount point was found
    			if (mountPointDefFound == false){
    				Debug.traceError("HAGL SaS fstab is not empty but" +
    						" no HAGL SaS mounting point found in file!");
    				currentDataset = defaultDataset;
    				writeEntry(currentDataset);
    			}
    		}
    	}
    	else{
    		Debug.traceError("Could not load HAGL SaS fstab from device!");
    		currentDataset = null;
    	}
    }

    // return the default dataset
    public String[] getDefaultDataset(){
    	// Returns the static array itself, which currentDataset may also reference, so a caller
    	// that changes it alters the defaults for every instance.
    	return defaultDataset;
    }
    
    // return the currently available dataset
    public String[] getCurrentDataset(){
    	return currentDataset;
    }

    // read the fstab from the web server into tmpLines
    public boolean loadFSTAB(){

        URL fileUrl = CounterHMIMain.getInstance().getApplet().getURL("/Counter/hagl_fstab");

        String tmpLineContent;
        
        InputStream is = null;
        
        // Cleared first so that a repeated call does not append to lines from an earlier read.
        tmpLines.clear();

    	try {
    		is = fileUrl.openStream();
    	}catch (FileNotFoundException e)
    	{
    		Debug.traceError("No fstab file available!");
    		
    		JOptionPane.showMessageDialog(
    				CounterHMIMain.getInstance(),
    				"No fstab file found!",
    				"No fstab file found!",
    				JOptionPane.WARNING_MESSAGE);

    		return false;
    	}catch (IOException e) {
    		Debug.traceError("An IO exception caught while opening current fstab file!");
    		e.printStackTrace();
    		return false;
    	}

		InputStreamReader isr;
		try {
			isr = new InputStreamReader(is, "UTF-8");

			BufferedReader textParser = new BufferedReader(isr);
			
			while((tmpLineContent = textParser.readLine()) != null){

				String newLines[] = new String[4];

				// skip comment lines
				if (!tmpLineContent.startsWith(COMMENT_SIGN)){

					StringTokenizer tk = new StringTokenizer(tmpLineContent, SEPARATOR);

					if (tk.countTokens() == 3){

						// StringTokenizer skips empty fields, so three tokens can come from an
						// empty options field, and the line is accepted only when the empty field
						// is the second one. For example, nfs;;srv:/p;/import/sasstore becomes
						// nfs, empty, srv:/p, /import/sasstore.
						if (SEPARATOR.charAt(0)!= tmpLineContent.charAt(tmpLineContent.indexOf(SEPARATOR) + 1)){
							continue;
						}

						newLines[0] = tk.nextToken();
						newLines[1] = "";
						newLines[2] = tk.nextToken();
						newLines[3] = tk.nextToken();
						tmpLines.add(newLines);
					}
					else if (tk.countTokens() == 4){

						// Exactly four tokens are copied in order; blank lines and lines with
						// other token counts are dropped without a trace.
						for (int i = 0; i < 4; i++){		
							newLines[i] = tk.nextToken();
						}
						tmpLines.add(newLines);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    	return true;
    }
    
    // write the given entry into a temporary file and upload it as new fstab
    public boolean writeEntry(String writeLine[]){

       	boolean writingSuccessful = false;
    
		File tempFstab = null;
	
    	try {
			// The temp file holds only this one entry, so the upload carries a single line
			// whatever else loadFSTAB read.
			tempFstab = File.createTempFile("hagl_fstab_tmp", null);

			FileWriter fw = new FileWriter(tempFstab, true);
			fw.write(writeLine[0] + ";");
			fw.write(writeLine[1] + ";");
    		fw.write(writeLine[2] + ";");
    		fw.write(writeLine[3] + "\n");
    	    fw.flush();
    	    fw.close();

    	    new HttpUploadFileCore().uploadFilePost(
    	    		tempFstab, 
    	    		"to_sas_fstab", 
    	    		HttpUploadFile.getUploadUrl(), 
    	    		ControlModule.getWebServerUserName(), 
    	    		ControlModule.getWebServerUserPw());

    	    // A failed delete is only traced and does not change the result.
    	    if (tempFstab.delete() == false){
    	    	Debug.traceError("Warning in StreamAndStoreMountPanel::writeEntry: delete tempfile not possible");
    	    }
    		// True only means that writing and uploading threw no IOException.
    		writingSuccessful = true;
    	    
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	return writingSuccessful;
    }
}
