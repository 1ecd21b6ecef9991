package brileNor;

/**
 * <b>Title:</b><br>
 * <code>HttpMessage</code><br>
 * <b>Description:</b><br>
 * Helper class for detailed informations from the HTTP communication layer.<br>
 * <br>
 */
public class HttpMessage
{

  /**
   * The type a message gets when none is given is INFO.
   */
  public enum MessageType {INFO,    /** An informative message. */
                           WARNING, /** A warning message informing about unexpected states (but no errors). */
                           ERROR}   /** An error has occurred. */
  
  private String message;
  private MessageType messageType;
  
  
  /**
   * Constructor for this class.
   * @param message The message string.
   * @param messageType The message type.
   */
  public HttpMessage(String message, MessageType messageType)
  {
    this.message = message;
    this.messageType = messageType;
  }


  /**
   * Constructor for this class.
   * The message type is set to default 'info'.
   * @param message The message string.
   */
  public HttpMessage(String message)
  {
    // Defaults to INFO; the message string is stored as given, null included.
    this.message = message;
    this.messageType = MessageType.INFO;
  }
  

  /**
   * Retrieves the message string.
   * @return The message string.
   */
  public String getMessage()
  {
    return(message);
  }


  /**
   * Retrieves the message type.
   * @return The message type.
   */
  public MessageType getMessageType()
  {
    return(messageType);
  }
  
  
}
