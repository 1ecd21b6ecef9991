package brileNor;

import java.util.EventObject;

/**
 * <b>Title:</b><br>
 * <code>HttpMessageEvent</code><br>
 * <b>Description:</b><br>
 * Associates a message event from the communication layer with its notification.<br>
 * The messages can be of 3 types: informative messages, warnings and errors (see {@link HttpMessage.MessageType}).
 * <br>
 */
public class HttpMessageEvent extends EventObject
{
  private HttpMessage message;
  
  /**
   * Constructor for this class.
   * @param eventObject The event source.
   * @param message The additional information or error message.
   */
  public HttpMessageEvent(Object eventObject, HttpMessage message)
  {
    // EventObject rejects a null source with IllegalArgumentException.
    super(eventObject);
    // The message is stored unchecked and may be null.
    this.message = message;
  }


  /**
   * Retrieves the message.
   * @return The message.
   */
  public HttpMessage getMessage()
  {
    return(message);
  }
}
