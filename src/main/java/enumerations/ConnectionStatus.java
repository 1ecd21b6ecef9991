package enumerations;

/**
 * describes the status of a tcp connection
 * 
 */
public enum ConnectionStatus {
	/**
	 * IDs are explicit, so reordering the constants does not change them.
	 */
	S_APP_CONNECTED 		(0),	// a tcp connection exists
	S_APP_NOT_CONNECTED 	(1),	// no tcp connection is established
	S_TO_MANY_CONNECTIONS 	(2),	// more than one tcp connection exists (an error occured)
	S_APP_NO_RESPONSE 		(3),	// tcp connection still exists, but the internal gapi task is no longer responding to tcp messages
	S_STATUS_UNKNOWN		(255);
	
	public final int connectionStatusID;
	ConnectionStatus(int connectionStatusID) {
		this.connectionStatusID = connectionStatusID;
	}
	
	/**
	 * Linear search over all constants. An unmatched ID returns S_STATUS_UNKNOWN, which 255 also
	 * maps to.
	 */
	public static ConnectionStatus getConnectionStatus(int connectionStatusID) {
		for (ConnectionStatus connectionStatus : ConnectionStatus.values()) {
			if (connectionStatus.connectionStatusID == connectionStatusID) {
				return connectionStatus;
				}
		}
		return S_STATUS_UNKNOWN;
	}
}
