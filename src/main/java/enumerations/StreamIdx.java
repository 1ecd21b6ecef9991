/*
 * Stream selectors Image1 and Image2 with IDs 0 and 1; MinID and MaxID read those IDs from the two
 * constants.
 */
package enumerations;

public enum StreamIdx implements EnumIdInterface
{
	Image1(0),
    Image2(1);

    private final int id;

    private StreamIdx(int id) {
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    public static final int MinID = Image1.getID();
    public static final int MaxID = Image2.getID();
}
