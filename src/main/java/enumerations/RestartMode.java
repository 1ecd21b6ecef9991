/*
 * Restart modes keyed by ID; getRestartModeID compares each int ID with the long argument and
 * returns S_RESTART_MODE_UNKNOWN when none matches.
 */
package enumerations;

public enum RestartMode
{
	S_RESTART_SELF_INIT( 0x00 ),
	S_RESTART_NEW_INIT( 0x01 ),
	S_RESTART_MODE_UNKNOWN( 0xFF );
	
	public final int restartModeID;
	
	private RestartMode(int id)
	{
		this.restartModeID = id;
	}
	
	public static RestartMode getRestartModeID(long id)
	{
		for (RestartMode sm : values())
		{
			if (sm.restartModeID == id)
			{
				return sm;
			}
		}
		return S_RESTART_MODE_UNKNOWN;
	}
}
