package brileNor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import brileNor.HttpMessage.MessageType;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Sends one file as a blocking multipart POST and reports text and percent progress to one
 * listener each. Because abort is an instance field, an instance runs only one upload at a time.
 */
public class HttpUploadFileCore
{
	/**********************************************************************************************************
	 ***** Constants:
	 **********************************************************************************************************/
	private static final String FILE_NAME_KEY = "FileName";
	private static final String UPLOAD_FAILED_TEXT = "Upload failed!";
	
	
	
	/**********************************************************************************************************
	 ***** Variables:
	 **********************************************************************************************************/
	private HttpMessageEventListener messageListener = null;
	private HttpProgressEventListener progressListener = null;
	
	private boolean abort = false;
	

	
	/**
	 * Only the first listener is kept; later calls are ignored.
	 */
	public void addMessageListener(HttpMessageEventListener messageListener)
	{
		if(this.messageListener == null)
			this.messageListener = messageListener;
	}

	
	
	/**
	 * Only the first listener is kept; later calls are ignored.
	 */
	public void addProgressListener(HttpProgressEventListener progressListener)
	{
		if(this.progressListener == null)
			this.progressListener = progressListener;
	}

	
	
	/**
	 * Upload the given file to server
	 * @param localFilePath		Absolute (!) path to file that should be uploaded
	 * @param serverFileName	Name of the file the server shall put the uploaded file into
	 * @param serverUrl			Full URL incl. path to the CGI script that shall be called for the upload
	 * @param userName			User for logging in
	 * @param userPassword		Password for logging in
	 */
	public boolean uploadFilePost(String localFilePath, String serverFileName, String serverUrl, String userName, String userPassword)
	{
		// Reset so that an earlier failed upload on the same instance does not block this one.
		abort = false;
		
		File file = null;
		
		// Create the file:
		if(localFilePath != null)
		{
			file = new File(localFilePath);
			
			// Show the selected file and its size:
			publishMessage(new HttpMessage("Selected file for upload: " + localFilePath + " (" + getFileSize(file) + ")\n"));
		}
		else
		{
			publishMessage(new HttpMessage("Local File Path is NULL. Abort file upload.\n", MessageType.ERROR));
			abort = true;
		}
		
		// Try to upload the file:
		if(!abort)
		{
			abort = !uploadFile(file, serverFileName, serverUrl, userName, userPassword);
		}
		
		return !abort;
	}

	
	
	/**
	 * Upload the given file to server
	 * @param file				File that should be uploaded
	 * @param serverFileName	Name of the file the server shall put the uploaded file into
	 * @param serverUrl			Full URL incl. path to the CGI script that shall be called for the upload
	 * @param userName			User for logging in
	 * @param userPassword		Password for logging in
	 */
	public boolean uploadFilePost(File file, String serverFileName, String serverUrl, String userName, String userPassword)
	{
		// file must not be null, because uploadFile calls file.getAbsolutePath() on it.
		abort = false;
			
		abort = !uploadFile(file, serverFileName, serverUrl, userName, userPassword);
		
		return !abort;
	}

	
	
