package brileNor;

import java.util.EventListener;

/**
 * <b>Title:</b><br>
 * <code>HttpProgressEventListener</code><br>
 * <b>Description:</b><br>
 * See also {@link HttpMessageEventListener} ..)<br>
 * <br>
 */
public interface HttpProgressEventListener extends EventListener
{

  /**
   * Notification about progress change.
   * @param event The communication layer event.
   */
  public void progressChanged(HttpProgressEvent event);
}
