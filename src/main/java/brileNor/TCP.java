/*
 * Holds one static connection on a fixed port and helpers that connect or disconnect it, returning
 * false on failure.
 */
package brileNor;

import java.net.URL;

public class TCP
{
	public static final int			PORT_SM				= 10073;

	public static final Connection	ConnectionSM		= new Connection(TCP.PORT_SM);

	/* Constructors */
	private TCP()
	{
		/* disabled */
	}

	/* methods */

	public static boolean disconnectAll()
	{
		boolean ret = true;

		// The && skips later calls once one has failed.
		ret = ret && TCP.ConnectionSM.disconnect();

		return ret;
	}

	public static boolean connectAll(URL url)
	{
		boolean ret = true;

		ret = ret && TCP.ConnectionSM.connect(url);

		return ret;
	}
}
