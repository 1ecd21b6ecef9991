package brileNor;

import java.util.EventObject;

/**
 * <b>Title:</b><br>
 * <code>HttpProcessStateEvent</code><br>
 * <b>Description:</b><br>
 * See also {@link HttpMessageEventListener} ...<br>
 * <br>
 */
public class HttpProcessStateEvent extends EventObject
{

  /**
   * States of http layer processing.
   */
  public enum ProcessState { OFF,           /** No operation is active. **/
                             IN_PROGRESS,   /** An operation (e.g. upload or download) is running. **/
                             READY_OK,      /** The operation finished successfully. **/
                             READY_ERR};    /** The operation finished with an error. **/

  private ProcessState processState;
  
  
  /**
   * Constructor for this class.
   * @param eventObject The event source.
   * @param processState The process state of the http layer after the related event is issued.
   */
  public HttpProcessStateEvent(Object eventObject, ProcessState processState)
  {
    // EventObject rejects a null source with IllegalArgumentException.
    super(eventObject);
    // The state is stored unchecked and may be null.
    this.processState = processState;
  }
  

  /**
   * Retrieves the http layer process state.
   * @return The http layer process state.
   */
  public ProcessState getState()
  {
    return(processState);
  }
}
