package enumerations;

public enum ApplicationMode {
	S_NORMAL_MODE,	// standard application mode (Graphical User Interface)
	S_SERVICE_MODE,	// window or menu less application mode (called via Webbrowser,...)
	S_MODE_UNKNOWN;
	
	/**
	 * 0 gives S_NORMAL_MODE and 1 gives S_SERVICE_MODE. Any other ID, negative ones included,
	 * gives S_MODE_UNKNOWN.
	 */
	public static ApplicationMode getApplicationMode(int applicationModeID) {
		switch (applicationModeID) {
		case 0 : return S_NORMAL_MODE;
		case 1 : return S_SERVICE_MODE;
		default : return  S_MODE_UNKNOWN;
		}
	}
}
