package brileNor;

import java.util.EventListener;

/**
 * <b>Title:</b><br>
 * <code>HttpMessageEventListener</code><br>
 * <b>Description:</b><br>
 * This listener is used to notify about an event related to an communication activity (http communication layer).
 * <br>
 */
public interface HttpMessageEventListener extends EventListener
{

  /**
   * Notification about an event.
   * @param event The communication layer event.
   */
  public void messageReceived(HttpMessageEvent event);
}
