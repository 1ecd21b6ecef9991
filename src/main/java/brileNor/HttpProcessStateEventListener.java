package brileNor;

import java.util.EventListener;

/**
 * <b>Title:</b><br>
 * <code>HttpProcessStateEventListener</code><br>
 * <b>Description:</b><br>
 * See also {@link HttpMessageEventListener} ..)<br>
 * <br>
 */
public interface HttpProcessStateEventListener extends EventListener
{

  /**
   * Process state changed notification. (Meaning e.g. "status request finished").
   * @param event The event.
   */
  public void stateChanged(HttpProcessStateEvent event);
}
