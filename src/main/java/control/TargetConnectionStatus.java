package control;

import enumerations.ApplicationMode;
import enumerations.ModeAvailable;

/**
 * The application mode of the connected target and the modes it makes available.
 */
public class TargetConnectionStatus {

	/**
	 * The mode can be replaced later. The available modes are fixed when the object is made.
	 */
	private ApplicationMode currentApplicationMode;
	private final ModeAvailable currentModeAvailable;

	public TargetConnectionStatus(ApplicationMode currentApplicationMode, ModeAvailable currentModeAvailable) {
		this.currentApplicationMode = currentApplicationMode;
		this.currentModeAvailable = currentModeAvailable;
	}

	public ApplicationMode getCurrentApplicationMode() {
		return currentApplicationMode;
	}

	public ModeAvailable getCurrentModeAvailable() {
		return currentModeAvailable;
	}

	public void setCurrentApplicationMode(ApplicationMode currentApplicationMode) {
		this.currentApplicationMode = currentApplicationMode;
	}
}
