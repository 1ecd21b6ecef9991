package brileNor;

import java.util.EventObject;

/**
 * <b>Title:</b><br>
 * <code>HttpProgressEvent</code><br>
 * <b>Description:</b><br>
 * See also {@link HttpMessageEventListener} ..)<br>
 * <br>
 */
public class HttpProgressEvent extends EventObject
{
   private int progress;
  
  
  /**
   * Constructor for this class.
   * @param eventObject The event source.
   * @param progress The progress value.
   */
  public HttpProgressEvent(Object eventObject, int progress)
  {
    // EventObject rejects a null source with IllegalArgumentException.
    super(eventObject);
    // The value is stored as given; no range is enforced.
    this.progress = progress;
  }
  

  /**
   * Retrieves the progress value.
   * @return The progress value.
   */
  public int getProgress()
  {
    return(progress);
  }
}