	private boolean uploadFile(File file, String serverFileName, String serverUrl, String userName, String userPassword)
	{
		// serverFileName is appended without encoding, e.g.
		// "…/UploadFilePost.cgi?FileName=to_param_import_tar". Characters not allowed in a URI
		// make HttpPost throw below.
		String fullUrl = new String(new StringBuilder()
				.append(serverUrl)
				.append("?")
				.append(FILE_NAME_KEY)
				.append("=")
				.append(serverFileName)
			); 
		publishMessage(new HttpMessage("Upload URL: " + serverUrl + "\n"));
		
		// Get local file path:
		String absolutePath = file.getAbsolutePath();
		
		// Double-check that the file exists:
		if(!file.exists())
		{
			publishMessage(new HttpMessage("File '" + file.getAbsolutePath() + "' does not exist. Abort file upload.\n", MessageType.ERROR));
			abort = true;
		}
		
		
		
		
		
		// Prepare upload process
		HttpClientContext context = null;
		CloseableHttpClient client = null;
		HttpPost post = null;
		if(!abort)
		{
			// Build the credentials provider:
			context = HttpClientContext.create();
			// userName and userPassword must not be null. Credentials are set up when either one
			// is non-empty.
			boolean loginRequired = !userName.isEmpty() || !userPassword.isEmpty(); 
			if(loginRequired)
			{
				UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(userName, userPassword);
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				AuthState authState = new AuthState();
				BasicScheme basicAuth = new BasicScheme();
	
				// The credentials apply to any host, port and realm.
				credsProvider.setCredentials(new AuthScope(AuthScope.ANY), credentials);
				context.setCredentialsProvider(credsProvider);
				context.setAttribute(HttpClientContext.TARGET_AUTH_STATE, authState);
				context.setAttribute("preemptive-auth", basicAuth);
	
				// Presetting the target auth state with the Basic scheme and credentials lets the
				// first request carry them without waiting for a 401 challenge.
				authState.update(basicAuth, credentials);
			}
	
			// Create the HTTP client object:
			client = HttpClients.createDefault();
	
			// Build full url:
			try
			{
				post = new HttpPost(fullUrl);
			}
			catch(IllegalArgumentException e)
			{
				publishMessage(new HttpMessage("Illegal URI '" + fullUrl + "'! Abort file upload.\n" + e.toString(), MessageType.ERROR));
				abort = true;
			}
		}



		
		// Create and perform the file upload
		if(!abort)
		{
			// Create a builder for our entity:
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			
			// Add the file as binary body:
			builder.addBinaryBody("File", // source identifier
					file, 				// source file
					ContentType.APPLICATION_OCTET_STREAM, // specification what kind of body it is 
					absolutePath		// file including its absolute path
				);
			
			// Create the progress callback object:
			ProgressHttpEntityWrapper.ProgressCallback progressCallback = new ProgressHttpEntityWrapper.ProgressCallback() 
			{
				// Percent is truncated to an int before it is passed on.
				@Override
				public void progress(float percent) 
				{
					if(progressListener == null)
						return;
					
					progressListener.progressChanged(new HttpProgressEvent(this, (int) percent));
				}
			};
			
			// Build the entity, wrap it in our progress filter and send it:
			HttpEntity entity = builder.build();
			post.setEntity( new ProgressHttpEntityWrapper(entity, progressCallback));
		}
		
		
		
		
		

		
		// Try to get response from the device after the file was sent:
		HttpResponse response = null;
		if(!abort)
		{	
			try 
			{
				// Execute:
				response = client.execute(post, context);
				
				// Check response code:
				int responseCode = response.getStatusLine().getStatusCode();
				// Only status 200 counts as success; any other code, including other 2xx, fails
				// the upload.
				switch(responseCode)
				{
					case 200:
						publishMessage(new HttpMessage("Upload finished.\n"));
						break;
						
					default:
						publishMessage(new HttpMessage("File upload failed. (HTTP response status code: " + responseCode + ")\n", MessageType.ERROR));
						abort = true;
						break;
				}
			} 
			catch(IOException e) 
			{
				publishMessage(new HttpMessage("An error occurred while uploading file:\n" + e.toString() + "\n" + UPLOAD_FAILED_TEXT + "\n", MessageType.ERROR));
				abort = true;
			}
		}
		
		
		



		
		// Get entity from response:
		if(!abort)
		{
			// A 200 response without a body is still treated as a failure (see the else branch).
			HttpEntity entityResponse = response.getEntity();
	
			// If entity available, try to read response:
			if(entityResponse != null) 
			{
				InputStreamReader rd = null;
				BufferedReader brd = null;
				try
				{
					// Decoded with the platform default charset.
					rd = new InputStreamReader(entityResponse.getContent());
					brd = new BufferedReader(rd);
	
					StringBuffer outBuffer = new StringBuffer();
					String line = "";
					// readLine strips line breaks, so the body lines are joined; the device
					// separates entries with "__".
					while ((line = brd.readLine()) != null) 
					{
						outBuffer.append(line);
					}

					// Parse message and check on error:
					
					// Show full server message:
					publishMessage(new HttpMessage("Response from device:\n"));
					
					// For example, "OK__Upload failed!" gives two lines and marks the upload
					// failed. The match is exact, so extra spaces around the text do not count.
					String[] responseLines = outBuffer.toString().split("__");
					StringBuilder message = new StringBuilder();
					for(String s : responseLines)
					{
						// ... upload failed:
						if(s.equals(UPLOAD_FAILED_TEXT))
							abort = true;
						
						// Add line to message:
						message.append(s + "\n");
					}
					
					if(abort)
						publishMessage(new HttpMessage(message.toString(), MessageType.ERROR));
					else
						publishMessage(new HttpMessage(message.toString()));

				}
				catch(IOException e)
				{
					publishMessage(new HttpMessage("Receiving response failed.\n" + e.toString(), MessageType.ERROR));
					abort = true;
				}
				finally
				{
					// Both readers are closed and every exception is ignored, including a
					// NullPointerException when getContent threw before they were created.
					try { rd.close(); } catch (Exception ignored) {}
					try { brd.close(); } catch (Exception ignored) {}
				}	
			}
			else
			{
				publishMessage(new HttpMessage("Could not receive response.\n", MessageType.ERROR));
				abort = true;
			}
		}

				
		
		// Close the http client:
		try
		{
			// Runs on every path. Any exception is swallowed, including the one raised when client
			// is still null after an early abort.
			client.close();
		}
		catch(Exception e)
		{
		}
		
		// True only if no step set abort.
		return !abort;
	}
	
	
	
	/**
	 * Without a listener, messages are dropped.
	 */
	private void publishMessage(HttpMessage message)
	{
		if(messageListener != null)
			messageListener.messageReceived(new HttpMessageEvent(this, message));
	}
	
	
	
	/**
	 * Convenience method to get the file size in bytes, kb or mb.
	 * @param file the file.
	 * @return The file...
	 * 			...size in bytes if the size is 1023 bytes or below
	 * 			...size in kilobytes if the size is below 1024 kb
	 * 			...size in megabytes if the size is 1024 kb or above.
	 */
	private static String getFileSize(File file)
	{
	    // For example, 1536 bytes gives "1.50 KB" and 1048576 gives "1.00 MB". The decimal
	    // separator follows the default locale.
	    double sizeBytes = (float) file.length();
	    
	    if(sizeBytes < 1024)
	    	return String.format("%.0f Bytes", sizeBytes);
	    
	    double sizeKb = sizeBytes / 1024;
	    
	    if(sizeKb < 1024)
	    	return String.format("%.2f KB", sizeKb);
	    else
	    	return String.format("%.2f MB", sizeKb / 1024);
	}
}
