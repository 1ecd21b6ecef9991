/*
 * Service states numbered 0 through 4; MinID and MaxID take their bounds from Unknown and
 * Inactive, the first and last constants.
 */
package enumerations;

public enum StreamAndStoreServiceStatus implements EnumIdInterface
{
	Unknown(0),
    Starting(1),
    Active(2),
    Stopping(3),
    Inactive(4);

    private final int id;

    private StreamAndStoreServiceStatus(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    public static final int MinID = Unknown.getID();
    public static final int MaxID = Inactive.getID();

}
