package brileNor;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Runs HttpUploadFileCore off the event thread. Messages arrive as "message" property events and
 * percent as the "progress" property.
 */
public class HttpUploadFileWorker extends SwingWorker<Boolean, HttpMessage>
{
	/**********************************************************************************************************
	 ***** Variables:
	 **********************************************************************************************************/
	private String localFilePath;
	private String serverFileName;
	private String serverUrl;
	private String serverUserName;
	private String serverUserPassword;
	
	private HttpUploadFileCore uploader;
	private HttpMessageEventListener messageListener; 
	private HttpProgressEventListener progressListener;
	
	private HttpMessage message = null;
		
	

	public HttpUploadFileWorker(String localFilePath, String serverFileName, String serverUrl, String serverUserName, String serverUserPassword)
	{
		this.localFilePath = localFilePath;
		this.serverFileName = serverFileName;
		this.serverUrl = serverUrl;
		this.serverUserName = serverUserName;
		this.serverUserPassword = serverUserPassword; 

		uploader = new HttpUploadFileCore();
		
		// Build a more lightweight listener between file upload core and this worker,
		// which just forwards the given message to the attached listener of this object: 
		this.messageListener = new HttpMessageEventListener() {
			@Override
			public void messageReceived(HttpMessageEvent event) {
				// Called on the background thread; SwingWorker delivers the messages to process()
				// on the event thread in batches.
				publish(event.getMessage());
			}
		};
		uploader.addMessageListener(messageListener);
		

		// Build a more lightweight listener between file upload core and this worker,
		// which just forwards the given progress to the attached listener of this object: 
		this.progressListener = new HttpProgressEventListener() {
			@Override
			public void progressChanged(HttpProgressEvent event) {
				// setProgress accepts only 0..100 and throws otherwise. SwingWorker may merge
				// rapid updates into one event.
				setProgress(event.getProgress());
			}
		};
		uploader.addProgressListener(progressListener);
	}


	
	@Override
	protected Boolean doInBackground() throws Exception
	{
		// Set progress to 0 to indicate work has been started:
		setProgress(0);

		// Do the upload!
		return uploader.uploadFilePost(localFilePath, serverFileName, serverUrl, serverUserName, serverUserPassword);
	}

	
	
	@Override
	protected void process(List<HttpMessage> list)
	{
        // One event is fired per message, with the previous message as the old value.
        // firePropertyChange skips the event when old and new values are equal and non-null.
        for(HttpMessage message : list)
        {
            HttpMessage old = this.message;
            this.message = message;
            firePropertyChange("message", old, this.message);
        }
	}
	
	
	
}
