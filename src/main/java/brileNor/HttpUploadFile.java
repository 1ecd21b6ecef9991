/*
 * Starts a file upload on a background SwingWorker and turns its property-change events into a
 * modal progress dialog, collected message text and process-state notifications. uploadFile builds
 * the upload URL from the applet's base URL, creates the worker, and attaches one listener that
 * owns the progress dialog; SwingWorker delivers these events on the Swing event thread. Every
 * message the worker fires is appended to collectedMessages, and its type is kept in
 * lastMessageType, which decides between READY_OK and READY_ERR at DONE. getCollectedMessages
 * hands out the buffered text and resets both fields, so calling it during an upload splits the
 * text across two results.
 */
package brileNor;

import gui.CounterHMIMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class HttpUploadFile
{
	/**********************************************************************************************************
	 ***** Constants:
	 **********************************************************************************************************/
	public static final String DEVICE_PATH_TO_PARAMETER_IMPORT_FILE = "to_param_import_tar";
	public static final String DEVICE_PATH_TO_LICENSES_IMPORT_FILE = "to_licenses_import_lic";
	public static final String DEVICE_PATH_TO_FULL_UPDATE_IMPORT_FILE = "to_full_update_import_tar";
	public static final String DEVICE_PATH_TO_FSTAB_IMPORT_FILE = "to_sas_fstab";

	private static final String PROGRESS_BAR_TITLE = "Upload Progress";
	
	private static final String UPLOAD_CGI = "UploadFilePost.cgi";
	private static final String CGI_DIR = "cgi-bin/";

	
	
	/**********************************************************************************************************
	 ***** Variables:
	 **********************************************************************************************************/
	private HttpMessageEventListener messageListener = null;
	private HttpProcessStateEventListener stateListener = null;

	/**
	 * Created afresh by each uploadFile call and null before the first, so getCollectedMessages
	 * needs a prior upload.
	 */
	private StringBuilder collectedMessages;
	/**
	 * Type of the most recent message; it stays INFO until a message arrives, so an upload that
	 * fires no messages ends as READY_OK.
	 */
	private HttpMessage.MessageType lastMessageType = HttpMessage.MessageType.INFO;
	

	
	/**
	 * Keeps only the first listener passed; later calls are ignored while one is set, and there is
	 * no way to remove it.
	 */
	public void addMessageListener(HttpMessageEventListener messageListener)
	{
		if(this.messageListener == null)
			this.messageListener = messageListener;
	}

	
	
	/**
	 * Same first-one-wins rule as addMessageListener.
	 */
	public void addStateListener(HttpProcessStateEventListener stateListener)
	{
		if(this.stateListener == null)
			this.stateListener = stateListener;
	}

	
	
	/**
	 * Appends cgi-bin/UploadFilePost.cgi to the applet's base URL string without adding a
	 * separator, so the base must end in a slash for the CGI path to form.
	 */
	public static String getUploadUrl()
	{
		String baseUrl = CounterHMIMain.getInstance().getApplet().getURL().toString();
		return new String(new StringBuilder()
					.append(baseUrl)
					.append(CGI_DIR)
					.append(UPLOAD_CGI)
				); 
	}

	
	
	public void uploadFile(String localFilePath, String serverFileName, String userName, String userPassword, Component guiComponent)
	{
		final Component guiComponentFinal = guiComponent;
		// Starting a new buffer drops any text left over from an earlier upload that was never
		// collected.
		collectedMessages = new StringBuilder();
		
		String uploadUrl = getUploadUrl();
		
		// The worker performs the POST off the event thread and reports progress, state and
		// messages only through property changes.
		HttpUploadFileWorker worker = new HttpUploadFileWorker(localFilePath, serverFileName, uploadUrl, userName, userPassword);
		worker.addPropertyChangeListener(new PropertyChangeListener() 
				{
					// Built together with the listener, so the dialog exists before execute; it
					// stays hidden until the first progress event.
					UploadProgressBar progressBar = new UploadProgressBar(guiComponentFinal);
		    		
		       		@Override
		    	    public void propertyChange(PropertyChangeEvent event) 
		    		{
		    			// Update of the progress:
	    	    		if(event.getPropertyName().compareTo("progress") == 0) 
	    	    		{
	    	        		// SwingWorker delivers progress as a boxed Integer in the range 0–100,
	    	        		// the same range as the bar.
	    	        		progressBar.setValue((int) event.getNewValue());
	    	        		// shown after this event: the modal dialog must not hold back the DONE state queued behind it
	    	        		SwingUtilities.invokeLater(() -> { if (!worker.isDone()) progressBar.setVisible(true); });
	    	    		}

	    	    		// Update of the state:
	    	    		else if(event.getPropertyName().compareTo("state") == 0) 
	    	    		{
	    	    			switch((SwingWorker.StateValue) event.getNewValue())
	    	    			{
	    	    				case DONE:
	    	    					// Finish:
	    	    					progressBar.finish();
	    	    					
	    	    					// Chosen only from the type of the last message. For example,
	    	    					// messages INFO, ERROR, INFO end as READY_OK, while any run
	    	    					// whose final message is ERROR ends as READY_ERR.
	    	    					if(stateListener != null)
    	    						{
	    	    						// Here and in the STARTED case, this refers to the
	    	    						// anonymous listener, so that listener is the event source
	    	    						// rather than the HttpUploadFile.
	    	    						HttpProcessStateEvent stateEvent;
	    	    						if(lastMessageType == HttpMessage.MessageType.INFO)
		    	    						stateEvent = new HttpProcessStateEvent(this, HttpProcessStateEvent.ProcessState.READY_OK);
	    	    						else
		    	    						stateEvent = new HttpProcessStateEvent(this, HttpProcessStateEvent.ProcessState.READY_ERR);
	    	    						
    	    							stateListener.stateChanged(stateEvent);
    	    						}

	    	    					break;
	    	    					
	    	    				case STARTED:
	    	    					if(stateListener != null)
    	    							stateListener.stateChanged(new HttpProcessStateEvent(this, HttpProcessStateEvent.ProcessState.IN_PROGRESS));

	    	    					break;
	    	    					
							default:
								break;
	    	    			}
	    	    		}
	    	    		
	    	    		// Something to send to the message listener?
	    	    		else if(event.getPropertyName().compareTo("message") == 0) 
	    	    		{
	    	    			// Add message to buffer:
	    	    			collectedMessages.append(((HttpMessage) event.getNewValue()).getMessage());
	    	    			
	    	    			// Remember the last message type:
	    	    			lastMessageType = ((HttpMessage) event.getNewValue()).getMessageType();
	    	    			
	    	    			// Buffering happens even without a listener, so getCollectedMessages
	    	    			// still sees the text.
	    	    			if(messageListener != null)
	    	    				messageListener.messageReceived(new HttpMessageEvent(this, (HttpMessage) event.getNewValue()));
	    	    		}
					} 
				}
			);

		// Returns at once; completion is signalled only through the DONE state event.
		worker.execute();
	}
	 

	
	public HttpMessage getCollectedMessages()
	{
		// Returns the text gathered since the last reset with the type of the final message, then
		// clears both, so a second call without a new upload gives empty text typed INFO.
		HttpMessage message = new HttpMessage(collectedMessages.toString(), lastMessageType); 
		
		// Reset stored collected messages:
		collectedMessages.delete(0, collectedMessages.length());
		lastMessageType = HttpMessage.MessageType.INFO;
		
		return message;
	}

	
	
	/**
	 * Wraps a modal dialog holding a 0–100 bar; finish hides and disposes it, and the instance is
	 * not used again afterwards.
	 */
	private static class UploadProgressBar
	{
		JDialog progressDialog;
		JProgressBar progressBar;
		
		public UploadProgressBar(Component component)
		{
			// APPLICATION_MODAL blocks input to the rest of the application while the dialog is
			// shown, and DO_NOTHING_ON_CLOSE below keeps the user from closing it mid-upload.
			progressDialog = new JDialog(SwingUtilities.getWindowAncestor(component), PROGRESS_BAR_TITLE, Dialog.ModalityType.APPLICATION_MODAL);
			removeMinMaxClose(progressDialog);
			progressDialog.setResizable(false);
			progressDialog.setPreferredSize(new Dimension(345, 50));
			progressDialog.setLocationRelativeTo(component);
			// The dialog is centred on the component first, then moved 100 pixels left and 20
			// pixels up.
			Point location = progressDialog.getLocation();
			location.x -= 100;
			location.y -= 20;
			progressDialog.setLocation(location);
			
			progressBar = new JProgressBar(0, 100);
			progressBar.setIndeterminate(false);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			
			progressDialog.getContentPane().add(progressBar);
			progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			progressDialog.pack();

			// This shows the bar inside the dialog; the dialog itself appears only through
			// setVisible.
			progressBar.setVisible(true);
		}
		
		/**
		 * Walks the component tree depth-first and removes every AbstractButton from its parent.
		 */
		private void removeMinMaxClose(final Component component)
		{
		    if(component instanceof AbstractButton)  // strip out navigation....
		        component.getParent().remove(component);
		    if(component instanceof Container)       // recursively check all children
		        for(Component child : ((Container)component).getComponents()) 
		            removeMinMaxClose(child);
		}   
		
		public void setValue(int value)
		{
			progressBar.setValue(value);
		}
		
		public void setVisible(boolean visible)
		{
			progressDialog.setVisible(visible);
		}
		
		public void finish()
		{
			progressDialog.setVisible(false);
			progressDialog.dispose();
		}
	}
}
