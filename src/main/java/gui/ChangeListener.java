package gui;

/**
 * Implemented by panels that show saved parameters and must react when one of them changes.
 */
public interface ChangeListener {	

	/**
     * Invoked on every value change of a saved parameter displayed on the panel.
     */
	void onChange();
}
