package brileNor;

import control.Debug;

import gui.CounterHMIMain;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * <b>Title:</b><br>
 * <code>HttpDownloadFile</code><br>
 * <b>Description:</b><br>
 * HTTP based communication class to handle Download of files which are located
 * on the server by request of a file identifier.<br>
 * The request will be send to a CGI-Script on the device side.
 * If successful, the file content will be stored on the client.<br>
 * <br>
 */
public class HttpDownloadFile
{

  /*
   * Identifier definition for file to download.
   * This is used as request identifier.
   * Identifiers are derived from agreement between device and client side;
   * they identify a particular file which is available for download.
   */
  public static final String DEVICE_PATH_TO_PARAMETER_EXPORT_FILE = "to_param_export_tar"; /** This identifier is used to download a parameter tar file. */
  public static final String DEVICE_PATH_TO_SYSLOG_FILE_1 = "to_syslog_file_1";            /** This identifier is used to download a first syslog file. */
  public static final String DEVICE_PATH_TO_SYSLOG_FILE_2 = "to_syslog_file_2";            /** This identifier is used to download a second syslog file. */
  public static final String DEVICE_PATH_TO_SYSLOG_FILE_3 = "to_syslog_file_3";            /** This identifier is used to download a third syslog file. */

  
  private static final String CGI_PATH = "cgi-bin/";                        ///path to CGI-Script
  private static final String CGI_PROGRAM = "DownloadFileGet.cgi";          ///name of CGI-Script
  private static final String CGI_QUERY_ARG_1 = "file=";                    ///name of parameter to request file name
  
 
  /*
   * general member variables
   */
  private String m_ClientFilePath;    ///file name of downloaded file, used to store the file inside the client's file system (e.g. ... "C:\\foobar.txt")
  private String m_UrlStr;            ///build from ServerAdressName and concatenated with Path and Query-Arguments
  private String m_ServerUserName;    ///User name to access server if the server needs user authorization (security settings)
  private String m_ServerUserPw;      ///User password to access server if the server needs user authorization (security settings)
  private String m_ErrorInfo;         ///collects the last send response from server
  
  /**
  * Constructor.
  *
  * @param clientFilePath   File name of downloaded file, used store the file inside the client's file system (e.g. ... "C:\\foobar.txt").
  * @param fileIdentifier    Identifer of logical file to identify the file on device side, build from agreement between device and client side.
  * @param serverUserName    User name to access server if the server needs user authorization (for security reasons).
  * @param serverUserPw      User password to access server if the server needs user authorization (for security reasons).
  */
  public HttpDownloadFile( String clientFilePath, String fileIdentifier, String serverUserName, String serverUserPw)
  {
    m_ClientFilePath  = "";
    m_UrlStr          = "";
    m_ServerUserName  = "";
    m_ServerUserPw    = "";
    m_ErrorInfo       = "";
    
    m_ClientFilePath  = clientFilePath;
    m_ServerUserName  = serverUserName;
    m_ServerUserPw    = serverUserPw;
   
    // The URL is fixed here; later downloads with this instance always ask for the same
    // identifier.
    buildUrl(fileIdentifier);
  }
  
  
  /**
   * Builds the requesting String for download file from CGI-Script on server
   *
   * @param fileIdentifier  build from agreement between device and client side
   */
  private void buildUrl(String fileIdentifier)
  {
    Debug.traceMethod("HttpDownloadFile::buildUrl()");
    
    m_UrlStr = "";    //start with empty string

    
    // CGI_PATH is appended with no separator, so this base string has to end with a slash. The
    // result then reads "cgi-bin/DownloadFileGet.cgi?file=to_syslog_file_1" after the base. The
    // identifier is appended as given, without encoding.
    String urlString = CounterHMIMain.getInstance().getApplet().getURL().toString();
    
    m_UrlStr += urlString
          + HttpDownloadFile.CGI_PATH
          + HttpDownloadFile.CGI_PROGRAM
          + "?"
          + HttpDownloadFile.CGI_QUERY_ARG_1               
          + fileIdentifier;
    Debug.traceStatement("m_UrlStr: " + m_UrlStr);
  }
  
  
  /**
   * Downloads a file from server via http get method
   *
   * @return Success of the operation
   */
  public boolean downloadFileGet()
  {
    boolean result = false;
    
    try
    {
      CloseableHttpClient httpClient = HttpClients.createDefault();
      
      //prepare credential provider to access server (provide user authorization)
      UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(m_ServerUserName, m_ServerUserPw);
      CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
      // The credentials are offered for any host, realm and scheme the server asks for.
      credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY), credentials);
      HttpClientContext context = HttpClientContext.create();
      context.setCredentialsProvider(credentialsProvider);

      //do file download
      HttpGet get = new HttpGet(m_UrlStr);
      HttpResponse httpResponse = httpClient.execute(get, context);
      
      //check status code of response
      int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
      
      switch (httpStatusCode)
      {
        // Only status 200 writes the file. Every other status leaves the file untouched and keeps
        // the response body as error info.
        case HttpURLConnection.HTTP_OK:
        {
          HttpEntity entity = httpResponse.getEntity();
          InputStream contentInStream = entity.getContent();
          // Creates or overwrites the file at m_ClientFilePath.
          OutputStream outStream = new FileOutputStream(m_ClientFilePath);

          //transfer data from server to client
          int d;
          // Copies until read() returns -1 at the end of the body.
          while ((d = contentInStream.read()) != -1)
          {
            outStream.write(d);
          }

          contentInStream.close();
          outStream.close();
          // Reached only after both streams closed without an exception.
          result = true;          
          break;
        }
        case HttpURLConnection.HTTP_BAD_REQUEST:
        {
          System.out.println("HttpDownloadFile::DownloadFileGet(): Downloading file failed (HTTP response status code: " + httpStatusCode + ")");
          // The body is read as UTF-8 text so getErrorInfo can return it.
          m_ErrorInfo = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

          System.out.println("Response content: " +  m_ErrorInfo);
          result = false;
          break;
        }
        case HttpURLConnection.HTTP_NOT_FOUND:
        {
          System.out.println("HttpDownloadFile::DownloadFileGet(): Downloading file failed (HTTP response status code: " + httpStatusCode + ")");
          m_ErrorInfo = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println("Response content: " +  m_ErrorInfo);
          result = false;
          break;
        }
        default:
        {
          System.out.println("HttpDownloadFile::DownloadFileGet(): Downloading file failed (HTTP response status code: " + httpStatusCode + ")");
          m_ErrorInfo = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println("Response content: " +  m_ErrorInfo);
          result = false;
          break;
        }
      }
      
      httpClient.close();
    }
    catch (Exception e)
    {
      // Any exception, from the request or the file write, ends here with false; m_ErrorInfo keeps
      // its previous value.
      System.out.println("HttpDownloadFile::DownloadFileGet(): exeption catched:\n");
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
    
    return result;
  }
  
  /**
   * Gets the last error info, which was send from device. 
   * 
   * @return Last send error info
   */
  public String getErrorInfo()
  {
      // Empty until a non-200 response arrives; it then keeps the body of the latest such
      // response.
      return m_ErrorInfo;
  }
}
