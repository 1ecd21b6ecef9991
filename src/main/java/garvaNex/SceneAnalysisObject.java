package garvaNex;

/**
 * Contains the analysis data of one object within the scene.
 * <UL>
 * <LI>{@code enterX} [mm]
 * <LI>{@code enterZ} [mm]
 * <LI>{@code exitX} [mm]
 * <LI>{@code exitZ} [mm]
 * <LI>{@code age} [ms]
 * </UL>
 */
public class SceneAnalysisObject extends StreamComponentContainer
{
	/**
	 * Field initialisers run in textual order, after the super constructor has created the
	 * component list, so the list exists when each value is built with this as its parent.
	 * Reordering these lines reorders the values in that list.
	 */
	private final ValueSInt16 enterX = new ValueSInt16(this, "enterX");
	private final ValueSInt16 enterZ = new ValueSInt16(this, "enterZ");
	private final ValueSInt16 exitX = new ValueSInt16(this, "exitX");
	private final ValueSInt16 exitZ = new ValueSInt16(this, "exitZ");
	/**
	 * Unsigned 32 bits do not fit an int, so age is passed as a long. The largest value,
	 * 0xFFFFFFFF, is 4294967295 ms.
	 */
	private final ValueUInt32 age = new ValueUInt32(this, "age");

	/**
	 * Creates a {@code SceneAnalysisObject}.
	 * @param streamComponentContainer the parent component container
	 * @param identifier the identifier of the message segment
	 */
	public SceneAnalysisObject(StreamComponentContainerInterface streamComponentContainer, String identifier)
	{
		// Five matches the five value fields below. It only sizes the component list initially.
		super(streamComponentContainer, 5);
	}

	/**
	 * Gets the enter x coordinate of the item.
	 * @return the enter x coordinate of the item.
	 */
	public short getEnterX() { return enterX.getValueSInt16(); }

	/**
	 * Gets the enter z coordinate of the item.
	 * @return the enter z coordinate of the item.
	 */
	public short getEnterZ() { return enterZ.getValueSInt16(); }

	/**
	 * Gets the exit x coordinate of the item.
	 * @return the exit x coordinate of the item.
	 */
	public short getExitX() { return exitX.getValueSInt16(); }

	/**
	 * Gets the exit z coordinate of the item.
	 * @return the exit z coordinate of the item.
	 */
	public short getExitZ() { return exitZ.getValueSInt16(); }

	/**
	 * Gets the age of the item.
	 * @return the age of the item.
	 */
	public long getAge() { return age.getValueUInt32(); }

	/**
	 * Sets the enter x coordinate of the item.
	 * @param val the enter x coordinate of the item.
	 */
	public void setEnterX(short val) { enterX.setValueSInt16(val); }

	/**
	 * Sets the enter z coordinate of the item.
	 * @param val the enter z coordinate of the item.
	 */
	public void setEnterZ(short val) { enterZ.setValueSInt16(val); }

	/**
	 * Sets the exit x coordinate of the item.
	 * @param val the exit x coordinate of the item.
	 */
	public void setExitX(short val) { exitX.setValueSInt16(val); }

	/**
	 * Sets the exit z coordinate of the item.
	 * @param val the exit z coordinate of the item.
	 */
	public void setExitZ(short val) { exitZ.setValueSInt16(val); }

	/**
	 * Sets the age of the item.
	 * @param val the age of the item.
	 */
	public void setAge(long val) { age.setValueUInt32(val); }
}
