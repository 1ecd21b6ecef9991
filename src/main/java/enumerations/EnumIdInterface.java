package enumerations;

/**
 * Implementors supply an int ID that stays the same regardless of the system's byte ordering.
 */
public interface EnumIdInterface {

	/**
	 * the ID as byte is depending to the byte ordering of the system (unpredictable)
	 * -> we have to create an int ID for the database
	 * @return an int ID
	 */
	public int getID();
}
